/* Stand-in for Minecraft's GuiGraphicsExtractor: keeps the text a screen draws, to be read back. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();

    public void centeredText(Font font, Component text, int x, int y, int colour) {
        texts.add(text.getString());
    }
}
