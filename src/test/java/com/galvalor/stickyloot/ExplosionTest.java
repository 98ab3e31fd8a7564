/*
 * Checks each explosion_drop_mode by blowing up a stone and a dirt block: NORMAL drops both block
 * items, NONE drops nothing, RANDOM drops two stacks of 1 to 3 items.
 */
package com.galvalor.stickyloot;

import static com.galvalor.stickyloot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExplosionTest {
    @TempDir
    Path world;

    private List<String> explodeTwoBlocks(String mode) throws Exception {
        // A new server on the same directory for each mode, with the mode set before anything is
        // placed.
        TestServer server = new TestServer(world).config("explosion_drop_mode", "\"" + mode + "\"");
        List<String> out = server.run("place 0 64 0 minecraft:stone", "place 1 64 0 minecraft:dirt", "explode 0 64 0 2");
        // Dirt at 1 64 0 must be gone, so a radius of 2 reaches both blocks.
        assertEquals("Block{minecraft:air}", server.level().getBlockState(new net.minecraft.core.BlockPos(1, 64, 0)).getBlock().toString());
        return drops(out);
    }

    @Test
    void eachExplosionModeDropsAsItsCommentSays() throws Exception {
        assertEquals(List.of("1 x minecraft:stone", "1 x minecraft:dirt"), explodeTwoBlocks("NORMAL"));
        assertEquals(List.of(), explodeTwoBlocks("NONE"));
        List<String> random = explodeTwoBlocks("RANDOM");
        assertEquals(2, random.size());
        for (String drop : random) assertTrue(amount(drop) >= 1 && amount(drop) <= 3);
    }
}
