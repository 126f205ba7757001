/*
 * Mixin accessor: casting a SpriteContents to this interface and calling leafdrift$originalImage
 * returns the sprite's originalImage field.
 */
package com.od105.leafdrift.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a sprite's private original image. */
@Mixin(SpriteContents.class)
public interface SpriteContentsAccessor {

    @Accessor("originalImage")
    NativeImage leafdrift$originalImage();
}
