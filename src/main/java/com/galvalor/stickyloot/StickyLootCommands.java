/*
 * Registers the /stickyloot command tree with Brigadier and routes each subcommand to a static
 * handler that reads or changes saved data on the overworld: block-to-item mappings, teams,
 * statistics and achievements, plus the randomizer mode in the server config. Handlers acting for
 * the caller use getPlayerOrException, so from the console they fail with the game's not-a-player
 * error. Info, reset all, team create, list and delete, named team info, server stats and mode
 * need no player. Mapping handlers first resolve the caller's mapping owner through TeamManager,
 * so team members share one set of mappings. Messages pass through success and failure, which
 * return 1 or 0.
 */
package com.galvalor.stickyloot;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;

/**
 * Der /stickyloot Befehl mit allen Unterbefehlen.
 * Alle Daten kommen aus dem Speicher der Overworld, denselben, den der Block-Abbau nutzt.
 */
public class StickyLootCommands {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Put in front of every message by success and failure; the § sequences are Minecraft chat
     * formatting codes, and the closing §r resets formatting so each message text starts plain.
     */
    private static final String PREFIX = "§6[StickyLoot] §r";

    /**
     * Builds the tree once; each executes lambda reads its arguments by the names declared here,
     * so renaming an argument means changing both the argument call and its getter. requires
     * limits reset all, team delete and both mode setters to permission level 2 and hides them
     * from other sources. The bare mode node, which only reports the current mode, stays open to
     * everyone.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        // Block and item arguments are resolved through the build context, so an unknown id is
        // refused by the parser before any command runs.
        dispatcher.register(Commands.literal("stickyloot")
                .then(Commands.literal("info").executes(ctx -> info(ctx.getSource())))
                .then(Commands.literal("set")
                        .then(Commands.argument("block", ResourceArgument.resource(buildContext, Registries.BLOCK))
                                .then(Commands.argument("item", ResourceArgument.resource(buildContext, Registries.ITEM))
                                        .executes(ctx -> set(ctx.getSource(),
                                                ResourceArgument.getResource(ctx, "block", Registries.BLOCK).value(),
                                                ResourceArgument.getResource(ctx, "item", Registries.ITEM).value())))))
                .then(Commands.literal("reset")
                        .executes(ctx -> reset(ctx.getSource()))
                        .then(Commands.literal("all")
                                .requires(source -> source.hasPermission(2))
                                .executes(ctx -> resetAll(ctx.getSource()))))
                .then(Commands.literal("team")
                        .then(Commands.literal("create")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(ctx -> teamCreate(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                        .then(Commands.literal("join")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(ctx -> teamJoin(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                        .then(Commands.literal("leave").executes(ctx -> teamLeave(ctx.getSource())))
                        .then(Commands.literal("delete")
                                .requires(source -> source.hasPermission(2))
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(ctx -> teamDelete(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                        .then(Commands.literal("list").executes(ctx -> teamList(ctx.getSource())))
                        .then(Commands.literal("info")
                                .executes(ctx -> teamInfo(ctx.getSource(), null))
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(ctx -> teamInfo(ctx.getSource(), StringArgumentType.getString(ctx, "name"))))))
                .then(Commands.literal("stats")
                        .executes(ctx -> stats(ctx.getSource()))
                        .then(Commands.literal("server").executes(ctx -> statsServer(ctx.getSource())))
                        .then(Commands.literal("reset").executes(ctx -> statsReset(ctx.getSource()))))
                .then(Commands.literal("achievements")
                        .executes(ctx -> achievements(ctx.getSource()))
                        .then(Commands.literal("reset").executes(ctx -> achievementsReset(ctx.getSource()))))
                .then(Commands.literal("mode")
                        .executes(ctx -> success(ctx.getSource(), "Randomizer-Modus: §e" + StickyLootConfig.getRandomizerMode()))
                        .then(Commands.literal("sticky")
                                .requires(source -> source.hasPermission(2))
                                .executes(ctx -> setMode(ctx.getSource(), StickyLootConfig.RandomizerMode.STICKY)))
                        .then(Commands.literal("pure_random")
                                .requires(source -> source.hasPermission(2))
                                .executes(ctx -> setMode(ctx.getSource(), StickyLootConfig.RandomizerMode.PURE_RANDOM)))));
    }

    // ===== INFO / SET / RESET =====

    private static int info(CommandSourceStack source) {
        // The mode line goes to every source; the owner and count lines follow only for a player
        // in STICKY mode.
        success(source, "Randomizer-Modus: §e" + StickyLootConfig.getRandomizerMode());
        // The console has no mapping owner of its own, so it only sees the mode.
        ServerPlayer player = source.getPlayer();
        if (!StickyLootConfig.isStickyMode() || player == null) return 1;
        ServerLevel level = source.getServer().overworld();
        TeamManager teams = TeamManager.get(level);
        // For a team member this is the team's owning UUID; when it equals the player's own UUID
        // the player uses personal mappings, which decides the "dir" versus team wording below.
        UUID owner = teams.getMappingOwner(player.getUUID());
        PlayerBlockMappings mappings = PlayerBlockMappings.get(level);
        success(source, "Zuordnungen von: §e" + (owner.equals(player.getUUID()) ? "dir" : "Team " + teams.getPlayerTeam(player.getUUID())));
        // Counted under the owner, so every member of a team sees the same number.
        success(source, "Deine Zuordnungen: §e" + mappings.getMappingCount(owner));
        // getPlayerCount counts stored owners rather than online players, so a team with several
        // members counts once.
        return success(source, "Spieler mit Zuordnungen: §e" + mappings.getPlayerCount());
    }

    /**
     * Stores a block-to-item mapping under the caller's mapping owner, so inside a team it changes
     * what every member gets from that block. The PURE_RANDOM check comes before
     * getPlayerOrException, so the console also gets this message rather than the not-a-player
     * error. hasMapping is read before setItem only to report an overwrite: setting stone to
     * diamond and then to apple shows the replacement note on the second call.
     */
    private static int set(CommandSourceStack source, Block block, Item item) throws CommandSyntaxException {
        if (StickyLootConfig.isPureRandomMode()) return failure(source, "Im PURE_RANDOM Modus ist set deaktiviert!");
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = source.getServer().overworld();
        UUID owner = TeamManager.get(level).getMappingOwner(player.getUUID());
        PlayerBlockMappings mappings = PlayerBlockMappings.get(level);
        // Same key as the break handler: the block's registry id.
        String blockType = BuiltInRegistries.BLOCK.getKey(block).toString();
        boolean replaced = mappings.hasMapping(owner, blockType);
        mappings.setItem(owner, blockType, item);
        return success(source, "Zuordnung gesetzt: §e" + blockType + " §r-> §e" + BuiltInRegistries.ITEM.getKey(item)
                + (replaced ? " §7(vorherige Zuordnung ersetzt)" : ""));
    }

