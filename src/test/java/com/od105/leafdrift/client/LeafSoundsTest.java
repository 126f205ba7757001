/*
 * Tests leaves lying on the ground and the crunch they make: a walking player pushes them and sets
 * off crunches, leaves lying close together outlast a lone one, and LeafSounds merges the crunches
 * of one tick into a single ambient sound, with a wait between sounds and a volume set by the
 * count and by the volume option.
 */
package com.od105.leafdrift.client;

import static com.od105.leafdrift.TestGame.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.TestGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level.PlayedSound;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class LeafSoundsTest {

    /**
     * Drops an oak leaf from the block at (0, 70, 0) at the given x and z, at height 65.3, where
     * these tests treat it as lying on the ground.
     */
    private static LeafParticle lying(ClientLevel level, double x, double z) {
        return LeafEmitter.leafFrom(TestGame.mc(), level, new BlockPos(0, 70, 0), Blocks.OAK_LEAVES.defaultBlockState(), x, 65.3, z);
    }

    @Test
    void aWalkingPlayerKicksLyingLeavesWithACrunchAtMostEveryFiveTicks() {
        ClientLevel level = TestGame.world();
        List<LeafParticle> leaves = new ArrayList<>();
        // Eight leaves in a row along +x, 0.6 apart, from x 1.1 to x 5.3.
        for (int i = 1; i <= 8; i++) leaves.add(lying(level, 0.5 + i * 0.6, 0.5));
        ticks(20);
        List<Double> before = leaves.stream().map(l -> TestGame.worldX(TestGame.quads(l).get(0))).toList();
        assertTrue(level.sounds.isEmpty());

        // Forty ticks at 0.15 per tick is six blocks of travel along the row of leaves.
        TestGame.mc().player.setDeltaMovement(new Vec3(0.15, 0, 0));
        ticks(40);
        TestGame.mc().player.setDeltaMovement(Vec3.ZERO);
        ticks(1);
        List<PlayedSound> crunches = level.sounds;
        assertFalse(crunches.isEmpty());
        // Forty-one ticks at one crunch per five ticks allow at most nine, at ticks 0, 5, and so
        // on up to 40.
        assertTrue(crunches.size() <= 9, "one crunch per five ticks at most: " + crunches.size());
        for (PlayedSound s : crunches) {
            assertEquals("leafdrift:leaf_crunch", s.sound().location().toString());
            assertEquals(SoundSource.AMBIENT, s.source());
        }
        int moved = 0;
        for (int i = 0; i < leaves.size(); i++)
            if (Math.abs(TestGame.worldX(TestGame.quads(leaves.get(i)).get(0)) - before.get(i)) > 0.05) moved++;
        assertTrue(moved > 0, "leaves were pushed");
    }

    @Test
    void leavesLyingTogetherOutlastALoneLeaf() {
        ClientLevel level = TestGame.world();
        // Leaves last two seconds on the ground with no wind to move them; the lone leaf lies at x
        // -4.5 and the heap of four sits 0.1 apart from x 4.5.
        LeafConfig.GROUND_SECONDS.set(2);
        LeafConfig.WIND.set(0.0);
        LeafParticle lone = lying(level, -4.5, 5.5);
        List<LeafParticle> heap = new ArrayList<>();
        for (int i = 0; i < 4; i++) heap.add(lying(level, 4.5 + i * 0.1, 5.5));
        // Three hundred ticks is fifteen seconds, far past the lone leaf's two, yet at least half
        // the heap must still be there.
        ticks(300);
        assertFalse(lone.isAlive());
        assertTrue(heap.stream().filter(LeafParticle::isAlive).count() >= 2);
    }

    @Test
    void crunchesOfATickPlayAsOneSoundWhoseVolumeGrowsWithTheirNumber() {
        ClientLevel level = TestGame.world();
        long t = level.getGameTime();
        // Three crunches at x 0, 1 and 2 in one tick play as one sound of volume 0.51, placed at x
        // 1.0 between them.
        for (int i = 0; i < 3; i++) LeafSounds.crunch(i, 65, 0);
        LeafSounds.tick(level);
        assertEquals(1, level.sounds.size());
        PlayedSound first = level.sounds.get(0);
        assertEquals(0.51F, first.volume(), 1.0E-5);
        assertEquals(1.0, first.x(), 1.0E-9);

        level.setGameTime(t + 4);
        LeafSounds.crunch(0, 65, 0);
        LeafSounds.tick(level);
        level.setGameTime(t + 5);
        LeafSounds.tick(level);
        // The crunch four ticks after the sound is dropped, not held over, so tick t + 5 plays
        // nothing.
        assertEquals(1, level.sounds.size(), "crunches while waiting are dropped");

        LeafConfig.SOUND_VOLUME.set(2.0);
        for (int i = 0; i < 10; i++) LeafSounds.crunch(0, 65, 0);
        // At t + 5 the wait is over, so ten crunches play as a second sound, at volume 2.0 with
        // the volume setting at 2.0.
        LeafSounds.tick(level);
        assertEquals(2.0F, level.sounds.get(1).volume(), 1.0E-5);

        LeafConfig.SOUND_VOLUME.set(0.0);
        level.setGameTime(t + 10);
        LeafSounds.crunch(0, 65, 0);
        LeafSounds.tick(level);
        // A volume setting of 0 silences crunches even after a full five-tick wait.
        assertEquals(2, level.sounds.size());
    }
}
