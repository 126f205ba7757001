/*
 * Sorts leaf blocks into petal, needle or no extra and applies that to a falling leaf particle.
 * resolve gives exact answers for three vanilla blocks, then, with GUESS_SHAPES on, matches words
 * in the paths of leaf blocks. The answer is cached per block and shared by apply and evergreen.
 * PETALS and NEEDLES are read on every apply, while a change to GUESS_SHAPES only shows after
 * clearCache.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Visual extras that go beyond the shape.
 *
 * <ul>
 *   <li>a <i>cherry</i> leaf is often a pink petal</li>
 *   <li>a flowering azalea leaf is sometimes a pink petal</li>
 *   <li>a pine leaf is a <i>needle</i> half of the time</li>
 * </ul>
 *
 * <p>Besides the vanilla blocks, other leaves are classified by words in their path
 * when shape guessing is on.</p>
 */
final class LeafStyles {

  /** Petal tints for cherry and azalea leaves. */
  private static final int CHERRY_PINK = 0xF4B3CC;
  private static final int AZALEA_PINK = 0xC66BC4;

  private enum Extra {
    NONE, CHERRY, AZALEA, PINE
  }

  private static final String[] BLOSSOM_WORDS = {"sakura", "cherry", "blossom", "jacaranda"};
  private static final String[] PINE_WORDS = {
      "pine", "fir", "spruce", "larch", "hemlock", "cedar", "redwood",
  };

  /**
   * Cached answers include NONE, so each block is classified once until the cache is cleared.
   */
  private static final Map<Block, Extra> CACHE = new IdentityHashMap<>();

  /** Forgets the cached answers. */
  static void clearCache() {
    CACHE.clear();
  }

  /** Decides whether and how to vary a leaf falling from this block. */
  static void apply(LeafParticle leaf, Block block, RandomSource random) {
    // Each case rolls its own chance: 60% for cherry petals, 35% for azalea petals and 50% for
    // needles.
    switch (CACHE.computeIfAbsent(block, LeafStyles::resolve)) {
      case CHERRY -> {
        if (LeafConfig.PETALS.get() && random.nextFloat() < 0.6F)
          leaf.petal(CHERRY_PINK);
      }
      case AZALEA -> {
        if (LeafConfig.PETALS.get() && random.nextFloat() < 0.35F)
          leaf.petal(AZALEA_PINK);
      }
      case PINE -> {
        if (LeafConfig.NEEDLES.get() && random.nextFloat() < 0.5F)
          leaf.needle();
      }
      default -> {}
    }
  }

  /** Whether the block counts as pine leaves. */
  static boolean evergreen(Block block) {
    return CACHE.computeIfAbsent(block, LeafStyles::resolve) == Extra.PINE;
  }

  private static Extra resolve(Block block) {
    // The vanilla cases are exact, even with guessing off.
    if (block == Blocks.CHERRY_LEAVES)
      return Extra.CHERRY;
    if (block == Blocks.FLOWERING_AZALEA_LEAVES)
      return Extra.AZALEA;
    if (block == Blocks.SPRUCE_LEAVES)
      return Extra.PINE;

    if (!LeafConfig.GUESS_SHAPES.get())
      return Extra.NONE;

    String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
    // Paths without "leaves" or "leaf" are never styled, so e.g. "cherry_log" stays NONE.
    if (!(path.contains("leaves") || path.contains("leaf")))
      return Extra.NONE;

    // Blossom words are tried first, so a path such as "cherry_fir_leaves" is CHERRY, not PINE.
    for (String w : BLOSSOM_WORDS)
      if (path.contains(w))
        return Extra.CHERRY;
    for (String w : PINE_WORDS)
      if (path.contains(w))
        return Extra.PINE;

    return Extra.NONE;
  }

  private LeafStyles() {}

}
