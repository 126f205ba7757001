/* Stand-in for Minecraft's Registry: maps each registered value to its id and back. */
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<T, Identifier> keys = new IdentityHashMap<>();
    private final Map<Identifier, T> values = new HashMap<>();

    public <V extends T> V register(Identifier id, V value) {
        keys.put(value, id);
        values.put(id, value);
        return value;
    }

    public Identifier getKey(T value) {
        return keys.get(value);
    }

    public T getValue(Identifier id) {
        return values.get(id);
    }
}
