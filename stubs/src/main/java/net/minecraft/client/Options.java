/* Stand-in for Minecraft's Options: the particles setting, and the "caption: value" label. */
package net.minecraft.client;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ParticleStatus;

public class Options {
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("options.particles",
            value -> null, (caption, value) -> genericValueLabel(caption, Component.literal(value.name())),
            value -> value, ParticleStatus.ALL, value -> {});

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    public static Component genericValueLabel(Component caption, Component value) {
        // A flat literal here; the game returns a translatable options.generic_value text.
        return Component.literal(caption.getString() + ": " + value.getString());
    }
}
