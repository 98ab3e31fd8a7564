package net.minecraft.world.level.block.entity;

/** Stand-in for the host's BlockEntity: the extra state a block keeps at its position. */
public abstract class BlockEntity {
}
