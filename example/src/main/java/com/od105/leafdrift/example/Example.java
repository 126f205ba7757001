/*
 * The start: does the game's part for leafdrift on the stand-in host. It points the config folder
 * into a game folder, builds a small world (ground, an oak, a cherry and a spruce with room under
 * their crowns, vines, cave vines with glow berries, a pool), puts a player among them who walks
 * to and fro, constructs the mod as the loader does, runs the client, then extracts one frame and
 * prints what a player would see and hear. Arguments: [game folder] [ticks]; the mixins are applied
 * by the stubs jar's agent (-javaagent).
 */
package com.od105.leafdrift.example;

import com.od105.leafdrift.platform.neoforge.NeoForgeEntrypoint;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

public final class Example {
    public static void main(String[] args) {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "target/game");
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 600;
        FMLPaths.loadAbsolutePaths(gameDir);

        ClientLevel level = new ClientLevel();
        for (int x = -16; x <= 16; x++)
            for (int z = -16; z <= 16; z++) level.setBlock(new BlockPos(x, 64, z), Blocks.GRASS_BLOCK.defaultBlockState());
        tree(level, new BlockPos(0, 65, 0), Blocks.OAK_LEAVES);
        tree(level, new BlockPos(9, 65, 5), Blocks.CHERRY_LEAVES);
        tree(level, new BlockPos(-8, 65, -6), Blocks.SPRUCE_LEAVES);
        for (int y = 65; y <= 67; y++)
            for (int side = -3; side <= 3; side += 6) {
                level.setBlock(new BlockPos(side, y, 3), Blocks.VINE.defaultBlockState());
                level.setBlock(new BlockPos(side, y, -3), Blocks.CAVE_VINES.defaultBlockState().setValue(CaveVines.BERRIES, true));
            }
        for (int x = 6; x <= 10; x++)
            for (int z = 0; z <= 3; z++) {
                BlockPos pos = new BlockPos(x, 64, z);
                level.setBlock(pos, Blocks.WATER.defaultBlockState());
                level.setFluid(pos, new FluidState(Fluids.WATER, 0.89F, false, Vec3.ZERO));
            }

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = new LocalPlayer();
        player.setPos(-3.5, 65, -1.5);
        player.xRot = 20;
        level.addEntity(player);
        mc.level = level;
        mc.player = player;

        new NeoForgeEntrypoint(new ModContainer());

        for (int t = 0; t < ticks; t++) {
            // Walks east and west under the oak, 100 ticks each way.
            player.setDeltaMovement(new Vec3(t % 200 < 100 ? 0.08 : -0.08, 0, 0));
            mc.tick();
        }

        QuadParticleRenderState frame = new QuadParticleRenderState();
        mc.particleEngine.extract(frame, mc.gameRenderer.mainCamera(), 1.0F);
        Map<String, Integer> sprites = new TreeMap<>();
        frame.quads.forEach(q -> sprites.merge(q.sprite().contents().name().getPath(), 1, Integer::sum));
        Map<String, Integer> sounds = new TreeMap<>();
        level.sounds.forEach(s -> sounds.merge(s.sound().location().toString(), 1, Integer::sum));
        System.out.println("After " + ticks + " ticks, config in " + FMLPaths.CONFIGDIR.get().resolve("leafdrift.json"));
        System.out.println("Quads drawn: " + frame.quads.size() + " " + sprites);
        System.out.println("Sounds played: " + level.sounds.size() + " " + sounds);
    }

    /** A trunk of five logs with a crown of leaves from its fourth block up, and air under the crown. */
    private static void tree(Level level, BlockPos base, Block leaves) {
        for (int dy = 3; dy <= 5; dy++) {
            int r = dy < 5 ? 2 : 1;
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) level.setBlock(base.offset(dx, dy, dz), leaves.defaultBlockState());
        }
        for (int dy = 0; dy < 5; dy++) level.setBlock(base.offset(0, dy, 0), Blocks.OAK_LOG.defaultBlockState());
    }
}
