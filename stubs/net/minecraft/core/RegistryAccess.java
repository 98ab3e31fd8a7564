package net.minecraft.core;

import java.util.List;

import net.minecraft.resources.ResourceKey;

/** Stand-in for the host's RegistryAccess: the server's registries, looked up by key. */
public record RegistryAccess(List<Registry<?>> registries) {
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) {
        return (Registry<T>) registries.stream().filter(r -> r.key().equals(key)).findFirst().orElseThrow();
    }
}
