/*
 * Keeps each player's unlocked achievement ids, a progress map and a count of blocks mined with
 * Fortune III, and stores them as world saved data through CODEC. CODEC turns a CompoundTag into
 * an instance with loadFromTag and back with saveToTag. Callers fetch the shared instance with get
 * and pass each mining event to checkAchievements. That method raises the Fortune counter, tests
 * every locked achievement against the player's statistics and unlocks those whose target is
 * reached. Each change calls setDirty so the game writes the data on its next save.
 */
package com.galvalor.stickyloot;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.slf4j.Logger;

/**
 * Verwaltet Achievements und Fortschritte der Spieler.
 * Prüft automatisch ob Achievements freigeschaltet wurden.
 */
public class AchievementManager extends SavedData {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "stickyloot_achievements";
    
    // UUID -> freigeschaltete Achievement IDs
    private final Map<UUID, Set<String>> playerAchievements = new HashMap<>();
    
    // UUID -> (Achievement ID -> Fortschritt)
    private final Map<UUID, Map<String, Integer>> playerProgress = new HashMap<>();
    
    // Spezielle Counter für komplexere Achievements
    private final Map<UUID, Integer> fortuneThreeBlocks = new HashMap<>(); // Blöcke mit Fortune III
    
    public AchievementManager() {
        LOGGER.info("AchievementManager erstellt");
    }
    
    /**
     * xmap applies loadFromTag when the saved tag is read and saveToTag when it is written.
     */
    private static final Codec<AchievementManager> CODEC = CompoundTag.CODEC.xmap(
        AchievementManager::loadFromTag,
        AchievementManager::saveToTag
    );
    
    /**
     * DATA_NAME names the saved-data entry, the no-argument constructor supplies an empty manager
     * when nothing is stored yet, and CODEC handles existing data.
     */
    public static final SavedDataType<AchievementManager> TYPE = new SavedDataType<>(
        DATA_NAME,
        AchievementManager::new,
        CODEC
    );
    
