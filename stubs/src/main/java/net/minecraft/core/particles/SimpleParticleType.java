/* Stand-in for Minecraft's particle types without options. */
package net.minecraft.core.particles;

public record SimpleParticleType(String name) {
}
