/*
 * Turns world events into bursts of leaf particles, all created through LeafEmitter.leafFrom.
 * blockBroken, hitBlock and explosion react to single events. tick and passing run repeatedly:
 * tick drains the crowns of felled trees, and passing handles moving entities. Five pieces of
 * static state are shared: one RANDOM, one scratch POS reused by every scan, the FELLED list, the
 * PROJECTILE_HITS map and the lastHit time. reset clears the list and the map. Every burst stops
 * as soon as leafFrom returns null.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Leaves shaken loose by breaking and hitting blocks, felled trees, explosions, projectiles and
 *  creatures. Every leaf is made through {@link LeafEmitter#leafFrom}. */
public final class LeafBursts {

    private static final RandomSource RANDOM = RandomSource.create();
    /**
     * This one mutable position is reused by every scan. Any position kept beyond the current
     * lookup is copied with immutable(). After a scan, POS still holds the last block checked, and
     * passing relies on that.
     */
    private static final BlockPos.MutableBlockPos POS = new BlockPos.MutableBlockPos();

    /** Minimum ticks between block hits that shed leaves. */
    private static final int HIT_COOLDOWN = 5;
    /**
     * Game time of the last accepted hit. It is shared by all blocks, and reset does not clear it.
     */
    private static long lastHit;

    /** The last leafy block each projectile hit, by entity id, so the same block isn't stripped
     *  again on the next tick. */
    private static final Int2LongOpenHashMap PROJECTILE_HITS = new Int2LongOpenHashMap();

    /** How long a felled tree's crown keeps shedding. */
    private static final int FELLED_TICKS = 600;

    /**
     * crown and states are parallel lists: the same index names a block and the state it had when
     * recorded. tick removes from both at the same index to keep them aligned. until is a game
     * time.
     */
    private record Felled(BlockPos trunk, List<BlockPos> crown, List<BlockState> states, long until) {}

    private static final List<Felled> FELLED = new ArrayList<>();

    /**
     * Besides the leaves tag, cave vines and vine blocks count as leafy here. crownAbove, felled
     * and tick test only the leaves tag, so vines never join a crown.
     */
    static boolean isLeafy(BlockState state) {
        return state.is(BlockTags.LEAVES)
                || state.getBlock() instanceof CaveVines || state.getBlock() instanceof VineBlock;
    }

    /**
     * A block was broken. A log remembers the crown around it so it sheds over time; a leafy block
     * bursts a few leaves.
     */
    public static void blockBroken(BlockPos pos, BlockState state) {
        if (!LeafConfig.ENABLED.get()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }

        // Logs are checked before leafy blocks, and this branch returns. Breaking a log therefore
        // never bursts leaves directly; it only starts crown tracking when TRUNK_HITS is on.
        if (state.is(BlockTags.LOGS)) {
            if (LeafConfig.TRUNK_HITS.get()) {
                felled(level, pos);
            }
            return;
        }

        if (LeafConfig.BREAK_BURST.get() && isLeafy(state)) {
            // The burst is 2 to 4 leaves. Each starts in the inner 0.2 to 0.8 of the block on
            // every axis.
            int burst = 2 + RANDOM.nextInt(3);
            for (int i = 0; i < burst; i++) {
                double x = pos.getX() + 0.2 + RANDOM.nextDouble() * 0.6;
                double y = pos.getY() + 0.2 + RANDOM.nextDouble() * 0.6;
                double z = pos.getZ() + 0.2 + RANDOM.nextDouble() * 0.6;
                LeafParticle leaf = LeafEmitter.leafFrom(mc, level, pos, state, x, y, z);
                if (leaf == null) {
                    return; // cap full
                }
                // Each leaf is flung in a random heading at 0.05 to 0.12 horizontally, with an
                // upward push of 0.05 to 0.15.
                float heading = RANDOM.nextFloat() * Mth.TWO_PI;
                double speed = 0.05 + RANDOM.nextDouble() * 0.07;
                leaf.fling(Mth.cos(heading) * speed, 0.05 + RANDOM.nextDouble() * 0.1, Mth.sin(heading) * speed);
            }
            return;
        }
    }

