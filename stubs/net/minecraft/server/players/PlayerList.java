package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for the host's PlayerList: the players who have joined, by name. */
public class PlayerList {
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();

    /** The player of that name, who joins on first mention. */
    public ServerPlayer join(ServerLevel level, String name) {
        return players.computeIfAbsent(name, n -> new ServerPlayer(level, n));
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }
}
