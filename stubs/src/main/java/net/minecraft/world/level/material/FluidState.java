/* Stand-in for Minecraft's FluidState: the fluid in a block with its surface height, whether it is
   falling, and its flow, set when it is placed since the stand-in does not spread fluids. */
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.Vec3;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, 0, false, Vec3.ZERO);

    private final Fluid fluid;
    private final float height;
    private final boolean falling;
    private final Vec3 flow;

    public FluidState(Fluid fluid, float height, boolean falling, Vec3 flow) {
        this.fluid = fluid;
        this.height = height;
        this.falling = falling;
        this.flow = flow;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid.tags.contains(tag);
    }

    public boolean hasProperty(BooleanProperty property) {
        return property == FlowingFluid.FALLING && fluid instanceof FlowingFluid;
    }

    public Boolean getValue(BooleanProperty property) {
        if (!hasProperty(property)) throw new IllegalArgumentException("No property " + property);
        return falling;
    }

    public float getHeight(Level level, BlockPos pos) {
        return height;
    }

    public Vec3 getFlow(Level level, BlockPos pos) {
        return flow;
    }
}
