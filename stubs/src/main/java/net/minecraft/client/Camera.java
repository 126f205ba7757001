/* Stand-in for Minecraft's Camera: where the view is and where it looks. */
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forward = new Vector3f();

    public Camera() {
        look(0, 0);
    }

    /** At the entity's eyes, looking where it looks. */
    public void setup(Entity entity) {
        position = new Vec3(entity.getX(), entity.getY() + entity.getBbHeight() * 0.85, entity.getZ());
        look(entity.yRot, entity.xRot);
    }

    /** The view looks along its local -Z; yaw turns it about Y from +Z, pitch tilts it down. */
    private void look(float yaw, float pitch) {
        rotation.rotationYXZ(Mth.PI - yaw * Mth.PI / 180, -pitch * Mth.PI / 180, 0);
        rotation.transform(forward.set(0, 0, -1));
    }

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f forwardVector() {
        return forward;
    }
}
