/*
 * A client-side falling-leaf particle that runs a per-tick state machine: swaying through the air
 * under wind and gusts, lying on the ground, being kicked or sliding when something pushes it,
 * floating on fluid, riding down falling water, and burning in lava. tick() chooses one branch per
 * tick: first the floating and cascading flags, then the fluid at its block, then the kicked and
 * sliding counters, then onGround. drift() and cascade() own the two fluid states and pass control
 * between them through settleOnWater, startCascade and leaveWater. keepColour records the base
 * colour that frost and wetness later tint, so petal and autumn call it after recolouring. draw
 * briefly swaps sprite, colour, alpha and size for glow passes, then restores them.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

class LeafParticle extends DriftParticle {

    /**
     * Random angle that fixes the sway direction through cos/sin and offsets the sway and bobbing
     * sine waves, so nearby leaves don't move in step.
     */
    private final float phase;
    /**
     * Base roll step per tick, in [-0.09, 0.09), scaled up or down by each state.
     */
    private final float spin;
    /**
     * Ticks spent lying. Zero marks the first grounded tick, which runs the landing setup; slide
     * sets it back to 1 on a leaf that has landed so that setup is skipped.
     */
    private int restTicks;
    private boolean floating;
    /**
     * Y the particle rides at while floating, the fluid top plus 0.01.
     */
    private double surface;
    private boolean cascading;
    /**
     * Set to 40 when a cascade ends, so pouringOver cannot restart one straight away.
     */
    private int cascadeCooldown;
    /**
     * Draw the quad lying horizontal instead of facing the camera.
     */
    private boolean flat;
    private int kicked;
    private int sliding;
    /**
     * Half-block cell where a slide began; snagged ignores lying leaves in this cell so a slide
     * doesn't stop where it started.
     */
    private long restCell;
    private int rippleCooldown;
    private TextureAtlasSprite glow;
    /**
     * Fall and sway defaults for leaves; petal and needle overwrite them.
     */
    private float fall = 0.035F;
    private float swayAmp = 0.025F;
    private float swayFreq = 0.12F;
    private float spinMul = 1.0F;
    private float baseR;
    private float baseG;
    private float baseB;
    /**
     * Wetness from 0 to 1, raised by rain in weather(); frost is 0, 0.20 or 0.45, set on landing.
     */
    private float wet;
    private float frost;
    /**
     * True only during glow quad passes, which makes getLightCoords return full brightness.
     */
    private boolean emissive;
    private final float blinkPhase = random.nextFloat() * Mth.TWO_PI;
    private final float blinkSpeed = 0.08F + random.nextFloat() * 0.06F;
    private LeafEmitter.Pusher pusher;
    /**
     * Scale of the fluid flow vector added to drift speed each tick.
     */
    private static final double CURRENT = 0.009;

    LeafParticle(ClientLevel level, double x, double y, double z, int rgb, int shape, boolean glowing) {
        super(level, x, y, z, DriftParticle.Kind.LEAF);
        setSprite(sprite("leaf_" + shape));
        this.glow = glowing ? sprite("leaf_glow_" + shape) : null;
        // Base life of 220–339 ticks, shortened by faster falling: FALL_SPEED 2 gives 110–169
        // ticks.
        this.lifetime = (int) ((220 + random.nextInt(120)) / LeafConfig.FALL_SPEED.get());
        this.phase = random.nextFloat() * Mth.TWO_PI;
        this.spin = (random.nextFloat() - 0.5F) * 0.18F;
        this.roll = this.oRoll = random.nextFloat() * Mth.TWO_PI;
        // Two size bands, 0.110–0.170 or 0.150–0.210, chosen at even odds and then scaled by SIZE.
        this.quadSize = (random.nextBoolean() ? 0.110F + random.nextFloat() * 0.060F : 0.150F + random.nextFloat() * 0.060F)
            * LeafConfig.SIZE.get().floatValue();

        // Shade in [0.85, 1.05) varies brightness; each channel is clamped at 1, so 0xF0 at shade
        // 1.05 gives 0.988, not 1.
        float shade = 0.85F + random.nextFloat() * 0.20F;
        float r = Math.min(1.0F, ((rgb >> 16) & 0xFF) / 255.0F * shade);
        float g = Math.min(1.0F, ((rgb >> 8) & 0xFF) / 255.0F * shade);
        float b = Math.min(1.0F, (rgb & 0xFF) / 255.0F * shade);
        setColor(r, g, b);
        keepColour();
        this.alpha = 0.0F;
        // Gravity 0 and friction 1 because tick sets every velocity itself each tick.
        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.hasPhysics = true;
        setSize(0.1F, 0.05F);
        this.yd = -0.01;
    }

    /**
     * Stores last tick's position and roll first so paint can interpolate between ticks.
     */
    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        this.oRoll = this.roll;

        if (age++ >= lifetime) {
            remove();
            return;
        }

        // The floating and cascading states each take over the whole tick.
        if (floating) {
            drift();
            return;
        }

        if (cascading) {
            cascade();
            return;
        }

        BlockPos pos = BlockPos.containing(x, y, z);
        FluidState fluid = level.getFluidState(pos);
        if (fluid.is(FluidTags.LAVA)) {
            burn();
            return;
        }
        if (!fluid.isEmpty()) {
            // Falling fluid with two clear blocks below sends the leaf down the waterfall; any
            // other fluid leaves it floating on the surface.
            if (falling(fluid) && bigDrop(pos)) {
                startCascade();
            } else {
                settleOnWater(pos, fluid, false);
            }
            return;
        }

        if (kicked > 0) {
            kicked--;
            // Gravity is zero, so a kicked leaf pulls itself down 0.012 per tick while its
            // sideways speed decays by 10%.
            this.yd -= 0.012;
            this.xd *= 0.9;
            this.zd *= 0.9;
            this.roll += spin * 4.0F;
        } else if (sliding > 0) {
            sliding--;
            this.xd *= 0.82;
            this.zd *= 0.82;
            this.yd = -0.04;
            this.roll += spin * 2.0F;
            // With gathering on, a slide stops once it reaches a different cell that already holds
            // lying leaves, so leaves pile up.
            if (LeafConfig.GATHER.get() && snagged()) {
                sliding = 0;
                this.xd = this.zd = 0.0;
            }
        } else if (onGround && pushed()) {
            if (random.nextBoolean()) {
                kick();
            } else {
                slide();
            }
        } else if (onGround) {
            if (restTicks == 0) {
                // The first grounded tick restarts the lifetime as a ground rest time and lays the
                // leaf flat.
                lifetime = age + restFor(LeafConfig.GROUND_SECONDS.get());
                flat = true;
                frostOnLanding();
            }
            restTicks++;
            if (restTicks % 10 == 0) weather();
            // Velocity is zeroed and the branch returns before move(), so a resting leaf never
            // moves.
            this.xd = this.yd = this.zd = 0.0;
            LeafEmitter.noteLying(x, y, z);
            if (LeafConfig.GATHER.get()) gather();
            this.alpha = fade(0.05F, 0.12F);
            return;
        } else {
            float sway = Mth.sin(age * swayFreq + phase);
            float speed = LeafConfig.FALL_SPEED.get().floatValue();
            // Math.max keeps the less negative value: yd speeds up by 0.0012·speed per tick down
            // to a terminal speed. With fall 0.035, |sway| 1 and speed 1, the limit is -0.047,
            // reached from -0.01 in about 31 ticks.
            this.yd = Math.max(this.yd - 0.0012 * speed, (-fall - 0.012 * Math.abs(sway)) * speed);
            // Horizontal speed is rebuilt each tick from sway plus wind, not added to, so sway
            // never builds up.
            this.xd = Mth.cos(phase) * sway * swayAmp + LeafClient.windX();
            this.zd = Mth.sin(phase) * sway * swayAmp + LeafClient.windZ();
            this.roll += spin * spinMul * (0.6F + Math.abs(sway));

            float gust = LeafClient.gust();
            if (gust > 0.0F) {
                this.xd += Mth.cos(age * 0.25F + phase) * gust * 0.03;
                this.zd += Mth.sin(age * 0.25F + phase) * gust * 0.03;
                this.roll += spin * gust * 2.0F;
            }
        }

        move(this.xd, this.yd, this.zd);
        this.alpha = fade(0.05F, 0.12F);
    }

    /**
     * Clips motion against block collision only (empty entity list). onGround is true only when
     * downward motion was clipped, and an axis that hits something loses its velocity.
     */
    @Override
    public void move(double dx, double dy, double dz) {
        double wantX = dx;
        double wantY = dy;
        double wantZ = dz;

        if (this.hasPhysics && (dx != 0.0 || dy != 0.0 || dz != 0.0)) {
            Vec3 allowed = Entity.collideBoundingBox(null, new Vec3(dx, dy, dz), this.getBoundingBox(), this.level, List.of());
            dx = allowed.x;
            dy = allowed.y;
            dz = allowed.z;
        }

        if (dx != 0.0 || dy != 0.0 || dz != 0.0) {
            this.setBoundingBox(this.getBoundingBox().move(dx, dy, dz));
            this.setLocationFromBoundingbox();
        }

        this.onGround = wantY != dy && wantY < 0.0;
        if (wantX != dx) this.xd = 0.0;
        if (wantZ != dz) this.zd = 0.0;
    }

    private boolean pushed() {
        pusher = LeafEmitter.pusherAt(x, y, z, floating);
        return pusher != null;
    }

    private Vec3 pushDirection() {
        Vec3 centre = pusher.box().getCenter();
        double dx = x - centre.x;
        double dz = z - centre.z;
        // The distance is floored at 0.05 so a leaf at the pusher's centre can't divide by zero; a
        // leaf 0.02 from centre gets dx/d 0.4, an outward push of 0.02.
        double d = Math.max(0.05, Math.sqrt(dx * dx + dz * dz));
        // Pushes outward from the pusher's centre at 0.05, plus 60% of the pusher's own movement.
        return new Vec3(dx / d * 0.05 + pusher.moveX() * 0.6, 0.0, dz / d * 0.05 + pusher.moveZ() * 0.6);
    }

    LeafParticle petal(int rgb) {
        setSprite(sprite("petal_" + random.nextInt(4)));
        this.glow = null;
        this.quadSize *= 0.8F;
        this.fall = 0.018F;
        this.swayAmp = 0.040F;
        this.swayFreq = 0.17F;
        this.spinMul = 1.8F;

        // Blends up to 35% toward white for lighter petals.
        float pale = random.nextFloat() * 0.35F;
        float r = Mth.lerp(pale, ((rgb >> 16) & 0xFF) / 255.0F, 1.0F);
        float g = Mth.lerp(pale, ((rgb >> 8) & 0xFF) / 255.0F, 1.0F);
        float b = Mth.lerp(pale, (rgb & 0xFF) / 255.0F, 1.0F);
        setColor(r, g, b);
        keepColour();
        return this;
    }

    LeafParticle autumn(int rgb) {
        // Moves the current colour 60–90% of the way toward rgb.
        float turn = 0.60F + random.nextFloat() * 0.30F;
        setColor(
            Mth.lerp(turn, rCol, ((rgb >> 16) & 0xFF) / 255.0F),
            Mth.lerp(turn, gCol, ((rgb >> 8) & 0xFF) / 255.0F),
            Mth.lerp(turn, bCol, (rgb & 0xFF) / 255.0F)
        );
        keepColour();
        return this;
    }

    private void keepColour() {
        baseR = rCol;
        baseG = gCol;
        baseB = bCol;
    }

    private void showColour() {
        // Frost blends toward a pale blue-white, and wetness darkens by up to 30%: base R 0.5 at
        // frost 0.45 gives 0.68, then 0.476 when fully wet.
        float r = Mth.lerp(frost, baseR, 0.90F);
        float g = Mth.lerp(frost, baseG, 0.94F);
        float b = Mth.lerp(frost, baseB, 1.00F);
        float dark = 1.0F - 0.30F * wet;
        setColor(r * dark, g * dark, b * dark);
    }

    private void frostOnLanding() {
        if (!LeafConfig.FROST.get()) return;
        BlockPos at = BlockPos.containing(x, y + 0.05, z);
        BlockState here = level.getBlockState(at);
        BlockState under = level.getBlockState(at.below());
        // A snow layer in the leaf's block or snow below gives heavy frost; otherwise a biome cold
        // enough to snow gives light frost.
        if (here.is(Blocks.SNOW) || under.is(Blocks.SNOW_BLOCK)
            || under.is(Blocks.POWDER_SNOW) || under.is(Blocks.SNOW)) {
            frost = 0.45F;
        } else if (level.getBiome(at).value().coldEnoughToSnow(at, level.getSeaLevel())) {
            frost = 0.20F;
        }
        if (frost > 0.0F) showColour();
    }

    /**
     * Runs every 10 rest ticks. Rain wets by 0.08, so a leaf is soaked after 13 calls, or 130
     * ticks; drying at 0.01 takes 100 calls.
     */
    private void weather() {
        if (!LeafConfig.WET.get()) return;
        float before = wet;
        BlockPos at = BlockPos.containing(x, y + 0.05, z);
        if (level.isRainingAt(at)) {
            wet = Math.min(1.0F, wet + 0.08F);
        } else {
            wet = Math.max(0.0F, wet - 0.01F);
        }
        if (wet != before) showColour();
    }

    LeafParticle small() {
        this.quadSize *= 0.5F;
        return this;
    }

    LeafParticle needle() {
        setSprite(sprite("needle_" + random.nextInt(3)));
        this.glow = null;
        this.fall = 0.070F;
        this.swayAmp = 0.006F;
        this.swayFreq = 0.08F;
        this.spinMul = 0.4F;
        return this;
    }

    /**
     * Launches the leaf from outside and clears its ground state, so the next landing runs the
     * landing setup again.
     */
    void fling(double xd, double yd, double zd) {
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.kicked = 8 + random.nextInt(8);
        this.restTicks = 0;
        this.flat = false;
    }

    private void kick() {
        LeafSounds.crunch(x, y, z);
        Vec3 push = pushDirection();
        this.xd = push.x;
        this.zd = push.z;
        this.yd = 0.08 + random.nextFloat() * 0.06;
        this.kicked = 6 + random.nextInt(4);
        this.restTicks = 0;
        this.flat = false;
        // Keeps the leaf alive at least 100 more ticks so it can land again.
        this.lifetime = Math.max(lifetime, age + 100);
    }

    private int restFor(int seconds) {
        // Seconds to ticks with ±20% jitter and a floor of 20: 30 seconds gives 480–719 ticks.
        return Math.max(20, (int) (seconds * 20 * (0.8F + random.nextFloat() * 0.4F)));
    }

    private void gather() {
        double wind2 = LeafClient.windX() * LeafClient.windX()
            + LeafClient.windZ() * LeafClient.windZ();
        // Chance per tick is 0.002 + 12·wind²: wind (0.01, 0) gives 0.0032. A hit slides the leaf
        // downwind at 7 times wind speed.
        if (random.nextFloat() < 0.002 + wind2 * 12.0) {
            this.restCell = cellHere();
            this.xd = LeafClient.windX() * 7.0;
            this.zd = LeafClient.windZ() * 7.0;
            this.yd = -0.04;
            this.sliding = 8 + random.nextInt(8);
            return;
        }

        // Every 20 rest ticks, while age is under HEAP_SECONDS and fewer than 120 ticks remain,
        // two or more lying leaves nearby add 60 ticks, so piles outlast lone leaves.
        if (restTicks % 20 != 0 || age >= LeafConfig.HEAP_SECONDS.get() * 20 || lifetime - age >= 120) return;
        if (LeafEmitter.lyingNear(x, y, z) >= 2) lifetime += 60;
    }

    private boolean snagged() {
        return cellHere() != restCell && LeafEmitter.lyingAt(x, y, z) > 0;
    }

    private long cellHere() {
        // Doubles the coordinates before flooring, making half-block cells packed into one long.
        return BlockPos.asLong(Mth.floor(x * 2.0), Mth.floor(y * 2.0), Mth.floor(z * 2.0));
    }

    private void slide() {
        LeafSounds.crunch(x, y, z);
        Vec3 push = pushDirection();
        this.xd = push.x * 1.3;
        this.zd = push.z * 1.3;
        this.yd = -0.04;
        this.sliding = 10 + random.nextInt(6);
        this.restCell = cellHere();
        // restTicks 1 stops tick's landing branch from resetting the lifetime again; the lifetime
        // below only grows. A leaf pushed on its first grounded tick keeps 0 and lands once it stops.
        this.restTicks = Math.min(restTicks, 1);
        this.lifetime = Math.max(lifetime, age + restFor(LeafConfig.GROUND_SECONDS.get()));
    }

    private static boolean falling(FluidState fluid) {
        // Checks for the property first, since not every fluid state has FALLING.
        return fluid.hasProperty(FlowingFluid.FALLING) && fluid.getValue(FlowingFluid.FALLING);
    }

    private boolean roomBelow(BlockPos pos) {
        BlockPos below = pos.below();
        // Clear means an empty collision shape, whether air or fluid.
        return level.getBlockState(below).getCollisionShape(level, below).isEmpty();
    }

    private boolean bigDrop(BlockPos pos) {
        return roomBelow(pos) && roomBelow(pos.below());
    }

    private boolean pouringOver(BlockPos pos, FluidState fluid) {
        if (cascadeCooldown > 0 || !bigDrop(pos)) return false;
        // Also looks one block lower, so a leaf floating at the lip of a waterfall gets pulled
        // over.
        return falling(fluid) || falling(level.getFluidState(pos.below()));
    }

    private double surfaceAt(BlockPos pos, FluidState fluid, boolean climb) {
        BlockPos.MutableBlockPos p = pos.mutable();
        // When climb is set, rises through up to four non-falling fluid blocks to reach the real
        // top, for a leaf that arrives under the surface after a cascade.
        for (int i = 0; climb && i < 4; i++) {
            FluidState up = level.getFluidState(p.above());
            if (up.isEmpty() || falling(up)) break;
            p.move(0, 1, 0);
            fluid = up;
        }
        return p.getY() + fluid.getHeight(level, p) + 0.01;
    }

    private float rippleSize(float times) {
        // Ripple scales with leaf size and is clamped to 0.15–1.2: quadSize 0.15 at times 3 gives
        // about 0.38–0.52.
        return Mth.clamp(quadSize * times * (0.85F + random.nextFloat() * 0.30F), 0.15F, 1.2F);
    }

    private void settleOnWater(BlockPos pos, FluidState fluid, boolean climb) {
        this.floating = true;
        // Physics is off because drift() moves the leaf by setting x and z directly.
        this.hasPhysics = false;
        this.surface = surfaceAt(pos, fluid, climb);
        this.lifetime = age + restFor(LeafConfig.WATER_SECONDS.get());
        setPos(x, surface, z);
        // Syncing the old position stops paint from interpolating the jump to the surface.
        this.xo = x;
        this.yo = y;
        this.zo = z;
        if (LeafConfig.RIPPLES.get()) LeafEmitter.add(Minecraft.getInstance(),
            new RippleParticle(level, x, surface + 0.005, z, 1.0F, rippleSize(3.0F)));
    }

    private void startCascade() {
        this.floating = false;
        this.cascading = true;
        this.hasPhysics = true;
        this.flat = false;
        this.restTicks = 0;
        // setPos rebuilds the bounding box, which drift() left behind when it moved x and z
        // directly.
        setPos(x, y, z);
        this.yd = -0.08;
        this.lifetime = Math.max(lifetime, age + 200);
    }

    private void cascade() {
        BlockPos pos = BlockPos.containing(x, y, z);
        FluidState fluid = level.getFluidState(pos);

        if (fluid.is(FluidTags.LAVA)) {
            burn();
            return;
        }

        // Inside falling fluid with room below: sideways speed is damped and nudged by the flow,
        // and the fall speeds up 0.03 per tick to at most 0.4.
        if (falling(fluid) && roomBelow(pos)) {
            Vec3 flow = fluid.getFlow(level, pos);
            this.xd = this.xd * 0.85 + flow.x * 0.01 + (random.nextFloat() - 0.5F) * 0.01;
            this.zd = this.zd * 0.85 + flow.z * 0.01 + (random.nextFloat() - 0.5F) * 0.01;
            this.yd = Math.max(this.yd - 0.03, -0.4);
            this.roll += spin * 6.0F;
            move(this.xd, this.yd, this.zd);
            this.alpha = fade(0.05F, 0.25F);
            return;
        }

        this.cascading = false;
        this.cascadeCooldown = 40;

        // Landing in air ends the cascade here; next tick the normal air or ground path takes
        // over.
        if (fluid.isEmpty()) return;

        // Shoots out from the foot of the falls at 0.12 in a random direction, then climbs to the
        // pool's top.
        float angle = random.nextFloat() * Mth.TWO_PI;
        this.xd = Mth.cos(angle) * 0.12;
        this.zd = Mth.sin(angle) * 0.12;
        settleOnWater(pos, fluid, true);
    }

    private void burn() {
        level.addParticle(ParticleTypes.SMOKE, x, y + 0.05, z, 0.0, 0.04, 0.0);
        if (random.nextBoolean()) {
            level.addParticle(ParticleTypes.SMALL_FLAME, x, y + 0.05, z, 0.0, 0.01, 0.0);
        }
        remove();
    }

    private void leaveWater(double nx, double nz) {
        this.floating = false;
        this.hasPhysics = true;
        setPos(nx, surface, nz);
        // Restores physics and drops gently from the surface height so the air path can land it;
        // onGround from before it floated is cleared.
        this.onGround = false;
        this.yd = -0.02;
        this.restTicks = 0;
        this.lifetime = Math.max(lifetime, age + 100);
    }

    private void drift() {
        if (rippleCooldown > 0) rippleCooldown--;
        if (cascadeCooldown > 0) cascadeCooldown--;

        // A push changes drift speed, clamped to ±0.15, keeps the leaf alive 60 ticks more and
        // makes ripples at most every 8 ticks.
        if (pushed()) {
            Vec3 push = pushDirection();
            this.xd = Mth.clamp(this.xd + push.x * 0.5, -0.15, 0.15);
            this.zd = Mth.clamp(this.zd + push.z * 0.5, -0.15, 0.15);
            this.roll += spin * 2.0F;
            this.lifetime = Math.max(lifetime, age + 60);

            if (rippleCooldown == 0 && LeafConfig.RIPPLES.get()) {
                LeafEmitter.add(Minecraft.getInstance(),
                    new RippleParticle(level, x, surface + 0.005, z, 0.7F, rippleSize(2.4F)));
                rippleCooldown = 8;
            }
        }

        // Sampling 0.05 below the surface reads the fluid block the leaf sits in.
        BlockPos pos = BlockPos.containing(x, surface - 0.05, z);
        FluidState fluid = level.getFluidState(pos);

        if (fluid.is(FluidTags.LAVA)) {
            burn();
            return;
        }
        if (!fluid.isEmpty()) {
            if (pouringOver(pos, fluid)) {
                startCascade();
                return;
            }
            surface = surfaceAt(pos, fluid, false);
            Vec3 flow = fluid.getFlow(level, pos);
            this.xd = this.xd * 0.9 + flow.x * CURRENT + LeafClient.windX() * 0.25;
            this.zd = this.zd * 0.9 + flow.z * CURRENT + LeafClient.windZ() * 0.25;
            if (LeafConfig.GATHER.get()) {
                LeafEmitter.noteLying(x, surface, z);
                // In still fluid with two or more leaves nearby, extra damping lets floating
                // leaves gather into rafts.
                if (flow.horizontalDistanceSqr() < 1.0E-4 && LeafEmitter.lyingNear(x, surface, z) >= 2) {
                    this.xd *= 0.85;
                    this.zd *= 0.85;
                }
            }
        }
        this.roll += spin * 0.15F;

        // Looks ahead by half the leaf's size plus 0.02 so its edge, not its centre, hits the
        // bank; on a hit it bounces back at a quarter speed.
        double edge = this.quadSize + 0.02;
        if (xd != 0.0 && bank(x + xd + Math.signum(xd) * edge, z)) {
            xd = -xd * 0.25;
            roll += spin * 2.0F;
        }
        if (zd != 0.0 && bank(x, z + zd + Math.signum(zd) * edge)) {
            zd = -zd * 0.25;
            roll += spin * 2.0F;
        }

        double nx = x + xd;
        double nz = z + zd;
        BlockPos next = BlockPos.containing(nx, surface - 0.05, nz);
        // Neither fluid nor a solid block ahead means the leaf has drifted off the water's edge,
        // so it goes back to falling.
        if (level.getFluidState(next).isEmpty() && level.getBlockState(next).getCollisionShape(level, next).isEmpty()) {
            leaveWater(nx, nz);
            return;
        }
        if (bank(nx, nz)) {
            nx = x;
            nz = z;
        }
        x = nx;
        z = nz;
        // Bobs ±0.008 around the surface.
        y = surface + 0.008 * Mth.sin(age * 0.15F + phase);

        this.alpha = fade(0.05F, 0.25F);
    }

    /**
     * A bank is a solid block at surface height with no fluid in it.
     */
    private boolean bank(double bx, double bz) {
        BlockPos at = BlockPos.containing(bx, surface - 0.05, bz);
        return level.getFluidState(at).isEmpty()
            && !level.getBlockState(at).getCollisionShape(level, at).isEmpty();
    }

    /**
     * Floating or resting leaves turn -90° about X to lie flat and roll about the vertical. A quad
     * whose normal faces away from the camera gets a 180° turn about Y so its front shows. Resting
     * leaves are raised 0.02 above the block top.
     */
    @Override
    protected void paint(Camera camera, float partialTick) {
        if (floating || flat) {
            Vec3 cam = camera.position();
            float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x);
            float py = (float) (Mth.lerp(partialTick, yo, y) + (flat ? 0.02 : 0.0) - cam.y);
            float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z);
            Quaternionf q = new Quaternionf().rotateX(-Mth.HALF_PI).rotateZ(Mth.lerp(partialTick, oRoll, roll));
            Vector3f normal = q.transform(new Vector3f(0.0F, 0.0F, 1.0F));
            if (normal.dot(-px, -py, -pz) < 0.0F) q.rotateY(Mth.PI);
            draw(q, px, py, pz, partialTick);
            return;
        }

        Vec3 cam = camera.position();
        // A grounded leaf that isn't flat, such as one sliding, is lifted by 0.8 of its size so
        // the upright billboard doesn't sink into the ground.
        float lift = onGround && kicked == 0 ? quadSize * 0.8F : 0.0F;
        Quaternionf q = new Quaternionf(camera.rotation()).rotateZ(Mth.lerp(partialTick, oRoll, roll));
        float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x);
        float py = (float) (Mth.lerp(partialTick, yo, y) + lift - cam.y);
        float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z);
        Vector3f facing = q.transform(new Vector3f(0.0F, 0.0F, 1.0F));
        if (facing.dot(-px, -py, -pz) < 0.0F) q.rotateY(Mth.PI);
        draw(q, px, py, pz, partialTick);
    }

    private void draw(Quaternionf q, float px, float py, float pz, float partialTick) {
        float len = Mth.sqrt(px * px + py * py + pz * pz);
        // Scaling the position by 1 ± hair moves a glow quad about 0.003 blocks along the view
        // ray: at distance 10, hair is 0.0003 and the quad sits at 10.003.
        float hair = len > 0.01F ? 0.003F / len : 0.0F;

        TextureAtlasSprite leaf = this.sprite;
        float r = this.rCol;
        float g = this.gCol;
        float b = this.bCol;
        float a = this.alpha;
        float size = this.quadSize;

        if (glow != null && LeafConfig.BERRY_GLOW.get()) {
            setSprite(sprite("berry_glow"));
            setColor(1.0F, 0.68F, 0.30F);
            float s = Mth.sin((age + partialTick) * blinkSpeed + blinkPhase);
            // Cubing the positive half of the sine gives short blinks and leaves it dark while the
            // sine is negative; alpha then runs from 0.35 to 1.0 of its 0.28 share, and size from
            // 0.75 to 1.05 of 2.45 times.
            float flash = s > 0.0F ? s * s * s : 0.0F;
            this.alpha = a * 0.28F * (0.35F + 0.65F * flash);
            this.quadSize = size * 2.45F * (0.75F + 0.30F * flash);
            this.emissive = true;
            // The berry glow is drawn slightly farther away, behind the leaf.
            quad(q, px * (1.0F + hair), py * (1.0F + hair), pz * (1.0F + hair), partialTick);
            this.emissive = false;
            this.quadSize = size;
            this.alpha = a;
            setSprite(leaf);
            setColor(r, g, b);
        }

        quad(q, px, py, pz, partialTick);

        if (glow == null) return;
        setSprite(glow);
        // White colour lets the glow sprite show its own colours; it is drawn slightly nearer,
        // over the leaf.
        this.rCol = this.gCol = this.bCol = 1.0F;
        this.emissive = true;
        quad(q, px * (1.0F - hair), py * (1.0F - hair), pz * (1.0F - hair), partialTick);
        this.emissive = false;
        setSprite(leaf);
        setColor(r, g, b);
    }

    /**
     * 0xF000F0 is the packed full-bright light value, used only during glow passes.
     */
    @Override
    protected int getLightCoords(float partialTick) {
        return emissive ? 0xF000F0 : super.getLightCoords(partialTick);
    }
}
