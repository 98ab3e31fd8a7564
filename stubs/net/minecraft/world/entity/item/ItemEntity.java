package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Stand-in for the host's ItemEntity: an item stack lying in the world. */
public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(ServerLevel level, double x, double y, double z, ItemStack item) {
        super(level, x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
}
