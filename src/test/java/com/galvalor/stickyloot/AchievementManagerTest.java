/*
 * Checks AchievementManager without a TestServer: each test builds PlayerStats by calling its
 * counters directly and hands them to checkAchievements or getProgress for the player
 * TestServer.uuid("Steve"). The first test stops each achievement one short of its target, checks
 * it is still locked, then crosses the target; the second reads progress as percentages.
 */
package com.galvalor.stickyloot;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AchievementManagerTest {
    @TempDir
    Path data;
    /**
     * JUnit makes a new instance for each test, so each starts with no achievements and empty
     * statistics.
     */
    private final AchievementManager manager = new AchievementManager();
    private final PlayerStatistics.PlayerStats stats = new PlayerStatistics.PlayerStats();

    private boolean unlocked(String id) {
        return manager.hasAchievement(TestServer.uuid("Steve"), id);
    }

    @Test
    void eachTypeUnlocksAtItsTarget() {
        ServerPlayer steve = new ServerPlayer(new ServerLevel(new DimensionDataStorage(data)), "Steve");
        stats.incrementBlockMined("minecraft:stone");
        stats.incrementItemReceived("minecraft:diamond", 99);
        for (int i = 0; i < 9; i++) stats.incrementItemReceived("minecraft:item" + i, 1);
        // The 99 calls with 3 leave fortune_beginner one short, and the call with 2 adds nothing
        // to it; one more call with 3 unlocks it.
        for (int i = 0; i < 99; i++) manager.checkAchievements(steve, stats, 3);
        manager.checkAchievements(steve, stats, 2);
        assertTrue(unlocked("first_steps"));
        assertFalse(unlocked("getting_started"));
        assertTrue(unlocked("first_diamond"));
        assertFalse(unlocked("diamond_rain"));
        assertTrue(unlocked("collector"));
        assertFalse(unlocked("fortune_beginner"));
        stats.incrementItemReceived("minecraft:diamond", 1);
        manager.checkAchievements(steve, stats, 3);
        assertTrue(unlocked("diamond_rain"));
        assertTrue(unlocked("fortune_beginner"));
        assertEquals(5, manager.getAchievementCount(TestServer.uuid("Steve")));
    }

    @Test
    void progressIsAPercentageCappedAtHundred() {
        for (int i = 0; i < 30; i++) stats.incrementBlockMined("minecraft:stone");
        // 30 mined blocks read as 30 and 3 percent, so the block targets are 100 and 1000; an
        // unknown id reads 0.
        assertEquals(30.0, manager.getProgress(TestServer.uuid("Steve"), "getting_started", stats));
        assertEquals(3.0, manager.getProgress(TestServer.uuid("Steve"), "hard_worker", stats));
        assertEquals(0.0, manager.getProgress(TestServer.uuid("Steve"), "first_diamond", stats));
        assertEquals(0.0, manager.getProgress(TestServer.uuid("Steve"), "unknown", stats));
        stats.incrementItemReceived("minecraft:diamond", 150);
        // 150 diamonds against a target of 100 are capped at 100 percent.
        assertEquals(100.0, manager.getProgress(TestServer.uuid("Steve"), "diamond_rain", stats));
        assertEquals(100.0, manager.getProgress(TestServer.uuid("Steve"), "first_diamond", stats));
    }
}
