/*
 * Holds a fixed catalogue of achievement definitions, built once in a static initializer. Each
 * definition pairs an id and German display text with a type and a target value, plus an item
 * registry key for item-based types. Callers read the catalogue through a copied list, a lookup by
 * id, or a count; nothing here checks whether an achievement is earned.
 */
package com.galvalor.stickyloot;

import java.util.ArrayList;
import java.util.List;

public class StickyLootAchievements {

    /**
     * Tells the checking code which statistic to compare with targetValue; the item-based types
     * also use targetItem.
     */
    public enum AchievementType {
        BLOCKS_MINED,       // Anzahl abgebauter Blöcke
        ITEM_RECEIVED,      // Spezifisches Item erhalten
        ITEM_COUNT,         // Anzahl eines Items erhalten
        FORTUNE_BLOCKS,     // Blöcke mit Fortune abgebaut
        UNIQUE_ITEMS        // Anzahl verschiedener Items
    }

    /**
     * Every field is final and set only by the constructors, so a definition never changes after
     * it is built.
     */
    public static class Achievement {
        public final String id;
        public final String name;
        public final String description;
        public final AchievementType type;
        public final int targetValue;
        public final String targetItem; // Optional: für Item-spezifische Achievements

        public Achievement(String id, String name, String description, AchievementType type, int targetValue, String targetItem) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.type = type;
            this.targetValue = targetValue;
            this.targetItem = targetItem;
        }

        /**
         * Used for the block, fortune and unique-item types, which have no target item, so
         * targetItem stays null.
         */
        public Achievement(String id, String name, String description, AchievementType type, int targetValue) {
            this(id, name, description, type, targetValue, null);
        }
    }

    /**
     * Insertion order in the static block below is the order getAllAchievements returns. Because
     * getAchievement returns the first match, a repeated id would make later entries unreachable
     * by id.
     */
    private static final List<Achievement> ACHIEVEMENTS = new ArrayList<>();

    static {
        // Block-basierte Achievements
        ACHIEVEMENTS.add(new Achievement("first_steps", "Erste Schritte", "Baue deinen ersten Block mit StickyLoot ab", AchievementType.BLOCKS_MINED, 1));
        ACHIEVEMENTS.add(new Achievement("getting_started", "Es geht los!", "Baue 100 Blöcke ab", AchievementType.BLOCKS_MINED, 100));
        ACHIEVEMENTS.add(new Achievement("hard_worker", "Fleißig", "Baue 1.000 Blöcke ab", AchievementType.BLOCKS_MINED, 1000));
        ACHIEVEMENTS.add(new Achievement("dedication", "Hingabe", "Baue 10.000 Blöcke ab", AchievementType.BLOCKS_MINED, 10000));
        ACHIEVEMENTS.add(new Achievement("obsessed", "Besessen", "Baue 100.000 Blöcke ab", AchievementType.BLOCKS_MINED, 100000));

        // Item-spezifische Achievements
        ACHIEVEMENTS.add(new Achievement("first_diamond", "Erster Diamant", "Erhalte deinen ersten Diamanten", AchievementType.ITEM_RECEIVED, 1, "minecraft:diamond"));
        ACHIEVEMENTS.add(new Achievement("diamond_rain", "Diamanten-Regen", "Erhalte 100 Diamanten", AchievementType.ITEM_COUNT, 100, "minecraft:diamond"));
        ACHIEVEMENTS.add(new Achievement("diamond_millionaire", "Diamanten-Millionär", "Erhalte 1.000 Diamanten", AchievementType.ITEM_COUNT, 1000, "minecraft:diamond"));

        // Fortune-basierte Achievements
        ACHIEVEMENTS.add(new Achievement("fortune_beginner", "Fortune Anfänger", "Baue 100 Blöcke mit Fortune ab", AchievementType.FORTUNE_BLOCKS, 100));
        ACHIEVEMENTS.add(new Achievement("fortune_master", "Fortune Meister", "Baue 500 Blöcke mit Fortune III ab", AchievementType.FORTUNE_BLOCKS, 500));
        ACHIEVEMENTS.add(new Achievement("fortune_legend", "Fortune Legende", "Baue 5.000 Blöcke mit Fortune III ab", AchievementType.FORTUNE_BLOCKS, 5000));

        // Vielfalt-Achievements
        ACHIEVEMENTS.add(new Achievement("collector", "Sammler", "Erhalte 10 verschiedene Items", AchievementType.UNIQUE_ITEMS, 10));
        ACHIEVEMENTS.add(new Achievement("hoarder", "Hamsterer", "Erhalte 50 verschiedene Items", AchievementType.UNIQUE_ITEMS, 50));
        ACHIEVEMENTS.add(new Achievement("completionist", "Vervollständiger", "Erhalte 100 verschiedene Items", AchievementType.UNIQUE_ITEMS, 100));

        // Spezial-Achievements
        ACHIEVEMENTS.add(new Achievement("netherite_luck", "Netherite Glück", "Erhalte einen Netherite-Barren", AchievementType.ITEM_RECEIVED, 1, "minecraft:netherite_ingot"));
        ACHIEVEMENTS.add(new Achievement("golden_apple", "Goldener Apfel", "Erhalte einen verzauberten goldenen Apfel", AchievementType.ITEM_RECEIVED, 1, "minecraft:enchanted_golden_apple"));
        ACHIEVEMENTS.add(new Achievement("elytra_wings", "Flügel des Glücks", "Erhalte eine Elytra", AchievementType.ITEM_RECEIVED, 1, "minecraft:elytra"));
        ACHIEVEMENTS.add(new Achievement("totem_luck", "Totem des Glücks", "Erhalte ein Totem der Unsterblichkeit", AchievementType.ITEM_RECEIVED, 1, "minecraft:totem_of_undying"));

        // Extreme Achievements
        ACHIEVEMENTS.add(new Achievement("insanity", "Wahnsinn", "Baue 1.000.000 Blöcke ab", AchievementType.BLOCKS_MINED, 1000000));
        ACHIEVEMENTS.add(new Achievement("master_collector", "Meister-Sammler", "Erhalte 500 verschiedene Items", AchievementType.UNIQUE_ITEMS, 500));
    }

    /**
     * Returns a new list, so callers can reorder or remove entries without touching the catalogue;
     * the Achievement objects themselves are shared.
     */
    public static List<Achievement> getAllAchievements() {
        return new ArrayList<>(ACHIEVEMENTS);
    }

    /**
     * Linear scan that returns null when no id matches; a null id also yields null, because
     * equals(null) is false for every entry.
     */
    public static Achievement getAchievement(String id) {
        return ACHIEVEMENTS.stream()
                .filter(a -> a.id.equals(id))
                .findFirst()
                .orElse(null);
    }

    /**
     * Counts the entries added in the static block, twenty in total.
     */
    public static int getTotalCount() {
        return ACHIEVEMENTS.size();
    }
}
