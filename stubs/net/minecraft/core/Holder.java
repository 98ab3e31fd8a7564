package net.minecraft.core;

/** Stand-in for the host's Holder: a reference to a registry entry. */
public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) { return () -> value; }
}
