/*
 * Checks ItemCategory's rules: items in its fixed sets take precedence over name matching, name
 * fragments put tools before blocks, and each category has its own particle and German display
 * name.
 */
package com.galvalor.stickyloot;

import static com.galvalor.stickyloot.ItemCategory.Category.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ItemCategoryTest {
    @Test
    void fixedSetsComeBeforeNameRules() {
        // A diamond sword would match a tool name like stone_sword below, yet it comes out
        // VALUABLE.
        assertEquals(VALUABLE, ItemCategory.getCategory(Items.DIAMOND_SWORD));
        assertEquals(VALUABLE, ItemCategory.getCategory(Items.NETHER_STAR));
        assertEquals(FOOD, ItemCategory.getCategory(Items.BREAD));
        // The redstone block carries a block name fragment, yet lands in REDSTONE.
        assertEquals(REDSTONE, ItemCategory.getCategory(Items.REDSTONE_BLOCK));
        assertEquals(MAGICAL, ItemCategory.getCategory(Items.ENDER_PEARL));
    }

    @Test
    void nameRulesMatchFragmentsToolsBeforeBlocks() {
        // No stand-in item outside the fixed sets has a tool name, so the test registers one.
        Item stoneSword = BuiltInRegistries.ITEM.register("stone_sword", new Item());
        assertEquals(TOOLS, ItemCategory.getCategory(stoneSword));
        assertEquals(BLOCKS, ItemCategory.getCategory(Items.STONE));
        assertEquals(BLOCKS, ItemCategory.getCategory(Items.COMMAND_BLOCK));
        // COMMAND_BLOCK is BLOCKS by its name, while DIRT matches no rule and falls back to
        // DEFAULT.
        assertEquals(DEFAULT, ItemCategory.getCategory(Items.DIRT));
    }

    @Test
    void particlesAndNamesPerCategory() {
        assertEquals(ParticleTypes.SOUL_FIRE_FLAME, ItemCategory.getParticleForCategory(VALUABLE));
        // DEFAULT has its own particle, happy villager, used whenever no other category matches.
        assertEquals(ParticleTypes.HAPPY_VILLAGER, ItemCategory.getParticleForCategory(DEFAULT));
        assertEquals(ParticleTypes.DUST_PLUME, ItemCategory.getParticleForCategory(REDSTONE));
        assertEquals("Wertvoll", ItemCategory.getCategoryName(VALUABLE));
        assertEquals("Standard", ItemCategory.getCategoryName(DEFAULT));
    }
}
