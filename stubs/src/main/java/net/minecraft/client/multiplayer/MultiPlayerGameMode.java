/* Stand-in for Minecraft's MultiPlayerGameMode: the player digging a block by hand until it breaks,
   when its destroy effect plays and then it is removed. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private BlockPos destroying;
    private float progress;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        destroying = pos.immutable();
        progress = 0;
        return true;
    }

    /** One more tick of digging; a block takes 30 ticks per second of its destroy time. */
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (!pos.equals(destroying)) return startDestroyBlock(pos, face);
        progress += 1 / Math.max(1, minecraft.level.getBlockState(pos).getBlock().destroyTime * 30);
        if (progress >= 1) {
            destroyBlock(pos);
            destroying = null;
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos) {
        BlockState state = minecraft.level.getBlockState(pos);
        minecraft.level.addDestroyBlockEffect(pos, state);
        minecraft.level.setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }
}
