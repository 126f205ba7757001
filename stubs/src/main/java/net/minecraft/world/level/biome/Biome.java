/* Stand-in for Minecraft's Biome: its temperature and foliage colour. */
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public final class Biome {
    private final float temperature;
    private final int foliageColor;

    public Biome(float temperature, int foliageColor) {
        this.temperature = temperature;
        this.foliageColor = foliageColor;
    }

    /**
     * Ignores pos; Minecraft cools biomes with height above sea level.
     */
    public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) {
        return temperature < 0.15F;
    }

    public int getFoliageColor() {
        return foliageColor;
    }
}
