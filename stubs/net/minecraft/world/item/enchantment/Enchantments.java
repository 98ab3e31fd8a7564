package net.minecraft.world.item.enchantment;

/** Stand-in for the host's Enchantments; each constant is its own key. */
public enum Enchantments {
    SILK_TOUCH, FORTUNE
}
