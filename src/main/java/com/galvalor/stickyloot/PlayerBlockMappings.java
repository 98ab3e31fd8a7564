/*
 * Gives each player a lasting, individual assignment from block type strings to items and persists
 * it as world saved data. Items are stored as registry id strings and parsed back on each read.
 * getOrAssignItem draws an item from the caller's supplier the first time a player meets a block
 * type and returns that same item on later calls. setItem overwrites an assignment by hand. CODEC
 * maps the saved CompoundTag through loadFromTag and saveToTag, and each method that changes the
 * map calls setDirty so the change is written on the next save.
 */
package com.galvalor.stickyloot;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.slf4j.Logger;

/**
 * Verwaltet die Zuordnung von Blocktypen zu Items pro Spieler.
 * Jeder Spieler hat eigene, individuelle Zuordnungen.
 */
public class PlayerBlockMappings extends SavedData {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "stickyloot_mappings";
    
    // UUID -> (Blocktyp -> ItemID)
    private final Map<UUID, Map<String, String>> mappings = new HashMap<>();
    
    public PlayerBlockMappings() {
        LOGGER.info("PlayerBlockMappings erstellt");
    }
    
    /**
     * Reads through loadFromTag and writes through saveToTag on a plain CompoundTag.
     */
    private static final Codec<PlayerBlockMappings> CODEC = CompoundTag.CODEC.xmap(
        PlayerBlockMappings::loadFromTag,
        PlayerBlockMappings::saveToTag
    );
    
    public static final SavedDataType<PlayerBlockMappings> TYPE = new SavedDataType<>(
        DATA_NAME,
        PlayerBlockMappings::new,
        CODEC
    );
    
    /**
     * computeIfAbsent hands back the instance held by this level's data storage, creating an empty
     * one through the constructor the first time, so callers using the same level share one
     * mapping table.
     */
    public static PlayerBlockMappings get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }
    
    private static PlayerBlockMappings loadFromTag(CompoundTag tag) {
        PlayerBlockMappings mappings = new PlayerBlockMappings();
        
        ListTag playersList = tag.getListOrEmpty("players");
        
        for (int i = 0; i < playersList.size(); i++) {
            CompoundTag playerTag = playersList.getCompound(i).orElseThrow();
            UUID playerUUID = UUID.fromString(playerTag.getStringOr("uuid", ""));
            
            Map<String, String> blockMappings = new HashMap<>();
            ListTag blocksList = playerTag.getListOrEmpty("blocks");
            
            for (int j = 0; j < blocksList.size(); j++) {
                // Each element must be a compound, or orElseThrow aborts the load; if a blockType
                // appears twice, the later entry replaces the earlier one.
                CompoundTag blockTag = blocksList.getCompound(j).orElseThrow();
                String blockType = blockTag.getStringOr("blockType", "");
                String itemId = blockTag.getStringOr("itemId", "");
                blockMappings.put(blockType, itemId);
            }
            
            mappings.mappings.put(playerUUID, blockMappings);
        }
        
        LOGGER.info("Lade Mappings für {} Spieler", mappings.mappings.size());
        return mappings;
    }
    
    private CompoundTag saveToTag() {
        CompoundTag tag = new CompoundTag();
        ListTag playersList = new ListTag();
        
        // Each player becomes one compound holding its uuid and a list of blockType/itemId pairs,
        // the exact shape loadFromTag reads back.
        for (Map.Entry<UUID, Map<String, String>> playerEntry : mappings.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.putString("uuid", playerEntry.getKey().toString());
            
            ListTag blocksList = new ListTag();
            for (Map.Entry<String, String> blockEntry : playerEntry.getValue().entrySet()) {
                CompoundTag blockTag = new CompoundTag();
                blockTag.putString("blockType", blockEntry.getKey());
                blockTag.putString("itemId", blockEntry.getValue());
                blocksList.add(blockTag);
            }
            
            playerTag.put("blocks", blocksList);
            playersList.add(playerTag);
        }
        
        tag.put("players", playersList);
        LOGGER.debug("Speichere Mappings für {} Spieler", mappings.size());
        return tag;
    }
    
    /**
     * Prüft ob ein Spieler bereits eine Zuordnung für einen Block hat.
     */
    public boolean hasMapping(UUID playerUUID, String blockType) {
        // Read-only: unlike getOrAssignItem it creates no empty map for an unknown player.
        Map<String, String> playerMappings = mappings.get(playerUUID);
        if (playerMappings == null) {
            return false;
        }
        return playerMappings.containsKey(blockType);
    }
    
    /**
     * Holt oder erstellt eine Zuordnung für einen Spieler.
     */
    public Item getOrAssignItem(UUID playerUUID, String blockType, Supplier<Item> randomItemSupplier) {
        Map<String, String> playerMappings = mappings.computeIfAbsent(playerUUID, k -> new HashMap<>());
        
        // The supplier runs only when the block type has no entry yet, and only then is setDirty
        // called. A first call for a block stores the supplier's item id, and a second call
        // returns that item without calling the supplier.
        String itemId = playerMappings.computeIfAbsent(blockType, k -> {
            // Neue Zuordnung erstellen
            Item randomItem = randomItemSupplier.get();
            String newItemId = BuiltInRegistries.ITEM.getKey(randomItem).toString();
            LOGGER.info("Neue Zuordnung erstellt: Spieler {} + Block {} -> Item {}", 
                playerUUID, blockType, newItemId);
            setDirty();
            return newItemId;
        });
        
        Identifier itemLocation = Identifier.parse(itemId);
        // The stored id is looked up in the item registry on every call; orElseThrow throws if it
        // names no registered item.
        return BuiltInRegistries.ITEM.get(itemLocation).orElseThrow().value();
    }
    
    /**
     * Setzt manuell eine Item-Zuordnung.
     */
    public void setItem(UUID playerUUID, String blockType, Item item) {
        Map<String, String> playerMappings = mappings.computeIfAbsent(playerUUID, k -> new HashMap<>());
        String itemId = BuiltInRegistries.ITEM.getKey(item).toString();
        // put returns the replaced id or null, which picks the log message below.
        String oldItemId = playerMappings.put(blockType, itemId);
        setDirty();
        
        if (oldItemId != null) {
            LOGGER.info("Zuordnung ÜBERSCHRIEBEN: Spieler {} + Block {} -> Item {} (vorher: {})", 
                playerUUID, blockType, itemId, oldItemId);
        } else {
            LOGGER.info("Neue Zuordnung erstellt: Spieler {} + Block {} -> Item {}", 
                playerUUID, blockType, itemId);
        }
    }
    
    /**
     * Löscht alle Zuordnungen eines Spielers.
     */
    public void clearPlayerMappings(UUID playerUUID) {
        // Removing the whole entry drops the player from getPlayerCount, and their next
        // getOrAssignItem calls draw fresh items.
        mappings.remove(playerUUID);
        setDirty();
        LOGGER.info("Mappings für Spieler {} gelöscht", playerUUID);
    }
    
    /**
     * Löscht alle Zuordnungen.
     */
    public void clearAllMappings() {
        mappings.clear();
        setDirty();
        LOGGER.info("Alle Mappings gelöscht");
    }
    
    /**
     * Zählt die Anzahl der Spieler mit Zuordnungen.
     */
    public int getPlayerCount() {
        return mappings.size();
    }
    
    /**
     * Zählt die Anzahl der Zuordnungen für einen Spieler.
     */
    public int getMappingCount(UUID playerUUID) {
        // An unknown player counts as 0.
        Map<String, String> playerMappings = mappings.get(playerUUID);
        return playerMappings != null ? playerMappings.size() : 0;
    }
}
