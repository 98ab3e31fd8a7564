/*
 * Drives block breaking end to end through TestServer: each test places blocks and breaks them
 * with scripted command lines in a fresh temporary world. It then inspects the returned output
 * lines through the drops, item, amount and chat helpers and reads saved data back from the
 * overworld. The tests cover sticky versus random items, fortune amounts, silk touch, creative
 * mode, two-part blocks, sound and particles, statistics with achievements, and shared team
 * mappings.
 */
package com.galvalor.stickyloot;

import static com.galvalor.stickyloot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockBreakTest {
    @TempDir
    Path world;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        // A new server per test on JUnit's temporary directory keeps saved mappings and statistics
        // of one test away from the next.
        server = new TestServer(world);
    }

    private List<String> breakStone(String player, String... options) {
        // Places stone at 0 64 0 before every break, so repeated calls hit a fresh block; options
        // such as fortune=2 or silk_touch follow the coordinates.
        return server.run("place 0 64 0 minecraft:stone", player + " break 0 64 0" + (options.length > 0 ? " " + String.join(" ", options) : ""));
    }

    private String air(int x, int y, int z) {
        // Returns the block's toString, e.g. Block{minecraft:air}; also used to check for water.
        return server.level().getBlockState(new BlockPos(x, y, z)).getBlock().toString();
    }

    @Test
    void stickyDropIsTheSameItemEachTimeAndPerPlayer() {
        List<String> first = breakStone("Steve");
        List<String> second = breakStone("Steve");
        assertEquals("Block{minecraft:air}", air(0, 64, 0));
        assertEquals(1, drops(first).size());
        assertEquals(1, drops(second).size());
        // Same item on both breaks is the sticky rule; the amount may differ between breaks but
        // stays within 1 to 3.
        assertEquals(item(drops(first).get(0)), item(drops(second).get(0)));
        // The first drop still lies next to the block; it is no vanilla drop and stays.
        assertTrue(second.stream().noneMatch(l -> l.startsWith("[discard]")));
        for (String drop : List.of(drops(first).get(0), drops(second).get(0))) assertTrue(amount(drop) >= 1 && amount(drop) <= 3);
        breakStone("Alex");
        PlayerBlockMappings mappings = PlayerBlockMappings.get(server.level());
        // Alex's break adds a second owner, so Steve's mapping is not shared.
        assertEquals(2, mappings.getPlayerCount());
        assertTrue(mappings.hasMapping(uuid("Alex"), "minecraft:stone"));
        // A chest spills its contents where it stood, and they stay.
        List<String> chest = server.run("place 3 64 3 minecraft:chest minecraft:bread", "Steve break 3 64 3");
        assertTrue(drops(chest).contains("1 x minecraft:bread"));
        assertTrue(chest.stream().noneMatch(l -> l.startsWith("[discard]")));
    }

    @Test
    void pureRandomDropsVaryAndStoreNoMapping() throws Exception {
        server.config("mode", "\"PURE_RANDOM\"");
        Set<String> items = new HashSet<>();
        for (int i = 0; i < 10; i++) items.add(item(drops(breakStone("Steve")).get(0)));
        // Ten breaks give more than one item, and nothing is stored for later breaks.
        assertTrue(items.size() > 1);
        assertEquals(0, PlayerBlockMappings.get(server.level()).getPlayerCount());
    }

    @Test
    void fortuneLevelsDropTheirAmounts() {
        // Twenty rounds cover the random spread: fortune 1 gives 4 or 5, fortune 2 gives 5 or 6,
        // and fortune 3 always 6.
        for (int i = 0; i < 20; i++) {
            int one = amount(drops(breakStone("Steve", "fortune=1")).get(0));
            int two = amount(drops(breakStone("Steve", "fortune=2")).get(0));
            assertTrue(one == 4 || one == 5, "fortune 1: " + one);
            assertTrue(two == 5 || two == 6, "fortune 2: " + two);
            assertEquals(6, amount(drops(breakStone("Steve", "fortune=3")).get(0)));
        }
    }

    @Test
    void silkTouchDropsTheBlockItselfWithoutStatistics() throws Exception {
        server.config("silk_touch_normal_drops", "true");
        // With silk_touch_normal_drops on, stone drops itself; tall seagrass drops nothing and
        // water returns to its upper half, and neither break is counted in statistics.
        assertEquals(List.of("1 x minecraft:stone"), drops(breakStone("Steve", "silk_touch")));
        List<String> seagrass = server.run("place 5 64 5 minecraft:tall_seagrass", "Steve break 5 64 5 silk_touch");
        assertEquals(List.of(), drops(seagrass));
        assertEquals("Block{minecraft:water}", air(5, 65, 5));
        assertEquals(0, PlayerStatistics.get(server.level()).getTotalPlayers());
    }

    @Test
    void creativeBreaksAreLeftToTheGameUnlessEnabled() throws Exception {
        server.run("Steve gamemode creative");
        // Without creative_mode_enabled the block is still removed, but StickyLoot adds no drop.
        assertEquals(List.of(), drops(breakStone("Steve")));
        assertEquals("Block{minecraft:air}", air(0, 64, 0));
        server.config("creative_mode_enabled", "true");
        server.run("Steve gamemode creative");
        assertEquals(1, drops(breakStone("Steve")).size());
    }

    @Test
    void eitherHalfOfATwoPartBlockRemovesBothWithOneDrop() {
        // block id, the half broken, the other half
        String[][] cases = {
                {"red_bed", "0 64 0", "0 64 -1"}, {"red_bed", "0 64 -1", "0 64 0"},
                {"oak_door", "0 64 0", "0 65 0"}, {"oak_door", "0 65 0", "0 64 0"},
                {"tall_grass", "0 65 0", "0 64 0"}, {"tall_seagrass", "0 64 0", "0 65 0"}, {"small_dripleaf", "0 65 0", "0 64 0"}};
        // Both halves are tried for beds and doors; grass and dripleaf are broken from the top and
        // seagrass from the bottom, each giving one drop.
        for (String[] c : cases) {
            List<String> out = server.run("place 0 64 0 minecraft:" + c[0], "Steve break " + c[1]);
            assertEquals(1, drops(out).size(), c[0]);
            // Tall seagrass stands in water, which fills both halves again.
            String after = "Block{minecraft:" + (c[0].equals("tall_seagrass") ? "water" : "air") + "}";
            assertEquals(List.of(after, after, "Block{minecraft:air}"), List.of(air(0, 64, 0), air(0, 65, 0), air(0, 64, -1)), c[0]);
        }
        // With the other half gone, the game breaks the bed and drops its item.
        List<String> alone = server.run("place 0 64 0 minecraft:red_bed", "place 0 64 -1 minecraft:air", "Steve break 0 64 0");
        assertEquals(List.of("1 x minecraft:red_bed"), drops(alone));
    }

    @Test
    void dropPlaysSoundAndCategoryParticles() throws Exception {
        // Mapping stone to diamond fixes the drop's category, so its particle is known.
        server.run("Steve /stickyloot set minecraft:stone minecraft:diamond");
        List<String> out = breakStone("Steve");
        // The sound plays at the block centre, each coordinate plus 0.5, at volume 0.5.
        assertTrue(out.contains("[sound] minecraft:entity.experience_orb.pickup at 0.5 64.5 0.5 volume 0.5 pitch 1.0"));
        assertEquals(10, out.stream().filter(l -> l.startsWith("[particles] 1 x minecraft:soul_fire_flame")).count());
        server.config("enable_custom_particles", "false");
        // Turning custom particles off keeps the count of ten but uses happy villager instead.
        assertEquals(10, breakStone("Steve").stream().filter(l -> l.startsWith("[particles] 1 x minecraft:happy_villager")).count());
    }

    @Test
    void breaksAreCountedAndUnlockTheFirstAchievementOnce() {
        // An item that no achievement names, so that only the first achievement unlocks.
        server.run("Steve /stickyloot set minecraft:stone minecraft:apple");
        List<String> first = breakStone("Steve");
        assertEquals(List.of("[Achievement] Erste Schritte", "Baue deinen ersten Block mit StickyLoot ab"), chat(first, "Steve"));
        assertTrue(first.stream().anyMatch(l -> l.startsWith("[sound] minecraft:entity.player.levelup")));
        List<String> second = breakStone("Steve");
        // The second break sends no chat, so each achievement is announced once.
        assertEquals(List.of(), chat(second, "Steve"));
        PlayerStatistics.PlayerStats stats = PlayerStatistics.get(server.level()).getPlayerStats(uuid("Steve"));
        assertEquals(2, stats.getTotalBlocksMined());
        assertEquals(2, stats.getBlocksMined().get("minecraft:stone"));
        // The item's received count is the sum of both drops, e.g. amounts 2 and 3 give 5.
        assertEquals(amount(drops(first).get(0)) + amount(drops(second).get(0)), stats.getItemsReceived().get(item(drops(first).get(0))));
    }

    @Test
    void teamMembersGetTheItemOfTheTeamsMappingOwner() {
        // The team is created from the console, then both players join.
        server.run("/stickyloot team create miners", "Steve /stickyloot team join miners", "Alex /stickyloot team join miners");
        String steve = item(drops(breakStone("Steve")).get(0));
        assertEquals(steve, item(drops(breakStone("Alex")).get(0)));
        // Steve and Alex share one mapping owner, so one entry exists after breaks by both.
        assertEquals(1, PlayerBlockMappings.get(server.level()).getPlayerCount());
    }
}
