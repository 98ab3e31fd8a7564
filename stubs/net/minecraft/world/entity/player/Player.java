package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Stand-in for the host's Player: an offline-mode player with a game mode and a main-hand item. */
public abstract class Player extends Entity {
    private final String name;
    private boolean creative;
    private ItemStack mainHand = new ItemStack(Items.AIR);

    protected Player(ServerLevel level, String name) {
        // Each player starts at one fixed spot; the game uses their saved position or the world
        // spawn.
        super(level, 0.5, 64, 0.5);
        this.name = name;
    }

    public UUID getUUID() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    public Component getName() { return Component.literal(name); }

    public boolean isCreative() { return creative; }

    public void setCreative(boolean creative) { this.creative = creative; }

    public ItemStack getMainHandItem() { return mainHand; }

    public void setMainHandItem(ItemStack stack) { mainHand = stack; }
}
