/* Stand-in for Minecraft's TextureAtlas: finds each sprite's PNG under assets/<namespace>/textures/
   <folder>/ on the class path, and answers a checkered "missingno" sprite where there is none. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas extends AbstractTexture {
    public static final Identifier LOCATION_PARTICLES = Identifier.withDefaultNamespace("textures/atlas/particles.png");
    public static final Identifier MISSING = Identifier.withDefaultNamespace("missingno");

    private final String folder;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(String folder) {
        this.folder = folder;
    }

    public TextureAtlasSprite getSprite(Identifier name) {
        // Each absent name caches its own missingno sprite here, where the game's atlas returns
        // one shared missing sprite.
        return sprites.computeIfAbsent(name, this::load);
    }

    private TextureAtlasSprite load(Identifier name) {
        String path = "assets/" + name.getNamespace() + "/textures/" + folder + "/" + name.getPath() + ".png";
        try (InputStream in = TextureAtlas.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) return new TextureAtlasSprite(new SpriteContents(name, NativeImage.read(in)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        NativeImage missing = new NativeImage(16, 16);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) missing.setPixel(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
        return new TextureAtlasSprite(new SpriteContents(MISSING, missing));
    }
}
