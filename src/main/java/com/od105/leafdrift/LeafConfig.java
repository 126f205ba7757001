/*
 * Declares every user setting as a static option registered on one shared config file. The first
 * argument is a section constant that groups the options. Each option also carries two names,
 * mostly one camelCase and one snake_case. Integer and decimal options pass a default followed by
 * two more numbers. Other classes read the options through get(): LeafBursts checks ENABLED first
 * at each entry point and then a per-source toggle, and LeafClient applies STORMS and WIND when it
 * computes the wind. Nothing in this class loads the file; LeafDrift.init does that after
 * attaching the change listener.
 */
package com.od105.leafdrift;

import com.od105.leafdrift.config.ConfigFile;
import com.od105.leafdrift.config.Option;

import java.util.List;

/** The mod's settings, kept in the {@code leafdrift} config file. */
public final class LeafConfig {
    /**
     * FILE must stay declared above every option. Static fields initialize in textual order, so an
     * option placed before it would call a method on a null FILE while the class loads.
     */
    public static final ConfigFile FILE = new ConfigFile("leafdrift");

    // Section names of the config file.
    private static final String LEAVES = "leaves";
    /**
     * Options in one section share these constants, so a section name is spelled in exactly one
     * place.
     */
    private static final String LIFETIME = "lifetime";
    /**
     * The suffix keeps this section constant apart from the SHAPES option field below. Both carry
     * the text "shapes", but one names a section and the other is an option.
     */
    private static final String SHAPES_S = "shapes";
    private static final String WEATHER = "weather";
    private static final String INTERACTION = "interaction";
    private static final String SOUND = "sound";
    private static final String DISTURB = "disturb";

    // ---- leaves -------------------------------------------------------------------------------

    public static final Option.Bool ENABLED =
            FILE.bool(LEAVES, "enabled", "enabled", true);
    /**
     * For radius the two numbers after the default are 8 and 32, and they bracket the default 20.
     * Every integer and decimal option below follows the same default-then-two-numbers pattern.
     */
    public static final Option.Int RADIUS =
            FILE.integer(LEAVES, "radius", "radius", 20, 8, 32);
    /**
     * Density defaults to 1.0, with 0.0 and 4.0 following it.
     */
    public static final Option.Decimal DENSITY =
            FILE.decimal(LEAVES, "density", "density",
                    1.0, 0.0, 4.0);
    public static final Option.Int MAX =
            FILE.integer(LEAVES, "max", "max", 400, 0, 1000);
    /**
     * Unlike most decimals here, the lowest number given for rain boost is 1.0, not something
     * below the default's neighbourhood.
     */
    public static final Option.Decimal RAIN_BOOST =
            FILE.decimal(LEAVES, "rainBoost", "rain_boost",
                    2.0, 1.0, 5.0);
    public static final Option.Decimal SIZE =
            FILE.decimal(LEAVES, "size", "size", 1.0, 0.3, 3.0);
    public static final Option.Decimal FALL_SPEED =
            FILE.decimal(LEAVES, "fallSpeed", "fall_speed", 1.0, 0.3, 3.0);
    /** Multiplies the wind strength (1 = default, 0 = calm). */
    public static final Option.Decimal WIND =
            FILE.decimal(LEAVES, "wind", "wind", 1.0, 0.0, 3.0);
    public static final Option.Bool CAVE_VINES =
            FILE.bool(LEAVES, "caveVines", "cave_vines", true);
    public static final Option.Bool BERRY_GLOW =
            FILE.bool(LEAVES, "berryGlow", "berry_glow", true);
    public static final Option.Bool VINES =
            FILE.bool(LEAVES, "vines", "vines", true);
    public static final Option.Bool PETALS =
            FILE.bool(LEAVES, "petals", "petals", true);
    public static final Option.Bool NEEDLES =
            FILE.bool(LEAVES, "needles", "needles", true);

    // ---- lifetime -----------------------------------------------------------------------------

