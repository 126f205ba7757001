/*
 * Tests reading the JSON config: after TestGame.config writes the game's config file and it is
 * read, out-of-range values are clamped, doubles rounded to tenths, whole numbers cut down, values
 * of the wrong type left at their defaults, and the file rewritten with the settled values, while
 * broken JSON changes nothing. The second test loads a bare ConfigFile from a temporary folder to
 * see which JSON shapes are ignored and how list entries are turned into text.
 */
package com.od105.leafdrift.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileTest {

    @Test
    void editedFileIsReadBackClampedAndRoundedAndRewritten() throws Exception {
        TestGame.world();
        TestGame.config("""
                {"leaves": {"density": 2.46, "radius": 99, "max": "lots", "size": 0.1, "enabled": "no"},
                 "lifetime": {"onGround": 7.9}}""");
        // 2.46 rounds to 2.5, radius 99 clamps to 32, size 0.1 rises to 0.3, the string "lots" and
        // "no" leave max at 400 and enabled at true, and onGround 7.9 becomes 7.
        assertEquals(2.5, LeafConfig.DENSITY.get());
        assertEquals(32, LeafConfig.RADIUS.get());
        assertEquals(400, LeafConfig.MAX.get());
        assertEquals(0.3, LeafConfig.SIZE.get());
        assertEquals(true, LeafConfig.ENABLED.get());
        assertEquals(7, LeafConfig.GROUND_SECONDS.get());
        var written = JsonParser.parseString(Files.readString(TestGame.CONFIG_FILE)).getAsJsonObject();
        assertEquals(2.5, written.getAsJsonObject("leaves").get("density").getAsDouble());
        assertEquals(400, written.getAsJsonObject("leaves").get("max").getAsInt());

        // Truncated JSON is rejected as a whole: density keeps 2.5 and the file still parses as an
        // object.
        TestGame.config("{\"leaves\": {\"density\": 3.0,");
        assertEquals(2.5, LeafConfig.DENSITY.get());
        assertTrue(JsonParser.parseString(Files.readString(TestGame.CONFIG_FILE)).isJsonObject());
    }

    @Test
    void wrongShapesOfJsonLeaveValuesAlone(@TempDir Path dir) throws Exception {
        ConfigFile file = new ConfigFile("test");
        Option.Strings list = file.strings("a", "list", "list", List.of("x"));
        Option.Bool flag = file.bool("a", "flag", "flag", true);
        AtomicInteger changes = new AtomicInteger();
        // Counts each change notice sent by the file.
        file.onChange(changes::incrementAndGet);

        Files.writeString(dir.resolve("test.json"), "[1, 2]");
        file.load(dir);
        // A top-level array leaves every value alone, as does a section that is a number.
        assertEquals(List.of("x"), list.get());
        Files.writeString(dir.resolve("test.json"), "{\"a\": 5}");
        file.load(dir);
        assertEquals(List.of("x"), list.get());
        Files.writeString(dir.resolve("test.json"), "{\"a\": {\"list\": [\"y\", {}, null, 3, true, [1]], \"flag\": 1}}");
        file.load(dir);
        // Strings, numbers and booleans in a list are kept as text, while the object, the null and
        // the nested array are dropped; a number given for a boolean is ignored.
        assertEquals(List.of("y", "3", "true"), list.get());
        assertEquals(true, flag.get());
        // Each of the three loads sends one notice, even those that changed nothing.
        assertEquals(3, changes.get());
    }
}
