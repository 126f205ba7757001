/*
 * Spawns client-side falling-leaf and vine particles from blocks around the player, and records
 * where leaves lie on the ground. Each tick, tick swaps the lying-leaf counts and captures the
 * camera. It then gathers nearby moving entities and re-scans the area for canopy and vine
 * positions when needed. Last it rolls how many leaves and vine bits to spawn from those stored
 * positions. All state is static and is rebuilt by tick and scan. worthSpawning, pusherAt,
 * leafFrom and the lying queries read what the current or previous tick stored, and reset clears
 * it all.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import net.minecraft.core.BlockPos;

/**
 * Turns foliage and hanging plants into drifting bits.
 *
 * A periodic scan buckets the positions of leaf blocks with open space below and
 * of hanging plants; each tick a handful of leaves is drawn from those buckets.
 * Total leaves across the client is capped.
 */
public final class LeafEmitter {
    private LeafEmitter() {}

    /** Ticks between re-scans. */
    private static final int SCAN_EVERY = 40;
    /**
     * Scan reaches this many blocks above and below the player's block, clamped to the level's
     * height limits.
     */
    private static final int SCAN_VERTICAL = 12;
    /** Expected leaves released per stored canopy block per tick. */
    private static final double LEAF_CHANCE = 0.0007;
    /** Fallback shade when the texture average has no answer; a muted green. */
    private static final int FALLBACK_LEAF = 0x5A8A30;
    /**
     * Expected vine bits per stored hanging-plant block per tick, before density and particle
     * scaling; plain vines are thinned further in vines.
     */
    private static final double VINE_CHANCE = 0.0015;
    private static final int VINE_GREEN = 0x6E8B3D;

    /** Closer than this and we spawn no matter what the camera says about it. */
    private static final double ALWAYS_NEAR = 4.0;
    /** Dot with the view below this counts as behind us. */
    private static final double BEHIND_COS = -0.25;
    /** Chance a spawn survives when it is behind the camera. */
    private static final double BEHIND_KEEP = 0.10;
    /** Share of spawns kept at the outer edge of the radius. */
    private static final double EDGE_KEEP = 0.35;

    /** Shared randomness. */
    private static final net.minecraft.util.RandomSource RANDOM =
        net.minecraft.util.RandomSource.create();

    /**
     * Shared scratch position reused by scan, leaves and vines; each read sets it afresh, so no
     * value is kept between calls.
     */
    private static final BlockPos.MutableBlockPos POS = new BlockPos.MutableBlockPos();
    /** Packed leaf-block positions from the last scan. */
    private static final LongArrayList LEAVES = new LongArrayList();
    /** Packed hanging-plant positions from the last scan. */
    private static final LongArrayList VINES = new LongArrayList();
    /**
     * Player block at the last scan; null forces a re-scan on the next tick.
     */
    private static BlockPos scanCentre;
    /**
     * Counts down once per tick; a scan runs when it reaches zero.
     */
    private static int scanTimer;

    /** Camera position, forward direction and draw radius, captured each tick. */
    private static net.minecraft.world.phys.Vec3 view = net.minecraft.world.phys.Vec3.ZERO;
    /**
     * Only lookZ is initialised to 1; lookX and lookY start at 0, so the default forward vector is
     * (0, 0, 1) until the first tick captures the camera.
     */
    private static float lookX, lookY, lookZ = 1f;
    /**
     * Mirrors the configured radius each tick; worthSpawning fades spawns between half of it and
     * all of it.
     */
    private static double lodRadius = 20.0;

    /** Something moving that brushes the canopy: its box and horizontal motion. */
    record Pusher(net.minecraft.world.phys.AABB box, double moveX, double moveZ) {}
    /**
     * Rebuilt from scratch by nearbyEntities every tick, so pusherAt only sees entities that moved
     * during the current tick.
     */
    private static final java.util.List<Pusher> PUSHERS = new java.util.ArrayList<>();
    /** Squared horizontal speed below which nothing stirs the canopy. */
    private static final double PUSH_SPEED_SQ = 0.0004;

