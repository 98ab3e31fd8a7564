package net.minecraft.resources;

/** Stand-in for the host's ResourceKey; here only registries have keys. */
public record ResourceKey<T>(Identifier location) {
}
