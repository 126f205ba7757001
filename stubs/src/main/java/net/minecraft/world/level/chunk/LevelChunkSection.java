/* Stand-in for Minecraft's LevelChunkSection: the blocks and fluids of a 16x16x16 cube, with the
   set of states ever placed in it standing in for its palette. */
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class LevelChunkSection {
    private final BlockState[] blocks = new BlockState[4096];
    private final FluidState[] fluids = new FluidState[4096];
    private final Set<BlockState> palette = new HashSet<>();
    private int nonAir;

    public LevelChunkSection() {
        Arrays.fill(blocks, Blocks.AIR.defaultBlockState());
        Arrays.fill(fluids, FluidState.EMPTY);
    }

    private static int index(int x, int y, int z) {
        return y << 8 | z << 4 | x;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return blocks[index(x, y, z)];
    }

    public void setBlockState(int x, int y, int z, BlockState state) {
        int i = index(x, y, z);
        if (!blocks[i].isAir()) nonAir--;
        if (!state.isAir()) nonAir++;
        blocks[i] = state;
        palette.add(state);
    }

    public FluidState getFluidState(int x, int y, int z) {
        return fluids[index(x, y, z)];
    }

    public void setFluidState(int x, int y, int z, FluidState state) {
        fluids[index(x, y, z)] = state;
    }

    public boolean hasOnlyAir() {
        return nonAir == 0;
    }

    /** Whether any state ever placed here passes the test; a cheap "could be" check. */
    public boolean maybeHas(Predicate<BlockState> test) {
        return palette.stream().anyMatch(test);
    }
}
