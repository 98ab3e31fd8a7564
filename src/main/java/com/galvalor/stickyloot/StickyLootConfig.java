/*
 * Declares the mod's server-side settings as a NeoForge ModConfigSpec, built once in the static
 * initializer, and offers static accessors that read the live values. Each setting sits in a named
 * section opened by push and closed by pop, so its key in the config file is section plus key, for
 * example drops.min_amount. Numeric entries carry allowed bounds, and enum entries are stored by
 * constant name. calculateDropAmount combines the drop, fortune and scaling settings with a
 * caller-supplied RandomSource to pick how many items a broken block yields. Most other helpers
 * are plain getters, while areTeamsEnabled also depends on the randomizer mode.
 */
package com.galvalor.stickyloot;

import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Konfigurations-Klasse für StickyLoot.
 * Definiert alle anpassbaren Parameter des Mods.
 */
public class StickyLootConfig {

    // ==================== RANDOMIZER MODE ====================

    /**
     * Randomizer-Modi
     */
    public enum RandomizerMode {
        STICKY,      // Jeder Block bekommt einmalig ein zufälliges Item (Standard)
        PURE_RANDOM  // Jeder Block-Abbau gibt ein ganz zufälliges Item
    }

    /**
     * Drop-Verhalten bei Explosionen
     */
    public enum ExplosionDropMode {
        NORMAL,
        RANDOM,
        NONE
    }

    // Konfigurationswerte
    public static final ModConfigSpec SERVER_CONFIG;

    /**
     * Chooses between a fixed item per block and a fresh random item on every break; isStickyMode
     * and isPureRandomMode compare against it, and PURE_RANDOM also makes areTeamsEnabled return
     * false.
     */
    public static final ModConfigSpec.EnumValue<RandomizerMode> RANDOMIZER_MODE;

    // Drop-Anzahl ohne Fortune
    public static final ModConfigSpec.IntValue MIN_DROP_AMOUNT;
    /**
     * The spec checks each bound on its own, so min_amount may be set above max_amount;
     * calculateDropAmount then lowers min to max instead of failing.
     */
    public static final ModConfigSpec.IntValue MAX_DROP_AMOUNT;

    // Fortune-Verzauberung
    public static final ModConfigSpec.BooleanValue FORTUNE_ENABLED;
    /**
     * Range 1 to 20 each, independent of the non-fortune drop range and of each other.
     */
    public static final ModConfigSpec.IntValue FORTUNE_MIN_AMOUNT;
    public static final ModConfigSpec.IntValue FORTUNE_MAX_AMOUNT;
    public static final ModConfigSpec.BooleanValue FORTUNE_LEVEL_SCALING;
    /**
     * Used only in the scaling branch of calculateDropAmount, where it shifts the range upward per
     * fortune level; 0 makes every level start at fortune_min.
     */
    public static final ModConfigSpec.IntValue FORTUNE_LEVEL_BONUS;

    // Gameplay
    public static final ModConfigSpec.BooleanValue CREATIVE_MODE_ENABLED;
    /**
     * Read through shouldSilkTouchGiveNormalDrops; defaults to false.
     */
    public static final ModConfigSpec.BooleanValue SILK_TOUCH_NORMAL_DROPS;
    public static final ModConfigSpec.EnumValue<ExplosionDropMode> EXPLOSION_DROP_MODE;

    // Statistiken
    public static final ModConfigSpec.BooleanValue ENABLE_STATISTICS;
    public static final ModConfigSpec.BooleanValue DETAILED_LOGGING;

    // Sound-Effekte
    public static final ModConfigSpec.BooleanValue ENABLE_DROP_SOUNDS;
    /**
     * Held as doubles by the spec; getSoundVolume and getSoundPitch narrow them to float for
     * callers.
     */
    public static final ModConfigSpec.DoubleValue SOUND_VOLUME;
    public static final ModConfigSpec.DoubleValue SOUND_PITCH;

    // Partikel-Effekte
    public static final ModConfigSpec.BooleanValue ENABLE_PARTICLES;
    /**
     * Count is an int from 1 to 50, while spread below is a double from 0.1 to 2.0.
     */
    public static final ModConfigSpec.IntValue PARTICLE_COUNT;
    public static final ModConfigSpec.BooleanValue ENABLE_CUSTOM_PARTICLES;
    public static final ModConfigSpec.DoubleValue PARTICLE_SPREAD;

