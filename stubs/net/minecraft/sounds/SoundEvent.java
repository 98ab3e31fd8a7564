package net.minecraft.sounds;

/** Stand-in for the host's SoundEvent, named by its id. */
public record SoundEvent(String id) {
}
