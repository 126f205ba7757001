/*
 * Tests how falling leaves get their shape and sprite: each species' own look (petals for cherry,
 * needles for spruce, a lobed sprite for oak), rules from the config shape list, shapes guessed
 * from block names, when a saved list takes effect, and the style lookups for petals and
 * evergreens. Indices 0 to 3 are the plain shapes; own() samples 64 picks and keeps only higher
 * indices, so a result of {5} means the block's special shape is 5 and an empty set means it has
 * none. A changed list or setting reaches the picks only after LeafShapes.reload() or a client
 * tick.
 */
package com.od105.leafdrift.client;

import static com.od105.leafdrift.TestGame.fill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.TestGame;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.IntStream;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.Test;

class LeafShapesTest {
    private static final Block CHERRY_FIR = block("cherry_fir_leaves");
    private static final Block CHERRY_LOG = block("cherry_log");
    private static final Block PINE = block("pine_leaves");

    /**
     * Registers a full-cube block under the test namespace, carrying the leaves tag; the id path
     * is what name guessing and styling work from.
     */
    private static Block block(String path) {
        return BuiltInRegistries.BLOCK.register(Identifier.fromNamespaceAndPath("test", path),
                new Block(VoxelShape.BLOCK, false, 0.2F, 0x44AA44, Set.of(BlockTags.LEAVES)));
    }

    /** The shapes of its own that a block's leaves take, beyond the four plain ones. */
    private static Set<Integer> own(Block block) {
        RandomSource random = RandomSource.create();
        Set<Integer> own = new TreeSet<>();
        // One random source feeds all 64 picks; plain indices are dropped, so a block that never
        // gets a shape of its own yields an empty set.
        IntStream.range(0, 64).map(i -> LeafShapes.pick(block, random)).filter(i -> i >= 4).forEach(own::add);
        return own;
    }

    /** The sprites of twenty leaves falling from the block. */
    private static List<String> sprites(ClientLevel level, Block block) {
        // Each leaf falls from the block at (0, 70, 0), starting at (0.5, 68, 0.5), and is named
        // by the sprite of its first quad.
        return IntStream.range(0, 20).mapToObj(i -> LeafEmitter.leafFrom(TestGame.mc(), level, new BlockPos(0, 70, 0),
                block.defaultBlockState(), 0.5, 68, 0.5)).map(l -> TestGame.sprite(TestGame.quads(l).get(0))).toList();
    }

    @Test
    void cherryDropsPetalsSpruceNeedlesAndOakItsLobedShape() {
        ClientLevel level = TestGame.world();
        // All in front of the camera, which looks along +z.
        fill(level, Blocks.CHERRY_LEAVES, -8, 70, 2, -3, 70, 9);
        fill(level, Blocks.SPRUCE_LEAVES, -2, 70, 2, 2, 70, 9);
        fill(level, Blocks.OAK_LEAVES, 3, 70, 2, 8, 70, 9);
        LeafConfig.DENSITY.set(4.0);
        // Two hundred ticks at density 4 give each of the three rows time to shed leaves within
        // view.
        TestGame.ticks(200);
        List<String> sprites = TestGame.frame().stream().map(TestGame::sprite).toList();
        assertTrue(sprites.stream().anyMatch(s -> s.startsWith("petal_")), "petals " + sprites);
        assertTrue(sprites.stream().anyMatch(s -> s.startsWith("needle_")), "needles " + sprites);
        // Sprite leaf_6 is shape 6, the shape that name guessing also gives dark oak leaves.
        assertTrue(sprites.contains("leaf_6"), "lobed oak leaves " + sprites);
    }

    @Test
    void anIdRuleBeatsTagsTheFirstTagWinsAndBadRulesAreSkipped() {
        TestGame.world();
        // Oak and birch both carry the leaves tag, yet each ends with its own id rule: round is
        // shape 5 and star is shape 7; "no rule" and "Bad Id=slim" are the malformed entries.
        LeafConfig.SHAPES.set(List.of("minecraft:oak_leaves=round", "#minecraft:leaves = Maple", "#minecraft:leaves=heart",
                "no rule", "minecraft:birch_leaves=star", "Bad Id=slim"));
        LeafShapes.reload();
        assertEquals(Set.of(5), own(Blocks.OAK_LEAVES));
        assertEquals(Set.of(7), own(Blocks.BIRCH_LEAVES));
        // Stone matches no rule and has no leaves tag, so it gets no shape of its own.
        assertEquals(Set.of(), own(Blocks.STONE));
    }

    @Test
    void namesAreGuessedInOrderOnlyWhileGuessingIsOn() {
        TestGame.world();
        LeafConfig.SHAPES.set(List.of());
        LeafShapes.reload();
        assertEquals(Set.of(6), own(Blocks.DARK_OAK_LEAVES));
        // cherry_fir_leaves holds two guessable words but gets the single shape 4, since guesses
        // are tried in a fixed order.
        assertEquals(Set.of(4), own(CHERRY_FIR));
        LeafConfig.GUESS_SHAPES.set(false);
        LeafShapes.reload();
        // With guessing off and no rules, dark oak falls back to the plain shapes alone.
        assertEquals(Set.of(), own(Blocks.DARK_OAK_LEAVES));
    }

    @Test
    void aChangedShapeListAppliesFromTheNextTick() {
        TestGame.world();
        assertEquals(Set.of(), own(Blocks.STONE));
        LeafConfig.SHAPES.set(List.of("minecraft:stone=pointed"));
        LeafConfig.FILE.save();
        // Saving the file alone does not change the picks; the list is applied on the next client
        // tick, after which stone gets shape 11, pointed.
        assertEquals(Set.of(), own(Blocks.STONE));
        TestGame.ticks(1);
        assertEquals(Set.of(11), own(Blocks.STONE));
    }

    @Test
    void blossomWordsComeBeforePineWordsAndOnlyLeavesAreStyled() {
        ClientLevel level = TestGame.world();
        assertTrue(sprites(level, CHERRY_FIR).stream().anyMatch(s -> s.startsWith("petal_")));
        assertFalse(LeafStyles.evergreen(CHERRY_FIR));
        assertTrue(LeafStyles.evergreen(PINE));
        // cherry_log carries the leaves tag like every block made by block(), yet sheds no petals,
        // so the tag alone does not earn a blossom style.
        assertTrue(sprites(level, CHERRY_LOG).stream().noneMatch(s -> s.startsWith("petal_")));

        LeafConfig.GUESS_SHAPES.set(false);
        LeafStyles.clearCache();
        // After the cache is cleared with guessing off, pine, known only by its name, is no longer
        // evergreen, while spruce leaves still are.
        assertFalse(LeafStyles.evergreen(PINE));
        assertTrue(LeafStyles.evergreen(Blocks.SPRUCE_LEAVES));
        LeafConfig.PETALS.set(false);
        // With petals off even cherry leaves shed no petal sprites.
        assertTrue(sprites(level, Blocks.CHERRY_LEAVES).stream().noneMatch(s -> s.startsWith("petal_")));
    }
}
