package net.minecraft.world.level.block.state.properties;

/** Stand-in for the host's block state Property, named as in the game. */
public record Property<T>(String name) {
}
