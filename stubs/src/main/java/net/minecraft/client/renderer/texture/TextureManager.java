/* Stand-in for Minecraft's TextureManager: holds the particle atlas. */
package net.minecraft.client.renderer.texture;

import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = Map.of(TextureAtlas.LOCATION_PARTICLES, new TextureAtlas("particle"));

    /**
     * Unknown ids give null here; the game loads them instead.
     */
    public AbstractTexture getTexture(Identifier location) {
        return textures.get(location);
    }
}