    /**
     * Clears every mapping of the caller's mapping owner, so a team member wipes the team's
     * mappings for all members, not just their own view.
     */
    private static int reset(CommandSourceStack source) throws CommandSyntaxException {
        if (StickyLootConfig.isPureRandomMode()) return failure(source, "Im PURE_RANDOM Modus ist reset deaktiviert!");
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = source.getServer().overworld();
        PlayerBlockMappings.get(level).clearPlayerMappings(TeamManager.get(level).getMappingOwner(player.getUUID()));
        return success(source, "Deine Zuordnungen wurden zurückgesetzt.");
    }

    /**
     * Needs no player, so it also runs from the console; it clears the mappings of every owner at
     * once.
     */
    private static int resetAll(CommandSourceStack source) {
        if (StickyLootConfig.isPureRandomMode()) return failure(source, "Im PURE_RANDOM Modus ist reset deaktiviert!");
        PlayerBlockMappings.get(source.getServer().overworld()).clearAllMappings();
        return success(source, "Alle Zuordnungen wurden zurückgesetzt.");
    }

    // ===== TEAMS =====

    private static int teamCreate(CommandSourceStack source, String name) {
        // Every team handler starts with this check, so with teams off no team data is read or
        // changed.
        if (!StickyLootConfig.areTeamsEnabled()) return teamsDisabled(source);
        // createTeam reports false for a taken name; StringArgumentType.word() already keeps
        // spaces out of names.
        if (!TeamManager.get(source.getServer().overworld()).createTeam(name)) return failure(source, "Team " + name + " existiert bereits!");
        return success(source, "Team §e" + name + " §rerstellt. Beitreten mit /stickyloot team join " + name);
    }