    // Team-System
    public static final ModConfigSpec.BooleanValue ENABLE_TEAMS;
    /**
     * Range 2 to 50, default 10, exposed through getMaxTeamSize.
     */
    public static final ModConfigSpec.IntValue MAX_TEAM_SIZE;
    public static final ModConfigSpec.BooleanValue ALLOW_TEAM_SWITCHING;

    // Achievement-System
    public static final ModConfigSpec.BooleanValue ENABLE_ACHIEVEMENTS;
    public static final ModConfigSpec.BooleanValue ACHIEVEMENT_NOTIFICATIONS;
    public static final ModConfigSpec.BooleanValue ACHIEVEMENT_SOUNDS;

    static {
        // A single builder collects every entry, so each push below must be paired with a pop
        // before build, or later keys would end up nested inside the previous section.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // ===== RANDOMIZER MODE =====
        builder.comment("Randomizer Mode Configuration (Phase 6)")
                .comment("Steuert wie Block-Drops funktionieren")
                .push("randomizer_mode");

        // Stored under randomizer_mode.mode; the comment lines are written into the config file
        // above the entry, and defineEnum only accepts names of RandomizerMode constants.
        RANDOMIZER_MODE = builder
                .comment("Which randomizer mode to use?")
                .comment("Welcher Randomizer-Modus soll verwendet werden?")
                .comment("")
                .comment("  STICKY      - Each block is permanently assigned a random item per player (default)")
                .comment("              - Jeder Block bekommt einmalig ein zufälliges Item zugewiesen (Standard)")
                .comment("              - Dirt → immer Diamant, Stone → immer Brot, etc.")
                .comment("")
                .comment("  PURE_RANDOM - Every block break gives a completely random item each time")
                .comment("              - Jeder Block-Abbau gibt jedes Mal ein neues zufälliges Item")
                .comment("              - Dirt → mal Diamant, mal Brot, mal Schwert...")
                .comment("")
                .comment("Note: In PURE_RANDOM mode, teams and set/reset commands are disabled!")
                .comment("Hinweis: Im PURE_RANDOM Modus sind Teams und set/reset Commands deaktiviert!")
                .defineEnum("mode", RandomizerMode.STICKY);

        // Closing randomizer_mode here makes the following push start a sibling section rather
        // than a nested one.
        builder.pop();

        // ===== DROP AMOUNTS =====
        builder.comment("Drop Amount Configuration")
                .comment("How many items drop when breaking blocks")
                .push("drops");

        // defineInRange takes key, default, minimum and maximum: default 1, allowed 1 to 10.
        MIN_DROP_AMOUNT = builder
                .comment("Minimum number of items to drop (without Fortune)")
                .comment("Minimale Anzahl Items die droppen (ohne Fortune)")
                .defineInRange("min_amount", 1, 1, 10);

        MAX_DROP_AMOUNT = builder
                .comment("Maximum number of items to drop (without Fortune)")
                .comment("Maximale Anzahl Items die droppen (ohne Fortune)")
                .defineInRange("max_amount", 3, 1, 10);

        builder.pop();

        // ===== FORTUNE ENCHANTMENT =====
        builder.comment("Fortune Enchantment Configuration")
                .comment("Fortune Verzauberungs-Konfiguration")
                .push("fortune");

        // When false, calculateDropAmount ignores the fortune level entirely and uses the drops
        // range.
        FORTUNE_ENABLED = builder
                .comment("Enable Fortune enchantment bonus")
                .comment("Fortune-Verzauberung aktivieren")
                .define("enabled", true);

        FORTUNE_MIN_AMOUNT = builder
                .comment("Minimum drops with Fortune enchantment")
                .comment("Minimale Drops mit Fortune")
                .defineInRange("fortune_min", 4, 1, 20);

        FORTUNE_MAX_AMOUNT = builder
                .comment("Maximum drops with Fortune enchantment")
                .comment("Maximale Drops mit Fortune")
                .defineInRange("fortune_max", 6, 1, 20);

        // Switches calculateDropAmount between one shared fortune range for all levels and
        // separate ranges per level.
        FORTUNE_LEVEL_SCALING = builder
                .comment("Should Fortune I, II, III have different amounts?")
                .comment("Sollen Fortune I, II, III unterschiedliche Mengen haben?")
                .define("level_scaling", true);

        // Default 1, allowed 0 to 5.
        FORTUNE_LEVEL_BONUS = builder
                .comment("Extra items per Fortune level (only if level_scaling is true)")
                .comment("Zusätzliche Items pro Fortune-Level")
                .comment("Fortune I: +0, Fortune II: +bonus, Fortune III: +2*bonus")
                .defineInRange("level_bonus", 1, 0, 5);

        builder.pop();

        // ===== GAMEPLAY =====
        builder.comment("Gameplay Settings")
                .comment("Gameplay-Einstellungen")
                .push("gameplay");

        // Defaults to false, read through isCreativeModeEnabled.
        CREATIVE_MODE_ENABLED = builder
                .comment("Should the randomizer work in Creative Mode?")
                .comment("Soll der Randomizer im Creative-Modus funktionieren?")
                .define("creative_mode_enabled", false);

        SILK_TOUCH_NORMAL_DROPS = builder
                .comment("Should Silk Touch give normal block drops (no randomization)?")
                .comment("Soll Silk Touch normale Block-Drops geben (keine Randomisierung)?")
                .define("silk_touch_normal_drops", false);

        builder.pop();

        // ===== EXPLOSIONS =====
        builder.comment("Explosion Drop Behavior (Phase 4)")
                .comment("Wie verhalten sich Explosionen (Creeper, TNT, etc.)?")
                .push("explosions");

        // Stored under explosions.explosion_drop_mode by constant name, default NORMAL.
        EXPLOSION_DROP_MODE = builder
                .comment("What should explosions drop?")
                .comment("Was sollen Explosionen droppen?")
                .comment("  NORMAL - Vanilla drops (standard Minecraft behavior)")
                .comment("  RANDOM - StickyLoot drops (random items like player mining)")
                .comment("  NONE   - No drops at all")
                .comment("")
                .comment("  NORMAL - Vanilla Drops (wie ohne Mod)")
                .comment("  RANDOM - StickyLoot Drops (zufällige Items wie beim Abbau)")
                .comment("  NONE   - Keine Drops")
                .defineEnum("explosion_drop_mode", ExplosionDropMode.NORMAL);

        builder.pop();

        // ===== STATISTICS =====
        builder.comment("Statistics and Logging")
                .comment("Statistiken und Logging")
                .push("statistics");

        ENABLE_STATISTICS = builder
                .comment("Track player statistics (blocks mined, items received)")
                .comment("Spieler-Statistiken tracken (Blöcke abgebaut, Items erhalten)")
                .define("enable_statistics", true);

        // Defaults to true.
        DETAILED_LOGGING = builder
                .comment("Log every drop to console (may spam log file)")
                .comment("Jeden Drop ins Log schreiben (kann Log-Datei spammen)")
                .define("detailed_logging", true);

        builder.pop();

        // ===== SOUNDS =====
        builder.comment("Sound Effects (Phase 2)")
                .comment("Sound-Effekte beim Item-Drop")
                .push("sounds");

        ENABLE_DROP_SOUNDS = builder
                .comment("Play sound when items drop")
                .comment("Sound abspielen wenn Items droppen")
                .define("enable_drop_sounds", true);

        // Default 0.5, limited to 0.0 through 1.0.
        SOUND_VOLUME = builder
                .comment("Volume of the drop sound (0.0 - 1.0)")
                .comment("Lautstärke des Drop-Sounds")
                .defineInRange("sound_volume", 0.5, 0.0, 1.0);

        // Default 1.0, limited to 0.5 through 2.0.
        SOUND_PITCH = builder
                .comment("Pitch of the drop sound (0.5 - 2.0)")
                .comment("Tonhöhe des Drop-Sounds (1.0 = normal)")
                .defineInRange("sound_pitch", 1.0, 0.5, 2.0);

        builder.pop();

        // ===== PARTICLES =====
        builder.comment("Particle Effects (Phase 2)")
                .comment("Partikel-Effekte beim Item-Drop")
                .push("particles");

        ENABLE_PARTICLES = builder
                .comment("Show particles when items drop")
                .comment("Partikel anzeigen wenn Items droppen")
                .define("enable_particles", true);

        // Default 10, limited to 1 through 50.
        PARTICLE_COUNT = builder
                .comment("Number of particles to spawn")
                .comment("Anzahl der Partikel die spawnen")
                .defineInRange("particle_count", 10, 1, 50);

        ENABLE_CUSTOM_PARTICLES = builder
                .comment("Use different particle colors based on item type")
                .comment("Unterschiedliche Partikel-Farben je nach Item-Typ")
                .comment("Diamonds = Blue, Food = Green, Tools = Gray, etc.")
                .define("enable_custom_particles", true);

        PARTICLE_SPREAD = builder
                .comment("How far particles spread (0.1 - 2.0)")
                .comment("Wie weit sich Partikel verteilen")
                .defineInRange("particle_spread", 0.5, 0.1, 2.0);

        builder.pop();

        // ===== TEAM SYSTEM =====
        builder.comment("Team System (Phase 3)")
                .comment("Team-System - Spieler können Teams bilden und Zuordnungen teilen")
                .push("teams");

        // Read through areTeamsEnabled, which returns false in PURE_RANDOM mode whatever this
        // value is.
        ENABLE_TEAMS = builder
                .comment("Enable team system")
                .comment("Team-System aktivieren")
                .comment("Teams share block-to-item mappings")
                .define("enable_teams", true);

        // Default 10, limited to 2 through 50.
        MAX_TEAM_SIZE = builder
                .comment("Maximum number of players per team")
                .comment("Maximale Anzahl Spieler pro Team")
                .defineInRange("max_team_size", 10, 2, 50);

        ALLOW_TEAM_SWITCHING = builder
                .comment("Allow players to switch teams")
                .comment("Spieler können Teams wechseln")
                .define("allow_team_switching", true);

        builder.pop();

        // ===== ACHIEVEMENT SYSTEM =====
        builder.comment("Achievement System (Phase 3)")
                .comment("Achievement-System - Spieler können Erfolge freischalten")
                .push("achievements");

        ENABLE_ACHIEVEMENTS = builder
                .comment("Enable achievement system")
                .comment("Achievement-System aktivieren")
                .define("enable_achievements", true);

        ACHIEVEMENT_NOTIFICATIONS = builder
                .comment("Show chat notification when unlocking achievement")
                .comment("Chat-Benachrichtigung bei neuem Achievement")
                .define("achievement_notifications", true);

        ACHIEVEMENT_SOUNDS = builder
                .comment("Play sound when unlocking achievement")
                .comment("Sound bei neuem Achievement")
                .define("achievement_sounds", true);

        builder.pop();

        // Built last, after the final pop, so the finished spec holds every section defined above.
        SERVER_CONFIG = builder.build();
    }

