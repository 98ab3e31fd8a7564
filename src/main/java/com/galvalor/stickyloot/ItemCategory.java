package com.galvalor.stickyloot;

import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Kategorisiert Items für verschiedene Effekte und Partikel.
 */
public class ItemCategory {
    
    /**
     * getCategory yields DEFAULT when no rule matches.
     */
    public enum Category {
        VALUABLE,    // Wertvolle Items (Diamanten, Netherite)
        FOOD,        // Essen und Nahrung
        TOOLS,       // Werkzeuge und Waffen
        BLOCKS,      // Bauklötze
        REDSTONE,    // Redstone-Komponenten
        MAGICAL,     // Magische Items (Enchanted, Ender Pearls)
        DEFAULT      // Standard Items
    }
    
    /**
     * Bestimmt die Kategorie eines Items anhand fester Listen und seines Namens.
     */
    public static Category getCategory(Item item) {
        // Wertvolle Items
        if (VALUABLE_ITEMS.contains(item)) {
            // The fixed sets are checked before any name matching, so DIAMOND_SWORD is VALUABLE,
            // not TOOLS. NETHER_STAR is in both VALUABLE and MAGICAL and always ends up VALUABLE.
            return Category.VALUABLE;
        }
        
        // Essen
        if (FOOD_ITEMS.contains(item)) {
            return Category.FOOD;
        }
        
        // Redstone
        if (REDSTONE_ITEMS.contains(item)) {
            // Checked before the "_block" name rule, so REDSTONE_BLOCK is REDSTONE, not BLOCKS.
            return Category.REDSTONE;
        }
        
        // Magische Items
        if (MAGICAL_ITEMS.contains(item)) {
            return Category.MAGICAL;
        }
        
        // Werkzeuge und Waffen (Name endet auf "sword", "axe", etc.)
        String itemName = item.toString().toLowerCase();
        // These test how item.toString() ends, so a bowl or waxed copper is no tool, and "axe"
        // already covers "pickaxe". Tools are tested before blocks, so a name with both "stone"
        // and "sword" is TOOLS.
        if (itemName.endsWith("sword") || itemName.endsWith("axe") || 
            itemName.endsWith("pickaxe") || itemName.endsWith("shovel") ||
            itemName.endsWith("hoe") || itemName.endsWith("bow") ||
            itemName.endsWith("crossbow") || itemName.endsWith("trident")) {
            return Category.TOOLS;
        }
        
        // Bauklötze (oft mit "_block" im Namen)
        if (itemName.contains("_block") || itemName.contains("stone") || 
            itemName.contains("cobblestone") || itemName.contains("planks") ||
            itemName.contains("brick") || itemName.contains("concrete")) {
            return Category.BLOCKS;
        }
        
        // Reached only when no set contains the item and no name fragment matches.
        return Category.DEFAULT;
    }
    
    /**
     * Gibt den passenden ParticleType für eine Kategorie zurück.
     */
    public static ParticleOptions getParticleForCategory(Category category) {
        // FOOD and DEFAULT share the same particle, so their effects look the same.
        return switch (category) {
            case VALUABLE -> ParticleTypes.SOUL_FIRE_FLAME;  // Blue for valuable
            case FOOD -> ParticleTypes.HAPPY_VILLAGER;       // Green for food
            case TOOLS -> ParticleTypes.CLOUD;               // White for tools
            case BLOCKS -> ParticleTypes.LAVA;               // Orange for blocks
            case REDSTONE -> ParticleTypes.DUST_PLUME;
            case MAGICAL -> ParticleTypes.PORTAL;            // Purple for magical
            default -> ParticleTypes.HAPPY_VILLAGER;
        };
    }
    
    /**
     * Gibt den Namen einer Kategorie für die UI zurück.
     */
    public static String getCategoryName(Category category) {
        // These are display strings shown to players, not keys; they can change without affecting
        // saved data.
        return switch (category) {
            case VALUABLE -> "Wertvoll";
            case FOOD -> "Nahrung";
            case TOOLS -> "Werkzeug";
            case BLOCKS -> "Block";
            case REDSTONE -> "Redstone";
            case MAGICAL -> "Magisch";
            default -> "Standard";
        };
    }
    
    // ===== ITEM SETS FÜR SCHNELLE LOOKUPS =====
    
