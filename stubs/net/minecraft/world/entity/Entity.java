package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Stand-in for the host's Entity: a position in a level, and its age in ticks. */
public abstract class Entity {
    public int tickCount;
    protected final ServerLevel level;
    protected double x, y, z;

    protected Entity(ServerLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ServerLevel level() { return level; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public BlockPos blockPosition() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /**
     * Only removes it from the level's list; the game also marks the entity as removed.
     */
    public void discard() { level.removeEntity(this); }
}