    /**
     * The first failing check gives the message, in this order: unknown team, already a member,
     * team full, switching disabled. Because membership is tested before size, rejoining a full
     * team one already belongs to reports membership rather than fullness. The size test uses >=,
     * so with a maximum of 4 a team of 4 refuses a fifth player.
     */
    private static int teamJoin(CommandSourceStack source, String name) throws CommandSyntaxException {
        if (!StickyLootConfig.areTeamsEnabled()) return teamsDisabled(source);
        ServerPlayer player = source.getPlayerOrException();
        TeamManager teams = TeamManager.get(source.getServer().overworld());
        String currentTeam = teams.getPlayerTeam(player.getUUID());
        if (!teams.teamExists(name)) return failure(source, "Team " + name + " existiert nicht!");
        if (name.equals(currentTeam)) return failure(source, "Du bist bereits in Team " + name + "!");
        if (teams.getTeamSize(name) >= StickyLootConfig.getMaxTeamSize()) return failure(source, "Team " + name + " ist voll!");
        // currentTeam is null for a player in no team, so a first join is never stopped by the
        // switching setting.
        if (currentTeam != null && !StickyLootConfig.isTeamSwitchingAllowed())
            return failure(source, "Du bist bereits in Team " + currentTeam + " und Team-Wechsel ist deaktiviert!");
        // From here getMappingOwner resolves to the team's owner, so the player's next break uses
        // the team's items.
        teams.addPlayerToTeam(player.getUUID(), name);
        return success(source, "Du bist Team §e" + name + " §rbeigetreten und nutzt jetzt die Zuordnungen des Teams.");
    }

    private static int teamLeave(CommandSourceStack source) throws CommandSyntaxException {
        if (!StickyLootConfig.areTeamsEnabled()) return teamsDisabled(source);
        ServerPlayer player = source.getPlayerOrException();
        // removePlayerFromTeam returns false when the player had no team, the only failure besides
        // teams being off.
        if (!TeamManager.get(source.getServer().overworld()).removePlayerFromTeam(player.getUUID())) return failure(source, "Du bist in keinem Team!");
        return success(source, "Du hast dein Team verlassen und nutzt wieder deine eigenen Zuordnungen.");
    }

    private static int teamDelete(CommandSourceStack source, String name) {
        if (!StickyLootConfig.areTeamsEnabled()) return teamsDisabled(source);
        // Permission level 2 is required by register; deleteTeam's false means no team has that
        // name.
        if (!TeamManager.get(source.getServer().overworld()).deleteTeam(name)) return failure(source, "Team " + name + " existiert nicht!");
        return success(source, "Team §e" + name + " §rgelöscht.");
    }

    /**
     * Names are sorted only for display. The result is the number of teams, but 1 when there are
     * none, because the empty case returns through success.
     */
    private static int teamList(CommandSourceStack source) {
        if (!StickyLootConfig.areTeamsEnabled()) return teamsDisabled(source);
        TeamManager teams = TeamManager.get(source.getServer().overworld());
        Set<String> names = teams.getAllTeams();
        if (names.isEmpty()) return success(source, "Es gibt noch keine Teams.");
        success(source, "Teams (" + names.size() + "):");
        // Each line pairs current size with the configured maximum, e.g. "miners (2/4)" for two
        // members and a maximum of 4.
        names.stream().sorted().forEach(name -> success(source, "§e" + name + " §7(" + teams.getTeamSize(name) + "/" + StickyLootConfig.getMaxTeamSize() + ")"));
        return names.size();
    }

