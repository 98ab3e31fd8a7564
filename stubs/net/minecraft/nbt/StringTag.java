package net.minecraft.nbt;

/** Stand-in for the host's StringTag. */
public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }
}
