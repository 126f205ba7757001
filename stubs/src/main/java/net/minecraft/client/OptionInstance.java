/* Stand-in for Minecraft's OptionInstance: one option control, with its caption, tooltip, label and
   a value kept within its range, as a player would set it. */
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    public interface TooltipSupplier<T> {
        Component apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface ValueSet<T> {
        T validate(T value);
    }

    public record IntRange(int minInclusive, int maxInclusive) implements ValueSet<Integer> {
        @Override
        public Integer validate(Integer value) {
            // This stub clamps; the game's IntRange rejects an out-of-range value, and the option
            // then falls back to its initial value.
            return Math.max(minInclusive, Math.min(maxInclusive, value));
        }
    }

    private final Component caption;
    private final TooltipSupplier<T> tooltip;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String key, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString, ValueSet<T> values,
                          T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(key);
        this.tooltip = tooltip;
        this.toString = toString;
        this.values = values;
        this.onValueUpdate = onValueUpdate;
        this.value = initialValue;
    }

    public static OptionInstance<Boolean> createBoolean(String key, TooltipSupplier<Boolean> tooltip, boolean initialValue,
                                                        Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(key, tooltip, (caption, value) -> Options.genericValueLabel(caption,
                Component.translatable(value ? "options.on" : "options.off")), value -> value, initialValue, onValueUpdate);
    }

    public static <T> TooltipSupplier<T> cachedConstantTooltip(Component tooltip) {
        return value -> tooltip;
    }

    public T get() {
        return value;
    }

    /** Sets the value as the control would, kept in range, and reports a change. */
    public void set(T newValue) {
        T valid = values.validate(newValue);
        if (!valid.equals(value)) {
            value = valid;
            onValueUpdate.accept(valid);
        }
    }

    public Component caption() {
        return caption;
    }

    public Component label() {
        return toString.toString(caption, value);
    }

    public Component tooltip() {
        return tooltip.apply(value);
    }
}
