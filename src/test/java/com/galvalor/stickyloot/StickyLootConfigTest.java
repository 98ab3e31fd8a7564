/*
 * Samples calculateDropAmount many times per fortune level and compares the set of amounts seen
 * with the range the config values should allow. The config values are static and shared between
 * tests, so @BeforeEach puts them back to the same defaults before each test. A further test
 * checks that PURE_RANDOM mode turns teams off.
 */
package com.galvalor.stickyloot;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.TreeSet;

import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StickyLootConfigTest {
    private final RandomSource random = RandomSource.create();

    private Set<Integer> amounts(int fortuneLevel) {
        Set<Integer> seen = new TreeSet<>();
        // With 300 draws, a value that has a 1 in 3 chance per draw stays unseen only with a
        // chance of (2/3)^300, so a missing value means the range is wrong.
        for (int i = 0; i < 300; i++) seen.add(StickyLootConfig.calculateDropAmount(fortuneLevel, random));
        return seen;
    }

    @BeforeEach
    void defaults() {
        StickyLootConfig.MIN_DROP_AMOUNT.set(1);
        StickyLootConfig.MAX_DROP_AMOUNT.set(3);
        StickyLootConfig.FORTUNE_ENABLED.set(true);
        StickyLootConfig.FORTUNE_MIN_AMOUNT.set(4);
        StickyLootConfig.FORTUNE_MAX_AMOUNT.set(6);
        StickyLootConfig.FORTUNE_LEVEL_SCALING.set(true);
        StickyLootConfig.FORTUNE_LEVEL_BONUS.set(1);
        StickyLootConfig.ENABLE_TEAMS.set(true);
    }

    @Test
    void defaultRangesPerFortuneLevel() {
        assertEquals(Set.of(1, 2, 3), amounts(0));
        // With a level bonus of 1, each fortune level moves the range up one step: 4-5, then 5-6,
        // then only 6, the FORTUNE_MAX_AMOUNT.
        assertEquals(Set.of(4, 5), amounts(1));
        assertEquals(Set.of(5, 6), amounts(2));
        assertEquals(Set.of(6), amounts(3));
        // Negative levels take the level 3 branch.
        assertEquals(Set.of(6), amounts(-1));
    }

    @Test
    void minAboveMaxIsClampedToMax() {
        StickyLootConfig.MIN_DROP_AMOUNT.set(5);
        // A minimum of 5 above the maximum of 3 leaves only 3.
        assertEquals(Set.of(3), amounts(0));
        // A bonus of 5 lifts the level 2 and level 3 ranges above 6, so both clamp to 6.
        StickyLootConfig.FORTUNE_LEVEL_BONUS.set(5);
        assertEquals(Set.of(6), amounts(3));
        assertEquals(Set.of(6), amounts(2));
        StickyLootConfig.FORTUNE_LEVEL_SCALING.set(false);
        StickyLootConfig.FORTUNE_MIN_AMOUNT.set(9);
        // Without scaling, a fortune minimum of 9 above the maximum of 6 also clamps to 6.
        assertEquals(Set.of(6), amounts(2));
    }

    @Test
    void fortuneOffOrUnscaledUsesOneRange() {
        StickyLootConfig.FORTUNE_LEVEL_SCALING.set(false);
        // Without level scaling, every level from 1 up draws from the full fortune range 4 to 6.
        assertEquals(Set.of(4, 5, 6), amounts(1));
        assertEquals(Set.of(4, 5, 6), amounts(3));
        StickyLootConfig.FORTUNE_ENABLED.set(false);
        // With fortune off, even level 3 uses the base range 1 to 3.
        assertEquals(Set.of(1, 2, 3), amounts(3));
    }

    @Test
    void pureRandomModeDisablesTeams() {
        StickyLootConfig.RANDOMIZER_MODE.set(StickyLootConfig.RandomizerMode.PURE_RANDOM);
        // ENABLE_TEAMS is still true here, so the mode alone turns teams off.
        assertFalse(StickyLootConfig.areTeamsEnabled());
        assertFalse(StickyLootConfig.isStickyMode());
        // The mode is put back because the config is static and later tests expect STICKY.
        StickyLootConfig.RANDOMIZER_MODE.set(StickyLootConfig.RandomizerMode.STICKY);
        assertTrue(StickyLootConfig.areTeamsEnabled());
    }
}
