// Stand-in for Paper's API 1.21 (stubs/): a section of nested values addressed by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();

    /** Nested maps become sections. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            Object child = map.get(path.substring(0, dot));
            if (!(child instanceof MemorySection)) {
                child = new MemorySection();
                map.put(path.substring(0, dot), child);
            }
            ((MemorySection) child).set(path.substring(dot + 1), value);
        } else if (value instanceof Map<?, ?> values) {
            MemorySection section = new MemorySection();
            values.forEach((key, child) -> section.set(String.valueOf(key), child));
            map.put(path, section);
        } else {
            // A null value stays stored under its key, which getKeys still lists; Bukkit removes
            // the key when set to null.
            map.put(path, value);
        }
    }

    /** The value stored at the path, without defaults. */
    protected Object getRaw(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        return map.get(path.substring(0, dot)) instanceof MemorySection section
                ? section.getRaw(path.substring(dot + 1)) : null;
    }

    /** The value to use when none is stored; a file's defaults override this. */
    protected Object getDefault(String path) {
        // A section nested inside a file by set keeps this null, so its get skips the file's
        // defaults; in Bukkit a child section reads the root's defaults by its full path.
        return null;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof MemorySection section) {
                section.getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    @Override public boolean contains(String path) { return get(path) != null; }
    /**
     * This ignores copyDefaults; in Bukkit, a root with copyDefaults on makes isSet the same as
     * contains.
     */
    @Override public boolean isSet(String path) { return getRaw(path) != null; }

    @Override
    public Object get(String path) {
        Object value = getRaw(path);
        return value != null ? value : getDefault(path);
    }

    @Override public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }

    @Override public int getInt(String path, int def) { return getRaw(path) instanceof Number n ? n.intValue() : def; }

    @Override public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }

    @Override public boolean getBoolean(String path, boolean def) { return getRaw(path) instanceof Boolean b ? b : def; }

    @Override public double getDouble(String path, double def) { return getRaw(path) instanceof Number n ? n.doubleValue() : def; }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    @Override
    public String getString(String path, String def) {
        Object value = getRaw(path);
        return value != null ? value.toString() : def;
    }

    /** Strings, numbers and booleans in the list, as text; an empty list when the path holds none. */
    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object item : list) {
                if (item instanceof String || item instanceof Number || item instanceof Boolean) {
                    out.add(String.valueOf(item));
                }
            }
        }
        return out;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    /** Plain maps and lists, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((key, value) -> out.put(key, value instanceof MemorySection section ? section.toMap() : value));
        return out;
    }
}
