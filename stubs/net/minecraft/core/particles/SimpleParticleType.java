package net.minecraft.core.particles;

/** Stand-in for the host's SimpleParticleType: a particle with no options, named by its id. */
public record SimpleParticleType(String id) implements ParticleOptions {
    @Override
    public SimpleParticleType getType() { return this; }

    @Override
    public String toString() { return id; }
}
