/* Stand-in for Minecraft's FlowingFluid: water and lava, whose states may be falling. */
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BooleanProperty.create("falling");

    public FlowingFluid(Set<TagKey<Fluid>> tags) {
        super(tags);
    }
}
