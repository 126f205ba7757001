/*
 * Follows single oak leaves from the moment the emitter lets them go until they land. The tests
 * cover falling and swaying, lying for the ground time, frost and rain, floating and drifting,
 * waterfalls, lava and facing. Each leaf comes from LeafEmitter.leafFrom and is read back through
 * its own extracted quad, with worldX and worldY adding the camera back. fallTo and fallOffTheEdge
 * tick the whole client one step at a time, so entities, fluids and other particles move along
 * with the leaf. Wind and gathering are switched off wherever a random push would spoil an exact
 * position or colour.
 */
package com.od105.leafdrift.client;

import static com.od105.leafdrift.TestGame.fill;
import static com.od105.leafdrift.TestGame.quads;
import static com.od105.leafdrift.TestGame.sprite;
import static com.od105.leafdrift.TestGame.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.TestGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState.Quad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class LeafParticleTest {

    /** An oak leaf let go at a point, as the emitter makes it. */
    private static LeafParticle drop(ClientLevel level, double x, double y, double z) {
        // The source position is fixed at (0, 70, 0) and the state is always oak leaves; only the
        // release point changes.
        return LeafEmitter.leafFrom(TestGame.mc(), level, new BlockPos(0, 70, 0), Blocks.OAK_LEAVES.defaultBlockState(), x, y, z);
    }

    private static Quad quad(LeafParticle leaf) {
        // Only the first quad is read, and each helper below takes its position from it.
        return quads(leaf).get(0);
    }

    private static double y(LeafParticle leaf) {
        return TestGame.worldY(quad(leaf));
    }

    private static double x(LeafParticle leaf) {
        return TestGame.worldX(quad(leaf));
    }

    /** Ticks until the leaf is below the given height; false if it never gets there. */
    private static boolean fallTo(LeafParticle leaf, double height, int most) {
        // The check comes before each tick, so a leaf already below the height passes without
        // ticking, and the check after the loop covers the last tick.
        for (int i = 0; i < most; i++) {
            if (y(leaf) < height) return true;
            ticks(1);
        }
        return y(leaf) < height;
    }

    /** Ticks until the leaf is past x = edge and below the given height; false if it never gets there. */
    private static boolean fallOffTheEdge(LeafParticle leaf, double edge, double height, int most) {
        // Unlike fallTo, this ticks before it checks, so the starting position never counts.
        for (int i = 0; i < most; i++) {
            ticks(1);
            if (x(leaf) > edge && y(leaf) < height) return true;
        }
        return false;
    }

    private static void water(ClientLevel level, Block block, int x0, int y0, int z0, int x1, int y1, int z1, FluidState fluid) {
        // A block and a fluid state are set at every position, because the level holds them
        // separately.
        fill(level, block, x0, y0, z0, x1, y1, z1);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) level.setFluid(new BlockPos(x, y, z), fluid);
    }

    private static Vector3f normal(Quad q) {
        // The quad's facing is its rotation applied to +z. A lying leaf has y of plus or minus
        // one, and one facing a camera that looks along +z has z of -1.
        return q.rotation().transform(new Vector3f(0, 0, 1));
    }

    @Test
    void aLeafFallsLandsLiesForTheGroundTimeAndFades() {
        ClientLevel level = TestGame.world();
        LeafConfig.GROUND_SECONDS.set(2);
        LeafConfig.GATHER.set(false); // no random slide while it lies
        // The leaf is let go two blocks above the grass top at 65.
        LeafParticle leaf = drop(level, 0.5, 67, 3.5);
        double startX = x(leaf);
        assertTrue(fallTo(leaf, 65.1, 100), "lands on the grass");
        assertTrue(x(leaf) != startX, "sways on the way down");
        ticks(5);
        double restY = y(leaf), restX = x(leaf);
        // It rests at 65.02, just above the grass top, and with gathering off it must not move
        // while lying.
        assertEquals(65.02, restY, 0.001);
        ticks(10);
        assertEquals(restX, x(leaf));
        // Two seconds on the ground is 32 to 48 ticks, far less than its 220-tick life in the air.
        ticks(45);
        assertFalse(leaf.isAlive());
        assertEquals(0, DriftParticle.count(DriftParticle.Kind.LEAF));

        // A 300-second ground time keeps the second leaf alive well past 400 ticks.
        LeafConfig.GROUND_SECONDS.set(300);
        LeafParticle lasting = drop(level, 0.5, 67, 3.5);
        ticks(400);
        assertTrue(lasting.isAlive());
        lasting.remove();
        // A second remove on the same leaf must not lower the LEAF count again.
        lasting.remove();
        assertEquals(0, DriftParticle.count(DriftParticle.Kind.LEAF), "counted down once");
    }

    @Test
    void lyingLeavesFrostOnSnowAndWetInRainThenDry() {
        ClientLevel level = TestGame.world();
        // Snow covers x = -2 to 2, z = 2 to 4 at y = 65, right under the drop point.
        fill(level, Blocks.SNOW, -2, 65, 2, 2, 65, 4);
        LeafParticle frosty = drop(level, 0.5, 66.5, 3.5);
        float blueInAir = quad(frosty).b();
        assertTrue(fallTo(frosty, 65.2, 100));
        ticks(3);
        // Three ticks after landing on snow, blue must rise more than 0.2 above its value in the
        // air.
        assertTrue(quad(frosty).b() > blueInAir + 0.2F, "frost whitens it");

        level = TestGame.world();
        LeafConfig.GATHER.set(false); // a random slide would pause the wetting
        level.setRainLevel(1.0F);
        LeafParticle wet = drop(level, 0.5, 66, 3.5);
        float greenInAir = quad(wet).g();
        assertTrue(fallTo(wet, 65.1, 100));
        ticks(140);
        float soaked = quad(wet).g();
        // After 140 ticks lying in rain, green has reached 0.7 of its value in the air.
        assertEquals(greenInAir * 0.7F, soaked, 0.01);
        level.setRainLevel(0.0F);
        ticks(50);
        // Fifty dry ticks must raise green again.
        assertTrue(quad(wet).g() > soaked, "dries");
    }

    @Test
    void onWaterLeavesFloatDriftWithTheFlowAndLeaveAtTheEdge() {
        ClientLevel level = TestGame.world();
        LeafConfig.WIND.set(0.0);
        // Water from x = -3 to 3 flows along +x. Beyond it, x = 4 to 6 is air over stone one block
        // lower, so the pool ends at an edge the leaf can drop off.
        water(level, Blocks.WATER, -3, 64, 2, 3, 64, 6, new FluidState(Fluids.WATER, 0.89F, false, new Vec3(1, 0, 0)));
        fill(level, Blocks.AIR, 4, 64, 2, 6, 64, 6);
        fill(level, Blocks.STONE, 4, 63, 2, 6, 63, 6);
        LeafParticle leaf = drop(level, -2.5, 66, 4.5);
        assertTrue(fallTo(leaf, 65, 100));
        ticks(2);
        // Afloat, the leaf sits at 64.9, about the water block's base at 64 plus its height of
        // 0.89, and landing made exactly one ripple.
        assertEquals(64.9, y(leaf), 0.01);
        assertEquals(1, DriftParticle.count(DriftParticle.Kind.RIPPLE));
        // Within 120 ticks it must be past x = 4 and below 64.8, that is, off the edge and
        // dropping toward the stone.
        assertTrue(fallOffTheEdge(leaf, 4, 64.8, 120), "carried by the flow off the edge");

        level = TestGame.world();
        // Flow along -x pushes toward the grass at x = -4, which borders the pool. After 150 ticks
        // the leaf must still be inside the pool and afloat.
        water(level, Blocks.WATER, -3, 64, 2, 3, 64, 6, new FluidState(Fluids.WATER, 0.89F, false, new Vec3(-1, 0, 0)));
        LeafParticle banked = drop(level, 0.5, 66, 4.5);
        assertTrue(fallTo(banked, 65, 100));
        ticks(150);
        assertTrue(x(banked) > -3 && y(banked) > 64.8, "kept afloat by the bank");
    }

    @Test
    void leavesPushedOnTheirFirstGroundTickLieFlatOnceTheyStop() {
        ClientLevel level = TestGame.world();
        LeafConfig.WIND.set(0.0);
        // A creature 3.0 wide creeps along +z at 0.025 a tick through where the leaves will lie.
        LivingEntity cow = new LivingEntity(3.0F, 1.0F);
        cow.setPos(0.5, 65, 4.5);
        cow.setDeltaMovement(new Vec3(0, 0, 0.025));
        level.addEntity(cow);
        ticks(1);
        List<LeafParticle> leaves = new ArrayList<>();
        // Twenty leaves from x = -0.5 to 1.4 start at the lying height of 65.02, so their first
        // tick is already on the ground while the creature pushes them.
        for (int i = 0; i < 20; i++) leaves.add(drop(level, -0.5 + i * 0.1, 65.02, 4.5));
        ticks(30);
        cow.setDeltaMovement(Vec3.ZERO);
        ticks(150);
        // Once the creature stops, 150 ticks later each leaf's normal must point straight up or
        // down.
        for (LeafParticle leaf : leaves) assertEquals(1, Math.abs(normal(quad(leaf)).y), 1.0E-4, "lies flat");
    }

    @Test
    void aLeafLyingWhereWaterFlowsInFloatsOffTheEdgeAndFalls() {
        ClientLevel level = TestGame.world();
        LeafConfig.WIND.set(0.0);
        LeafParticle leaf = drop(level, 0.5, 65.3, 4.5);
        ticks(20);
        // The leaf has lain for twenty ticks before water flowing +x is placed in the blocks at y
        // = 65 around it.
        water(level, Blocks.WATER, -2, 65, 2, 2, 65, 6, new FluidState(Fluids.WATER, 0.89F, false, new Vec3(1, 0, 0)));
        ticks(2);
        // Two ticks later it floats above 65.85, near the new water's surface at 65 plus 0.89.
        assertTrue(y(leaf) > 65.85, "floats");
        assertTrue(fallOffTheEdge(leaf, 3, 65.5, 150), "carried off the edge, it falls toward the grass");
    }

    @Test
    void aLyingLeafWashedDownAWaterfallIntoAirLiesFlatWhereItLands() {
        ClientLevel level = TestGame.world();
        LeafConfig.WIND.set(0.0);
        LeafParticle leaf = drop(level, 0.5, 65.3, 4.5);
        ticks(20);
        // A pit from x = 1 to 3 runs down to stone at y = 60. Water at y = 65 up to x = 0 flows +x
        // into a falling column at x = 1 from 63 to 65, which ends over open air.
        fill(level, Blocks.AIR, 1, 61, 2, 3, 64, 6);
        fill(level, Blocks.STONE, 1, 60, 2, 3, 60, 6);
        water(level, Blocks.WATER, -2, 65, 2, 0, 65, 6, new FluidState(Fluids.WATER, 0.89F, false, new Vec3(1, 0, 0)));
        water(level, Blocks.WATER, 1, 63, 2, 1, 65, 6, new FluidState(Fluids.WATER, 1.0F, true, Vec3.ZERO));
        // Below the column's foot at 63 the leaf falls through air to 61.1, just above the stone's
        // top at 61.
        assertTrue(fallTo(leaf, 61.1, 200), "goes over the falls and through the air below them");
        ticks(5);
        assertEquals(1, Math.abs(normal(quad(leaf)).y), 1.0E-4, "lies flat");
    }

    @Test
    void waterfallsCarryLeavesDownOnlyOverATwoBlockDrop() {
        ClientLevel level = TestGame.world();
        water(level, Blocks.WATER, -3, 64, 2, 3, 64, 6, new FluidState(Fluids.WATER, 0.89F, false, Vec3.ZERO));
        FluidState falling = new FluidState(Fluids.WATER, 1.0F, true, Vec3.ZERO);
        // A still pool at y = 64 sits under a falling column from 65 to 68. The leaf let go at
        // 68.5 rides it down to the pool surface at 64.9 within sixteen ticks.
        water(level, Blocks.WATER, 0, 65, 4, 0, 68, 4, falling);
        LeafParticle rider = drop(level, 0.5, 68.5, 4.5);
        ticks(16);
        assertEquals(64.9, y(rider), 0.01);

        level = TestGame.world();
        // A single falling block at y = 66 with air below is no two-block drop. The leaf stays on
        // top of it at 67.01, the block's base plus its full height of 1.0.
        water(level, Blocks.WATER, 0, 66, 4, 0, 66, 4, falling);
        LeafParticle lip = drop(level, 0.5, 66.5, 4.5);
        ticks(5);
        assertEquals(67.01, y(lip), 0.01);
    }

    @Test
    void lavaBurnsLeavesWithSmoke() {
        ClientLevel level = TestGame.world();
        // The water helper fills lava here. A leaf let go at 65.5 over it must be gone within
        // forty ticks and leave smoke among the level's particles.
        water(level, Blocks.LAVA, -2, 64, 2, 2, 64, 6, new FluidState(Fluids.LAVA, 0.89F, false, Vec3.ZERO));
        LeafParticle leaf = drop(level, 0.5, 65.5, 4.5);
        ticks(40);
        assertFalse(leaf.isAlive());
        assertTrue(level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.SMOKE));
    }

    @Test
    void leavesFaceTheCameraInTheAirAndLieFlatOnWaterWithTheirRipples() {
        ClientLevel level = TestGame.world();
        water(level, Blocks.WATER, -2, 64, 2, 2, 64, 6, new FluidState(Fluids.WATER, 0.89F, false, Vec3.ZERO));
        LeafParticle leaf = drop(level, 0.5, 66.5, 4.5);
        ticks(1);
        Vector3f upright = normal(quad(leaf));
        assertEquals(-1, upright.z, 1.0E-4, "faces the camera, which looks along +z");
        assertTrue(fallTo(leaf, 65, 100));
        ticks(2);
        // On water its normal points straight up, +1 rather than -1, and the ripple quads lie flat
        // the same way.
        assertEquals(1, normal(quad(leaf)).y, 1.0E-4);
        var ripples = TestGame.frame().stream().filter(q -> sprite(q).startsWith("ripple_")).toList();
        assertFalse(ripples.isEmpty());
        assertEquals(1, normal(ripples.get(0)).y, 1.0E-4);
    }

    @Test
    void everySpriteTheParticlesAskForIsShipped() {
        // Twelve leaf and twelve glow leaf sprites, four petals, four ripples, three needles and
        // the berry glow must each resolve to a sprite of that exact name.
        List<String> names = new ArrayList<>(List.of("berry_glow"));
        for (int i = 0; i < 12; i++) names.addAll(List.of("leaf_" + i, "leaf_glow_" + i));
        for (int i = 0; i < 4; i++) names.addAll(List.of("petal_" + i, "ripple_" + i));
        for (int i = 0; i < 3; i++) names.add("needle_" + i);
        for (String name : names) assertEquals(name, DriftParticle.sprite(name).contents().name().getPath());
    }
}
