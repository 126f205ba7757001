/* Stand-in for NeoForge's IConfigScreenFactory: builds a mod's config screen over the screen it is opened from. */
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public interface IConfigScreenFactory {
    Screen createScreen(Minecraft minecraft, Screen parent);
}