    /**
     * Packs a position into a half-block grid cell by doubling and flooring each axis, so x = 3.7
     * lands in cell 7 and x = -0.2 in cell -1.
     */
    private static long cell(double x, double y, double z) {
        return net.minecraft.core.BlockPos.asLong(
            net.minecraft.util.Mth.floor(x * 2), net.minecraft.util.Mth.floor(y * 2),
            net.minecraft.util.Mth.floor(z * 2));
    }
    /**
     * Adds to the current tick's buffer, which tick swaps into the read side at the start of the
     * next tick.
     */
    static void noteLying(double x, double y, double z) {
        lying.addTo(cell(x, y, z), 1);
    }
    /**
     * Reads the previous tick's buffer, so it reports leaves noted one tick earlier; an absent
     * cell gives the map's default, which is 0 unless changed.
     */
    static int lyingAt(double x, double y, double z) {
        return lyingLast.get(cell(x, y, z));
    }
    /**
     * Sums the previous tick's counts over the 3 by 3 block of half-block cells centred on the
     * point, staying in the same vertical cell.
     */
    static int lyingNear(double x, double y, double z) {
        int cx = net.minecraft.util.Mth.floor(x * 2), cy = net.minecraft.util.Mth.floor(y * 2);
        int cz = net.minecraft.util.Mth.floor(z * 2);
        int n = 0;
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                n += lyingLast.get(net.minecraft.core.BlockPos.asLong(cx + dx, cy, cz + dz));
        return n;
    }
    /**
     * Counts of leaves lying on the ground per half-block cell. Double-buffered:
     * the current tick is filled while the previous tick's counts are read.
     */
    private static Long2IntOpenHashMap lying = new Long2IntOpenHashMap();
    /**
     * Read-only side of the double buffer; tick swaps the two maps and clears the new write side.
     */
    private static Long2IntOpenHashMap lyingLast = new Long2IntOpenHashMap();

    /** Average texture colour per block, for blocks without a tint source. */
    private static final java.util.Map<net.minecraft.world.level.block.Block, Integer> LEAF_COLOURS =
        new java.util.IdentityHashMap<>();

    /** Set when config changes; the next tick forces a re-scan. */
    private static volatile boolean configDirty = true;

    /** Config changed, so re-scan and reload shapes and styles on the next tick. */
    public static void configChanged() {
        // Only sets the flag; the reload work happens on the next tick on the client tick path.
        configDirty = true;
    }

    /**
     * Drops every scanned position, lying count and cached colour, shape and style, so the next
     * tick scans and recomputes from nothing.
     */
    static void reset() {
        lying.clear();
        lyingLast.clear();
        LEAVES.clear();
        VINES.clear();
        scanCentre = null;
        LeafShapes.clearCache();
        LeafStyles.clearCache();
        LeafBursts.reset();
        LEAF_COLOURS.clear();
    }

