package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Stand-in for the host's Registries: the keys of the registries. */
public final class Registries {
    /**
     * Only these two keys exist here; the game has many.
     */
    public static final ResourceKey<Registry<Item>> ITEM = new ResourceKey<>(Identifier.parse("item"));
    public static final ResourceKey<Registry<Block>> BLOCK = new ResourceKey<>(Identifier.parse("block"));
}
