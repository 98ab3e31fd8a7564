package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for the host's BuiltInRegistries: every Items and Blocks constant under its id. */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);

    static {
        // Fills both registries, as the game's bootstrap does.
        Blocks.bootstrap();
        Items.bootstrap();
    }
}
