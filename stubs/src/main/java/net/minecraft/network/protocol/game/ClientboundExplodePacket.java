/* Stand-in for Minecraft's explosion packet: where an explosion went off and its radius. */
package net.minecraft.network.protocol.game;

import net.minecraft.world.phys.Vec3;

public record ClientboundExplodePacket(Vec3 center, float radius) {
}
