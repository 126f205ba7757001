/*
 * Keeps a mod's options grouped by section, reads them from `<modId>.json` in a given directory
 * and writes them back. Options must be registered through bool, integer, decimal and strings
 * before load, or their stored values are never picked up. load resolves the file path, hands each
 * option its JSON value and then always saves, so the file on disk lists every registered option
 * with its current value. save does nothing until load has set the path, and every save that runs
 * ends by calling the onChange hook.
 */
package com.od105.leafdrift.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * One JSON file per mod, grouped into named sections. Sections and options are declared up front,
 * the file is written with all current values after every load, unknown keys are ignored and values
 * of the wrong type are skipped. Translation keys are derived as {@code <modId>.configuration.<section>}
 * and {@code <modId>.configuration.<id>[.tooltip]}.
 */
public final class ConfigFile {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pretty printing writes the file indented, one option per line, so it can be edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final String modId;
    /**
     * Insertion-ordered, so sections keep their declaration order in the file and on the screen,
     * and each list keeps its options in the order they were added.
     */
    private final Map<String, List<Option<?>>> sections = new LinkedHashMap<>();
    /**
     * Stays null until load runs, which keeps save from writing anywhere before then.
     */
    private Path file;
    /**
     * Empty default, so save can always call it without a null check.
     */
    private Runnable onChange = () -> {};

    public ConfigFile(String modId) {
        this.modId = modId;
    }

    /** Sections in declaration order (which is also the screen's button order). */
    public Map<String, List<Option<?>>> sections() {
        // Returns the live map, not a copy, so changes made through it change what load, save and
        // the screens walk.
        return sections;
    }

    /** Translation key for a section's button / sub-screen title. */
    public String sectionKey(String section) {
        return modId + ".configuration." + section;
    }

    private <O extends Option<?>> O add(O option) {
        // The first option of a section creates its list and later ones append to it, so a
        // section's position comes from its first option.
        sections.computeIfAbsent(option.section, s -> new ArrayList<>()).add(option);
        return option;
    }

    private String key(String id) {
        // For example, modId "m" and id "x" give "m.configuration.x".
        return modId + ".configuration." + id;
    }

    /**
     * Each factory returns the registered option so the caller can keep it and call get later.
     */
    public Option.Bool bool(String section, String name, String id, boolean def) {
        return add(new Option.Bool(section, name, key(id), def));
    }

    public Option.Int integer(String section, String name, String id, int def, int min, int max) {
        return add(new Option.Int(section, name, key(id), def, min, max));
    }

    public Option.Decimal decimal(String section, String name, String id, double def, double min, double max) {
        return add(new Option.Decimal(section, name, key(id), def, min, max));
    }

    public Option.Strings strings(String section, String name, String id, List<String> def) {
        return add(new Option.Strings(section, name, key(id), def));
    }

    /** Called after every save, which includes the one at the end of every load. */
    public void onChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public void load(Path configDir) {
        // The file is named after the mod id, so two ConfigFile instances with the same id share
        // one file.
        file = configDir.resolve(modId + ".json");
        if (Files.exists(file)) {
            try {
                JsonElement root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
                // A root that is valid JSON but not an object is ignored, and every option keeps
                // its current value.
                if (root.isJsonObject()) {
                    JsonObject all = root.getAsJsonObject();
                    for (Map.Entry<String, List<Option<?>>> entry : sections.entrySet()) {
                        JsonElement s = all.get(entry.getKey());
                        // A missing or non-object section leaves its options alone; inside a
                        // section, an absent name hands read a null, which keeps the value.
                        if (s != null && s.isJsonObject()) {
                            for (Option<?> o : entry.getValue()) o.read(s.getAsJsonObject().get(o.name));
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Couldn't read {}, using the defaults for anything unreadable", file, e);
            }
        }
        // Runs even when the file was missing or unreadable, which creates or rewrites it with the
        // current values and fires onChange.
        save();
    }

    public void save() {
        if (file == null) return;
        JsonObject all = new JsonObject();
        for (Map.Entry<String, List<Option<?>>> entry : sections.entrySet()) {
            JsonObject s = new JsonObject();
            // Options are keyed by name within their section object, so two options with the same
            // name in one section end up under a single key.
            for (Option<?> o : entry.getValue()) s.add(o.name, o.write());
            all.add(entry.getKey(), s);
        }
        try {
            // Creates the config directory if needed, so the first load works even when the
            // directory does not exist yet.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(all), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("Couldn't save {}", file, e);
        }
        // Runs even after a failed write, so listeners always see the in-memory values whether or
        // not they reached disk.
        onChange.run();
    }
}
