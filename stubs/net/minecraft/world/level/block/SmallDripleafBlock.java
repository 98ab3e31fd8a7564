package net.minecraft.world.level.block;

/** Stand-in for the host's SmallDripleafBlock, a double plant as in the game. */
public class SmallDripleafBlock extends DoublePlantBlock {
}
