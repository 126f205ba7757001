/*
 * Checks the leaf rate that LeafSeasons derives from the game time: 1 in spring and summer, 2.5 in
 * autumn, 0.15 in winter, and 1 whenever seasons are switched off, with autumn also tinting
 * falling leaves red. The second test shows that the season is held between reads and is read
 * again only once a hundred ticks have passed.
 */
package com.od105.leafdrift.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.TestGame;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class LeafSeasonsTest {
    /** The stand-in's seasons last three days each, from spring. */
    private static final long SEASON = 72000;

    @Test
    void autumnBringsMoreLeavesInAutumnShadesAndWinterFewUnlessSeasonsAreOff() {
        ClientLevel level = TestGame.world();
        long spring = level.getGameTime();
        assertEquals(1.0F, LeafSeasons.rate(level));
        // Two seasons on, 144000 ticks past spring, is the first tick of autumn.
        level.setGameTime(spring + 2 * SEASON);
        assertEquals(2.5F, LeafSeasons.rate(level));

        level.setBiome(new Biome(0.7F, 0x00FF00));
        TestGame.fill(level, Blocks.OAK_LEAVES, -8, 70, -8, 8, 70, 8);
        LeafConfig.DENSITY.set(4.0);
        TestGame.ticks(80);
        // The biome's foliage is pure green, so a red channel above 0.3 shows the autumn shading
        // at work.
        assertTrue(TestGame.frame().stream().anyMatch(q -> q.r() > 0.3F), "autumn shades");

        level.setGameTime(spring + 3 * SEASON);
        assertEquals(0.15F, LeafSeasons.rate(level));
        // Switching seasons off counts on the very next call, without waiting for the hundred-tick
        // reread.
        LeafConfig.SEASONS.set(false);
        assertEquals(1.0F, LeafSeasons.rate(level));
        level.setGameTime(spring + 6 * SEASON);
        // Six seasons on is autumn again, yet autumn() answers false while seasons are off.
        assertFalse(LeafSeasons.autumn(level));
    }

    @Test
    void theSeasonIsReadAgainAfterAHundredTicks() {
        ClientLevel level = TestGame.world();
        long autumn = level.getGameTime() + 2 * SEASON;
        level.setGameTime(autumn - 50);
        assertEquals(1.0F, LeafSeasons.rate(level));
        // This is 99 ticks after the first read at autumn - 50, so the summer reading still holds
        // although autumn began 49 ticks ago.
        level.setGameTime(autumn + 49);
        assertEquals(1.0F, LeafSeasons.rate(level));
        // Exactly 100 ticks after the first read the season is read again, and it is now autumn.
        level.setGameTime(autumn + 50);
        assertTrue(LeafSeasons.autumn(level));
    }
}
