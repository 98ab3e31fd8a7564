/*
 * Holds each added tag's plain value, unlike the game's list of Tag objects.
 */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.electronwill.nightconfig.core.Config;

/** Stand-in for the host's ListTag, over a plain list of strings and night-config tables. */
public record ListTag(List<Object> value) implements Tag {
    public ListTag() { this(new ArrayList<>()); }

    public int size() { return value.size(); }

    public boolean add(Tag tag) { return value.add(tag.value()); }

    public Optional<CompoundTag> getCompound(int index) {
        return value.get(index) instanceof Config config ? Optional.of(new CompoundTag(config)) : Optional.empty();
    }

    public Optional<String> getString(int index) {
        return value.get(index) instanceof String string ? Optional.of(string) : Optional.empty();
    }
}
