/*
 * Keeps per-player mining and loot counters in world saved data and computes server-wide rankings
 * from them. Each player UUID maps to a PlayerStats holding a total block count plus per-block and
 * per-item counts. The record methods create an entry on first use and mark the data dirty so the
 * storage writes it. Persistence goes through a Codec over CompoundTag: saveToTag writes a
 * "players" list of uuid/stats pairs and loadFromTag rebuilds the map from it. get fetches the
 * instance from the level's data storage, and the query methods aggregate across all players on
 * every call.
 */
package com.galvalor.stickyloot;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.slf4j.Logger;

public class PlayerStatistics extends SavedData {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "stickyloot_statistics";

    // Map: Player UUID -> Player Stats
    private final Map<UUID, PlayerStats> statistics = new HashMap<>();

    /**
     * Statistik-Daten für einen einzelnen Spieler
     */
    public static class PlayerStats {
        /**
         * Running total of incrementBlockMined calls; it is stored and loaded as its own value
         * rather than summed from blocksMined.
         */
        private int totalBlocksMined = 0;
        private final Map<String, Integer> itemsReceived = new HashMap<>(); // Item ID -> Count
        private final Map<String, Integer> blocksMined = new HashMap<>(); // Block ID -> Count

        public PlayerStats() {
        }

        public int getTotalBlocksMined() {
            return totalBlocksMined;
        }

        /**
         * Returns a new map so callers cannot change the stored counts through it.
         */
        public Map<String, Integer> getItemsReceived() {
            return new HashMap<>(itemsReceived);
        }

        public Map<String, Integer> getBlocksMined() {
            return new HashMap<>(blocksMined);
        }

        /**
         * One call adds 1 to both the total and the per-block count, e.g. mining stone twice gives
         * total 2 and stone -> 2.
         */
        public void incrementBlockMined(String blockType) {
            totalBlocksMined++;
            blocksMined.merge(blockType, 1, Integer::sum);
        }

        /**
         * merge adds amount to an existing count or inserts it, e.g. receiving 3 then 2 of an item
         * stores 5; amount is not checked, so zero or negative values are summed as given.
         */
        public void incrementItemReceived(String itemId, int amount) {
            itemsReceived.merge(itemId, amount, Integer::sum);
        }

        // Serialisierung
        public CompoundTag save() {
            // Maps are written as lists of compounds keyed "item"/"count" and "block"/"count";
            // load reads back the same key names.
            CompoundTag tag = new CompoundTag();
            tag.putInt("totalBlocksMined", totalBlocksMined);

            // Items speichern
            ListTag itemsList = new ListTag();
            for (Map.Entry<String, Integer> entry : itemsReceived.entrySet()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.putString("item", entry.getKey());
                itemTag.putInt("count", entry.getValue());
                itemsList.add(itemTag);
            }
            tag.put("itemsReceived", itemsList);

            // Blöcke speichern
            ListTag blocksList = new ListTag();
            for (Map.Entry<String, Integer> entry : blocksMined.entrySet()) {
                CompoundTag blockTag = new CompoundTag();
                blockTag.putString("block", entry.getKey());
                blockTag.putInt("count", entry.getValue());
                blocksList.add(blockTag);
            }
            tag.put("blocksMined", blocksList);

            return tag;
        }

        // Deserialisierung
        public static PlayerStats load(CompoundTag tag) {
            PlayerStats stats = new PlayerStats();
            // Missing keys fall back to defaults, so an empty compound loads as zeroed stats.
            stats.totalBlocksMined = tag.getIntOr("totalBlocksMined", 0);

            // Items laden
            ListTag itemsList = tag.getListOrEmpty("itemsReceived");
            for (int i = 0; i < itemsList.size(); i++) {
                // orElseThrow aborts the whole load if a list element is not a compound.
                CompoundTag itemTag = itemsList.getCompound(i).orElseThrow();
                String item = itemTag.getStringOr("item", "");
                int count = itemTag.getIntOr("count", 0);
                // put, not merge: if a name appears twice in the list, the later count replaces
                // the earlier one.
                stats.itemsReceived.put(item, count);
            }

            // Blöcke laden
            ListTag blocksList = tag.getListOrEmpty("blocksMined");
            for (int i = 0; i < blocksList.size(); i++) {
                CompoundTag blockTag = blocksList.getCompound(i).orElseThrow();
                String block = blockTag.getStringOr("block", "");
                int count = blockTag.getIntOr("count", 0);
                stats.blocksMined.put(block, count);
            }

            return stats;
        }
    }

