/* Stand-in for Minecraft's ParticleStatus: the video setting for how many particles show. */
package net.minecraft.server.level;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
