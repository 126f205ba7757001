package com.od105.leafdrift;

import com.od105.leafdrift.platform.neoforge.NeoForgeEntrypoint;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState.Quad;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

/** Starts the mod once on the stand-in host, as the loader does, and builds small worlds for the tests. */
public final class TestGame {
    public static final ModContainer CONTAINER = new ModContainer();
    public static final Path CONFIG_FILE;
    private static final String DEFAULTS;
    /** Spring of a later year for each world, so game time only moves on, as the mod expects. */
    private static long year;

    static {
        try {
            FMLPaths.loadAbsolutePaths(Files.createTempDirectory("leafdrift-game"));
            new NeoForgeEntrypoint(CONTAINER);
            CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("leafdrift.json");
            DEFAULTS = Files.readString(CONFIG_FILE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Minecraft mc() {
        return Minecraft.getInstance();
    }

    /** Writes the config file and loads it, as a player editing it and restarting would. */
    public static void config(String json) {
        try {
            Files.writeString(CONFIG_FILE, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LeafConfig.FILE.load(FMLPaths.CONFIGDIR.get());
    }

    /**
     * A new level with default options: grass with its top at y = 65 over x and z from -16 to 16,
     * the player standing on it at (0.5, 65, 0.5) looking along +z, and no particles.
     */
    public static ClientLevel world() {
        config(DEFAULTS);
        Minecraft mc = mc();
        ClientLevel level = new ClientLevel();
        level.setGameTime(++year * 4 * 72000);
        fill(level, Blocks.GRASS_BLOCK, -16, 64, -16, 16, 64, 16);
        LocalPlayer player = new LocalPlayer();
        player.setPos(0.5, 65, 0.5);
        level.addEntity(player);
        mc.level = level;
        mc.player = player;
        mc.paused = false;
        mc.options.particles().set(ParticleStatus.ALL);
        mc.tick(); // the mod sees the new level and resets
        mc.particleEngine.particles().clear();
        return level;
    }

    public static void fill(ClientLevel level, Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) mc().tick();
    }

    /** One frame of every live particle. */
    public static List<Quad> frame() {
        QuadParticleRenderState state = new QuadParticleRenderState();
        mc().particleEngine.extract(state, mc().gameRenderer.mainCamera(), 1.0F);
        return state.quads;
    }

    /** The quads one particle draws this frame. */
    public static List<Quad> quads(SingleQuadParticle particle) {
        QuadParticleRenderState state = new QuadParticleRenderState();
        particle.extract(state, mc().gameRenderer.mainCamera(), 1.0F);
        return state.quads;
    }

    public static String sprite(Quad quad) {
        return quad.sprite().contents().name().getPath();
    }

    public static double worldX(Quad quad) {
        return quad.x() + mc().gameRenderer.mainCamera().position().x;
    }

    public static double worldY(Quad quad) {
        return quad.y() + mc().gameRenderer.mainCamera().position().y;
    }

    private TestGame() {}
}
