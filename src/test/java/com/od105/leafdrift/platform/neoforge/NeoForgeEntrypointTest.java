/*
 * Checks what loading the mod on NeoForge puts in place: a config file with seven sections in a
 * fixed order holding 32 options in all, a config screen factory on the mod container that builds
 * a ConfigScreen, and a hook on the client tick that makes leaves fall.
 */
package com.od105.leafdrift.platform.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.TestGame;
import com.od105.leafdrift.config.ConfigScreen;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

class NeoForgeEntrypointTest {

    @Test
    void loadingWritesTheConfigRegistersTheScreenAndJoinsTheClientTick() throws Exception {
        var level = TestGame.world();

        JsonObject file = JsonParser.parseString(Files.readString(TestGame.CONFIG_FILE)).getAsJsonObject();
        assertEquals(List.of("leaves", "lifetime", "shapes", "weather", "interaction", "sound", "disturb"),
                List.copyOf(file.keySet()));
        // Counts the keys of every section in the file, which must equal the options LeafConfig
        // declares.
        int options = file.entrySet().stream().mapToInt(e -> e.getValue().getAsJsonObject().size()).sum();
        assertEquals(LeafConfig.FILE.sections().values().stream().mapToInt(List::size).sum(), options);
        assertEquals(32, options);

        IConfigScreenFactory factory = TestGame.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        Screen parent = new Screen(Component.literal("Mods")) {};
        assertInstanceOf(ConfigScreen.class, factory.createScreen(TestGame.mc(), parent));

        // Leaves fall only when the client tick reaches the mod.
        TestGame.fill(level, Blocks.OAK_LEAVES, -8, 70, -8, 8, 70, 8);
        LeafConfig.DENSITY.set(4.0);
        TestGame.ticks(60);
        // Sixty ticks over a filled layer of oak leaves at density 4 must leave at least one
        // particle in the engine.
        assertTrue(TestGame.mc().particleEngine.particles().size() > 0);
    }
}
