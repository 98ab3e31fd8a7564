package net.neoforged.fml.config;

/** Stand-in for NeoForge's ModConfig, with its config types. */
public class ModConfig {
    public enum Type { SERVER }
}