    private static final Set<Item> VALUABLE_ITEMS = Set.of(
        Items.DIAMOND,
        Items.EMERALD,
        Items.NETHERITE_INGOT,
        Items.GOLD_INGOT,
        Items.IRON_INGOT,
        Items.DIAMOND_BLOCK,
        Items.EMERALD_BLOCK,
        Items.GOLD_BLOCK,
        Items.NETHERITE_BLOCK,
        Items.ANCIENT_DEBRIS,
        Items.NETHER_STAR,
        Items.ELYTRA,
        Items.TOTEM_OF_UNDYING,
        Items.DRAGON_EGG,
        Items.DRAGON_HEAD,
        Items.DIAMOND_SWORD,
        Items.DIAMOND_PICKAXE,
        Items.DIAMOND_AXE,
        Items.DIAMOND_SHOVEL,
        Items.DIAMOND_HOE,
        Items.NETHERITE_SWORD,
        Items.NETHERITE_PICKAXE,
        Items.NETHERITE_AXE,
        Items.NETHERITE_SHOVEL,
        Items.NETHERITE_HOE,
        Items.DIAMOND_HELMET,
        Items.DIAMOND_CHESTPLATE,
        Items.DIAMOND_LEGGINGS,
        Items.DIAMOND_BOOTS,
        Items.NETHERITE_HELMET,
        Items.NETHERITE_CHESTPLATE,
        Items.NETHERITE_LEGGINGS,
        Items.NETHERITE_BOOTS,
        Items.GOLDEN_APPLE,
        Items.ENCHANTED_GOLDEN_APPLE,
        Items.HEART_OF_THE_SEA,
        Items.TRIDENT,
        Items.NAUTILUS_SHELL
    );
    
    /**
     * Set.of throws on a duplicate element, so an item listed twice in one set makes class
     * initialisation fail. The same item may still appear in different sets.
     */
    private static final Set<Item> FOOD_ITEMS = Set.of(
        Items.APPLE,
        Items.BREAD,
        Items.CARROT,
        Items.POTATO,
        Items.BAKED_POTATO,
        Items.BEETROOT,
        Items.MELON_SLICE,
        Items.SWEET_BERRIES,
        Items.GLOW_BERRIES,
        Items.CHORUS_FRUIT,
        Items.COOKED_BEEF,
        Items.COOKED_PORKCHOP,
        Items.COOKED_CHICKEN,
        Items.COOKED_MUTTON,
        Items.COOKED_RABBIT,
        Items.COOKED_COD,
        Items.COOKED_SALMON,
        Items.BEEF,
        Items.PORKCHOP,
        Items.CHICKEN,
        Items.MUTTON,
        Items.RABBIT,
        Items.COD,
        Items.SALMON,
        Items.COOKIE,
        Items.CAKE,
        Items.PUMPKIN_PIE,
        Items.MUSHROOM_STEW,
        Items.RABBIT_STEW,
        Items.BEETROOT_SOUP,
        Items.SUSPICIOUS_STEW,
        Items.HONEY_BOTTLE
    );
    
    private static final Set<Item> REDSTONE_ITEMS = Set.of(
        Items.REDSTONE,
        Items.REDSTONE_BLOCK,
        Items.REDSTONE_TORCH,
        Items.REPEATER,
        Items.COMPARATOR,
        Items.OBSERVER,
        Items.PISTON,
        Items.STICKY_PISTON,
        Items.DISPENSER,
        Items.DROPPER,
        Items.HOPPER,
        Items.REDSTONE_LAMP,
        Items.TNT,
        Items.LEVER,
        Items.TRIPWIRE_HOOK,
        Items.LIGHTNING_ROD,
        Items.TARGET,
        Items.DAYLIGHT_DETECTOR
    );
    
    /**
     * Items also in VALUABLE, such as NETHER_STAR, never reach this check.
     */
    private static final Set<Item> MAGICAL_ITEMS = Set.of(
        Items.ENCHANTED_BOOK,
        Items.ENCHANTING_TABLE,
        Items.BOOKSHELF,
        Items.ENDER_PEARL,
        Items.ENDER_EYE,
        Items.END_CRYSTAL,
        Items.EXPERIENCE_BOTTLE,
        Items.DRAGON_BREATH,
        Items.NETHER_STAR,
        Items.BEACON,
        Items.AMETHYST_SHARD,
        Items.ECHO_SHARD,
        Items.RECOVERY_COMPASS,
        Items.SCULK_SENSOR,
        Items.POTION,
        Items.SPLASH_POTION,
        Items.LINGERING_POTION
    );
}
