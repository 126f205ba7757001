/*
 * Checks where and how often the emitter lets leaves go, and how it colours and sizes them. A
 * canopy one block thick at y = 70 over open air, with density raised to 4.0, gives steady ambient
 * falls. The tests count LEAF particles, read colours, sizes, sprites and light from one extracted
 * frame, or call LeafEmitter.worthSpawning directly. Each case starts from TestGame.world(), which
 * reloads the default config, so a setting changed inside a case lasts only until the next world.
 */
package com.od105.leafdrift.client;

import static com.od105.leafdrift.TestGame.fill;
import static com.od105.leafdrift.TestGame.frame;
import static com.od105.leafdrift.TestGame.sprite;
import static com.od105.leafdrift.TestGame.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.TestGame;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState.Quad;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;

import org.junit.jupiter.api.Test;

class LeafEmitterTest {

    /** A wide canopy at y = 70 over the player, with open air below it. */
    private static ClientLevel underCanopy(net.minecraft.world.level.block.Block leaves) {
        ClientLevel level = TestGame.world();
        fill(level, leaves, -8, 70, -8, 8, 70, 8);
        // Density is set after world() has reloaded the defaults; set before that call it would be
        // overwritten.
        LeafConfig.DENSITY.set(4.0);
        return level;
    }

    private static int leaves() {
        return DriftParticle.count(DriftParticle.Kind.LEAF);
    }

    @Test
    void leavesFallFromCanopiesWithOpenSpaceBelowUpToTheCap() {
        underCanopy(Blocks.OAK_LEAVES);
        ticks(60);
        assertTrue(leaves() > 0);
        // worldY adds the camera back to each quad, and no leaf may start higher than just above
        // the canopy's underside at 70.
        for (Quad q : frame()) assertTrue(TestGame.worldY(q) < 70.2, "spawned under the canopy");

        ClientLevel closed = underCanopy(Blocks.OAK_LEAVES);
        // Stone right under the canopy leaves no open space below it, so nothing falls.
        fill(closed, Blocks.STONE, -8, 69, -8, 8, 69, 8);
        ticks(60);
        assertEquals(0, leaves());

        underCanopy(Blocks.OAK_LEAVES);
        LeafConfig.MAX.set(5);
        ticks(200);
        // With a cap of five, two hundred ticks fill it exactly and never pass it.
        assertEquals(5, leaves());
    }

    @Test
    void densityZeroMinimalParticlesOrDisablingStopsTheFall() {
        List<Consumer<Void>> stops = List.of(
                v -> LeafConfig.DENSITY.set(0.0),
                v -> TestGame.mc().options.particles().set(ParticleStatus.MINIMAL),
                v -> LeafConfig.ENABLED.set(false));
        for (Consumer<Void> stop : stops) {
            // Each stop gets its own fresh world, whose default config and ALL particle setting
            // undo the previous stop.
            underCanopy(Blocks.OAK_LEAVES);
            stop.accept(null);
            ticks(100);
            assertEquals(0, leaves());
        }
    }

    @Test
    void leafColourComesFromTheBiomeTintOrTheTexturesAverage() {
        ClientLevel level = underCanopy(Blocks.OAK_LEAVES);
        level.setBiome(new Biome(0.7F, 0xFF0000));
        ticks(80);
        List<Quad> tinted = frame();
        assertTrue(!tinted.isEmpty());
        // The biome colour has only red set, so every tinted quad has zero green and blue, and its
        // red stays at or above 0.84 after shading.
        for (Quad q : tinted) assertTrue(q.r() >= 0.84F && q.g() == 0 && q.b() == 0, "biome tint");

        // Cherry leaves have no tint: their sprite's opaque pixels (0xE8A6C4) averaged and
        // brightened by 1.15 give (255, 190, 225), then shaded.
        underCanopy(Blocks.CHERRY_LEAVES);
        // Petals are turned off, so the quads checked are cherry leaves coloured from their
        // texture.
        LeafConfig.PETALS.set(false);
        ticks(80);
        List<Quad> cherry = frame();
        assertTrue(!cherry.isEmpty());
        for (Quad q : cherry) {
            // Shading scales the channels alike, so green over blue stays 190/225 at any shade.
            assertEquals(190.0 / 225.0, q.g() / q.b(), 0.01);
            assertTrue(q.b() > 0.74F, "transparent pixels are left out of the average");
        }
    }

    @Test
    void vinesDropSmallBitsAndGlowBerriesGlowFullBright() {
        ClientLevel level = TestGame.world();
        for (int x = -3; x <= 3; x++) {
            // Vines fill z = 2 and berried cave vines fill z = 3, from x = -3 to 3 and y = 66 to
            // 68, with air beneath them.
            fill(level, Blocks.VINE, x, 66, 2, x, 68, 2);
            for (int y = 66; y <= 68; y++)
                level.setBlock(new net.minecraft.core.BlockPos(x, y, 3), Blocks.CAVE_VINES.defaultBlockState().setValue(CaveVines.BERRIES, true));
        }
        LeafConfig.DENSITY.set(4.0);
        ticks(140);
        List<Quad> quads = frame();
        // Both the berry sprite and the glow leaf sprites must carry light 0xF000F0, the value
        // this test checks as full bright.
        assertTrue(quads.stream().anyMatch(q -> sprite(q).equals("berry_glow") && q.light() == 0xF000F0));
        assertTrue(quads.stream().anyMatch(q -> sprite(q).startsWith("leaf_glow_") && q.light() == 0xF000F0));
        // Sprites named plainly leaf_ plus a number come from the vines here, and each must be
        // under 0.106 in size.
        for (Quad q : quads) if (sprite(q).matches("leaf_\\d+")) assertTrue(q.size() < 0.106F, "vine bits are small");

        LeafConfig.BERRY_GLOW.set(false);
        // The frame is extracted again without a tick, so turning berry glow off must remove
        // berry_glow quads at once.
        assertTrue(frame().stream().noneMatch(q -> sprite(q).equals("berry_glow")));
    }

    @Test
    void spawnsNearTheCameraAlwaysBehindItRarely() {
        TestGame.world();
        ticks(1); // captures the camera: at (0.5, 66.53, 0.5) looking along +z
        int near = 0, ahead = 0, behind = 0;
        // Three blocks behind and eight ahead pass all 400 tries. Eight blocks behind passes about
        // one in ten, and the bounds 10 to 80 leave room for chance.
        for (int i = 0; i < 400; i++) {
            if (LeafEmitter.worthSpawning(0.5, 66.5, -2.5)) near++;
            if (LeafEmitter.worthSpawning(0.5, 66.5, 8.5)) ahead++;
            if (LeafEmitter.worthSpawning(0.5, 66.5, -7.5)) behind++;
        }
        assertEquals(400, near);
        assertEquals(400, ahead);
        assertTrue(behind > 10 && behind < 80, "about one in ten behind: " + behind);
    }
}
