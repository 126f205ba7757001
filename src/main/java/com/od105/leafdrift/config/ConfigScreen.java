/*
 * Builds the config screens for a ConfigFile: a top screen with one button per section, each
 * opening a SectionScreen that lists vanilla option controls bound directly to the options. The
 * controls push every edit into the option through its setter as the player changes it. The file
 * is written, and the onChange hook fired, only when a section screen is removed. String-list
 * options get no control and can be changed only in the JSON file, and closing the top screen
 * returns to the screen it was opened from.
 */
package com.od105.leafdrift.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

/** The shared config screen: one button per section, each opening that section's options. */
public class ConfigScreen extends Screen {
    /**
     * Screen shown again when this one closes.
     */
    private final Screen parent;
    private final ConfigFile config;

    public ConfigScreen(Screen parent, ConfigFile config, Component title) {
        super(title);
        this.parent = parent;
        this.config = config;
    }

    @Override
    protected void init() {
        // Copied into a list so sections can be picked by position in the grid.
        var sections = new ArrayList<>(config.sections().keySet());
        int columns = 2, w = 150, gap = 8;
        // Ceiling division: 5 sections in 2 columns give (5 + 1) / 2 = 3 rows.
        int rows = (sections.size() + columns - 1) / columns;
        // Roughly centers the grid (rows * 12 is half its 24-pixel row pitch), shifted up by 20,
        // but never above y = 40, so it clears the title drawn at y = 20.
        int top = Math.max(40, height / 2 - rows * 12 - 20);
        for (int i = 0; i < sections.size(); i++) {
            String section = sections.get(i);
            // Two 150-wide columns plus the 8-pixel gap span 308 pixels centered on the screen; on
            // a 400-wide screen the left column starts at 200 - 154 = 46 and the right at 46 + 158
            // = 204.
            int x = width / 2 - (w * columns + gap) / 2 + (i % columns) * (w + gap);
            // Sections fill rows left to right, so i = 3 lands in column 1 of row 1.
            int y = top + (i / columns) * 24;
            // Each lambda captures its own section, so each button opens that section with this
            // screen as the parent.
            addRenderableWidget(Button.builder(Component.translatable(config.sectionKey(section)),
                    b -> minecraft.gui.setScreen(new SectionScreen(this, config, section)))
                    .bounds(x, y, w, 20).build());
        }
        // Sits 16 pixels below the last row of section buttons.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, top + rows * 24 + 16, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Title centered at y = 20 in opaque white.
        graphics.centeredText(font, title, width / 2, 20, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    /** Vanilla control for one option, or null when the option kind has none. */
    static OptionInstance<?> control(Option<?> option) {
        // Every control uses the option's key as its caption and key + ".tooltip" as its tooltip;
        // the raw TooltipSupplier casts let one Object-typed supplier serve every value type.
        String key = option.key();
        OptionInstance.TooltipSupplier<Object> tooltip =
                OptionInstance.cachedConstantTooltip(Component.translatable(key + ".tooltip"));
        if (option instanceof Option.Bool b) {
            // The starting value is read once from the option, and b::set pushes each toggle back
            // into it.
            return OptionInstance.createBoolean(key, (OptionInstance.TooltipSupplier) tooltip, b.get(), b::set);
        }
        if (option instanceof Option.Int i) {
            // The slider's range is the option's own min and max, and its label shows the plain
            // number.
            return new OptionInstance<>(key, (OptionInstance.TooltipSupplier) tooltip,
                    (caption, value) -> Options.genericValueLabel(caption, Component.literal(String.valueOf(value))),
                    new OptionInstance.IntRange(i.min, i.max), i.get(), i::set);
        }
        // For example, a range of 0.5..2.0 becomes slider steps 5..20; step 13 is shown as "1.3"
        // and stored through d.set as 1.3.
        if (option instanceof Option.Decimal d) {
            // One decimal rides the int slider, scaled by ten.
            return new OptionInstance<>(key, (OptionInstance.TooltipSupplier) tooltip,
                    (caption, value) -> Options.genericValueLabel(
                            caption, Component.literal(String.format(Locale.ROOT, "%.1f", value / 10.0))),
                    new OptionInstance.IntRange((int) Math.round(d.min * 10), (int) Math.round(d.max * 10)),
                    (int) Math.round(d.get() * 10), value -> d.set(value / 10.0));
        }
        return null; // string lists have no control
    }

    /** The section's controls, skipping the option kinds with no widget. */
    static OptionInstance<?>[] controls(ConfigFile config, String section) {
        // Only non-null controls are kept, so a section holding nothing but string lists gives an
        // empty array.
        var controls = new ArrayList<OptionInstance<?>>();
        // The section must be one of the map's keys; ConfigScreen only passes names taken from
        // them.
        for (Option<?> option : config.sections().get(section)) {
            OptionInstance<?> c = control(option);
            if (c != null) controls.add(c);
        }
        return controls.toArray(OptionInstance[]::new);
    }

    /**
     * Lists one section's controls in a vanilla options sub-screen titled with the section's
     * translation key.
     */
    static class SectionScreen extends OptionsSubScreen {
        private final ConfigFile config;
        private final String section;

        SectionScreen(Screen parent, ConfigFile config, String section) {
            super(parent, Minecraft.getInstance().options, Component.translatable(config.sectionKey(section)));
            this.config = config;
            this.section = section;
        }

        @Override
        protected void addOptions() {
            // The controls are created here from the options' current values, and addSmall lays
            // them out in the vanilla list.
            list.addSmall(ConfigScreen.controls(config, section));
        }

        @Override
        public void removed() {
            // Saving here writes every section, not just this one, and fires the onChange hook
            // each time the screen is left.
            config.save();
        }
    }
}
