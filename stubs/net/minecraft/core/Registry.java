package net.minecraft.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for the host's Registry: entries by id, in the order they were registered. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new HashMap<>();

    public Registry(ResourceKey<Registry<T>> key) { this.key = key; }

    public ResourceKey<Registry<T>> key() { return key; }

    /**
     * A duplicate id silently replaces the earlier entry here, unlike the game's registry, which
     * throws on a duplicate key.
     */
    public <V extends T> V register(String path, V value) {
        Identifier id = Identifier.parse(path);
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public Identifier getKey(T value) { return ids.get(value); }

    public Optional<Holder<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)).map(Holder::direct); }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
