/* Stand-in for Minecraft's ParticleEngine: keeps the live particles, ticks them, drops the removed
   ones, and extracts them into a frame. */
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();
    private final List<Particle> added = new ArrayList<>();

    /** Queued; it joins the live particles at the next tick. */
    public void add(Particle particle) {
        added.add(particle);
    }

    public void tick() {
        particles.addAll(added);
        added.clear();
        particles.removeIf(p -> {
            p.tick();
            return !p.isAlive();
        });
    }

    public List<Particle> particles() {
        return particles;
    }

    public void extract(QuadParticleRenderState state, Camera camera, float partialTick) {
        for (Particle p : particles)
            if (p instanceof SingleQuadParticle quad) quad.extract(state, camera, partialTick);
    }
}
