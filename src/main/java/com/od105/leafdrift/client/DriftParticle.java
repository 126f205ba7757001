/*
 * Base for this mod's leaf and ripple particles. The constructor bumps a static live count for the
 * particle's kind, and remove lowers it exactly once, so count can cap spawning. Rendering runs in
 * a fixed order: extract stores the frame's render state, then calls paint, and paint calls quad
 * to write into that state. quad is therefore meaningful only inside paint. Before the first
 * extract, target is null.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafDrift;

import java.util.Arrays;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Quaternionf;

/**
 * A translucent quad particle that starts at rest and keeps a live count per kind.
 */
abstract class DriftParticle extends SingleQuadParticle {

    /** The particle kinds this mod runs, each counted on its own. */
    enum Kind { LEAF, RIPPLE }

    // Live particle counts, indexed by kind ordinal.
    private static final int[] COUNTS = new int[Kind.values().length];

    /**
     * Reads the live count for a kind. The value rises in the constructor and falls in remove.
     */
    static int count(Kind kind) {
        return COUNTS[kind.ordinal()];
    }

    /** Cleared on world change. */
    static void resetCounts() {
        // Zeroes every kind's count without touching any particle objects.
        Arrays.fill(COUNTS, 0);
    }

    /** Looks up one of this mod's sprites in the particle atlas. */
    static TextureAtlasSprite sprite(String name) {
        TextureAtlas atlas = (TextureAtlas) Minecraft.getInstance().getTextureManager()
                .getTexture(TextureAtlas.LOCATION_PARTICLES);
        return atlas.getSprite(LeafDrift.id(name));
    }

    private final Kind kind;
    /** Flips false on {@link #remove()}, so the count is decremented exactly once. */
    private boolean counted = true;

    /** Where {@link #quad} writes this frame. Set in {@link #extract}. */
    private QuadParticleRenderState target;

    DriftParticle(ClientLevel level, double x, double y, double z, Kind kind) {
        // The sprite is chosen by kind before the kind field is set. LEAF gets leaf_0, and every
        // other kind gets ripple_0.
        super(level, x, y, z, sprite(kind == Kind.LEAF ? "leaf_0" : "ripple_0"));
        this.kind = kind;
        // This increment pairs with the single guarded decrement in remove.
        COUNTS[kind.ordinal()]++;
        // All three velocity components are zeroed after the super constructor, so every particle
        // starts at rest whatever that constructor set.
        this.zd = 0;
        this.yd = 0;
        this.xd = 0;
    }

    /** Alpha that fades in over the first {@code in} and out over the last {@code out} fraction of life. */
    float fade(float in, float out) {
        // Worked example with lifetime 100, age 10 and in = out = 0.2. Then t = 0.1, fadeIn =
        // min(1, 0.5) = 0.5 and fadeOut = min(1, 4.5) = 1, so the result is 0.5. An argument of 0
        // skips that ramp. The final max keeps the result at 0 once age passes lifetime.
        float t = age / (float) lifetime;
        float fadeIn = in > 0 ? Math.min(1, t / in) : 1;
        float fadeOut = out > 0 ? Math.min(1, (1 - t) / out) : 1;
        return Math.max(0, Math.min(fadeIn, fadeOut));
    }

    @Override
    public void remove() {
        // remove may be called more than once; the flag stops a repeat call from lowering the
        // count again.
        if (counted) {
            COUNTS[kind.ordinal()]--;
            counted = false;
        }
        super.remove();
    }

    /** Write this particle's quad via {@link #quad}. Runs in the render-extraction phase. */
    protected abstract void paint(Camera camera, float partialTick);

    public void extract(QuadParticleRenderState state, Camera camera, float partialTick) {
        target = state;
        paint(camera, partialTick);
    }

    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    /** Writes a rotated quad into this frame's render state. */
    protected void quad(final Quaternionf rotation, final float x, final float y, final float z, final float partialTick) {
        // Writes to whatever state the latest extract stored. If called outside paint, it writes
        // to the previous frame's state, or to null before any extract has run.
        extractRotatedQuad(target, rotation, x, y, z, partialTick);
    }
}
