package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantments;

/** Stand-in for the host's ItemStack: an item, a count and the stack's own enchantment levels. */
public class ItemStack {
    private final Item item;
    private final int count;
    private final Map<Enchantments, Integer> enchantments = new EnumMap<>(Enchantments.class);

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return item; }

    public int getCount() { return count; }

    /**
     * Always 64 here, even for tools; in the game it depends on the item, such as 1 for pickaxes.
     */
    public int getMaxStackSize() { return 64; }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }

    public void enchant(Holder<Enchantments> enchantment, int level) { enchantments.put(enchantment.value(), level); }

    public int getEnchantmentLevel(Holder<Enchantments> enchantment) { return enchantments.getOrDefault(enchantment.value(), 0); }

    @Override
    public String toString() { return count + " x " + item; }
}
