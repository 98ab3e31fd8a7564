package net.minecraft.sounds;

/** Stand-in for the host's SoundEvents, with the sounds the mod plays. */
public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent("minecraft:entity.experience_orb.pickup");
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent("minecraft:entity.player.levelup");
}
