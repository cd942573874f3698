// Stand-in for Paper's API 1.21 (stubs/): YAML read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() { return options; }

    /** An empty configuration when the file is missing; a broken file is logged and read as empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            if (new Yaml().load(reader) instanceof Map<?, ?> values) {
                values.forEach((key, value) -> config.set(String.valueOf(key), value));
            }
        } catch (NoSuchFileException ignored) {
            // Same as Paper: a missing file gives an empty configuration.
        } catch (IOException | YAMLException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    /** With copyDefaults on, the defaults that are not set are written too. */
    @Override
    public void save(File file) throws IOException {
        if (options.copyDefaults()) {
            for (String path : defaults.getKeys(true)) {
                if (!isSet(path) && !(defaults.get(path) instanceof MemorySection)) {
                    set(path, defaults.get(path));
                }
            }
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        StringBuilder text = new StringBuilder();
        if (options.header() != null) {
            options.header().lines().forEach(line -> text.append("# ").append(line).append('\n'));
        }
        text.append(new Yaml(dumper).dump(toMap()));
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }
}
