/*
 * Sets up the mod: init attaches LeafEmitter.configChanged as the config listener before loading
 * the file from the given directory, and id builds identifiers in the leafdrift namespace.
 */
package com.od105.leafdrift;

import com.od105.leafdrift.client.LeafEmitter;

import java.nio.file.Path;

import net.minecraft.resources.Identifier;

/** The mod id and identifier helper. */
public final class LeafDrift {
    public static final String MOD_ID = "leafdrift";

    /** Registers the config change listener, then loads the config file. */
    public static void init(Path configDir) {
        LeafConfig.FILE.onChange(LeafEmitter::configChanged);
        LeafConfig.FILE.load(configDir);
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    private LeafDrift() {}
}
