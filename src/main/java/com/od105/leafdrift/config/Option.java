/*
 * Holds one config value with its default, its section, its name in the JSON file and its
 * translation key, and converts it to and from JSON. Each subclass enforces its own rules: Int and
 * Decimal clamp in set, which read also goes through; Decimal also rounds to one decimal; and
 * Strings keeps an unmodifiable copy. read ignores a null or wrongly typed element, so a missing
 * or malformed entry leaves the current value unchanged. The fields are package-private so
 * ConfigFile and ConfigScreen can read them directly.
 */
package com.od105.leafdrift.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * A config option: current value, default value, and how to persist it. Added to a {@link
 * ConfigFile}, which reads and writes it. An option can carry a {@code <key>.tooltip} translation,
 * shown by its screen control.
 */
public abstract class Option<T> {

    /**
     * Key of the section object in the JSON file and of the section in ConfigFile's map.
     */
    final String section;
    /**
     * Key of this option inside its section object; it is not the translation key.
     */
    final String name;
    final String key;
    final T defaultValue;
    /**
     * Starts as the default exactly as given; clamping and rounding apply only when set is called.
     */
    T value;

    Option(String section, String name, String key, T defaultValue) {
        this.section = section;
        this.name = name;
        this.key = key;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        // The base set stores the value unchecked; Int and Decimal override it to clamp first.
        this.value = value;
    }

    /** Translation key shared by the {@link ConfigScreen} control (its tooltip is {@code key + ".tooltip"}). */
    public String key() {
        return key;
    }

    abstract JsonElement write();

    abstract void read(JsonElement json);

    /** An on/off toggle. */
    public static final class Bool extends Option<Boolean> {
        Bool(String section, String name, String key, boolean defaultValue) {
            super(section, name, key, defaultValue);
        }

        @Override
        JsonElement write() {
            return new JsonPrimitive(value);
        }

        @Override
        void read(JsonElement json) {
            // Only a JSON boolean is accepted, so a string "true" or a number leaves the value
            // unchanged.
            if (json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()) {
                value = json.getAsBoolean();
            }
        }
    }

    /** An integer slider, clamped to {@code min..max}. */
    public static final class Int extends Option<Integer> {
        public final int min, max;

        Int(String section, String name, String key, int defaultValue, int min, int max) {
            super(section, name, key, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(Integer value) {
            // Clamps into min..max: with a range of 0..10, set(15) stores 10 and set(-3) stores 0.
            super.set(Math.max(min, Math.min(max, value)));
        }

        @Override
        JsonElement write() {
            return new JsonPrimitive(value);
        }

        @Override
        void read(JsonElement json) {
            // Any JSON number passes this check, and getAsInt truncates a fraction, so 2.7 becomes
            // 2 before clamping.
            if (json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
                set(json.getAsInt());
            }
        }
    }

    /** A decimal slider (rounded to one decimal), clamped to {@code min..max}. */
    public static final class Decimal extends Option<Double> {
        public final double min, max;

        Decimal(String section, String name, String key, double defaultValue, double min, double max) {
            super(section, name, key, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(Double value) {
            // Clamps first, then rounds to the nearest tenth: with a range of 0.0..5.0, 2.46
            // becomes round(24.6) / 10 = 2.5, and 7.0 becomes 5.0.
            super.set(Math.round(Math.max(min, Math.min(max, value)) * 10.0) / 10.0);
        }

        @Override
        JsonElement write() {
            return new JsonPrimitive(value);
        }

        @Override
        void read(JsonElement json) {
            // An integer in the file, such as 3, is read as 3.0.
            if (json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
                set(json.getAsDouble());
            }
        }
    }

    /** An ordered list of strings with no screen control: set in the JSON file. */
    public static final class Strings extends Option<List<String>> {
        Strings(String section, String name, String key, List<String> defaultValue) {
            // The default is stored as an unmodifiable copy, so later changes to the caller's list
            // never reach it; a null element makes List.copyOf throw.
            super(section, name, key, List.copyOf(defaultValue));
        }

        @Override
        JsonElement write() {
            var array = new JsonArray();
            // Each string becomes a JSON string element, in list order.
            value.forEach(array::add);
            return array;
        }

        @Override
        void read(JsonElement json) {
            // A non-array entry leaves the list unchanged, while any array replaces it entirely,
            // even an empty one.
            if (json != null && json.isJsonArray()) {
                var list = new ArrayList<String>();
                for (JsonElement e : json.getAsJsonArray()) {
                    // Objects, nested arrays and JSON null are dropped; numbers and booleans are
                    // kept in their string form.
                    if (e.isJsonPrimitive()) {
                        list.add(e.getAsString());
                    }
                }
                value = List.copyOf(list);
            }
        }
    }
}
