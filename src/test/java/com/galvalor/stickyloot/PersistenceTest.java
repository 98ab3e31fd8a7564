/*
 * Restarts TestServer on the same directory to show that mappings, team membership, statistics and
 * achievement counters are read back. It also checks that the server config file is written with
 * defaults and comments, and that edits and save() reach it.
 */
package com.galvalor.stickyloot;

import static com.galvalor.stickyloot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {
    @TempDir
    Path world;

    @Test
    void savedDataIsReadBackAfterARestart() throws Exception {
        TestServer server = new TestServer(world);
        // The second break targets the position just emptied, so only the fortune=3 break that
        // follows counts toward fortune_beginner.
        String item = item(drops(server.run("/stickyloot team create miners", "Steve /stickyloot team join miners",
                "place 0 64 0 minecraft:stone", "Steve break 0 64 0", "Steve break 0 64 0 fortune=3")).get(0));
        server.run("place 0 64 0 minecraft:stone", "Steve break 0 64 0 fortune=3");
        server.restart();
        // The same item after the restart shows the team's mapping was saved.
        assertEquals(item, item(drops(server.run("place 0 64 0 minecraft:stone", "Steve break 0 64 0")).get(0)));
        assertEquals("miners", TeamManager.get(server.level()).getPlayerTeam(uuid("Steve")));
        // Three: two real breaks before the restart and one after it.
        assertEquals(3, PlayerStatistics.get(server.level()).getPlayerStats(uuid("Steve")).getTotalBlocksMined());
        AchievementManager achievements = AchievementManager.get(server.level());
        assertTrue(achievements.hasAchievement(uuid("Steve"), "first_steps"));
        // One Fortune III break against a target of 100 reads as 1.0 percent; no statistics are
        // needed for this counter.
        assertEquals(1.0, achievements.getProgress(uuid("Steve"), "fortune_beginner", null));
        // A Fortune III break that unlocks nothing is saved too, and so is the counter of a player
        // with no achievement (none unlocks while statistics are off).
        server.run("place 0 64 0 minecraft:stone", "Steve break 0 64 0 fortune=3");
        server.config("enable_statistics", "false");
        server.run("place 0 64 0 minecraft:stone", "Alex break 0 64 0 fortune=3");
        server.restart();
        achievements = AchievementManager.get(server.level());
        // 2.0 for Steve and 1.0 for Alex: both counters survived the second restart, Alex's
        // without any achievement.
        assertEquals(2.0, achievements.getProgress(uuid("Steve"), "fortune_beginner", null));
        assertEquals(1.0, achievements.getProgress(uuid("Alex"), "fortune_beginner", null));
        assertEquals(0, achievements.getAchievementCount(uuid("Alex")));
    }

    @Test
    void configFileIsCreatedWithDefaultsAndEditsTakeEffect() throws Exception {
        TestServer server = new TestServer(world);
        String file = Files.readString(world.resolve("serverconfig/stickyloot-server.toml"));
        // The comment lines for a value stand directly above it, tab-indented.
        assertTrue(file.contains("#  NONE   - Keine Drops\n\texplosion_drop_mode = \"NORMAL\""), file);
        assertTrue(file.contains("max_amount = 3"));
        server.config("max_amount", "1").config("explosion_drop_mode", "\"RANDOM\"");
        List<String> out = server.run("place 0 64 0 minecraft:stone", "Steve break 0 64 0", "place 0 64 0 minecraft:stone", "explode 0 64 0 1");
        assertEquals(2, drops(out).size());
        // With max_amount 1, the break drop and the RANDOM explosion drop each carry exactly one
        // item.
        assertTrue(drops(out).stream().allMatch(drop -> amount(drop) == 1));
        // save() writes changed values back.
        StickyLootConfig.MIN_DROP_AMOUNT.set(7);
        StickyLootConfig.save();
        assertTrue(Files.readString(world.resolve("serverconfig/stickyloot-server.toml")).contains("min_amount = 7"));
    }
}