    /**
     * computeIfAbsent returns the instance already held by this level's data storage, creating it
     * once, so repeated calls with the same level share one manager and its maps.
     */
    public static AchievementManager get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }
    
    private static AchievementManager loadFromTag(CompoundTag tag) {
        AchievementManager manager = new AchievementManager();
        
        ListTag playersList = tag.getListOrEmpty("players");
        for (int i = 0; i < playersList.size(); i++) {
            // Each list element must be a compound, or orElseThrow aborts the load;
            // UUID.fromString rejects the empty default with an IllegalArgumentException.
            CompoundTag playerTag = playersList.getCompound(i).orElseThrow();
            UUID playerUUID = UUID.fromString(playerTag.getStringOr("uuid", ""));
            
            // Freigeschaltete Achievements laden
            Set<String> achievements = new HashSet<>();
            ListTag achievementsList = playerTag.getListOrEmpty("achievements");
            for (int j = 0; j < achievementsList.size(); j++) {
                // Entries that are not strings are skipped, and duplicate ids collapse into one
                // because the target is a HashSet.
                achievementsList.getString(j).ifPresent(achievements::add);
            }
            manager.playerAchievements.put(playerUUID, achievements);
            
            // Fortschritt laden
            Map<String, Integer> progress = new HashMap<>();
            CompoundTag progressTag = playerTag.getCompoundOrEmpty("progress");
            for (String key : progressTag.keySet()) {
                // Keys come from keySet, so every key exists; the 0 default applies only when a
                // value is not an int.
                progress.put(key, progressTag.getIntOr(key, 0));
            }
            manager.playerProgress.put(playerUUID, progress);
            
            // Spezielle Counter laden
            playerTag.getInt("fortune_three_blocks").ifPresent(value -> 
                manager.fortuneThreeBlocks.put(playerUUID, value));
        }
        
        LOGGER.info("Achievements für {} Spieler geladen", manager.playerAchievements.size());
        return manager;
    }
    
    private CompoundTag saveToTag() {
        CompoundTag tag = new CompoundTag();
        ListTag playersList = new ListTag();
        
        // Walks players that have an achievement set or a Fortune counter; progress is looked up
        // under the same UUID.
        Set<UUID> players = new HashSet<>(playerAchievements.keySet());
        // The union means a player who has Fortune III blocks but no achievement yet is still
        // written.
        players.addAll(fortuneThreeBlocks.keySet());
        for (UUID playerUUID : players) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.putString("uuid", playerUUID.toString());
            
            // Freigeschaltete Achievements speichern
            ListTag achievementsList = new ListTag();
            // An empty list is written for players that have only a Fortune counter.
            for (String achievementId : playerAchievements.getOrDefault(playerUUID, Set.of())) {
                achievementsList.add(StringTag.valueOf(achievementId));
            }
            playerTag.put("achievements", achievementsList);
            
            // Fortschritt speichern
            CompoundTag progressTag = new CompoundTag();
            Map<String, Integer> progress = playerProgress.get(playerUUID);
            if (progress != null) {
                for (Map.Entry<String, Integer> progressEntry : progress.entrySet()) {
                    progressTag.putInt(progressEntry.getKey(), progressEntry.getValue());
                }
            }
            playerTag.put("progress", progressTag);
            
            // Spezielle Counter speichern
            Integer fortuneCount = fortuneThreeBlocks.get(playerUUID);
            // Written only when present, matching the optional read in loadFromTag.
            if (fortuneCount != null) {
                playerTag.putInt("fortune_three_blocks", fortuneCount);
            }
            
            playersList.add(playerTag);
        }
        
        tag.put("players", playersList);
        LOGGER.debug("Achievements für {} Spieler gespeichert", players.size());
        return tag;
    }
    
    /**
     * Prüft ob Achievements für einen Spieler freigeschaltet wurden.
     */
    public void checkAchievements(ServerPlayer player, PlayerStatistics.PlayerStats stats, int fortuneLevel) {
        // All locked achievements are checked against the current totals on every call, so a
        // target passed earlier still unlocks on the next call.
        UUID playerUUID = player.getUUID();
        
        // Statistiken abrufen
        int totalBlocksMined = stats.getTotalBlocksMined();
        Map<String, Integer> itemsReceived = stats.getItemsReceived();
        int uniqueItems = itemsReceived.size();
        
        // Fortune III Blöcke tracken
        if (fortuneLevel == 3) {
            // Each call with fortuneLevel 3 adds one, starting at 1 when absent, before the loop,
            // so the current block already counts: a counter at 99 with a target of 100 becomes
            // 100 and unlocks in the same call.
            fortuneThreeBlocks.merge(playerUUID, 1, Integer::sum);
            setDirty();
        }
        int fortuneThreeCount = fortuneThreeBlocks.getOrDefault(playerUUID, 0);
        
        // Alle Achievements durchgehen und prüfen
        for (StickyLootAchievements.Achievement achievement : StickyLootAchievements.getAllAchievements()) {
            // Skipping unlocked ids means unlockAchievement and its message run at most once per
            // achievement and player.
            if (hasAchievement(playerUUID, achievement.id)) {
                continue; // Bereits freigeschaltet
            }
            
            boolean unlocked = false;
            
            // A type with no case here leaves unlocked false, so such an achievement cannot unlock
            // through this method.
            switch (achievement.type) {
                case BLOCKS_MINED:
                    unlocked = totalBlocksMined >= achievement.targetValue;
                    break;
                    
                case ITEM_RECEIVED:
                    // Only the key has to be present, whatever its count; ITEM_COUNT below also
                    // compares the count with targetValue.
                    unlocked = itemsReceived.containsKey(achievement.targetItem);
                    break;
                    
                case ITEM_COUNT:
                    int count = itemsReceived.getOrDefault(achievement.targetItem, 0);
                    unlocked = count >= achievement.targetValue;
                    break;
                    
                case FORTUNE_BLOCKS:
                    unlocked = fortuneThreeCount >= achievement.targetValue;
                    break;
                    
                case UNIQUE_ITEMS:
                    unlocked = uniqueItems >= achievement.targetValue;
                    break;
            }
            
            if (unlocked) {
                unlockAchievement(player, achievement.id);
            }
        }
    }
    
    /**
     * Schaltet ein Achievement für einen Spieler frei.
     */
    private void unlockAchievement(ServerPlayer player, String achievementId) {
        UUID playerUUID = player.getUUID();
        
        // The id is stored and marked dirty before the definition lookup, so an id without a
        // definition is still recorded, just without log line or message.
        playerAchievements.computeIfAbsent(playerUUID, k -> new HashSet<>()).add(achievementId);
        setDirty();
        
        StickyLootAchievements.Achievement achievement = StickyLootAchievements.getAchievement(achievementId);
        if (achievement != null) {
            LOGGER.info("Spieler {} hat Achievement freigeschaltet: {}", 
                player.getName().getString(), achievement.name);
            
            // Benachrichtigung an Spieler senden (wenn aktiviert)
            if (StickyLootConfig.areAchievementNotificationsEnabled()) {
                player.sendSystemMessage(Component.literal("§6§l[Achievement] §e" + achievement.name));
                player.sendSystemMessage(Component.literal("§7" + achievement.description));
                // With a null player argument the sound reaches all nearby players including this
                // one, at volume 0.5 and pitch 1.0.
                player.level().playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.PLAYER_LEVELUP,
                    SoundSource.PLAYERS,
                    0.5f,
                    1.0f
                );
            }
        }
    }
    
    /**
     * Prüft ob ein Spieler ein bestimmtes Achievement hat.
     */
    public boolean hasAchievement(UUID playerUUID, String achievementId) {
        Set<String> achievements = playerAchievements.get(playerUUID);
        return achievements != null && achievements.contains(achievementId);
    }
    
    /**
     * Erhält alle freigeschalteten Achievements eines Spielers.
     */
    public Set<String> getPlayerAchievements(UUID playerUUID) {
        Set<String> achievements = playerAchievements.get(playerUUID);
        // A copy is returned, so callers can change it without touching stored data; an unknown
        // player gets an empty set.
        return achievements != null ? new HashSet<>(achievements) : new HashSet<>();
    }
    
    /**
     * Gibt die Anzahl der freigeschalteten Achievements eines Spielers zurück.
     */
    public int getAchievementCount(UUID playerUUID) {
        Set<String> achievements = playerAchievements.get(playerUUID);
        return achievements != null ? achievements.size() : 0;
    }
    
    /**
     * Erhält den Fortschritt für ein bestimmtes Achievement.
     */
    public double getProgress(UUID playerUUID, String achievementId, PlayerStatistics.PlayerStats stats) {
        StickyLootAchievements.Achievement achievement = StickyLootAchievements.getAchievement(achievementId);
        if (achievement == null) return 0.0;
        
        // Unlocked achievements report 100 even if the statistics have since dropped below the
        // target.
        if (hasAchievement(playerUUID, achievementId)) {
            return 100.0; // Abgeschlossen
        }
        
        int current = 0;
        int target = achievement.targetValue;
        
        switch (achievement.type) {
            case BLOCKS_MINED:
                current = stats.getTotalBlocksMined();
                break;
            case ITEM_RECEIVED:
                current = stats.getItemsReceived().containsKey(achievement.targetItem) ? 1 : 0;
                // A yes/no check, so the target is forced to 1 and the result is either 0 or 100.
                target = 1;
                break;
            case ITEM_COUNT:
                current = stats.getItemsReceived().getOrDefault(achievement.targetItem, 0);
                break;
            case FORTUNE_BLOCKS:
                current = fortuneThreeBlocks.getOrDefault(playerUUID, 0);
                break;
            case UNIQUE_ITEMS:
                current = stats.getItemsReceived().size();
                break;
        }
        
        // Multiplying by 100.0 first avoids integer truncation, and the result is capped: 37 of 50
        // blocks gives 74.0, 120 of 100 gives 100.0.
        return Math.min(100.0, (current * 100.0) / target);
    }
    
    /**
     * Löscht alle Achievements eines Spielers.
     */
    public void clearPlayerAchievements(UUID playerUUID) {
        // The player leaves all three maps, so the next save omits them and the Fortune count
        // restarts at 0.
        playerAchievements.remove(playerUUID);
        playerProgress.remove(playerUUID);
        fortuneThreeBlocks.remove(playerUUID);
        setDirty();
        LOGGER.info("Achievements für Spieler {} gelöscht", playerUUID);
    }
}
