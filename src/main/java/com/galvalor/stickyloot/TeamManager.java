package com.galvalor.stickyloot;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.slf4j.Logger;

/**
 * Verwaltet Teams und Team-Mappings.
 *
 * Features:
 * - Spieler können Teams bilden
 * - Teams teilen sich das gleiche Randomizer-Mapping
 * - Wenn Spieler beitreten, erben sie Mapping vom Team
 */
public class TeamManager extends SavedData {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "stickyloot_teams";

    // Teams: TeamName -> Set<Player UUIDs>
    private final Map<String, Set<UUID>> teams = new HashMap<>();
    // Player to Team: Player UUID -> Team Name
    private final Map<UUID, String> playerToTeam = new HashMap<>();

    /**
     * Used both for fresh empty data through TYPE and by loadFromTag, so this message is also
     * logged on every load.
     */
    public TeamManager() {
        LOGGER.info("TeamManager erstellt");
    }

    /**
     * Decoding runs loadFromTag and encoding runs saveToTag, so those two methods alone define the
     * NBT layout.
     */
    private static final Codec<TeamManager> CODEC =
        CompoundTag.CODEC.xmap(
            TeamManager::loadFromTag,
            TeamManager::saveToTag
        );

    /**
     * DATA_NAME is the key the data is saved under; changing it leaves existing team data unread.
     */
    public static final SavedDataType<TeamManager> TYPE = new SavedDataType<>(
            DATA_NAME,
            TeamManager::new,
            CODEC
    );

    public static TeamManager get(ServerLevel level) {
        // Returns the stored instance, or a new empty manager if none exists. Team state belongs
        // to the given level's data storage.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    private static TeamManager loadFromTag(CompoundTag tag) {
        TeamManager manager = new TeamManager();

        ListTag teamsList = tag.getListOrEmpty("teams");
        for (int i = 0; i < teamsList.size(); i++) {
            // An entry that is not a compound throws here and aborts the whole load.
            CompoundTag teamTag = teamsList.getCompound(i).orElseThrow();

            String teamName = teamTag.getStringOr("name", "");
            Set<UUID> members = new HashSet<>();

            ListTag membersList = teamTag.getListOrEmpty("members");
            for (int j = 0; j < membersList.size(); j++) {
                CompoundTag memberTag = membersList.getCompound(j).orElseThrow();
                // A member without a parseable uuid string makes UUID.fromString throw, which
                // aborts the load.
                UUID playerUUID = UUID.fromString(memberTag.getStringOr("uuid", ""));
                members.add(playerUUID);
                // The reverse index is rebuilt from the member lists; it is not stored itself.
                manager.playerToTeam.put(playerUUID, teamName);
            }

            manager.teams.put(teamName, members);
        }

        LOGGER.info("Teams geladen: {} Teams", manager.teams.size());
        return manager;
    }

    private CompoundTag saveToTag() {
        CompoundTag tag = new CompoundTag();

        ListTag teamsList = new ListTag();
        for (Map.Entry<String, Set<UUID>> entry : teams.entrySet()) {
            CompoundTag teamTag = new CompoundTag();
            teamTag.putString("name", entry.getKey());

            ListTag membersList = new ListTag();
            for (UUID playerUUID : entry.getValue()) {
                CompoundTag memberTag = new CompoundTag();
                memberTag.putString("uuid", playerUUID.toString());
                membersList.add(memberTag);
            }
            teamTag.put("members", membersList);

            teamsList.add(teamTag);
        }
        tag.put("teams", teamsList);

        LOGGER.debug("Teams gespeichert: {} Teams", teams.size());
        return tag;
    }

    // ===== TEAM MANAGEMENT =====

    /**
     * Erstellt ein neues Team
     */
    public boolean createTeam(String teamName) {
        if (teams.containsKey(teamName)) {
            return false; // Team existiert bereits
        }

        teams.put(teamName, new HashSet<>());
        // Every mutation must call setDirty, otherwise the change is not written when the data is
        // saved.
        setDirty();
        LOGGER.info("Team erstellt: {}", teamName);
        return true;
    }

