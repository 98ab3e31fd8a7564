package net.minecraft.world.level.block.state.properties;

/** Stand-in for the host's BedPart. */
public enum BedPart {
    HEAD, FOOT
}
