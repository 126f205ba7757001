/* Stand-in for Minecraft's block models, as far as their particle sprite: the game's block textures
   are not here, so each block's sprite is a placeholder 16x16 image in the block's own colour, with
   the see-through holes that leaves have. */
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    private final Map<Block, Material> materials = new IdentityHashMap<>();

    public Material getParticleMaterial(BlockState state) {
        return materials.computeIfAbsent(state.getBlock(), block -> {
            NativeImage image = new NativeImage(16, 16);
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++) image.setPixel(x, y, (x + y) % 4 == 0 ? 0 : 0xFF000000 | block.colour);
            return new Material(new TextureAtlasSprite(new SpriteContents(BuiltInRegistries.BLOCK.getKey(block), image)));
        });
    }
}
