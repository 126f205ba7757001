/* Stand-in for Minecraft's OptionsList: the option controls of an options screen. */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.OptionInstance;

public class OptionsList {
    public final List<OptionInstance<?>> options = new ArrayList<>();

    public void addSmall(OptionInstance<?>... added) {
        options.addAll(List.of(added));
    }
}
