package net.minecraft.commands;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

/** Stand-in for the host's CommandBuildContext: the registries that command arguments look entries up in. */
public record CommandBuildContext(RegistryAccess registries) {
    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) { return registries.lookupOrThrow(key); }
}
