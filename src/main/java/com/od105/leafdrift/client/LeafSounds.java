/*
 * Collects the crunch positions reported during a tick and plays at most one crunch at their
 * average position. crunch only adds to the shared Gather. tick must run every client tick to play
 * the sound and reset the Gather, and it keeps at least GAP ticks between sounds through
 * lastCrunch.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.LeafDrift;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * The sound of leaves being shaken off a tree: a soft <i>crunch</i>, throttled.
 *
 * <p>Many sources may try to crunch in the same tick, so the positions of a tick are
 * gathered into one average and at most one sound is played per interval.</p>
 */
final class LeafSounds {

  private static final SoundEvent CRUNCH = event("leaf_crunch");

  /** Minimum number of ticks between two crunch sounds. */
  private static final int GAP = 5;

  private static final RandomSource RANDOM = RandomSource.create();

  private static SoundEvent event(String name) {
    return SoundEvent.createVariableRangeEvent(LeafDrift.id(name));
  }

  /** Where the shaken leaves were, this tick. */
  private static final class Gather {
    /**
     * Number of positions added; x, y and z hold their sums, not an average.
     */
    int count;
    double x, y, z;

    void add(double ax, double ay, double az) {
      x += ax;
      y += ay;
      z += az;
      count++;
    }

    void clear() {
      count = 0;
      x = y = z = 0;
    }
  }

  private static final Gather crunches = new Gather();

  private static long lastCrunch;

  static void crunch(double x, double y, double z) {
    crunches.add(x, y, z);
  }

  static void tick(ClientLevel level) {
    long now = level.getGameTime();
    // The gathered positions are cleared every tick, also while the sound is off.
    if (LeafConfig.SOUNDS.get()) {
      // Positions gathered while waiting out GAP are thrown away by the clear below, not carried
      // to the next sound. A clock behind lastCrunch, as in a newly joined world, is due.
      if (crunches.count > 0 && (now - lastCrunch >= GAP || now < lastCrunch)) {
        play(level, crunches, CRUNCH, 0.35F);
        lastCrunch = now;
      }
    }
    crunches.clear();
  }

  private static void play(ClientLevel level, Gather g, SoundEvent sound, float base) {
    // The more leaves fell, the louder, up to full volume.
    float volume = (float) (Math.min(1.0, base + 0.08 * (g.count - 1)) * LeafConfig.SOUND_VOLUME.get());
    // E.g. 3 leaves give 0.35 + 0.08 * 2 = 0.51 before the SOUND_VOLUME factor; 9 leaves reach
    // 0.99 and 10 are capped at 1.0. A volume setting of zero skips playback.
    if (volume <= 0)
      return;
    // Pitch varies between 0.9 and 1.1.
    float pitch = 0.9F + RANDOM.nextFloat() * 0.2F;
    // Dividing the sums by count gives the mean position; count is above zero because tick only
    // calls this when something was gathered.
    level.playLocalSound(g.x / g.count, g.y / g.count, g.z / g.count, sound, SoundSource.AMBIENT, volume, pitch,
        false);
  }

  private LeafSounds() {}

}
