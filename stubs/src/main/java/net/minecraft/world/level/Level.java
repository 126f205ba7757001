/* Stand-in for Minecraft's Level: blocks and fluids kept in chunk sections, game time, weather, one
   biome everywhere, and the particles and sounds asked of it, kept to be read back. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.material.FluidState;

public abstract class Level {
    public record AddedParticle(SimpleParticleType type, double x, double y, double z, double xd, double yd, double zd) {}

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    /**
     * These limits are fixed to the overworld's defaults; in the game they come from the dimension
     * type.
     */
    private static final int MIN_Y = -64, HEIGHT = 384;

    public final List<AddedParticle> particles = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    private final ChunkSource chunkSource = new ChunkSource(HEIGHT >> 4);
    protected long gameTime;
    private float rainLevel, thunderLevel;
    private Biome biome = new Biome(0.7F, 0x59AE30);

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    public int getMinY() {
        return MIN_Y;
    }

    public int getMaxY() {
        return MIN_Y + HEIGHT - 1;
    }

    public int getSectionIndexFromSectionY(int sectionY) {
        return sectionY - (MIN_Y >> 4);
    }

    public int getSeaLevel() {
        return 63;
    }

    /** The section holding the position; null outside the height limits or in a chunk not loaded. */
    private LevelChunkSection section(BlockPos pos, boolean load) {
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) return null;
        LevelChunk chunk = chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, ChunkStatus.FULL, load);
        return chunk == null ? null : chunk.getSections()[getSectionIndexFromSectionY(pos.getY() >> 4)];
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunkSection section = section(pos, false);
        return section == null ? Blocks.AIR.defaultBlockState() : section.getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    public FluidState getFluidState(BlockPos pos) {
        LevelChunkSection section = section(pos, false);
        return section == null ? FluidState.EMPTY : section.getFluidState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    /** Places a block, loading its chunk; the fluid there is cleared. */
    public void setBlock(BlockPos pos, BlockState state) {
        LevelChunkSection section = section(pos, true);
        section.setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
        section.setFluidState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, FluidState.EMPTY);
    }

    /** Puts a fluid into a block already placed, loading its chunk. */
    public void setFluid(BlockPos pos, FluidState fluid) {
        section(pos, true).setFluidState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, fluid);
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /**
     * Ignores partialTick, whereas the game blends last tick's rain level with this one.
     */
    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public void setRainLevel(float rainLevel) {
        this.rainLevel = rainLevel;
    }

    /**
     * Ignores partialTick too, and unlike the game it is not multiplied by the rain level.
     */
    public float getThunderLevel(float partialTick) {
        return thunderLevel;
    }

    public void setThunderLevel(float thunderLevel) {
        this.thunderLevel = thunderLevel;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return Holder.direct(biome);
    }

    public void setBiome(Biome biome) {
        this.biome = biome;
    }

    /** Rain falls where it rains, nothing solid stands above, and the biome is too warm for snow. */
    public boolean isRainingAt(BlockPos pos) {
        // Only collision shapes are checked above, so water overhead lets rain through; the game
        // uses its motion-blocking heightmap, which counts fluids, and the biome's precipitation.
        if (rainLevel <= 0.2F || biome.coldEnoughToSnow(pos, getSeaLevel())) return false;
        for (int y = pos.getY() + 1; y <= getMaxY(); y++) {
            BlockPos above = new BlockPos(pos.getX(), y, pos.getZ());
            if (!getBlockState(above).getCollisionShape(this, above).isEmpty()) return false;
        }
        return true;
    }

    public void addParticle(SimpleParticleType type, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new AddedParticle(type, x, y, z, xd, yd, zd));
    }

    /**
     * distanceDelay is ignored; the game delays the sounds of far sources.
     */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }
}
