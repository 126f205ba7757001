/* Stand-in for Minecraft's BlockColors: the leaves and vines tinted with the biome's foliage colour.
   Cherry and azalea leaves have no tint; their colour is in their texture. */
package net.minecraft.client.color.block;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    private static final BlockTintSource FOLIAGE = (state, level, pos) -> level.getBiome(pos).value().getFoliageColor();

    private final Map<Block, BlockTintSource> sources = Map.of(Blocks.OAK_LEAVES, FOLIAGE, Blocks.BIRCH_LEAVES, FOLIAGE,
            Blocks.SPRUCE_LEAVES, FOLIAGE, Blocks.DARK_OAK_LEAVES, FOLIAGE, Blocks.VINE, FOLIAGE);

    /** The source for the block's tint layer, or null when that layer is not tinted. */
    public BlockTintSource getTintSource(BlockState state, int index) {
        return index == 0 ? sources.get(state.getBlock()) : null;
    }
}