    /**
     * Löscht ein Team
     */
    public boolean deleteTeam(String teamName) {
        Set<UUID> members = teams.remove(teamName);
        if (members == null) {
            return false; // Team existiert nicht
        }

        // Entferne alle Spieler aus dem Team
        for (UUID playerUUID : members) {
            // Both maps must stay in step, because getMappingOwner and areInSameTeam look players
            // up only through playerToTeam.
            playerToTeam.remove(playerUUID);
        }

        setDirty();
        LOGGER.info("Team gelöscht: {} ({} Mitglieder)", teamName, members.size());
        return true;
    }

    /**
     * Fügt einen Spieler zu einem Team hinzu
     */
    public boolean addPlayerToTeam(UUID playerUUID, String teamName) {
        if (!teams.containsKey(teamName)) {
            return false; // Team existiert nicht
        }

        // Entferne Spieler aus altem Team
        String oldTeam = playerToTeam.get(playerUUID);
        if (oldTeam != null) {
            // The old team is kept even when it becomes empty. Re-adding a player to their current
            // team removes and re-adds them, so nothing changes.
            teams.get(oldTeam).remove(playerUUID);
        }

        // Füge zu neuem Team hinzu
        teams.get(teamName).add(playerUUID);
        playerToTeam.put(playerUUID, teamName);

        setDirty();
        LOGGER.info("Spieler {} zu Team {} hinzugefügt", playerUUID, teamName);
        return true;
    }

    /**
     * Entfernt einen Spieler aus seinem Team
     */
    public boolean removePlayerFromTeam(UUID playerUUID) {
        // Removing from the index first returns the team name, which says which member set to
        // update.
        String teamName = playerToTeam.remove(playerUUID);
        if (teamName == null) {
            return false; // Spieler ist in keinem Team
        }

        teams.get(teamName).remove(playerUUID);
        setDirty();
        LOGGER.info("Spieler {} aus Team {} entfernt", playerUUID, teamName);
        return true;
    }

    /**
     * Gibt das Team eines Spielers zurück
     */
    public String getPlayerTeam(UUID playerUUID) {
        return playerToTeam.get(playerUUID);
    }

    /**
     * Prüft ob ein Spieler in einem Team ist
     */
    public boolean isInTeam(UUID playerUUID) {
        return playerToTeam.containsKey(playerUUID);
    }

    /**
     * Gibt alle Mitglieder eines Teams zurück
     */
    public Set<UUID> getTeamMembers(String teamName) {
        Set<UUID> members = teams.get(teamName);
        // Returns a copy, so callers cannot change membership without setDirty. An unknown team
        // yields an empty set.
        return members != null ? new HashSet<>(members) : new HashSet<>();
    }

    /**
     * Gibt alle Teams zurück
     */
    public Set<String> getAllTeams() {
        return new HashSet<>(teams.keySet());
    }

    /**
     * Prüft ob ein Team existiert
     */
    public boolean teamExists(String teamName) {
        return teams.containsKey(teamName);
    }

    /**
     * Gibt die Anzahl der Mitglieder in einem Team zurück
     */
    public int getTeamSize(String teamName) {
        Set<UUID> members = teams.get(teamName);
        return members != null ? members.size() : 0;
    }

    /**
     * Bestimmt wessen Mapping ein Spieler benutzen soll.
     * Wenn im Team: Team-Owner's Mapping
     * Wenn nicht im Team: Eigenes Mapping
     *
     * Der "Team-Owner" ist der Spieler mit der kleinsten UUID im Team.
     * Das ist deterministisch und konsistent!
     */
    public UUID getMappingOwner(UUID playerUUID) {
        String teamName = playerToTeam.get(playerUUID);
        if (teamName == null) {
            // Nicht im Team → eigenes Mapping
            return playerUUID;
        }

        Set<UUID> members = teams.get(teamName);
        if (members == null || members.isEmpty()) {
            // Sollte nicht passieren
            LOGGER.warn("Team {} existiert aber hat keine Mitglieder!", teamName);
            return playerUUID;
        }

        // Team-Owner: Spieler mit kleinster UUID (deterministisch)
        // Konsistent auch bei Server-Neustart!
        return members.stream()
                .min(Comparator.comparing(UUID::toString))
                .orElse(playerUUID);
    }

    /**
     * Prüft ob zwei Spieler im gleichen Team sind
     */
    public boolean areInSameTeam(UUID player1, UUID player2) {
        String team1 = playerToTeam.get(player1);
        String team2 = playerToTeam.get(player2);
        // False when either player has no team, including two players who both have none.
        return team1 != null && team1.equals(team2);
    }
}
