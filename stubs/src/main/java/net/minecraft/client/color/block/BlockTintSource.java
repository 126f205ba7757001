/* Stand-in for Minecraft's BlockTintSource: the colour a block is tinted with where it stands. */
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockTintSource {
    int colorInWorld(BlockState state, Level level, BlockPos pos);
}
