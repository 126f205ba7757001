/* Stand-in for Minecraft's ParticleTypes: the vanilla particles leafdrift adds. */
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType SMALL_FLAME = new SimpleParticleType("small_flame");

    private ParticleTypes() {}
}
