/*
 * Injects at the start of the client's start-dig and continue-dig methods and passes the targeted
 * position to LeafBursts.hitBlock, so it is called once when digging begins and again each time
 * digging continues. Neither injection cancels or changes the vanilla method.
 */
package com.od105.leafdrift.mixin;

import com.od105.leafdrift.client.LeafBursts;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Reports the block being hit when digging starts and on every tick it continues. */
@Mixin(MultiPlayerGameMode.class)
public class GameModeMixin {

    @Inject(method = "startDestroyBlock", at = @At("HEAD"))
    private void leafdrift$startHit(BlockPos pos, Direction face, CallbackInfoReturnable<Boolean> cir) {
        LeafBursts.hitBlock(pos);
    }

    @Inject(method = "continueDestroyBlock", at = @At("HEAD"))
    private void leafdrift$keepHitting(BlockPos pos, Direction face, CallbackInfoReturnable<Boolean> cir) {
        LeafBursts.hitBlock(pos);
    }
}
