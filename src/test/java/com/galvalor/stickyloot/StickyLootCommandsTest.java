package com.galvalor.stickyloot;

import static com.galvalor.stickyloot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StickyLootCommandsTest {
    @TempDir
    Path world;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        // Starting the server here, after JUnit has made the new temporary folder, also writes a
        // fresh default stickyloot-server.toml that config() can edit later.
        server = new TestServer(world);
    }

    /**
     * Prefixes every line with "Steve " so it runs as that player, sends all lines in one run
     * call, and keeps only the chat addressed to Steve; drop lines and messages to others are
     * filtered out.
     */
    private List<String> steve(String... lines) {
        return chat(server.run(java.util.Arrays.stream(lines).map(l -> "Steve " + l).toArray(String[]::new)), "Steve");
    }

    /**
     * Reads the count straight from the saved mappings of the overworld, keyed by the offline UUID
     * made from the name, so the test checks stored state and not just a reply.
     */
    private int mappings(String player) {
        return PlayerBlockMappings.get(server.level()).getMappingCount(uuid(player));
    }

    @Test
    void infoShowsModeAndMappings() {
        // Breaking a freshly placed stone block gives Steve his first mapping, which info then
        // reports as 1 and 1 player.
        server.run("place 0 64 0 minecraft:stone", "Steve break 0 64 0");
        // The second line reads "dir" because Steve is in no team, so he owns his own mappings.
        assertEquals(List.of("[StickyLoot] Randomizer-Modus: STICKY", "[StickyLoot] Zuordnungen von: dir",
                "[StickyLoot] Deine Zuordnungen: 1", "[StickyLoot] Spieler mit Zuordnungen: 1"), steve("/stickyloot info"));
    }

    @Test
    void setAssignsTheItemAndTellsWhenItReplaced() {
        assertEquals(List.of("[StickyLoot] Zuordnung gesetzt: minecraft:stone -> minecraft:diamond"), steve("/stickyloot set minecraft:stone minecraft:diamond"));
        // drops gives "amount x item" strings and item keeps the part after " x ", so this checks
        // that the mapping just set decides what the stone drops.
        assertEquals("minecraft:diamond", item(drops(server.run("place 0 64 0 minecraft:stone", "Steve break 0 64 0")).get(0)));
        // Setting the same block again replaces the diamond mapping, and the reply says so at its
        // end.
        assertTrue(steve("/stickyloot set minecraft:stone minecraft:apple").get(0).endsWith("(vorherige Zuordnung ersetzt)"));
    }

    @Test
    void resetClearsOwnMappingsAndResetAllNeedsPermission() {
        steve("/stickyloot set minecraft:stone minecraft:diamond");
        server.run("Alex /stickyloot set minecraft:dirt minecraft:apple");
        // A plain reset removes only the sender's mappings, which is why Alex still has 1
        // afterwards.
        steve("/stickyloot reset");
        assertEquals(0, mappings("Steve"));
        assertEquals(1, mappings("Alex"));
        // The "all" node requires a permission Steve lacks, and the dispatcher hides such nodes,
        // so he gets the unknown-command text rather than a permission message, and Alex's mapping
        // stays.
        assertTrue(steve("/stickyloot reset all").get(0).startsWith("Unknown or incomplete command"));
        assertEquals(1, mappings("Alex"));
        // Run from the console, the same command clears every player, so no player with mappings
        // is left.
        server.run("/stickyloot reset all");
        assertEquals(0, PlayerBlockMappings.get(server.level()).getPlayerCount());
    }

    @Test
    void teamCommandsManageTeams() {
        // Steve creates and joins the team, then Alex joins, giving two members against the
        // default limit of 10.
        server.run("Steve /stickyloot team create miners", "Steve /stickyloot team join miners", "Alex /stickyloot team join miners");
        assertEquals(List.of("[StickyLoot] Teams (1):", "[StickyLoot] miners (2/10)"), steve("/stickyloot team list"));
        List<String> info = steve("/stickyloot team info");
        assertEquals("[StickyLoot] Team miners (2/10 Mitglieder)", info.get(0));
        assertTrue(info.containsAll(List.of("[StickyLoot] - Steve", "[StickyLoot] - Alex")));
        // The mapping owner is the member whose UUID string sorts first; the same rule is checked
        // directly in TeamManagerTest.
        String owner = uuid("Steve").toString().compareTo(uuid("Alex").toString()) < 0 ? "Steve" : "Alex";
        // Index 3 relies on the info reply listing a header, the two members, then the owner line.
        assertEquals("[StickyLoot] Zuordnungen von: " + owner, info.get(3));
        steve("/stickyloot team leave");
        // After Steve leaves, only Alex remains in the team.
        assertEquals(1, TeamManager.get(server.level()).getTeamSize("miners"));
        server.run("/stickyloot team delete miners");
        assertFalse(TeamManager.get(server.level()).teamExists("miners"));
    }

    @Test
    void statsShowOwnAndServerStatisticsAndReset() {
        steve("/stickyloot set minecraft:stone minecraft:diamond");
        // With the default config, fortune 3 drops exactly 6, so Steve gets 6 diamonds from 1
        // stone block.
        server.run("place 0 64 0 minecraft:stone", "Steve break 0 64 0 fortune=3");
        List<String> own = steve("/stickyloot stats");
        assertTrue(own.containsAll(List.of("[StickyLoot] Abgebaute Blöcke: 1", "[StickyLoot] Verschiedene Items erhalten: 1",
                "[StickyLoot] 1. minecraft:diamond (6)", "[StickyLoot] 1. minecraft:stone (1)")), own.toString());
        List<String> all = chat(server.run("/stickyloot stats server"), "Server");
        // The average is 1 block over 1 player, printed as 1.0; with only 6 diamonds dropped, the
        // diamond is also the rarest item.
        assertTrue(all.containsAll(List.of("[StickyLoot] Spieler mit Statistiken: 1", "[StickyLoot] Durchschnittlich abgebaute Blöcke pro Spieler: 1.0",
                "[StickyLoot] Aktivster Spieler: Steve (1 Blöcke)", "[StickyLoot] Seltenstes Item: minecraft:diamond (6x)")), all.toString());
        // After Steve resets his statistics, the server holds none, because he was the only player
        // with any.
        steve("/stickyloot stats reset");
        assertEquals(0, PlayerStatistics.get(server.level()).getTotalPlayers());
    }

    @Test
    void achievementsListProgressAndReset() {
        steve("/stickyloot set minecraft:stone minecraft:apple");
        server.run("place 0 64 0 minecraft:stone", "Steve break 0 64 0");
        List<String> list = steve("/stickyloot achievements");
        assertEquals("[StickyLoot] Achievements: 1/20", list.get(0));
        assertEquals("[StickyLoot] ✔ Erste Schritte - Baue deinen ersten Block mit StickyLoot ab", list.get(1));
        // One block out of the 100 needed is shown as 1%.
        assertEquals("[StickyLoot] ✘ Es geht los! - Baue 100 Blöcke ab (1%)", list.get(2));
        steve("/stickyloot achievements reset");
        assertEquals(0, AchievementManager.get(server.level()).getAchievementCount(uuid("Steve")));
    }

    @Test
    void modeIsShownAndSetByOperatorsIntoTheConfigFile() throws Exception {
        assertEquals(List.of("[StickyLoot] Randomizer-Modus: STICKY"), steve("/stickyloot mode"));
        // Reading the mode works for any player, but changing it is hidden from Steve like reset
        // all.
        assertTrue(steve("/stickyloot mode pure_random").get(0).startsWith("Unknown or incomplete command"));
        server.run("/stickyloot mode pure_random");
        assertTrue(StickyLootConfig.isPureRandomMode());
        // The console's change is written into the config file and not only into memory.
        assertTrue(Files.readString(world.resolve("serverconfig/stickyloot-server.toml")).contains("mode = \"PURE_RANDOM\""));
    }

    @Test
    void mistakesAreRefusedAndChangeNothing() throws Exception {
        assertEquals(List.of("[StickyLoot] Team nope existiert nicht!"), steve("/stickyloot team join nope"));
        assertEquals(List.of("Unknown element: minecraft:nope"), steve("/stickyloot set minecraft:stone minecraft:nope"));
        assertEquals(List.of("A player is required to run this command here"), chat(server.run("/stickyloot stats"), "Server"));
        assertEquals(List.of("[StickyLoot] Du bist in keinem Team!"), steve("/stickyloot team leave"));
        // Each config call edits the file and restarts the server on the same world, so the new
        // team limit of 2 and the ban on switching apply from here on.
        server.config("max_team_size", "2").config("allow_team_switching", "false");
        server.run("/stickyloot team create a", "/stickyloot team create b", "Steve /stickyloot team join a", "Alex /stickyloot team join a");
        // Bob would be the third member of team a, which is over the limit of 2.
        assertEquals(List.of("[StickyLoot] Team a ist voll!"), chat(server.run("Bob /stickyloot team join a"), "Bob"));
        assertEquals(List.of("[StickyLoot] Du bist bereits in Team a und Team-Wechsel ist deaktiviert!"), steve("/stickyloot team join b"));
        // The size stays at 2, so neither Bob's join nor Steve's switch to b changed any
        // membership.
        assertEquals(2, TeamManager.get(server.level()).getTeamSize("a"));
        server.config("enable_teams", "false");
        assertEquals(List.of("[StickyLoot] Teams sind deaktiviert!"), steve("/stickyloot team list"));
        // Teams are switched back on, but PURE_RANDOM mode still refuses team commands, as well as
        // set and reset.
        server.config("enable_teams", "true").config("mode", "\"PURE_RANDOM\"");
        assertEquals(List.of("[StickyLoot] Teams sind deaktiviert! (PURE_RANDOM Modus)"), steve("/stickyloot team create c"));
        assertEquals(List.of("[StickyLoot] Im PURE_RANDOM Modus ist set deaktiviert!"), steve("/stickyloot set minecraft:stone minecraft:diamond"));
        assertEquals(List.of("[StickyLoot] Im PURE_RANDOM Modus ist reset deaktiviert!"), steve("/stickyloot reset"));
        // No refused set in this test stored a mapping, so no player has any.
        assertEquals(0, PlayerBlockMappings.get(server.level()).getPlayerCount());
    }
}
