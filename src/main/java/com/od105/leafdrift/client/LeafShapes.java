/*
 * Gives each leaf block an index into the leaf sprites: 0 to 3 are plain sprites, 4 to 11 the
 * named shapes. reload parses the SHAPES config into exact-id rules and ordered tag rules. resolve
 * tries those rules in that order, then the optional name guess. pick caches that answer per block
 * and mixes it with plain sprites. reload must run before pick can give answers from the config,
 * and it empties the cache so old answers do not outlive the rules.
 */
package com.od105.leafdrift.client;

import com.mojang.logging.LogUtils;
import com.od105.leafdrift.LeafConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;

/**
 * What leaf a block drops: an index into the leaf sprites.
 *
 * <p>Resolved from three sources in priority: a rule for the block id from the config,
 * a rule for one of the block's tags and, optionally, a guess from the block's path.
 * When nothing matches, the leaf is one of the plain sprites.</p>
 *
 * <p>Eight named shapes follow the plain sprites: slim, round, lobed, maple, tiny,
 * heart, oval and pointed.</p>
 */
final class LeafShapes {

  private static final Logger LOGGER = LogUtils.getLogger();

  /** Number of plain leaf sprites; the named shapes come after them. */
  private static final int PLAIN = 4;

  /** When the block does have a shape, the chance of falling to it per leaf. */
  private static final float OWN_SHARE = 0.5F;

  /**
   * Marks a block with no shape of its own; it is never used as a sprite index.
   */
  private static final int NONE = -1;

  /**
   * E.g. "maple" maps to 7 and "pointed" to 11.
   */
  private static final Map<String, Integer> NAMES = Map.of(
      "slim", PLAIN, "round", PLAIN + 1, "lobed", PLAIN + 2, "maple", PLAIN + 3,
      "tiny", PLAIN + 4, "heart", PLAIN + 5, "oval", PLAIN + 6, "pointed", PLAIN + 7);

  /**
   * Guesses by name, in order of precedence. The first word that appears in the path
   * decides, so the more specific words go to the front.
   */
  private static final String[][] GUESSES = {
      {"maple", "maple"},
      {"birch", "round"}, {"aspen", "round"}, {"poplar", "round"},
      {"pine", "slim"}, {"fir", "slim"}, {"cedar", "slim"}, {"spruce", "slim"},
      {"redwood", "slim"}, {"larch", "slim"}, {"hemlock", "slim"},
      {"cypress", "slim"}, {"willow", "slim"}, {"yew", "slim"},
      {"sakura", "oval"}, {"cherry", "oval"}, {"blossom", "oval"},
      {"jacaranda", "oval"},
      {"palm", "pointed"}, {"mahogany", "pointed"}, {"banana", "pointed"},
      {"mangrove", "pointed"}, {"eucalyptus", "pointed"},
      {"jungle", "heart"}, {"linden", "heart"}, {"lime", "heart"},
      {"acacia", "tiny"}, {"azalea", "tiny"}, {"baobab", "tiny"},
      {"olive", "tiny"}, {"vine", "tiny"},
      {"oak", "lobed"},
  };

  private static final Map<Identifier, Integer> IDS = new HashMap<>();
  private static final List<TagKey<Block>> TAGS = new ArrayList<>();
  /**
   * Parallel to TAGS: entry i is the shape for tag i, so both lists are always added to and
   * cleared together.
   */
  private static final List<Integer> TAG_SHAPES = new ArrayList<>();

  /**
   * Keyed by block identity and storing NONE too, so each block is resolved once until the cache
   * is cleared; changes to tags or to GUESS_SHAPES only show after that.
   */
  private static final Map<Block, Integer> CACHE = new IdentityHashMap<>();

  /** Rebuilds the rules from the config. */
  static void reload() {
    IDS.clear();
    TAGS.clear();
    TAG_SHAPES.clear();
    CACHE.clear();

    for (String entry : LeafConfig.SHAPES.get()) {
      // Entries without '=' are skipped without a warning.
      int eq = entry.indexOf('=');
      if (eq < 0)
        continue;
      String target = entry.substring(0, eq).trim();
      // Shape names are trimmed and case-insensitive, so "#minecraft:leaves = Maple" gives shape 7
      // to the tag minecraft:leaves.
      Integer shape = NAMES.get(entry.substring(eq + 1).trim().toLowerCase(Locale.ROOT));
      boolean tag = target.startsWith("#");
      // A leading '#' marks a tag rule, and the rest must parse as an id.
      Identifier id = Identifier.tryParse(tag ? target.substring(1) : target);
      if (shape == null || id == null) {
        LOGGER.warn("Leaf Drift: ignoring leaf shape rule '{}' (shapes: {})", entry, NAMES.keySet());
      } else if (tag) {
        TAGS.add(TagKey.create(Registries.BLOCK, id));
        TAG_SHAPES.add(shape);
      } else {
        // A repeated id keeps its last rule; repeated tags are all kept, and the first in config
        // order wins in resolve.
        IDS.put(id, shape);
      }
    }
  }

  /** Forgets the cached answers. */
  static void clearCache() {
    CACHE.clear();
  }

  /**
   * The leaf to drop for this copy. If the block has a shape, it falls to it half of
   * the time; otherwise, and the rest of the time, a plain leaf.
   */
  static int pick(Block block, RandomSource random) {
    // E.g. with own = 7 this returns 7 half the time and otherwise 0 to 3, each with a 1 in 8
    // chance; with NONE it is always a plain sprite.
    int own = CACHE.computeIfAbsent(block, LeafShapes::resolve);
    if (own != NONE && random.nextFloat() < OWN_SHARE)
      return own;
    return random.nextInt(PLAIN);
  }

  private static int resolve(Block block) {
    Identifier id = BuiltInRegistries.BLOCK.getKey(block);

    Integer exact = IDS.get(id);
    if (exact != null)
      return exact;

    // Tag rules are tried in config order, so the first matching tag decides.
    for (int i = 0; i < TAGS.size(); i++)
      if (block.builtInRegistryHolder().is(TAGS.get(i)))
        return TAG_SHAPES.get(i);

    if (LeafConfig.GUESS_SHAPES.get()) {
      // Only the path is searched, not the namespace; e.g. "dark_oak_leaves" matches none of the
      // earlier words, stops at "oak" and gives lobed, which is 6.
      String path = id.getPath();
      for (String[] guess : GUESSES)
        if (path.contains(guess[0]))
          return NAMES.get(guess[1]);
    }

    return NONE;
  }

  private LeafShapes() {}

}