    /** A block was hit: a leafy one sheds a leaf or two, a log shakes a few from the crown above it.
     *  Nothing is removed. */
    public static void hitBlock(final BlockPos hit) {
        if (!LeafConfig.ENABLED.get() || !LeafConfig.TRUNK_HITS.get()) {
            return;
        }
        ClientLevel level = Minecraft.getInstance().level;
        // Hits closer than HIT_COOLDOWN ticks apart are ignored. For example, after a hit accepted
        // at time 100, hits at 101 to 104 do nothing and one at 105 is accepted. lastHit moves
        // only when a hit is accepted. A clock behind lastHit, as in a newly joined world, is due.
        if (level == null || (level.getGameTime() - lastHit < HIT_COOLDOWN && level.getGameTime() >= lastHit)) {
            return;
        }
        lastHit = level.getGameTime();

        BlockState state = level.getBlockState(hit);
        Minecraft mc = Minecraft.getInstance();
        if (isLeafy(state)) {
            // A leafy block sheds 1 or 2 leaves from itself.
            shedFrom(mc, level, hit, state, 1 + RANDOM.nextInt(2));
        } else if (state.is(BlockTags.LOGS)) {
            // For a log, 2 to 4 crown blocks are drawn with repetition, each shedding one leaf. An
            // empty crown ends the loop at once.
            List<BlockPos> crown = crownAbove(level, hit);
            int shed = 2 + RANDOM.nextInt(3);
            for (int i = 0; i < shed && !crown.isEmpty(); i++) {
                BlockPos from = crown.get(RANDOM.nextInt(crown.size()));
                shedFrom(mc, level, from, level.getBlockState(from), 1);
            }
        }
    }

