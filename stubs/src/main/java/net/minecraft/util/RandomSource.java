/* Stand-in for Minecraft's RandomSource, backed by java.util.Random. */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Backed by a fresh java.util.Random, and offers only four of the game's draws.
     */
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            public float nextFloat() { return random.nextFloat(); }
            public double nextDouble() { return random.nextDouble(); }
            public int nextInt(int bound) { return random.nextInt(bound); }
            public boolean nextBoolean() { return random.nextBoolean(); }
        };
    }

    float nextFloat();

    double nextDouble();

    int nextInt(int bound);

    boolean nextBoolean();
}