    /**
     * Without a name the player's own team is shown.
     */
    private static int teamInfo(CommandSourceStack source, String name) throws CommandSyntaxException {
        if (!StickyLootConfig.areTeamsEnabled()) return teamsDisabled(source);
        TeamManager teams = TeamManager.get(source.getServer().overworld());
        // A null name comes from the argument-less node; only this path needs a player, so the
        // console can still ask about a named team.
        if (name == null) {
            name = teams.getPlayerTeam(source.getPlayerOrException().getUUID());
            if (name == null) return failure(source, "Du bist in keinem Team!");
        }
        // Runs on both paths, so a name found through the player's membership is checked too.
        if (!teams.teamExists(name)) return failure(source, "Team " + name + " existiert nicht!");
        Set<UUID> members = teams.getTeamMembers(name);
        success(source, "Team §e" + name + " §r(" + members.size() + "/" + StickyLootConfig.getMaxTeamSize() + " Mitglieder)");
        for (UUID member : members) success(source, "§7- " + playerName(source, member));
        // Every member has the same mapping owner, so any one of them names it.
        if (!members.isEmpty()) success(source, "Zuordnungen von: §e" + playerName(source, teams.getMappingOwner(members.iterator().next())));
        // The member count is the result, 0 for an existing empty team, whose owner line is
        // skipped above.
        return members.size();
    }

    private static int teamsDisabled(CommandSourceStack source) {
        return failure(source, "Teams sind deaktiviert!" + (StickyLootConfig.isPureRandomMode() ? " (PURE_RANDOM Modus)" : ""));
    }

    // ===== STATISTICS =====

    private static int stats(CommandSourceStack source) throws CommandSyntaxException {
        // Reads the caller's statistics; the distinct-item count is the number of keys in the
        // received map, so 5 diamonds and 2 apples count as 2. Total blocks mined is the command
        // result.
        ServerPlayer player = source.getPlayerOrException();
        PlayerStatistics.PlayerStats stats = PlayerStatistics.get(source.getServer().overworld()).getPlayerStats(player.getUUID());
        success(source, "§6§lDeine Statistiken");
        success(source, "Abgebaute Blöcke: §e" + stats.getTotalBlocksMined());
        success(source, "Verschiedene Items erhalten: §e" + stats.getItemsReceived().size());
        sendTop(source, "Top Items:", top(stats.getItemsReceived()));
        sendTop(source, "Top Blöcke:", top(stats.getBlocksMined()));
        return stats.getTotalBlocksMined();
    }

    private static int statsServer(CommandSourceStack source) {
        PlayerStatistics statistics = PlayerStatistics.get(source.getServer().overworld());
        success(source, "§6§lServer-Statistiken");
        success(source, "Spieler mit Statistiken: §e" + statistics.getTotalPlayers());
        // Locale.ROOT keeps a dot as decimal separator on any server locale, and %.1f rounds to
        // one place, e.g. 12.34 prints as 12.3.
        success(source, "Durchschnittlich abgebaute Blöcke pro Spieler: §e" + String.format(Locale.ROOT, "%.1f", statistics.getAverageDropsPerPlayer()));
        Map.Entry<UUID, Integer> mostActive = statistics.getMostActivePlayer();
        // Skipped when getMostActivePlayer gives null; the rarest item below is handled the same
        // way.
        if (mostActive != null) success(source, "Aktivster Spieler: §e" + playerName(source, mostActive.getKey()) + " §7(" + mostActive.getValue() + " Blöcke)");
        sendTop(source, "Top 5 erhaltene Items:", statistics.getTopReceivedItems(5));
        sendTop(source, "Top 5 abgebaute Blöcke:", statistics.getTopMinedBlocks(5));
        Map.Entry<String, Integer> rarest = statistics.getRarestItem();
        if (rarest != null) success(source, "Seltenstes Item: §e" + rarest.getKey() + " §7(" + rarest.getValue() + "x)");
        return statistics.getTotalPlayers();
    }

    private static int statsReset(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Only the caller's statistics are cleared; unlocked achievements stay, since they have
        // their own reset.
        PlayerStatistics.get(source.getServer().overworld()).clearPlayerStats(player.getUUID());
        return success(source, "Deine Statistiken wurden zurückgesetzt.");
    }

