/*
 * Maps the Serene Seasons season, when that mod can be found at runtime, to a leaf-fall factor and
 * an autumn flag for a level. Both package methods go through current, which needs the SEASONS
 * config and a one-time reflective lookup, then keeps the last season read in static fields shared
 * by all calls. A failed read turns seasons off for the rest of the run, because lookUp never
 * looks again once it has looked.
 */
package com.od105.leafdrift.client;

import com.mojang.logging.LogUtils;
import com.od105.leafdrift.LeafConfig;

import java.lang.reflect.Method;

import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * Reads the current season and scales the leaf fall by it: slower in winter, heavier
 * in autumn. It only works with <i>Serene Seasons</i> on the load path, through its API.
 *
 * <p>The API is reached reflectively, so the mod is not a hard dependency. The season
 * is re-read only every {@value #CHECK_EVERY} game ticks.</p>
 */
final class LeafSeasons {

  private static final Logger LOGGER = LogUtils.getLogger();

  private static final int CHECK_EVERY = 100;

  /** Mirrors {@code sereneseasons.api.season.Season}, by name, to stay off a hard dependency. */
  private enum Season {
    NONE, SPRING, SUMMER, AUTUMN, WINTER
  }

  private static Method getSeasonState;
  private static Method getSeason;
  /**
   * looked makes the class lookup run once; available is also cleared by current when an invoke
   * fails, so a broken API keeps answering NONE.
   */
  private static boolean looked, available;

  /**
   * The last season read, reused until the next read.
   */
  private static Season season = Season.NONE;
  private static long checkedAt = -CHECK_EVERY;

  /**
   * The factor for the leaf fall right now: 2.5 in autumn, 0.15 in winter and 1.0
   * otherwise. Only when <code>seasons</code> is on and the mod is present; otherwise
   * a flat 1.0.
   */
  static float rate(Level level) {
    return switch (current(level)) {
      case WINTER -> 0.15F;
      case AUTUMN -> 2.5F;
      default -> 1.0F;
    };
  }

  /** Whether it is autumn right now. */
  static boolean autumn(Level level) {
    return current(level) == Season.AUTUMN;
  }

  private static Season current(Level level) {
    if (!(LeafConfig.SEASONS.get() && lookUp()))
      return Season.NONE;
    long now = level.getGameTime();
    // Re-reads once at least CHECK_EVERY ticks have passed since the last read, or when game time
    // is behind it; e.g. after a read at 1000, the next read comes at 1100 or later.
    if (now - checkedAt >= CHECK_EVERY || now < checkedAt) {
      checkedAt = now;
      try {
        Object state = getSeasonState.invoke(null, level);
        // The mod's enum is matched to Season by constant name, so an unknown name throws
        // IllegalArgumentException and lands in the catch below.
        season = Season.valueOf(((Enum<?>) getSeason.invoke(state)).name());
      } catch (ReflectiveOperationException | RuntimeException e) {
        LOGGER.warn("Leaf Drift: couldn't read the season from Serene Seasons, ignoring seasons", e);
        available = false;
        season = Season.NONE;
      }
    }
    return season;
  }

  private static boolean lookUp() {
    if (!looked) {
      looked = true;
      try {
        Class<?> helper = Class.forName("sereneseasons.api.season.SeasonHelper");
        getSeasonState = helper.getMethod("getSeasonState", Level.class);
        getSeason = Class.forName("sereneseasons.api.season.ISeasonState").getMethod("getSeason");
        available = true;
      } catch (ReflectiveOperationException | LinkageError ignored) {
        // Serene Seasons is not here: seasons stay off.
        available = false;
      }
    }
    return available;
  }

  private LeafSeasons() {}

}