    /**
     * Berechnet die Anzahl der Items die droppen basierend auf Fortune-Level
     */
    public static int calculateDropAmount(int fortuneLevel, RandomSource random) {
        // Fortune applies only when the level is non-zero and fortune is enabled; level 0 or a
        // disabled setting falls through to the plain drop range. A negative level counts as
        // non-zero and, with scaling, lands in the default branch.
        if (fortuneLevel != 0 && FORTUNE_ENABLED.get()) {
            // Mit Fortune
            if (!FORTUNE_LEVEL_SCALING.get()) {
                // Einfache Mode: Feste Range für alle Fortune-Level
                int min = FORTUNE_MIN_AMOUNT.get();
                int max = FORTUNE_MAX_AMOUNT.get();
                // Keeps the nextInt bound positive: with min 5 and max 3, min becomes 3, the bound
                // is 1 and the result is always 3; otherwise the bound would be -1, which nextInt
                // does not accept.
                if (min > max) {
                    min = max;
                }
                // nextInt(n) returns 0 to n-1, so the result is uniform over min to max inclusive;
                // with defaults 4 and 6 this is nextInt(3), giving 4, 5 or 6.
                return min + random.nextInt(max - min + 1);
            } else {
                // Scaling Mode: Mehr Items für höheres Fortune-Level
                int baseMin = FORTUNE_MIN_AMOUNT.get();
                int baseMax = FORTUNE_MAX_AMOUNT.get();
                int bonus = FORTUNE_LEVEL_BONUS.get();

                // Berechne Range basierend auf Level
                int min, max;
                // With defaults baseMin 4, baseMax 6, bonus 1: level 1 gives 4 to min(5,6)=5,
                // level 2 gives 5 to min(6,6)=6, level 3 and above give max(6,4)=6 to 6, so always
                // 6.
                switch (fortuneLevel) {
                    case 1:
                        min = baseMin;
                        // Capping at baseMax keeps the upper end within the configured maximum;
                        // the lower end is not capped, so it can pass max and is repaired after
                        // the switch.
                        max = Math.min(baseMin + bonus, baseMax);
                        break;
                    case 2:
                        min = baseMin + bonus;
                        max = Math.min(baseMin + 2 * bonus, baseMax);
                        break;
                    default: // Level 3+
                        // Because bonus is never below 0, Math.max yields baseMin + 2 * bonus; the
                        // upper end is baseMax with no cap.
                        min = Math.max(baseMin + 2 * bonus, baseMin);
                        max = baseMax;
                        break;
                }

                // Stelle sicher, dass min <= max
                if (min > max) {
                    // Example: baseMin 4, baseMax 5, bonus 2 at level 2 gives min 6 and max
                    // min(8,5)=5, so min drops to 5 and the call always returns 5.
                    min = max;
                }

                return min + random.nextInt(max - min + 1);
            }
        } else {
            // Ohne Fortune: Standard Range
            int min = MIN_DROP_AMOUNT.get();
            // Defaults 1 and 3 give nextInt(3), so 1 to 3 items; both bounds are capped at 10 by
            // the spec.
            int max = MAX_DROP_AMOUNT.get();
            if (min > max) {
                min = max;
            }
            return min + random.nextInt(max - min + 1);
        }
    }

