package net.minecraft.world.level.block;

/** Stand-in for the host's TallSeagrassBlock, a double plant as in the game. */
public class TallSeagrassBlock extends DoublePlantBlock {
}
