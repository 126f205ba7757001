/*
 * Hooks the client level's block-destroy effect at its head and passes the position and block
 * state to LeafBursts.blockBroken before the vanilla particles are added. The vanilla method
 * always still runs.
 */
package com.od105.leafdrift.mixin;

import com.od105.leafdrift.client.LeafBursts;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports every block whose destroy effect the client level plays. */
@Mixin(ClientLevel.class)
public class ParticleEngineMixin {

    @Inject(method = "addDestroyBlockEffect", at = @At("HEAD"))
    private void leafdrift$leavesOnBreak(BlockPos pos, BlockState state, CallbackInfo ci) {
        LeafBursts.blockBroken(pos, state);
    }
}
