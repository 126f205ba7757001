/* Stand-in for Minecraft's Entity: a box that moves by its motion each tick, remembering where it
   was, and the block collision that particles use. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Entity {
    private static int nextId;

    private final int id = ++nextId;
    private final float width, height;
    public double xo, yo, zo;
    private double x, y, z;
    private AABB box;
    private Vec3 motion = Vec3.ZERO;
    /** Where it looks, in degrees: yaw 0 faces +Z and 90 faces -X; pitch 90 looks straight down. */
    public float yRot, xRot;

    public Entity(float width, float height) {
        this.width = width;
        this.height = height;
        setPos(0, 0, 0);
    }

    public int getId() {
        return id;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getBbHeight() {
        return height;
    }

    public AABB getBoundingBox() {
        return box;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public boolean isSpectator() {
        return false;
    }

    /** Places the entity, where it also was last tick. */
    public void setPos(double x, double y, double z) {
        this.x = xo = x;
        this.y = yo = y;
        this.z = zo = z;
        box = new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public void setDeltaMovement(Vec3 motion) {
        this.motion = motion;
    }

    /** Remembers the position, then moves by the motion; the stand-in entities pass through blocks. */
    public void tick() {
        double ox = x, oy = y, oz = z;
        setPos(x + motion.x, y + motion.y, z + motion.z);
        xo = ox;
        yo = oy;
        zo = oz;
    }

    /** The part of the move that the blocks' collision shapes (and the given shapes) let the box make. */
    public static Vec3 collideBoundingBox(Entity entity, Vec3 move, AABB box, Level level, List<VoxelShape> shapes) {
        List<AABB> solids = new ArrayList<>();
        for (VoxelShape shape : shapes) solids.addAll(shape.boxes());
        for (int bx = Mth.floor(Math.min(box.minX, box.minX + move.x)) - 1; bx <= Mth.floor(Math.max(box.maxX, box.maxX + move.x)); bx++)
            for (int by = Mth.floor(Math.min(box.minY, box.minY + move.y)) - 1; by <= Mth.floor(Math.max(box.maxY, box.maxY + move.y)); by++)
                for (int bz = Mth.floor(Math.min(box.minZ, box.minZ + move.z)) - 1; bz <= Mth.floor(Math.max(box.maxZ, box.maxZ + move.z)); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    for (AABB b : level.getBlockState(pos).getCollisionShape(level, pos).boxes()) solids.add(b.move(bx, by, bz));
                }
        double dy = move.y;
        for (AABB s : solids) dy = clip(dy, box.minY, box.maxY, s.minY, s.maxY, overlaps(box.minX, box.maxX, s.minX, s.maxX) && overlaps(box.minZ, box.maxZ, s.minZ, s.maxZ));
        box = box.move(0, dy, 0);
        double dx = move.x;
        for (AABB s : solids) dx = clip(dx, box.minX, box.maxX, s.minX, s.maxX, overlaps(box.minY, box.maxY, s.minY, s.maxY) && overlaps(box.minZ, box.maxZ, s.minZ, s.maxZ));
        box = box.move(dx, 0, 0);
        double dz = move.z;
        for (AABB s : solids) dz = clip(dz, box.minZ, box.maxZ, s.minZ, s.maxZ, overlaps(box.minX, box.maxX, s.minX, s.maxX) && overlaps(box.minY, box.maxY, s.minY, s.maxY));
        return new Vec3(dx, dy, dz);
    }

    private static boolean overlaps(double min, double max, double otherMin, double otherMax) {
        return min < otherMax - 1.0E-7 && max > otherMin + 1.0E-7;
    }

    /** Shortens a move along one axis so the box stops at the solid's face. */
    private static double clip(double move, double min, double max, double solidMin, double solidMax, boolean inLine) {
        if (!inLine) return move;
        if (move > 0 && max <= solidMin + 1.0E-7) return Math.min(move, solidMin - max);
        if (move < 0 && min >= solidMax - 1.0E-7) return Math.max(move, solidMax - min);
        return move;
    }
}
