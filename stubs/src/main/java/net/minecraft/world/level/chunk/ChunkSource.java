/* Stand-in for Minecraft's client chunk cache: the loaded chunks by chunk coordinates. */
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.world.level.chunk.status.ChunkStatus;

public final class ChunkSource {
    private final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final int sectionCount;

    public ChunkSource(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    /** The chunk, or null when it is not loaded and load is false. */
    public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) {
        long key = (long) x << 32 | (z & 0xFFFFFFFFL);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null && load) chunks.put(key, chunk = new LevelChunk(sectionCount));
        return chunk;
    }
}
