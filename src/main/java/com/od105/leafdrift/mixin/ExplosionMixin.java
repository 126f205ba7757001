/*
 * Hooks the client's handling of an explosion packet at its tail, where it runs on the main thread,
 * and passes the explosion's centre and radius to LeafBursts.explosion. The vanilla method always
 * runs in full first.
 */
package com.od105.leafdrift.mixin;

import com.od105.leafdrift.client.LeafBursts;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports every explosion that reaches the client. */
@Mixin(ClientPacketListener.class)
public class ExplosionMixin {

    @Inject(method = "handleExplosion", at = @At("TAIL"))
    private void leafdrift$explosionShakesLeaves(ClientboundExplodePacket packet, CallbackInfo ci) {
        LeafBursts.explosion(packet.center().x, packet.center().y, packet.center().z, packet.radius());
    }
}
