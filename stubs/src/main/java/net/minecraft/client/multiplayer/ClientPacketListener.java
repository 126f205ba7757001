/* Stand-in for Minecraft's ClientPacketListener: the client's handling of an explosion arriving from
   the server. The game's knockback, sound and crumbs are not rebuilt. */
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ClientboundExplodePacket;

public class ClientPacketListener {
    public void handleExplosion(ClientboundExplodePacket packet) {
    }
}
