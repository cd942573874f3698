// Stand-in for Paper's API 1.21 (stubs/): only the members that ZenRTP and bStats call.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    boolean contains(String path);
    boolean isSet(String path);
    Object get(String path);
    int getInt(String path);
    int getInt(String path, int def);
    boolean getBoolean(String path);
    boolean getBoolean(String path, boolean def);
    double getDouble(String path, double def);
    String getString(String path);
    String getString(String path, String def);
    List<String> getStringList(String path);
    ConfigurationSection getConfigurationSection(String path);
}
