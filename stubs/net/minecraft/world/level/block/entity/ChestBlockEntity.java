package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Stand-in for the host's chest block entity: 27 slots, empty when placed. */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity() { Arrays.fill(items, new ItemStack(Items.AIR)); }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public ItemStack getItem(int slot) { return items[slot]; }

    /**
     * Unlike the game's chest, no setChanged call follows the store.
     */
    @Override
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
}