    /**
     * Per-tick driver; the order of steps matters because later steps read the camera, pushers and
     * scan lists set by earlier ones.
     */
    static void tick(net.minecraft.client.Minecraft mc, net.minecraft.client.multiplayer.ClientLevel level) {
        // The swap happens before the enable check, so lying counts still roll over, and go stale,
        // when leaf fall is off.
        Long2IntOpenHashMap swap = lyingLast;
        lyingLast = lying;
        lying = swap;
        lying.clear();

        // The dirty flag is handled before the enabled and density check, so a config change that
        // disables leaves still clears the cache and reloads shapes.
        if (configDirty) {
            configDirty = false;
            scanCentre = null;             // force a fresh scan for the new radius
            LeafShapes.reload();           // reload leaf shapes
            LeafStyles.clearCache();       // drop cached styles
        }
        if (!LeafConfig.ENABLED.get() || LeafConfig.DENSITY.get() <= 0) {
            return;
        }
        // "Minimal" particles means no leaf fall at all.
        net.minecraft.server.level.ParticleStatus status = mc.options.particles().get();
        if (status == net.minecraft.server.level.ParticleStatus.MINIMAL) return;
        // "Decreased" particles halve the spawn rate.
        double scale = status == net.minecraft.server.level.ParticleStatus.DECREASED ? 0.5 : 1.0;

        // The scan and the entity search are centred on the player, but visibility thinning uses
        // the camera position, which can differ in third person.
        net.minecraft.core.BlockPos centre = mc.player.blockPosition();
        int radius = LeafConfig.RADIUS.get();

        net.minecraft.client.Camera camera = mc.gameRenderer.mainCamera();
        view = camera.position();
        lookX = camera.forwardVector().x();
        lookY = camera.forwardVector().y();
        lookZ = camera.forwardVector().z();
        lodRadius = radius;

        // Runs before the spawn passes so that pushers and bursts reflect this tick's entity
        // movement.
        nearbyEntities(mc, level, mc.player, radius);

        // Re-scan periodically, or once the player has moved more than 6 blocks.
        if (--scanTimer <= 0 || scanCentre == null || centre.distManhattan(scanCentre) > 6) {
            scan(level, centre, radius);
            scanCentre = centre;
            scanTimer = SCAN_EVERY;
        }

        LeafBursts.tick(mc, level);
        leaves(mc, level, scale);
        if (LeafConfig.CAVE_VINES.get() || LeafConfig.VINES.get()) {
            vines(mc, level, scale);
        }
    }

    /** Whether a block below can be fallen through. */
    private static boolean openBelow(net.minecraft.world.level.block.state.BlockState below) {
        return below.isAir() || below.canBeReplaced();
    }

    /**
     * Used as the section palette test, so it must accept every block that scan records: both
     * leaves and hanging plants.
     */
    private static boolean interesting(net.minecraft.world.level.block.state.BlockState state) {
        return state.is(net.minecraft.tags.BlockTags.LEAVES) || hanging(state);
    }

