/* Stand-in for Minecraft's QuadParticleRenderState: the particle quads of one frame, kept to be read
   back instead of drawn. */
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Quaternionf;

public class QuadParticleRenderState {
    /** x, y and z are from the camera; light is packed block and sky light. */
    public record Quad(SingleQuadParticle.Layer layer, TextureAtlasSprite sprite, float x, float y, float z,
                       Quaternionf rotation, float size, float r, float g, float b, float alpha, int light) {}

    public final List<Quad> quads = new ArrayList<>();
}
