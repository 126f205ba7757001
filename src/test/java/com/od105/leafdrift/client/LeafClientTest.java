/*
 * Checks what the mod forgets when the client leaves a world or is handed a new one. It also
 * checks that a world whose clock runs behind the previous one still reacts to hits and footsteps.
 * A bush whose log is broken leaves a shedding tree and live leaves behind. A tick with no level
 * must drop the LEAF count to zero and rebuild the shape cache, and a later world must not shed
 * from the old tree. Shape guessing is probed by sampling LeafShapes.pick for dark oak leaves.
 */
package com.od105.leafdrift.client;

import static com.od105.leafdrift.TestGame.fill;
import static com.od105.leafdrift.TestGame.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.TestGame;

import java.util.stream.IntStream;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class LeafClientTest {

    /** A bush of leaves around a log at (0, 65, 4), with nothing open below it. */
    private static ClientLevel bush() {
        ClientLevel level = TestGame.world();
        fill(level, Blocks.OAK_LEAVES, -2, 65, 2, 2, 67, 6);
        fill(level, Blocks.OAK_LOG, 0, 65, 4, 0, 67, 4);
        return level;
    }

    private static boolean guessedLobed() {
        // Sixty-four picks for dark oak leaves; the result is true if any of them returns shape 6.
        RandomSource random = RandomSource.create();
        return IntStream.range(0, 64).anyMatch(i -> LeafShapes.pick(Blocks.DARK_OAK_LEAVES, random) == 6);
    }

    @Test
    void leavingOrChangingTheWorldClearsCountsFelledTreesAndCaches() {
        long time = bush().getGameTime();
        // With no configured shapes and guessing off, the reloaded table never yields shape 6.
        // Turning guessing on without a reload must not change that, because the result stays
        // cached.
        LeafConfig.SHAPES.set(java.util.List.of());
        LeafConfig.GUESS_SHAPES.set(false);
        LeafShapes.reload();
        assertTrue(!guessedLobed());
        LeafConfig.GUESS_SHAPES.set(true);
        assertTrue(!guessedLobed(), "cached");

        BlockPos log = new BlockPos(0, 65, 4);
        TestGame.mc().gameMode.startDestroyBlock(log, Direction.UP);
        // The log is taken with destroyBlock after one hit, and twenty ticks later the felled bush
        // has shed leaves.
        TestGame.mc().gameMode.destroyBlock(log);
        ticks(20);
        assertTrue(DriftParticle.count(DriftParticle.Kind.LEAF) > 0);

        TestGame.mc().level = null;
        // One tick with no level lets the mod reset: the leaf count returns to zero and the cache
        // is rebuilt with guessing on, so shape 6 appears.
        ticks(1);
        assertEquals(0, DriftParticle.count(DriftParticle.Kind.LEAF));
        assertTrue(guessedLobed());

        ClientLevel next = new ClientLevel();
        // The new clock is only 25 ticks past the old world's start, well inside thirty seconds.
        // The bush also has nothing open below it, so any shed leaf could only come from the
        // remembered tree.
        next.setGameTime(time + 25);
        fill(next, Blocks.GRASS_BLOCK, -8, 64, -8, 8, 64, 8);
        fill(next, Blocks.OAK_LEAVES, -2, 65, 2, 2, 67, 6);
        // The same player object moves into the new world before it becomes the client's level.
        next.addEntity(TestGame.mc().player);
        TestGame.mc().level = next;
        ticks(100);
        assertEquals(0, DriftParticle.count(DriftParticle.Kind.LEAF), "the felled tree of the old world is forgotten");
    }

    @Test
    void aWorldWhoseClockIsBehindTheLastStillShakesLeavesFromHitsAndCrunches() {
        // Each new test world's clock is ahead of the last; the second is then set far behind it.
        for (boolean behind : new boolean[] {false, true}) {
            ClientLevel level = TestGame.world();
            // The second pass sets the clock to 1000, far behind the previous world's clock, and
            // the log hit must still shake the crown.
            if (behind) level.setGameTime(1000);
            fill(level, Blocks.OAK_LEAVES, -2, 68, 2, 2, 68, 6);
            fill(level, Blocks.OAK_LOG, 0, 65, 4, 0, 67, 4);
            TestGame.mc().gameMode.startDestroyBlock(new BlockPos(0, 65, 4), Direction.UP);
            assertTrue(DriftParticle.count(DriftParticle.Kind.LEAF) > 0, "a hit log shakes its crown at clock " + level.getGameTime());

            // Eight leaves land in a row from x = 1.1 to 5.3 just above the grass. The player then
            // walks at 0.15 a tick, six blocks in forty ticks, through all of them.
            for (int i = 1; i <= 8; i++)
                LeafEmitter.leafFrom(TestGame.mc(), level, new BlockPos(0, 70, 0), Blocks.OAK_LEAVES.defaultBlockState(), 0.5 + i * 0.6, 65.3, 0.5);
            ticks(20);
            int before = level.sounds.size();
            TestGame.mc().player.setDeltaMovement(new Vec3(0.15, 0, 0));
            ticks(40);
            TestGame.mc().player.setDeltaMovement(Vec3.ZERO);
            // One still tick after the walk, then the sounds are compared with the count taken
            // before the walk began.
            ticks(1);
            assertTrue(level.sounds.size() > before, "walking through lying leaves crunches at clock " + level.getGameTime());
        }
    }
}
