/* Stand-in for Minecraft's Fluids. */
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;

/**
 * Lacks the game's separate flowing water and lava.
 */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid(Set.of());
    public static final FlowingFluid WATER = new FlowingFluid(Set.of(FluidTags.WATER));
    public static final FlowingFluid LAVA = new FlowingFluid(Set.of(FluidTags.LAVA));

    private Fluids() {}
}
