package net.minecraft.nbt;

/** Stand-in for the host's Tag. Each tag wraps the plain value that the saved-data file holds. */
public interface Tag {
    Object value();
}