    /**
     * Walks the loaded sections around the player and records leaf blocks with
     * open space below, plus hanging plants.
     */
    private static void scan(net.minecraft.client.multiplayer.ClientLevel level, net.minecraft.core.BlockPos centre, int radius) {
        // Both lists are replaced wholesale, so positions outside the new area or no longer
        // matching are dropped.
        LEAVES.clear();
        VINES.clear();

        int minY = Math.max(minY(level), centre.getY() - SCAN_VERTICAL);
        int maxY = Math.min(maxY(level), centre.getY() + SCAN_VERTICAL);
        int minX = centre.getX() - radius, maxX = centre.getX() + radius;
        int minZ = centre.getZ() - radius, maxZ = centre.getZ() + radius;

        // An arithmetic shift by 4 floors toward negative infinity, so block -1 maps to chunk -1,
        // as chunk coordinates need.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                // The final false means only already-loaded chunks are returned; unloaded ones
                // come back null and are skipped, not loaded.
                net.minecraft.world.level.chunk.LevelChunk chunk =
                    level.getChunkSource().getChunk(cx, cz, net.minecraft.world.level.chunk.status.ChunkStatus.FULL, false);
                if (chunk == null) continue;
                net.minecraft.world.level.chunk.LevelChunkSection[] sections = chunk.getSections();

                for (int sy = minY >> 4; sy <= maxY >> 4; sy++) {
                    int index = level.getSectionIndexFromSectionY(sy);
                    // Section Y values outside the level's range map to indexes outside the array,
                    // so this guard skips them.
                    if (index < 0 || index >= sections.length) continue;
                    net.minecraft.world.level.chunk.LevelChunkSection section = sections[index];
                    // maybeHas is a cheap "could be" check; only then read each block.
                    if (section.hasOnlyAir() || !section.maybeHas(LeafEmitter::interesting)) continue;

                    // Clips the section's 16-block span to the scan box, so edge sections are only
                    // partly walked.
                    int x0 = Math.max(cx << 4, minX), x1 = Math.min((cx << 4) + 15, maxX);
                    int z0 = Math.max(cz << 4, minZ), z1 = Math.min((cz << 4) + 15, maxZ);
                    int y0 = Math.max(sy << 4, minY), y1 = Math.min((sy << 4) + 15, maxY);

                    for (int y = y0; y <= y1; y++)
                        for (int z = z0; z <= z1; z++)
                            for (int x = x0; x <= x1; x++) {
                                net.minecraft.world.level.block.state.BlockState state =
                                    section.getBlockState(x & 15, y & 15, z & 15);
                                // Hanging plants are recorded whatever lies below them; only
                                // leaves need open space underneath.
                                if (hanging(state)) {
                                    VINES.add(net.minecraft.core.BlockPos.asLong(x, y, z));
                                } else if (state.is(net.minecraft.tags.BlockTags.LEAVES)) {
                                    // Only leaves with open space below drop leaves. Inside the
                                    // section read it directly; at its bottom edge ask the level.
                                    net.minecraft.world.level.block.state.BlockState below = (y & 15) > 0
                                        ? section.getBlockState(x & 15, (y & 15) - 1, z & 15)
                                        : level.getBlockState(POS.set(
                                            x, y - 1, z));
                                    if (openBelow(below)) {
                                        LEAVES.add(net.minecraft.core.BlockPos.asLong(x, y, z));
                                    }
                                }
                            }
                }
            }
        }
    }

    /**
     * Rolls with a fractional chance: 2.4 means two rolls and a 40% chance of a
     * third.
     */
    private static int rolls(double expected) {
        // Truncates toward zero, then rolls on the fractional part: 0.35 gives one spawn 35% of
        // the time and none otherwise.
        int n = (int) expected;
        return RANDOM.nextDouble() < expected - n ? n + 1 : n;
    }

    /**
     * Whether a spawn at this point is worth it. Anything within ALWAYS_NEAR of
     * the camera always spawns; spawns behind the camera or toward the edge of
     * the radius are thinned out.
     */
    static boolean worthSpawning(double x, double y, double z) {
        // Distance is measured from the camera position captured this tick, not from the player.
        double dx = x - view.x, dy = y - view.y, dz = z - view.z;
        double d2 = dx * dx + dy * dy + dz * dz;
        if (d2 < ALWAYS_NEAR * ALWAYS_NEAR) return true;
        double d = Math.sqrt(d2);
        double keep = 1.0;
        // Cosine of the angle between view and offset: d is at least 4 here, because nearer points
        // returned already, so the division is never by zero.
        if ((dx * lookX + dy * lookY + dz * lookZ) / d < BEHIND_COS) {
            keep = BEHIND_KEEP;
        }
        // With a radius of 20, points up to 10 blocks away get far = 0 and keep 1. At 15 blocks
        // far is 0.5 and keep is 1 - 0.65 × 0.5 = 0.675. Behind the camera that drops to 0.0675.
        double far = net.minecraft.util.Mth.clamp((d - lodRadius * 0.5) / (lodRadius * 0.5), 0, 1);
        keep *= 1.0 - (1.0 - EDGE_KEEP) * far;
        // When keep is exactly 1 no random number is drawn.
        return keep >= 1 || RANDOM.nextDouble() < keep;
    }

    /**
     * Collects nearby living things, vehicles and projectiles: each may trigger
     * bursts, and moving non-projectiles push the canopy. The entity list is
     * fetched once for both.
     */
    private static void nearbyEntities(net.minecraft.client.Minecraft mc,
                                       net.minecraft.client.multiplayer.ClientLevel level,
                                       net.minecraft.world.entity.Entity player, int radius) {
        PUSHERS.clear();
        boolean push = LeafConfig.PLAYER_PUSH.get();
        // Searches 8 blocks past the scan radius, so entities just outside the leaf area can still
        // trigger bursts.
        net.minecraft.world.phys.AABB area = player.getBoundingBox().inflate(radius + 8);
        for (net.minecraft.world.entity.Entity e : level.getEntities((net.minecraft.world.entity.Entity) null, area, candidate ->
            candidate instanceof net.minecraft.world.entity.LivingEntity
                || candidate instanceof net.minecraft.world.entity.vehicle.VehicleEntity
                || candidate instanceof net.minecraft.world.entity.projectile.Projectile)) {
            // Spectators neither trigger bursts nor push leaves.
            if (e.isSpectator()) continue;
            LeafBursts.passing(mc, level, e);
            // Projectiles do not push the canopy.
            if (push && !(e instanceof net.minecraft.world.entity.projectile.Projectile)) {
                // Movement is this tick's position minus the previous tick's; a threshold of
                // 0.0004 means under 0.02 blocks per tick horizontally is ignored.
                double mx = e.getX() - e.xo, mz = e.getZ() - e.zo;
                if (mx * mx + mz * mz < PUSH_SPEED_SQ) continue;
                PUSHERS.add(new Pusher(e.getBoundingBox(), mx, mz));
            }
        }
    }

    /**
     * Spawns a leaf at a given position with colour, autumn tint, shape and style
     * applied. Returns null when the leaf cap is reached or particles are set to
     * minimal.
     */
    static LeafParticle leafFrom(net.minecraft.client.Minecraft mc, net.minecraft.client.multiplayer.ClientLevel level,
                                 net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state,
                                 double x, double y, double z) {
        // Cap first, before any colour work.
        if (DriftParticle.count(DriftParticle.Kind.LEAF) >= LeafConfig.MAX.get()) return null;

        // The cap check runs first so that a full cap returns before reading options or computing
        // colours.
        net.minecraft.server.level.ParticleStatus status = mc.options.particles().get();
        if (status == net.minecraft.server.level.ParticleStatus.MINIMAL) return null;

        // Cave vines use the fixed vine green and may carry glow berries; every other block takes
        // its leaf colour.
        boolean vine = state.getBlock() instanceof net.minecraft.world.level.block.CaveVines;
        int rgb = vine ? VINE_GREEN : leafColour(mc, level, state, pos);
        LeafParticle leaf = new LeafParticle(level, x, y, z, rgb, LeafShapes.pick(state.getBlock(), RANDOM),
            vine && net.minecraft.world.level.block.CaveVines.hasGlowBerries(state));
        if (LeafSeasons.autumn(level)) autumnColour(leaf, state.getBlock());
        LeafStyles.apply(leaf, state.getBlock(), RANDOM);
        // Hanging plants get the smaller particle, matching what vines spawns.
        if (hanging(state)) leaf.small();
        add(mc, leaf);
        return leaf;
    }

    /**
     * The first pusher whose box, widened by a quarter block, covers the given
     * point, or null if none does.
     */
    static Pusher pusherAt(double x, double y, double z, boolean onWater) {
        // List order decides which pusher wins when boxes overlap; the earliest added in
        // nearbyEntities is returned.
        for (Pusher p : PUSHERS) {
            net.minecraft.world.phys.AABB box = p.box();
            if (x < box.minX - 0.25 || x > box.maxX + 0.25
                    || z < box.minZ - 0.25 || z > box.maxZ + 0.25) continue;
            // On water the reach extends above the box top; on land it stops a
            // block above the feet.
            double top = onWater ? box.maxY + 0.3 : box.minY + 1.0;
            // The lower bound reaches 0.7 below the feet, so leaves slightly below an entity's box
            // still count.
            if (y > box.minY - 0.7 && y < top) return p;
        }
        return null;
    }

    static void add(net.minecraft.client.Minecraft mc, net.minecraft.client.particle.Particle particle) {
        // Every spawn path in this class goes through here into the game's particle engine.
        mc.particleEngine.add(particle);
    }

    private static void leaves(net.minecraft.client.Minecraft mc,
                               net.minecraft.client.multiplayer.ClientLevel level, double scale) {
        if (LEAVES.isEmpty()) return;
        int max = LeafConfig.MAX.get();
        // Blends from 1 in clear weather to RAIN_BOOST in full rain; a boost of 3 at rain level
        // 0.5 gives 2.
        double rain = 1 + (LeafConfig.RAIN_BOOST.get() - 1) * level.getRainLevel(1.0f);
        // Gusts raise the spawn rate; the leaf cap is the backstop.
        double gust = 1.0f + 2.0f * LeafClient.gust();
        // Expected spawns scale with the number of stored canopy blocks: 1000 blocks × 0.0007 at
        // density 1 with no rain, gust or season change is 0.7 per tick.
        int n = rolls(LEAVES.size() * LEAF_CHANCE * LeafConfig.DENSITY.get() * rain * gust * LeafSeasons.rate(level) * scale);

        boolean autumn = LeafSeasons.autumn(level);
        // The cap is rechecked each iteration because every spawn raises the live count.
        for (int i = 0; i < n && DriftParticle.count(DriftParticle.Kind.LEAF) < max; i++) {
            var pos = POS.set(LEAVES.getLong(RANDOM.nextInt(LEAVES.size())));
            var state = level.getBlockState(pos);
            // The block is re-read because the stored list can be up to SCAN_EVERY ticks old and
            // the leaves may be gone.
            if (!state.is(net.minecraft.tags.BlockTags.LEAVES)) continue;

            if (!worthSpawning(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)) continue;

            // An immutable copy is taken before POS is moved below, so the colour lookup sees the
            // leaf block's own position.
            int rgb = leafColour(mc, level, state, pos.immutable());
            // This moves the shared POS down one block, so the coordinates below use the open
            // block's Y and the leaf starts 0.95 up from it, just under the canopy.
            var below = level.getBlockState(pos.move(net.minecraft.core.Direction.DOWN));
            if (!openBelow(below)) continue;
            // X and Z are kept 0.1 inside the block edges.
            LeafParticle leaf = new LeafParticle(level, pos.getX() + 0.1 + RANDOM.nextDouble() * 0.8,
                pos.getY() + 0.95, pos.getZ() + 0.1 + RANDOM.nextDouble() * 0.8, rgb,
                LeafShapes.pick(state.getBlock(), RANDOM), false);
            if (autumn) autumnColour(leaf, state.getBlock());
            LeafStyles.apply(leaf, state.getBlock(), RANDOM);
            add(mc, leaf);
        }
    }

    /**
     * Cave vines and plain vines both count as hanging; scan and leafFrom rely on this test.
     */
    private static boolean hanging(net.minecraft.world.level.block.state.BlockState state) {
        return state.getBlock() instanceof net.minecraft.world.level.block.CaveVines
            || state.getBlock() instanceof net.minecraft.world.level.block.VineBlock;
    }

    private static void vines(net.minecraft.client.Minecraft mc,
                              net.minecraft.client.multiplayer.ClientLevel level, double scale) {
        if (VINES.isEmpty()) return;
        boolean cave = LeafConfig.CAVE_VINES.get();
        boolean plain = LeafConfig.VINES.get();
        int max = LeafConfig.MAX.get();
        // No rain or gust boost applies to vines, unlike leaves.
        int n = rolls(VINES.size() * VINE_CHANCE * LeafConfig.DENSITY.get() * scale);

        for (int i = 0; i < n && DriftParticle.count(DriftParticle.Kind.LEAF) < max; i++) {
            var pos = POS.set(VINES.getLong(RANDOM.nextInt(VINES.size())));
            var state = level.getBlockState(pos);
            boolean glowVine = state.getBlock() instanceof net.minecraft.world.level.block.CaveVines;
            // A glow vine needs the cave flag. Anything else needs the plain flag and must still
            // be a vine block, which also rejects positions whose block has changed since the
            // scan.
            if (glowVine ? !cave : !(plain && state.getBlock() instanceof net.minecraft.world.level.block.VineBlock)) continue;
            // Plain vines are thinned further; glow vines are not.
            if (!glowVine && RANDOM.nextFloat() > 0.3f) continue;
            if (!worthSpawning(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)) continue;

            // Cave vines use a fixed green; other vines take the block's colour.
            int rgb = glowVine ? VINE_GREEN : leafColour(mc, level, state, pos.immutable());
            // Vine bits start 0.2 to 0.8 inside the block on every axis and are always small.
            add(mc, new LeafParticle(level, pos.getX() + 0.2 + RANDOM.nextDouble() * 0.6,
                pos.getY() + 0.2 + RANDOM.nextDouble() * 0.6, pos.getZ() + 0.2 + RANDOM.nextDouble() * 0.6,
                rgb, LeafShapes.pick(state.getBlock(), RANDOM), glowVine && net.minecraft.world.level.block.CaveVines.hasGlowBerries(state)).small());
        }
    }

    // Autumn shades.
    private static final int[] AUTUMN = {0xD9822B, 0xC4502A, 0xDDB13A, 0x9A5A2B, 0xE0A040};

    /** Most non-evergreen leaves take an autumn shade; evergreens are left alone. */
    private static void autumnColour(LeafParticle leaf, net.minecraft.world.level.block.Block block) {
        // Non-evergreen leaves take an autumn shade about 70% of the time; the rest keep their
        // base colour.
        if (LeafStyles.evergreen(block) || RANDOM.nextFloat() > 0.7f) return;
        leaf.autumn(AUTUMN[RANDOM.nextInt(AUTUMN.length)]);
    }

    /**
     * The leaf's own colour: the game's biome tint where a block defines one,
     * otherwise its texture's brightened average colour, cached per block.
     */
    private static int leafColour(net.minecraft.client.Minecraft mc,
                                  net.minecraft.client.multiplayer.ClientLevel level,
                                  net.minecraft.world.level.block.state.BlockState state,
                                  net.minecraft.core.BlockPos pos) {
        // Only tint index 0 is consulted; the alpha byte is masked off the tinted result.
        net.minecraft.client.color.block.BlockTintSource source = mc.getBlockColors().getTintSource(state, 0);
        if (source != null) {
            return source.colorInWorld(state, level, pos) & 0xFFFFFF;
        }
        // Cached per Block rather than per state, so every state of a block shares the first
        // computed average.
        return LEAF_COLOURS.computeIfAbsent(state.getBlock(), b -> averageColour(mc, state));
    }

    /**
     * Averages the opaque pixels of the block's particle sprite; any runtime failure yields the
     * fallback shade, which computeIfAbsent then caches for that block until reset.
     */
    private static int averageColour(net.minecraft.client.Minecraft mc,
                                     net.minecraft.world.level.block.state.BlockState state) {
        try {
            net.minecraft.client.renderer.texture.SpriteContents contents = mc
                .getModelManager().getBlockStateModelSet()
                .getParticleMaterial(state).sprite().contents();
            // Reads the sprite's stored image through the accessor rather than the sprite's atlas.
            var image = ((com.od105.leafdrift.mixin.SpriteContentsAccessor) contents).leafdrift$originalImage();
            long r = 0, g = 0, b = 0;
            int n = 0;
            for (int y = 0; y < contents.height(); y++)
                for (int x = 0; x < contents.width(); x++) {
                    int argb = image.getPixel(x, y);
                    // Swap red and blue into ABGR order; skip mostly transparent pixels.
                    int abgr = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
                    // Pixels with alpha below 128 are left out of the average.
                    if ((abgr >>> 24) < 128) continue;
                    r += abgr & 0xFF;
                    g += (abgr >> 8) & 0xFF;
                    b += (abgr >> 16) & 0xFF;
                    n++;
                }
            // A fully transparent texture leaves n at 0 and gets the fallback rather than a
            // division by zero.
            if (n == 0) return FALLBACK_LEAF;
            // Brighten the average a little.
            int rr = (int) Math.min(255.0, (r / n) * 1.15);
            int gg = (int) Math.min(255.0, (g / n) * 1.15);
            int bb = (int) Math.min(255.0, (b / n) * 1.15);
            return (rr << 16) | (gg << 8) | bb;
        } catch (RuntimeException e) {
            return FALLBACK_LEAF;
        }
    }

    /**
     * Lowest buildable Y of the level; scan clamps its vertical range with it.
     */
    private static int minY(net.minecraft.client.multiplayer.ClientLevel level) {
        return level.getMinY();
    }

    /**
     * Highest Y of the level, used as the upper clamp in scan.
     */
    private static int maxY(net.minecraft.client.multiplayer.ClientLevel level) {
        return level.getMaxY();
    }

}