    // ===== HELPER METHODS =====

    public static RandomizerMode getRandomizerMode() {
        return RANDOMIZER_MODE.get();
    }

    public static boolean isPureRandomMode() {
        // RandomizerMode has two constants, so exactly one of this and isStickyMode is true.
        return RANDOMIZER_MODE.get() == RandomizerMode.PURE_RANDOM;
    }

    public static boolean isStickyMode() {
        return RANDOMIZER_MODE.get() == RandomizerMode.STICKY;
    }

    public static boolean isCreativeModeEnabled() {
        return CREATIVE_MODE_ENABLED.get();
    }

    public static boolean shouldSilkTouchGiveNormalDrops() {
        return SILK_TOUCH_NORMAL_DROPS.get();
    }

    public static boolean areStatisticsEnabled() {
        return ENABLE_STATISTICS.get();
    }

    public static boolean isDetailedLoggingEnabled() {
        return DETAILED_LOGGING.get();
    }

    // ===== SOUND & PARTICLE HELPERS =====

    public static boolean isDropSoundsEnabled() {
        return ENABLE_DROP_SOUNDS.get();
    }

    public static float getSoundVolume() {
        // SOUND_VOLUME holds a Double; floatValue narrows it for callers that need a float.
        return SOUND_VOLUME.get().floatValue();
    }

