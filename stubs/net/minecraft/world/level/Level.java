package net.minecraft.world.level;

/** Stand-in for the host's Level; only the server side exists here. */
public abstract class Level {
    public boolean isClientSide() { return false; }
}
