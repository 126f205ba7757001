/*
 * Tests the leaf bursts set off by hits, breaks, explosions, projectiles and creatures. Each test
 * builds a small tree in a fresh TestGame world, then counts live LEAF particles before and after
 * one event. Hits and breaks go through the game mode, explosions through
 * ClientPacketListener.handleExplosion, and projectiles and creatures through client ticks. Each
 * count must be taken after setup and before the event it measures. The game clock is moved by
 * hand wherever a test needs the gap between hits, or the time a felled crown is remembered, to
 * pass.
 */
package com.od105.leafdrift.client;

import static com.od105.leafdrift.TestGame.fill;
import static com.od105.leafdrift.TestGame.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.leafdrift.TestGame;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class LeafBurstsTest {
    /**
     * The bottom log of the trunk that tree() builds, so hitting or digging it takes the trunk
     * path rather than the leaf path.
     */
    private static final BlockPos LOG = new BlockPos(0, 65, 4);

    /** A tree at (0, 4): five logs under a two-layer crown of 5x5 leaves with air below it. */
    private static ClientLevel tree() {
        ClientLevel level = TestGame.world();
        fill(level, Blocks.OAK_LEAVES, -2, 68, 2, 2, 69, 6);
        // The log fill runs after the leaves, so it replaces the two leaf blocks at (0, y, 4) in
        // the crown, which leaves forty-eight leaf blocks.
        fill(level, Blocks.OAK_LOG, 0, 65, 4, 0, 69, 4);
        return level;
    }

    private static int leaves() {
        // Every assertion in these tests reads this count as a whole or as a difference from an
        // earlier reading.
        return DriftParticle.count(DriftParticle.Kind.LEAF);
    }

    private static void dig(BlockPos pos) {
        // The first hit and the break both happen inside one call, so a caller sees the hit's shed
        // and the break's burst together.
        MultiPlayerGameMode game = TestGame.mc().gameMode;
        game.startDestroyBlock(pos, Direction.UP);
        while (!TestGame.mc().level.getBlockState(pos).isAir()) game.continueDestroyBlock(pos, Direction.UP);
    }

    @Test
    void hittingAndBreakingTreesShakeLeavesLooseAndAFelledCrownShedsForThirtySeconds() {
        ClientLevel level = tree();
        BlockPos leaf = new BlockPos(2, 68, 6);
        // A single hit on a corner leaf block, before any dig, must shed one or two leaves.
        TestGame.mc().gameMode.startDestroyBlock(leaf, Direction.UP);
        int hit = leaves();
        assertTrue(hit >= 1 && hit <= 2, "a hit leaf block sheds one or two: " + hit);
        dig(leaf);
        assertTrue(leaves() - hit >= 2 && leaves() - hit <= 4, "breaking it bursts two to four");

        // The clock moves five ticks so the log hit that follows falls outside the minimum gap
        // between hits tested below.
        level.setGameTime(level.getGameTime() + 5);
        int before = leaves();
        TestGame.mc().gameMode.startDestroyBlock(LOG, Direction.UP);
        assertTrue(leaves() - before >= 2 && leaves() - before <= 4, "a hit log shakes its crown");

        dig(LOG);
        before = leaves();
        // A hundred ticks of shedding from the felled crown must add at least ten leaves.
        ticks(100);
        assertTrue(leaves() - before >= 10, "the felled crown sheds");

        // This world's clock is later than the last. Moving it 601 ticks on puts it just past
        // thirty seconds at twenty ticks a second, which is 600.
        level = tree();
        dig(LOG);
        level.setGameTime(level.getGameTime() + 601);
        ticks(1);
        // The crown is emptied after one tick, so ambient falls cannot add leaves, and an
        // unchanged count shows the felled tree no longer sheds.
        fill(level, Blocks.AIR, -2, 68, 2, 2, 69, 6);
        before = leaves();
        ticks(100);
        assertEquals(before, leaves(), "after thirty seconds it is forgotten");
    }

    @Test
    void aTrunkChoppedBlockByBlockIsOneFelledTree() {
        tree();
        dig(LOG);
        dig(LOG.above());
        ticks(200);
        // Digging the bottom log and then the one above must count as one felled tree. One crown
        // shedding about every fourth tick gives some fifty leaves in 200 ticks, and a second
        // crown would push the count past seventy-five.
        assertTrue(leaves() < 75, "one crown shedding a leaf about every fourth tick: " + leaves());
    }

    @Test
    void hitsCloserThanFiveTicksApartShedNothing() {
        ClientLevel level = tree();
        BlockPos leaf = new BlockPos(-2, 68, 2);
        long t = level.getGameTime();
        // This calls hitBlock directly, without the game mode, so only the timing of hits on the
        // same block is exercised.
        LeafBursts.hitBlock(leaf);
        int first = leaves();
        level.setGameTime(t + 4);
        LeafBursts.hitBlock(leaf);
        assertEquals(first, leaves());
        // At t + 4 the second hit is ignored, and at t + 5 the block sheds again, so a gap of
        // exactly five ticks is enough.
        level.setGameTime(t + 5);
        LeafBursts.hitBlock(leaf);
        assertTrue(leaves() > first);
    }

    @Test
    void explosionsFlingLeavesOutwardWithinTwelveBlocks() {
        ClientLevel level = tree();
        new ClientPacketListener().handleExplosion(new ClientboundExplodePacket(new Vec3(0.5, 67.5, 4.5), 4.0F));
        // Forty-eight leaf blocks at two each would be ninety-six, so the explosion stops at
        // seventy.
        assertEquals(70, leaves(), "two a leaf block, seventy at most");
        tree();
        // This setting lasts only until the next TestGame.world(), which writes and reloads the
        // default config.
        com.od105.leafdrift.LeafConfig.MAX.set(10);
        new ClientPacketListener().handleExplosion(new ClientboundExplodePacket(new Vec3(0.5, 67.5, 4.5), 4.0F));
        assertEquals(10, leaves(), "no more than the cap");

        level = TestGame.world();
        fill(level, Blocks.OAK_LEAVES, 11, 65, 0, 11, 65, 0);
        fill(level, Blocks.OAK_LEAVES, 14, 65, 0, 14, 65, 0);
        // The leaf block at x = 11 is about ten and a half blocks from the centre and the one at x
        // = 14 about thirteen and a half. Two leaves therefore means only the nearer block shed
        // its two.
        new ClientPacketListener().handleExplosion(new ClientboundExplodePacket(new Vec3(0.5, 65.5, 0.5), 10.0F));
        assertEquals(2, leaves(), "only the leaves within reach");
        ticks(1);
        var flung = TestGame.frame();
        ticks(4);
        // Both leaves start on the +x side of the centre and the player stays still, so a larger
        // camera-relative x four ticks later means they moved away from the blast.
        for (int i = 0; i < 2; i++) assertTrue(TestGame.frame().get(i).x() > flung.get(i).x(), "flung away");
    }

    @Test
    void projectilesShedOnceABlockAndCreaturesInLeavesNowAndThen() {
        ClientLevel level = TestGame.world();
        fill(level, Blocks.OAK_LEAVES, 3, 65, 3, 3, 65, 3);
        Projectile arrow = new Projectile();
        arrow.setPos(0.5, 65.5, 3.5);
        // At 0.1 a tick the arrow crosses the leaf block at x = 3 over about ten ticks, and it
        // must still shed only once.
        arrow.setDeltaMovement(new Vec3(0.1, 0, 0));
        level.addEntity(arrow);
        ticks(40);
        assertTrue(leaves() >= 1 && leaves() <= 2, "shed once from the one leaf block: " + leaves());

        level = TestGame.world();
        fill(level, Blocks.OAK_LEAVES, -2, 65, 2, 2, 66, 6);
        LivingEntity fox = new LivingEntity(0.6F, 0.7F);
        // A 0.6 by 0.7 creature starts inside the two-block-high bush and creeps 0.025 a tick
        // along +z, about 3.75 blocks in 150 ticks, so it stays within the bush.
        fox.setPos(-1.5, 65, 2.3);
        fox.setDeltaMovement(new Vec3(0, 0, 0.025));
        level.addEntity(fox);
        ticks(150);
        assertTrue(leaves() > 0, "a creature in a bush shakes leaves loose");
    }
}