    /** Leaf blocks with open space below them, in a 5x5 column up to 12 blocks above {@code log}. */
    private static List<BlockPos> crownAbove(ClientLevel level, BlockPos log) {
        // Scans 12 layers of 25 columns, 300 positions in all. A leaf block qualifies only if the
        // block below it is air or replaceable, matching where shedFrom lets leaves fall below.
        List<BlockPos> found = new ArrayList<>();
        for (int dy = 1; dy <= 12; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    POS.set(log.getX() + dx, log.getY() + dy, log.getZ() + dz);
                    if (level.getBlockState(POS).is(BlockTags.LEAVES)) {
                        BlockState below = level.getBlockState(POS.below());
                        if (below.isAir() || below.canBeReplaced()) { // only leaves that can drop
                            found.add(POS.immutable());
                        }
                    }
                }
            }
        }
        return found;
    }

    /** A few leaves off {@code state}. With open space below, they appear just under the block;
     *  otherwise they appear on top of it and are flung to a random side. */
    private static void shedFrom(Minecraft mc, ClientLevel level, BlockPos from, BlockState state, int count) {
        // The same air-or-replaceable test chooses where leaves appear. Falling leaves start 0.05
        // below the block and keep no push. Blocked ones start 1.02 up, on top, and are flung.
        BlockState below = level.getBlockState(from.below());
        boolean falling = below.isAir() || below.canBeReplaced();
        for (int i = 0; i < count; i++) {
            double x = from.getX() + 0.1 + RANDOM.nextDouble() * 0.8;
            double z = from.getZ() + 0.1 + RANDOM.nextDouble() * 0.8;
            LeafParticle leaf = LeafEmitter.leafFrom(mc, level, from, state, x, falling ? from.getY() - 0.05 : from.getY() + 1.02, z);
            if (leaf == null) {
                return; // cap full
            }
            if (!falling) {
                float heading = RANDOM.nextFloat() * Mth.TWO_PI;
                // A fixed push of 0.06 is applied outward in a random heading and 0.06 upward.
                leaf.fling(Mth.cos(heading) * 0.06, 0.06, Mth.sin(heading) * 0.06);
            }
        }
    }

    /** Remember a felled tree's crown so it sheds over the next {@link #FELLED_TICKS} ticks. */
    private static void felled(ClientLevel level, BlockPos log) {
        // A log within Manhattan distance 6 of a tracked trunk adds nothing. For example, breaking
        // the log one block above a tracked one is distance 1, so chopping a whole trunk keeps a
        // single entry.
        for (Felled f : FELLED) {
            if (f.trunk().distManhattan(log) <= 6) {
                return; // already tracking a tree here
            }
        }
        List<BlockPos> crown = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        // Scans a 7 by 7 area from 2 below to 12 above the log, 735 blocks in all. Unlike
        // crownAbove, every leaf block is kept whatever lies below it, together with its state at
        // this moment.
        for (int dy = -2; dy <= 12; dy++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    POS.set(log.getX() + dx, log.getY() + dy, log.getZ() + dz);
                    BlockState state = level.getBlockState(POS);
                    if (state.is(BlockTags.LEAVES)) {
                        crown.add(POS.immutable());
                        states.add(state);
                    }
                }
            }
        }
        // A log with no leaves nearby is not tracked.
        if (!crown.isEmpty()) {
            FELLED.add(new Felled(log.immutable(), crown, states, level.getGameTime() + FELLED_TICKS));
        }
    }

    /** Felled trees shed from their remembered crown until it is gone or their time runs out. */
    static void tick(Minecraft mc, ClientLevel level) {
        long now = level.getGameTime();
        for (Iterator<Felled> it = FELLED.iterator(); it.hasNext(); ) {
            Felled f = it.next();
            // Removing an entry also frees its area, so the distance check in felled no longer
            // blocks a new entry there.
            if (now > f.until() || f.crown().isEmpty()) {
                it.remove(); // forgotten, and eligible to be felled again
                continue;
            }
            // Each tracked tree acts on roughly one tick in four.
            if (RANDOM.nextFloat() > 0.25f) {
                continue;
            }
            int i = RANDOM.nextInt(f.crown().size());
            BlockPos at = f.crown().get(i);
            // A block that is still leaves sheds one leaf using its current state. A vanished
            // block uses the recorded state, since the world no longer holds it.
            BlockState current = level.getBlockState(at);
            if (current.is(BlockTags.LEAVES)) {
                shedFrom(mc, level, at, current, 1);
            } else {
                // The leaf block is gone: drop it from both lists and let a few leaves fall from
                // where it was.
                BlockState was = f.states().get(i);
                f.crown().remove(i);
                f.states().remove(i);
                // The vanished block releases 2 or 3 leaves, spread over its full width and its
                // lower 0.6 in height.
                int count = 2 + RANDOM.nextInt(2);
                for (int j = 0; j < count; j++) {
                    if (LeafEmitter.leafFrom(mc, level, at, was,
                            at.getX() + RANDOM.nextDouble(), at.getY() + RANDOM.nextDouble() * 0.6, at.getZ() + RANDOM.nextDouble()) == null) {
                        break; // cap full
                    }
                }
            }
        }
    }

    /** An explosion flings leaves outward from the leafy blocks within its reach. */
    public static void explosion(double cx, double cy, double cz, float power) {
        if (!LeafConfig.ENABLED.get() || !LeafConfig.EXPLOSIONS.get()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }

        // Reach is 2.5 per unit of power, capped at 12. For example, power 4 gives reach 10 and r
        // = 10. Power 6 would give 15, so it is capped to 12. The cube of side 2r+1 is then cut
        // down to the sphere by the distance test.
        double reach = Math.min(12.0, power * 2.5);
        int r = Mth.ceil(reach);
        List<BlockPos> leaves = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > reach * reach) {
                        continue;
                    }
                    // Setting POS from double coordinates turns them into block coordinates.
                    POS.set(cx + dx, cy + dy, cz + dz);
                    if (isLeafy(level.getBlockState(POS))) {
                        leaves.add(POS.immutable());
                    }
                }
            }
        }
        // Two leaves per leafy block, at most 70, each from a random block.
        int count = Math.min(70, leaves.size() * 2);
        // Blocks are drawn with replacement, so one leafy block can be picked several times while
        // another is never picked.
        for (int i = 0; i < count && !leaves.isEmpty(); i++) {
            BlockPos from = leaves.get(RANDOM.nextInt(leaves.size()));
            double x = from.getX() + RANDOM.nextDouble();
            double y = from.getY() + RANDOM.nextDouble();
            double z = from.getZ() + RANDOM.nextDouble();
            LeafParticle leaf = LeafEmitter.leafFrom(mc, level, from, level.getBlockState(from), x, y, z);
            if (leaf == null) {
                return; // cap full
            }
            double dx = x - cx;
            double dy = y - cy;
            double dz = z - cz;
            // d is floored at 0.5 so leaves right at the center don't get a huge push. Force falls
            // off linearly with distance but never below 0.2 of its base. For example, with reach
            // 10 and d = 5.5, the factor is 1 − 5.5/11 = 0.5, giving a force of 0.075 to 0.2. The
            // vertical part always points upward: the absolute direction plus a lift of 0.1 to
            // 0.25.
            double d = Math.max(0.5, Math.sqrt(dx * dx + dy * dy + dz * dz));
            double force = (0.15 + RANDOM.nextDouble() * 0.25) * Math.max(0.2, 1 - d / (reach + 1));
            leaf.fling(dx / d * force, Math.abs(dy / d) * force + 0.1 + RANDOM.nextDouble() * 0.15, dz / d * force);
        }
    }

    /** Something moved this tick: a projectile sheds leaves from the first leafy block on its path,
     *  and a living thing in leaves may now and then shake one loose. */
    static void passing(Minecraft mc, ClientLevel level, Entity e) {
        if (!LeafConfig.ENABLED.get()) {
            return;
        }
        // Movement is measured from the entity's previous position, xo/yo/zo, to its current one.
        double mx = e.getX() - e.xo;
        double my = e.getY() - e.yo;
        double mz = e.getZ() - e.zo;
        double moved = mx * mx + my * my + mz * mz;
        // The threshold compares squared distance. 0.0004 matches moving 0.02 blocks this tick.
        if (moved < 0.0004) {
            return; // barely moving
        }

        if (e instanceof Projectile) {
            if (!LeafConfig.PROJECTILES.get()) {
                return;
            }
            // Sweep the path moved this tick in quarter-block steps, since a fast projectile
            // skips over blocks.
            double speed = Math.sqrt(moved);
            double reach = speed + 0.6; // a little past where it ended up
            // For example, at speed 1.5, reach is 2.1 and steps is ceil(8.4) = 9. Samples sit at
            // distances 0, 0.25, … up to 2.1, with the last one clamped. Since t = distance /
            // speed reaches 1.4, the sweep extends past the current position along the same line.
            int steps = (int) Math.ceil(reach / 0.25);
            BlockState state = null;
            for (int i = 0; i <= steps; i++) {
                double t = Math.min(i * 0.25, reach) / speed;
                POS.set(e.xo + mx * t, e.yo + my * t, e.zo + mz * t);
                BlockState here = level.getBlockState(POS);
                if (isLeafy(here)) {
                    // After the break, POS still holds this leafy block. It serves below as the
                    // map key and as the leaves' origin.
                    state = here; // first leafy block on the path
                    break;
                }
            }
            if (state == null) {
                return;
            }
            // Don't shed again from the block this projectile hit last.
            long key = POS.asLong();
            // Only the last block is remembered per projectile. A projectile crossing into a
            // different leafy block sheds again there.
            if (PROJECTILE_HITS.get(e.getId()) == key) {
                return;
            }
            // Clearing drops every projectile's history, so a projectile still in its last block
            // may shed from it once more.
            if (PROJECTILE_HITS.size() > 256) {
                PROJECTILE_HITS.clear(); // entries of gone projectiles pile up
            }
            PROJECTILE_HITS.put(e.getId(), key);
            int count = 1 + RANDOM.nextInt(2);
            for (int i = 0; i < count; i++) {
                LeafParticle leaf = LeafEmitter.leafFrom(mc, level, POS.immutable(), state,
                        e.getX() + (RANDOM.nextDouble() - 0.5) * 0.4, e.getY(),
                        e.getZ() + (RANDOM.nextDouble() - 0.5) * 0.4);
                if (leaf == null) {
                    return; // cap full
                }
                // Leaves follow the projectile's horizontal heading at 0.12, with a fixed upward
                // 0.04.
                leaf.fling(mx / speed * 0.12, 0.04, mz / speed * 0.12);
            }
            return;
        }

        if (e instanceof LivingEntity && LeafConfig.CANOPY_CREATURES.get()) {
            // Rare on purpose. Checks just below the feet, then at mid-body.
            if (RANDOM.nextFloat() > 0.08f) {
                return;
            }
            // The feet check comes first. POS is left at whichever spot matched, and that spot
            // becomes the shedding block.
            POS.set(e.getX(), e.getY() - 0.2, e.getZ());
            BlockState state = level.getBlockState(POS);
            if (!isLeafy(state)) {
                POS.set(e.getX(), e.getY() + e.getBbHeight() * 0.5, e.getZ());
                state = level.getBlockState(POS);
                if (!isLeafy(state)) {
                    return;
                }
            }
            shedFrom(mc, level, POS.immutable(), state, 1);
        }
    }

    /**
     * Called on world change through LeafEmitter's reset path. lastHit and the random source are
     * left alone; hitBlock takes a hit in a world whose clock is behind lastHit as due.
     */
    static void reset() {
        PROJECTILE_HITS.clear();
        FELLED.clear();
    }

    private LeafBursts() {}
}
