package net.minecraft.core.particles;

/** Stand-in for the host's ParticleTypes, with the particles the mod uses. */
public final class ParticleTypes {
    /**
     * Only these six particle types exist here; the game's ParticleTypes holds many more.
     */
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType("minecraft:soul_fire_flame");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("minecraft:happy_villager");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("minecraft:cloud");
    public static final SimpleParticleType LAVA = new SimpleParticleType("minecraft:lava");
    public static final SimpleParticleType DUST_PLUME = new SimpleParticleType("minecraft:dust_plume");
    public static final SimpleParticleType PORTAL = new SimpleParticleType("minecraft:portal");
}
