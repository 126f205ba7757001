/* Stand-in for the client's screen handling: the open screen, on a window of a fixed size. */
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public static final int WIDTH = 427, HEIGHT = 240;

    public Screen screen;

    /** Tells the old screen it is removed, then lays the new one out on the window. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) old.removed();
        if (next != null) next.init(WIDTH, HEIGHT);
    }
}