    public PlayerStatistics() {
        LOGGER.info("PlayerStatistics erstellt");
    }

    // Codec für die Serialisierung
    private static final Codec<PlayerStatistics> CODEC = CompoundTag.CODEC.xmap(
            PlayerStatistics::loadFromTag,
            PlayerStatistics::saveToTag
    );

    /**
     * The no-argument constructor creates fresh data, and CODEC reads and writes saved data stored
     * under DATA_NAME.
     */
    public static final SavedDataType<PlayerStatistics> TYPE = new SavedDataType<>(
            DATA_NAME,
            PlayerStatistics::new,
            CODEC
    );

    /**
     * Holt die PlayerStatistics Instanz für ein ServerLevel
     */
    public static PlayerStatistics get(ServerLevel level) {
        // computeIfAbsent returns the stored instance, decoding it through CODEC if saved data
        // exists, or creating a new one through TYPE's factory.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    // Laden der Daten
    private static PlayerStatistics loadFromTag(CompoundTag tag) {
        PlayerStatistics statistics = new PlayerStatistics();

        ListTag playersList = tag.getListOrEmpty("players");
        for (int i = 0; i < playersList.size(); i++) {
            CompoundTag playerTag = playersList.getCompound(i).orElseThrow();
            // A missing or malformed uuid makes UUID.fromString throw, which ends the load.
            UUID playerUUID = UUID.fromString(playerTag.getStringOr("uuid", ""));
            // A missing stats tag gives an empty compound, which PlayerStats.load turns into
            // zeroed stats.
            PlayerStats stats = PlayerStats.load(playerTag.getCompoundOrEmpty("stats"));
            // If a UUID appears twice, the later entry replaces the earlier one.
            statistics.statistics.put(playerUUID, stats);
        }

        LOGGER.info("Statistiken für {} Spieler geladen", statistics.statistics.size());
        return statistics;
    }

    // Speichern der Daten
    private CompoundTag saveToTag() {
        CompoundTag tag = new CompoundTag();
        ListTag playersList = new ListTag();

        for (Map.Entry<UUID, PlayerStats> entry : statistics.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.putString("uuid", entry.getKey().toString());
            // The per-player compound is nested under "stats", the key loadFromTag reads.
            playerTag.put("stats", entry.getValue().save());
            playersList.add(playerTag);
        }

        tag.put("players", playersList);
        LOGGER.debug("Statistiken für {} Spieler gespeichert", statistics.size());
        return tag;
    }

    // Public API

    /**
     * Speichert einen abgebauten Block für einen Spieler
     */
    public void recordBlockMined(UUID playerUUID, String blockType) {
        // The first record for a player creates an empty PlayerStats, so its counts start at 0.
        PlayerStats stats = statistics.computeIfAbsent(playerUUID, k -> new PlayerStats());
        stats.incrementBlockMined(blockType);
        // setDirty flags the data so the storage writes it on its next save.
        setDirty();
    }

    /**
     * Speichert ein erhaltenes Item für einen Spieler
     */
    public void recordItemReceived(UUID playerUUID, String itemId, int amount) {
        PlayerStats stats = statistics.computeIfAbsent(playerUUID, k -> new PlayerStats());
        stats.incrementItemReceived(itemId, amount);
        setDirty();
    }

    /**
     * Holt die Statistiken eines Spielers
     */
    public PlayerStats getPlayerStats(UUID playerUUID) {
        // Returns the stored object for a known player; otherwise it returns a new zeroed one that
        // is not added to the map.
        return statistics.getOrDefault(playerUUID, new PlayerStats());
    }

    /**
     * Löscht die Statistiken eines bestimmten Spielers
     */
    public void clearPlayerStats(UUID playerUUID) {
        // Removing a UUID with no entry changes nothing, but the data is still marked dirty.
        statistics.remove(playerUUID);
        setDirty();
        LOGGER.info("Statistiken für Spieler {} gelöscht", playerUUID);
    }

    /**
     * Holt den aktivsten Spieler (meiste abgebaute Blöcke)
     */
    public Map.Entry<UUID, Integer> getMostActivePlayer() {
        // Maps each player to totalBlocksMined and keeps the largest, returning null when no
        // players exist; with equal totals, the winner depends on HashMap iteration order.
        return statistics.entrySet().stream()
                .map(e -> Map.entry(e.getKey(), e.getValue().totalBlocksMined))
                .max(Map.Entry.comparingByValue())
                .orElse(null);
    }

    /**
     * Holt die Top N meist erhaltenen Items (server-weit)
     */
    public List<Map.Entry<String, Integer>> getTopReceivedItems(int limit) {
        // Sums each item's counts over all players, e.g. one player with 3 and another with 4 of
        // an item gives 7.
        Map<String, Integer> totalItems = new HashMap<>();

        for (PlayerStats stats : statistics.values()) {
            for (Map.Entry<String, Integer> entry : stats.itemsReceived.entrySet()) {
                totalItems.merge(entry.getKey(), entry.getValue(), Integer::sum);
            }
        }

        // Sorts by descending total and keeps the first limit entries; a negative limit makes
        // Stream.limit throw, and toList returns an unmodifiable list.
        return totalItems.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(limit)
                .toList();
    }

    /**
     * Holt die Top N meist abgebauten Block-Typen (server-weit)
     */
    public List<Map.Entry<String, Integer>> getTopMinedBlocks(int limit) {
        // Same aggregation and ordering as getTopReceivedItems, but over the per-block counts.
        Map<String, Integer> totalBlocks = new HashMap<>();

        for (PlayerStats stats : statistics.values()) {
            for (Map.Entry<String, Integer> entry : stats.blocksMined.entrySet()) {
                totalBlocks.merge(entry.getKey(), entry.getValue(), Integer::sum);
            }
        }

        return totalBlocks.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(limit)
                .toList();
    }

    /**
     * Holt das seltenste Item (am wenigsten erhalten)
     */
    public Map.Entry<String, Integer> getRarestItem() {
        Map<String, Integer> totalItems = new HashMap<>();

        for (PlayerStats stats : statistics.values()) {
            for (Map.Entry<String, Integer> entry : stats.itemsReceived.entrySet()) {
                totalItems.merge(entry.getKey(), entry.getValue(), Integer::sum);
            }
        }

        // Totals of zero or below are skipped, so only items actually received can be rarest;
        // returns null if none remain.
        return totalItems.entrySet().stream()
                .filter(e -> e.getValue() > 0)  // Nur Items mit mindestens 1 erhalten
                .min(Map.Entry.comparingByValue())
                .orElse(null);
    }

    /**
     * Berechnet die durchschnittlich abgebauten Blöcke pro Spieler
     */
    public double getAverageDropsPerPlayer() {
        // Without this guard the division below would divide by zero players.
        if (statistics.isEmpty()) return 0.0;

        // Uses each player's stored total, e.g. totals of 10 and 5 over 2 players give 7.5.
        int totalBlocks = statistics.values().stream()
                .mapToInt(stats -> stats.totalBlocksMined)
                .sum();

        return (double) totalBlocks / statistics.size();
    }

    /**
     * Gibt die Anzahl der Spieler mit Statistiken zurück
     */
    public int getTotalPlayers() {
        // Counts map entries, meaning players recorded or loaded and not cleared since.
        return statistics.size();
    }
}