    public static float getSoundPitch() {
        return SOUND_PITCH.get().floatValue();
    }

    public static boolean isParticlesEnabled() {
        return ENABLE_PARTICLES.get();
    }

    public static int getParticleCount() {
        return PARTICLE_COUNT.get();
    }

    public static boolean isCustomParticlesEnabled() {
        return ENABLE_CUSTOM_PARTICLES.get();
    }

    /**
     * Returned as stored, a double between 0.1 and 2.0.
     */
    public static double getParticleSpread() {
        return PARTICLE_SPREAD.get();
    }

    // ===== TEAM SYSTEM HELPERS =====

    public static boolean areTeamsEnabled() {
        // Im PURE_RANDOM Modus sind Teams deaktiviert
        if (isPureRandomMode()) {
            return false;
        }
        // Outside PURE_RANDOM, the enable_teams setting decides; it defaults to true.
        return ENABLE_TEAMS.get();
    }

    public static int getMaxTeamSize() {
        return MAX_TEAM_SIZE.get();
    }

    public static boolean isTeamSwitchingAllowed() {
        return ALLOW_TEAM_SWITCHING.get();
    }

    // ===== ACHIEVEMENT SYSTEM HELPERS =====

    public static boolean areAchievementsEnabled() {
        return ENABLE_ACHIEVEMENTS.get();
    }

    public static boolean areAchievementNotificationsEnabled() {
        return ACHIEVEMENT_NOTIFICATIONS.get();
    }

    public static boolean areAchievementSoundsEnabled() {
        return ACHIEVEMENT_SOUNDS.get();
    }

    // ===== EXPLOSION HELPERS =====

    public static ExplosionDropMode getExplosionDropMode() {
        return EXPLOSION_DROP_MODE.get();
    }

    /**
     * Speichert die Konfiguration
     */
    public static void save() {
        // Writes the current values back through the one spec built in the static block, which
        // covers every section above.
        SERVER_CONFIG.save();
    }
}
