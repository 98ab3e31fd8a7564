package net.minecraft.nbt;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import com.electronwill.nightconfig.core.Config;
import com.mojang.serialization.Codec;

/** Stand-in for the host's CompoundTag, over a night-config table that the saved-data file is written from. */
public record CompoundTag(Config value) implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>(tag -> (CompoundTag) tag, tag -> tag);

    public CompoundTag() { this(Config.inMemory()); }

    /**
     * Returns nothing here, whereas the game's put returns the tag it replaced.
     */
    public void put(String key, Tag tag) { value.set(List.of(key), tag.value()); }

    public void putString(String key, String string) { value.set(List.of(key), string); }

    public void putInt(String key, int number) { value.set(List.of(key), number); }

    public Set<String> keySet() { return value.valueMap().keySet(); }

    public Optional<Integer> getInt(String key) {
        return value.get(List.of(key)) instanceof Number number ? Optional.of(number.intValue()) : Optional.empty();
    }

    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }

    public String getStringOr(String key, String fallback) {
        return value.get(List.of(key)) instanceof String string ? string : fallback;
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return value.get(List.of(key)) instanceof Config config ? new CompoundTag(config) : new CompoundTag();
    }

    @SuppressWarnings("unchecked")
    public ListTag getListOrEmpty(String key) {
        return value.get(List.of(key)) instanceof List<?> list ? new ListTag((List<Object>) list) : new ListTag();
    }
}