    private static List<Map.Entry<String, Integer>> top(Map<String, Integer> counts) {
        // Sorts by count, highest first, and keeps at most five entries, e.g. {stone=3, dirt=7}
        // becomes [dirt=7, stone=3].
        return counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(5).toList();
    }

    /**
     * List order is shown as the ranking, numbered from 1, so callers pass entries sorted highest
     * first.
     */
    private static void sendTop(CommandSourceStack source, String title, List<Map.Entry<String, Integer>> entries) {
        // An empty list sends no title either.
        if (entries.isEmpty()) return;
        success(source, title);
        for (int i = 0; i < entries.size(); i++)
            success(source, "§7" + (i + 1) + ". §e" + entries.get(i).getKey() + " §7(" + entries.get(i).getValue() + ")");
    }

    // ===== ACHIEVEMENTS =====

    private static int achievements(CommandSourceStack source) throws CommandSyntaxException {
        // Unlocked achievements get a check mark; the rest show progress from getProgress against
        // the caller's current statistics, rounded to whole percent, e.g. 33.3 prints as 33. Lines
        // follow getAllAchievements' order, and the unlocked count is the result.
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = source.getServer().overworld();
        AchievementManager manager = AchievementManager.get(level);
        PlayerStatistics.PlayerStats stats = PlayerStatistics.get(level).getPlayerStats(player.getUUID());
        int unlocked = manager.getAchievementCount(player.getUUID());
        success(source, "§6§lAchievements: §e" + unlocked + "/" + StickyLootAchievements.getTotalCount());
        for (StickyLootAchievements.Achievement achievement : StickyLootAchievements.getAllAchievements()) {
            if (manager.hasAchievement(player.getUUID(), achievement.id)) {
                success(source, "§a✔ " + achievement.name + " §7- " + achievement.description);
            } else {
                double progress = manager.getProgress(player.getUUID(), achievement.id, stats);
                success(source, "§7✘ " + achievement.name + " §7- " + achievement.description + " §e(" + String.format(Locale.ROOT, "%.0f", progress) + "%)");
            }
        }
        return unlocked;
    }

    private static int achievementsReset(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Clears only achievements; statistics stay, so progress shown for locked achievements
        // still reads the old counts.
        AchievementManager.get(source.getServer().overworld()).clearPlayerAchievements(player.getUUID());
        return success(source, "Deine Achievements wurden zurückgesetzt.");
    }

    // ===== MODE =====

    private static int setMode(CommandSourceStack source, StickyLootConfig.RandomizerMode mode) {
        // The value is changed in memory first and save then writes it; handlers here read the
        // mode through StickyLootConfig on each call, so they see the change at once.
        StickyLootConfig.RANDOMIZER_MODE.set(mode);
        // Written to the server config file, so the mode also holds after a restart.
        StickyLootConfig.save();
        LOGGER.info("Randomizer-Modus geändert auf: {}", mode);
        return success(source, "Randomizer-Modus gesetzt auf: §e" + mode);
    }

    // ===== HELPERS =====

    /**
     * Online players are shown by name, all others by UUID.
     */
    private static String playerName(CommandSourceStack source, UUID uuid) {
        ServerPlayer player = source.getServer().getPlayerList().getPlayer(uuid);
        // Offline players and UUIDs never seen on this server both fall back to the UUID string.
        return player != null ? player.getName().getString() : uuid.toString();
    }

    private static int success(CommandSourceStack source, String message) {
        // The supplier builds the component only when it is sent, and false keeps the message from
        // being broadcast to other operators; returning 1 lets handlers end with return
        // success(...).
        source.sendSuccess(() -> Component.literal(PREFIX + message), false);
        return 1;
    }

    private static int failure(CommandSourceStack source, String message) {
        // §c after the prefix colours only the message text red; the 0 returned becomes the
        // command result, so a stored result reads as no success.
        source.sendFailure(Component.literal(PREFIX + "§c" + message));
        return 0;
    }
}
