/* Stand-in for Minecraft's Screen: a title and the widgets laid out on init; drawing writes each
   button's and option's text. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<Object> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(int width, int height) {
        minecraft = Minecraft.getInstance();
        font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {
    }

    protected <T> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<Object> children() {
        return children;
    }

    /**
     * Where the game's Screen renders every widget, this stub only records text: each Button's
     * message, and each option's label at x = width / 2, y = 0.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Object child : children) {
            if (child instanceof Button b) graphics.centeredText(font, b.getMessage(), b.x + b.width / 2, b.y + 6, 0xFFFFFFFF);
            if (child instanceof OptionsList list)
                for (OptionInstance<?> option : list.options) graphics.centeredText(font, option.label(), width / 2, 0, 0xFFFFFFFF);
        }
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public void removed() {
    }
}
