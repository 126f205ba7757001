/*
 * Draws a short-lived, still ring lying flat on a surface. The constructor sets the lifetime, size
 * and peak opacity. tick replaces the inherited movement with updates to the frame and the fade,
 * driven by age. paint lays the quad horizontally, turns it to face the camera and passes it to
 * quad.
 */
package com.od105.leafdrift.client;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A ripple on a body of water: a ring lying flat on the surface. It does not move;
 * it steps through its frames, fades, and dies.
 *
 * <p>The frame is advanced by hand in {@link #tick()}, from the ripple's age.</p>
 */
class RippleParticle extends DriftParticle {

  /** The frames the ring walks through: ripple_0..3. */
  private static final int FRAMES = 4;

  /**
   * Starting opacity, 0.65 times strength; the fade scales down from it.
   */
  private final float peak;

  RippleParticle(ClientLevel level, double x, double y, double z, float strength, float size) {
    super(level, x, y, z, DriftParticle.Kind.RIPPLE);
    setSprite(sprite("ripple_0"));
    // Between 16 and 21 ticks.
    lifetime = 16 + random.nextInt(6);
    quadSize = size;
    peak = 0.65F * strength;
    setColor(1, 1, 1);
    alpha = peak;
    gravity = 0.0F;
    friction = 1.0F;
    hasPhysics = false;
  }

  @Override
  public void tick() {
    // The previous position is kept equal to the current one because tick never moves the ring;
    // paint interpolates between the two.
    xo = x;
    yo = y;
    zo = z;

    if (age++ >= lifetime) {
      remove();
      return;
    }

    // The ring walks along its frames and fades quadratically over its life.
    float t = (float) age / lifetime;
    setSprite(sprite("ripple_" + Math.min(FRAMES - 1, (int) (t * FRAMES))));
    alpha = peak * (1 - t * t);
  }

  /**
   * Lies flat on the surface: the quad lies on the XZ plane and is flipped when the
   * camera looks at it from the other side.
   */
  @Override
  protected void paint(Camera camera, float partialTick) {
    Vec3 cam = camera.position();
    float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x);
    float py = (float) (Mth.lerp(partialTick, yo, y) - cam.y);
    float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z);

    // Lying on the plane: the quad's +Z axis (its normal) rotated onto +Y.
    Quaternionf q = new Quaternionf().rotateX(-Mth.HALF_PI);
    Vector3f normal = q.transform(new Vector3f(0, 0, 1));
    // -p points from the ring to the camera, so a negative dot means the camera is below the
    // plane; the quad is then turned over with a half turn about its own Y axis.
    if (normal.dot(-px, -py, -pz) < 0)
      q.rotateY(Mth.PI);

    quad(q, px, py, pz, partialTick);
  }
}
