// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    protected FileConfiguration(Map<String, Object> map) {
        super(map);
    }

    /**
     * Abstract here; Bukkit's save(File) writes saveToString() output.
     */
    public abstract void save(File file) throws IOException;
}