    public static final Option.Int GROUND_SECONDS =
            FILE.integer(LIFETIME, "onGround", "ground_seconds", 13, 2, 300);
    public static final Option.Int WATER_SECONDS =
            FILE.integer(LIFETIME, "onWater", "water_seconds", 19, 2, 300);
    /**
     * The heap option spans 5 to 900, wider than the 2 to 300 of the ground and water options.
     */
    public static final Option.Int HEAP_SECONDS =
            FILE.integer(LIFETIME, "inHeaps", "heap_seconds", 120, 5, 900);

    // ---- shapes -------------------------------------------------------------------------------

    public static final Option.Strings SHAPES =
            FILE.strings(SHAPES_S, "shapes", "shape_list", List.of(
                    "minecraft:oak_leaves=lobed",
                    "minecraft:birch_leaves=round",
                    "minecraft:spruce_leaves=slim",
                    "minecraft:jungle_leaves=heart",
                    "minecraft:dark_oak_leaves=maple",
                    "minecraft:acacia_leaves=tiny",
                    "minecraft:mangrove_leaves=pointed",
                    "minecraft:cherry_leaves=oval",
                    "minecraft:azalea_leaves=tiny",
                    "minecraft:flowering_azalea_leaves=tiny",
                    "minecraft:cave_vines=tiny",
                    "minecraft:cave_vines_plant=tiny"));
    /**
     * The default shape list above pairs each block id with a shape name after an '='. Several
     * blocks share one shape: both azaleas and both cave vine blocks map to tiny. The list is
     * built with List.of, so the default itself can't be changed in place. GUESS_SHAPES is stored
     * in the same section under guessFromName.
     */
    public static final Option.Bool GUESS_SHAPES =
            FILE.bool(SHAPES_S, "guessFromName", "guess_shapes", true);

    // ---- weather ------------------------------------------------------------------------------

    /** Gusts of wind during storms. */
    public static final Option.Bool STORMS =
            FILE.bool(WEATHER, "stormGusts", "storms", true);
    /**
     * Like every boolean option in this class, these weather switches default to true.
     */
    public static final Option.Bool WET =
            FILE.bool(WEATHER, "wetLeaves", "wet", true);
    public static final Option.Bool FROST =
            FILE.bool(WEATHER, "frost", "frost", true);
    public static final Option.Bool SEASONS =
            FILE.bool(WEATHER, "seasons", "seasons", true);

    // ---- interaction --------------------------------------------------------------------------

    public static final Option.Bool PLAYER_PUSH =
            FILE.bool(INTERACTION, "playerPush", "player_push", true);
    public static final Option.Bool RIPPLES =
            FILE.bool(INTERACTION, "ripples", "ripples", true);
    public static final Option.Bool GATHER =
            FILE.bool(INTERACTION, "gather", "gather", true);

    // ---- sound --------------------------------------------------------------------------------

    public static final Option.Bool SOUNDS =
            FILE.bool(SOUND, "leafSounds", "sounds", true);
    /**
     * Volume defaults to 1.0, with 0.0 and 2.0 after it.
     */
    public static final Option.Decimal SOUND_VOLUME =
            FILE.decimal(SOUND, "volume", "sound_volume", 1.0, 0.0, 2.0);

    // ---- disturb ------------------------------------------------------------------------------

    public static final Option.Bool BREAK_BURST =
            FILE.bool(DISTURB, "breakingLeaves", "break_burst", true);
    /**
     * LeafBursts reads TRUNK_HITS in two places: it gates shedding when a block is hit, and it
     * gates tracking a crown when a log is broken. BREAK_BURST only governs bursts from broken
     * leafy blocks.
     */
    public static final Option.Bool TRUNK_HITS =
            FILE.bool(DISTURB, "hittingTrees", "trunk_hits", true);
    /** Explosions shed the leaves near them. */
    public static final Option.Bool EXPLOSIONS =
            FILE.bool(DISTURB, "explosions", "explosions", true);
    /** Arrows and thrown things shed the leaves they pass through. */
    public static final Option.Bool PROJECTILES =
            FILE.bool(DISTURB, "projectiles", "projectiles", true);
    /** Creatures moving through leaves may shake one loose. Rare. */
    public static final Option.Bool CANOPY_CREATURES =
            FILE.bool(DISTURB, "creaturesInLeaves", "canopy_creatures", true);

    /**
     * The class holds only static options and is never instantiated.
     */
    private LeafConfig() {}
}
