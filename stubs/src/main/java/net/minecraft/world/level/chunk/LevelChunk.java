/* Stand-in for Minecraft's LevelChunk: a 16-wide column of sections, bottom to top. */
package net.minecraft.world.level.chunk;

public final class LevelChunk {
    private final LevelChunkSection[] sections;

    public LevelChunk(int sectionCount) {
        sections = new LevelChunkSection[sectionCount];
        for (int i = 0; i < sectionCount; i++) sections[i] = new LevelChunkSection();
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }
}
