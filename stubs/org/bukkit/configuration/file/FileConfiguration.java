// Stand-in of the Bukkit API: YAML read by dotted path.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Object root;

    public FileConfiguration(InputStream in) { root = new Yaml().load(in); }

    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) { Object value = get(path); return value == null ? def : value.toString(); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
    /**
     * Only an Integer value counts here; Bukkit also converts other numbers, such as 2.0, to int.
     */
    public int getInt(String path, int def) { return get(path) instanceof Integer value ? value : def; }
}
