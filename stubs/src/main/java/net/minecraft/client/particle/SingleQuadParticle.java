/* Stand-in for Minecraft's SingleQuadParticle: one textured, coloured, rotated square, which it
   writes into the frame's render state. */
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Quaternionf;

public abstract class SingleQuadParticle extends Particle {
    public enum Layer { OPAQUE, TRANSLUCENT }

    protected TextureAtlasSprite sprite;
    protected float quadSize = 0.1F;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;
    protected float roll, oRoll;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public float getQuadSize(float partialTick) {
        return quadSize;
    }

    protected abstract Layer getLayer();

    /** Each kind of particle writes its own quads, through extractRotatedQuad. */
    public abstract void extract(QuadParticleRenderState state, Camera camera, float partialTick);

    /** Writes the quad at (x, y, z) from the camera. */
    protected void extractRotatedQuad(QuadParticleRenderState state, Quaternionf rotation, float x, float y, float z, float partialTick) {
        state.quads.add(new QuadParticleRenderState.Quad(getLayer(), sprite, x, y, z, new Quaternionf(rotation),
                getQuadSize(partialTick), rCol, gCol, bCol, alpha, getLightCoords(partialTick)));
    }
}
