/*
 * Runs once per client tick. A level change, including leaving a world, resets particle counts and
 * the emitter. A missing player or a paused game stops the rest. Otherwise the wind vector is
 * recomputed from game time, weather and storm gusts, and then sounds and the emitter are ticked.
 * Both read the wind through the static accessors.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Per-client-tick work: wind, storm gusts, sounds and the emitter. A world change resets the
 * particle counts and the emitter.
 */
public final class LeafClient {

    private static ClientLevel lastLevel;

    /** The current wind, in blocks per tick. */
    private static double windX;
    private static double windZ;

    // Storm gusts.
    private static final RandomSource RANDOM = RandomSource.create();
    private static float gust;
    private static int gustTicks;

    /** The current wind. */
    static double windX() {
        return windX;
    }

    static double windZ() {
        return windZ;
    }

    /** 0..1: how strongly a gust is currently blowing. */
    static float gust() {
        return gust;
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;

        // This check sits before the null check, so leaving a world still clears the counts once.
        if (level != lastLevel) {
            lastLevel = level;
            DriftParticle.resetCounts();
            LeafEmitter.reset();
        }
        if (level == null || mc.player == null || mc.isPaused()) {
            return;
        }

        // Wind heading and strength drift slowly with the game time; rain and thunder strengthen it.
        float t = level.getGameTime() * 0.0004f;
        // Heading and strength are smooth functions of game time. Rain and thunder each add up to
        // 0.008 to the strength.
        float angle = t * 2.3f + Mth.sin(t * 5.1f) * 1.2f;
        float strength = 0.004f + 0.003f * Mth.sin(t * 7.7f + 1.3f)
                + 0.008f * level.getRainLevel(1) + 0.008f * level.getThunderLevel(1);

        // In storms, occasional gusts; thunder makes them likelier and stronger.
        float rain = level.getRainLevel(1);
        float thunder = level.getThunderLevel(1);
        boolean stormy = LeafConfig.STORMS.get() && rain > 0.2f;
        if (!stormy) {
            gustTicks = 0; // no storm, no gust
        } else if (gustTicks <= 0 && RANDOM.nextFloat() < 0.004f * (1 + 2 * thunder)) {
            gustTicks = 60 + RANDOM.nextInt(80);
        }
        if (gustTicks > 0) {
            gustTicks--;
        }
        // gust closes 5% of the gap to 1 or 0 each tick. For example, starting from 0 it reaches
        // about 0.51 after 14 ticks.
        gust += ((gustTicks > 0 ? 1 : 0) - gust) * 0.05f;
        // A full gust in full thunder multiplies strength by 1 + 1·(1.5 + 2.5) = 5. The WIND
        // option then scales the result, and 0 makes it calm.
        strength *= 1 + gust * (1.5f + 2.5f * thunder);
        strength *= LeafConfig.WIND.get().floatValue();

        windX = Mth.cos(angle) * strength;
        windZ = Mth.sin(angle) * strength;

        LeafSounds.tick(level);
        LeafEmitter.tick(mc, level);
    }

    private LeafClient() {}
}
