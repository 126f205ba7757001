/* Stand-in for Minecraft's VineBlock. */
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Lacks the game's per-side attachment properties.
 */
public class VineBlock extends Block {
    public VineBlock(int colour) {
        super(VoxelShape.EMPTY, true, 0.2F, colour, Set.of());
    }
}
