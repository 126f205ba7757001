/*
 * Drives the mod's config screen through the client's Gui: the top screen shows one button per
 * config section plus Done and its title, each section opens a SectionScreen whose option captions
 * and tooltips are all translated, and Done returns to the screen that opened it. It then edits
 * two options in the Leaves section to show that a change reaches LeafConfig at once but reaches
 * the file only when the section is left.
 */
package com.od105.leafdrift.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.TestGame;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

class ConfigScreenTest {

    private static List<Button> buttons(Screen screen) {
        return screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast).toList();
    }

    private static Button button(Screen screen, String label) {
        // Finds the first button whose shown text equals the label, and throws when none does.
        return buttons(screen).stream().filter(b -> b.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    @Test
    void sectionsShowTranslatedControlsAndLeavingOneSavesTheFile() throws Exception {
        TestGame.world();
        var gui = TestGame.mc().gui;
        Screen parent = new Screen(Component.literal("Mods")) {};
        gui.setScreen(parent);
        gui.setScreen(TestGame.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(TestGame.mc(), parent));
        Screen top = gui.screen;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        top.extractRenderState(graphics, 0, 0, 0);
        // Texts in the order the top screen draws them: the seven section buttons, Done, then the
        // title.
        assertEquals(List.of("Leaves", "Lifetime", "Shapes", "Weather", "Interaction", "Sound", "Disturbing Trees", "Done",
                "Leaf Drift"), graphics.texts);

        List<String> untranslated = new ArrayList<>();
        for (String section : LeafConfig.FILE.sections().keySet()) {
            // Buttons are found by the translated section name, the same text the screen shows.
            button(top, Component.translatable(LeafConfig.FILE.sectionKey(section)).getString()).onPress();
            Screen sub = gui.screen;
            assertInstanceOf(ConfigScreen.SectionScreen.class, sub);
            OptionsList list = (OptionsList) sub.children().get(0);
            for (OptionInstance<?> option : list.options)
                for (Component text : List.of(option.caption(), option.tooltip()))
                    if (text.getString().startsWith("leafdrift.")) untranslated.add(text.getString());
            button(sub, "Done").onPress();
            assertSame(top, gui.screen);
        }
        assertEquals(List.of(), untranslated);

        button(top, "Leaves").onPress();
        OptionsList leaves = (OptionsList) gui.screen.children().get(0);
        assertEquals(13, leaves.options.size());
        @SuppressWarnings("unchecked")
        OptionInstance<Integer> density = (OptionInstance<Integer>) leaves.options.get(2);
        // The density slider counts in tenths: its 10 is density 1.0, and setting 25 shows as 2.5.
        assertEquals(10, density.get());
        density.set(25);
        assertEquals("Density: 2.5", density.label().getString());
        @SuppressWarnings("unchecked")
        OptionInstance<Boolean> enabled = (OptionInstance<Boolean>) leaves.options.get(0);
        enabled.set(false);
        assertEquals("Falling Leaves: OFF", enabled.label().getString());
        assertFalse(LeafConfig.ENABLED.get());
        // Each change reaches LeafConfig as soon as it is set.
        assertEquals(2.5, LeafConfig.DENSITY.get());
        String before = Files.readString(TestGame.CONFIG_FILE);
        // The file still holds the old density while the section is open.
        assertTrue(before.contains("\"density\": 1.0"));

        // Leaving the section writes both the new density and the switched-off flag to the file.
        button(gui.screen, "Done").onPress();
        var saved = JsonParser.parseString(Files.readString(TestGame.CONFIG_FILE)).getAsJsonObject().getAsJsonObject("leaves");
        assertEquals(2.5, saved.get("density").getAsDouble());
        assertFalse(saved.get("enabled").getAsBoolean());
        button(gui.screen, "Done").onPress();
        // Done on the top screen returns to the screen that opened it.
        assertSame(parent, gui.screen);
    }
}
