// Stand-in for Paper's API 1.21 (stubs/): only the members that ZenRTP and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {

    protected final MemorySection defaults = new MemorySection();

    public void addDefault(String path, Object value) {
        defaults.set(path, value);
    }

    @Override
    protected Object getDefault(String path) {
        return defaults.get(path);
    }

    public abstract void save(File file) throws IOException;
}
