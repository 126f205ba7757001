/* Stand-in for Minecraft's Particle: position, motion, a small box that collides with blocks, age,
   lifetime and the gravity and friction that particles set. */
package net.minecraft.client.particle;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    /** The stand-in has no light engine: every place is in full sky light and no block light. */
    private static final int SKY_LIGHT = 0xF00000;

    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean onGround, hasPhysics = true;
    protected int age, lifetime;
    protected float gravity, friction = 0.98F;
    private float bbWidth = 0.2F, bbHeight = 0.2F;
    private AABB box;
    private boolean removed;

    /**
     * The game's constructor also gives lifetime a random value of 4 to 40 ticks; here lifetime
     * stays 0 unless a subclass sets it.
     */
    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    /** Each kind of particle moves itself. */
    public abstract void tick();

    /**
     * Unlike the game, blocked sideways motion leaves xd and zd unchanged here, and collision is
     * checked at any speed.
     */
    public void move(double dx, double dy, double dz) {
        double wantY = dy;
        if (hasPhysics) {
            Vec3 allowed = Entity.collideBoundingBox(null, new Vec3(dx, dy, dz), box, level, List.of());
            dx = allowed.x;
            dy = allowed.y;
            dz = allowed.z;
        }
        setBoundingBox(box.move(dx, dy, dz));
        setLocationFromBoundingbox();
        onGround = wantY != dy && wantY < 0;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    protected void setSize(float width, float height) {
        bbWidth = width;
        bbHeight = height;
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        box = new AABB(x - bbWidth / 2, y, z - bbWidth / 2, x + bbWidth / 2, y + bbHeight, z + bbWidth / 2);
    }

    public AABB getBoundingBox() {
        return box;
    }

    public void setBoundingBox(AABB box) {
        this.box = box;
    }

    protected void setLocationFromBoundingbox() {
        x = (box.minX + box.maxX) / 2;
        y = box.minY;
        z = (box.minZ + box.maxZ) / 2;
    }

    protected int getLightCoords(float partialTick) {
        return SKY_LIGHT;
    }
}
