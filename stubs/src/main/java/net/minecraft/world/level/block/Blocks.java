/* Stand-in for Minecraft's Blocks: the blocks leafdrift names and those its example and tests build
   with, registered under their vanilla ids with their tags. */
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = register("air", new Block(VoxelShape.EMPTY, true, 0, 0, Set.of()));
    public static final Block STONE = register("stone", solid(1.5F, 0x7F7F7F));
    public static final Block GRASS_BLOCK = register("grass_block", solid(0.6F, 0x7CBD6B));
    public static final Block SHORT_GRASS = register("short_grass", new Block(VoxelShape.EMPTY, true, 0, 0x7CBD6B, Set.of()));
    public static final Block WATER = register("water", new Block(VoxelShape.EMPTY, true, 100, 0x3F76E4, Set.of()));
    public static final Block LAVA = register("lava", new Block(VoxelShape.EMPTY, true, 100, 0xCF5A10, Set.of()));
    /**
     * One snow layer here collides as a thin box, whereas one layer in the game has no collision
     * box.
     */
    public static final Block SNOW = register("snow",
            new Block(new VoxelShape(List.of(new AABB(0, 0, 0, 1, 0.125, 1))), true, 0.1F, 0xF8FEFE, Set.of()));
    public static final Block SNOW_BLOCK = register("snow_block", solid(0.2F, 0xF8FEFE));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(VoxelShape.EMPTY, false, 0.25F, 0xF8FEFE, Set.of()));
    /**
     * Has no axis property, unlike the game's log.
     */
    public static final Block OAK_LOG = register("oak_log",
            new Block(VoxelShape.BLOCK, false, 2.0F, 0x6B5230, Set.of(BlockTags.LOGS)));
    public static final Block OAK_LEAVES = register("oak_leaves", leaves(0x4A7A2A));
    public static final Block BIRCH_LEAVES = register("birch_leaves", leaves(0x5E8A3C));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", leaves(0x3A5A3A));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", leaves(0x3E6A22));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", leaves(0xE8A6C4));
    public static final Block AZALEA_LEAVES = register("azalea_leaves", leaves(0x5C7A2E));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", leaves(0x6C7C3A));
    public static final Block VINE = register("vine", new VineBlock(0x4A7A2A));
    public static final Block CAVE_VINES = register("cave_vines", new CaveVinesBlock());
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", new CaveVinesBlock());

    private static Block solid(float destroyTime, int colour) {
        return new Block(VoxelShape.BLOCK, false, destroyTime, colour, Set.of());
    }

    /**
     * These leaves carry none of the game's distance, persistent or waterlogged properties.
     */
    private static Block leaves(int colour) {
        return new Block(VoxelShape.BLOCK, false, 0.2F, colour, Set.of(BlockTags.LEAVES));
    }

    private static Block register(String path, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(path), block);
    }

    /**
     * One class serves both vine blocks with only the berries property; the game's head vine also
     * has an age.
     */
    private static final class CaveVinesBlock extends Block implements CaveVines {
        CaveVinesBlock() {
            super(VoxelShape.EMPTY, true, 0, 0x5A6E2A, Set.of(), BERRIES);
        }
    }

    private Blocks() {}
}
