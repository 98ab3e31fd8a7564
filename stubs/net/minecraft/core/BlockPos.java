/*
 * toString gives "x y z"; the host's BlockPos prints BlockPos{x=…, y=…, z=…}.
 */
package net.minecraft.core;

/** Stand-in for the host's BlockPos: a block position in the world. */
public record BlockPos(int x, int y, int z) {
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public BlockPos relative(Direction direction) {
        return new BlockPos(x + direction.stepX, y + direction.stepY, z + direction.stepZ);
    }

    public BlockPos above() { return relative(Direction.UP); }

    public BlockPos below() { return relative(Direction.DOWN); }

    @Override
    public String toString() { return x + " " + y + " " + z; }
}
