/* Stand-in for Minecraft's ChunkStatus: on the client every loaded chunk is FULL. */
package net.minecraft.world.level.chunk.status;

public enum ChunkStatus {
    FULL
}
