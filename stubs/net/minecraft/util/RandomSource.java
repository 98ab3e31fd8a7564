package net.minecraft.util;

import java.util.Random;

/** Stand-in for the host's RandomSource. */
public class RandomSource extends Random {
    public static RandomSource create() { return new RandomSource(); }
}
