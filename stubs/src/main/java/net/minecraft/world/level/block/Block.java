/* Stand-in for Minecraft's Block: its collision shape, whether it can be replaced, how long it takes
   to dig, a colour that stands in for its texture, its tags and its boolean properties. */
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    public final VoxelShape shape;
    public final boolean replaceable;
    /** Seconds of digging by hand. */
    public final float destroyTime;
    /** RGB of the placeholder texture, since the game's textures are not here. */
    public final int colour;
    private final Holder<Block> holder;
    private final BlockState defaultState;

    public Block(VoxelShape shape, boolean replaceable, float destroyTime, int colour, Set<TagKey<Block>> tags,
                 BooleanProperty... properties) {
        this.shape = shape;
        this.replaceable = replaceable;
        this.destroyTime = destroyTime;
        this.colour = colour;
        this.holder = new Holder.Direct<>(this, tags);
        Map<BooleanProperty, Boolean> values = new HashMap<>();
        for (BooleanProperty property : properties) values.put(property, false);
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Holder<Block> builtInRegistryHolder() {
        return holder;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
