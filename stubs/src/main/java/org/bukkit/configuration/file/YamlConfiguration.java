// Stand-in for the Paper API: a configuration read from and written to a YAML file with SnakeYAML.
// Item stacks are stored as maps marked with the key "==", and read back as ItemStack.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Turns a SnakeYAML map tree into nested sections on load and back into plain maps on save, with
 * item stacks as maps marked by "==".
 */
public class YamlConfiguration extends ConfigurationSection {
    private static final String TYPE_KEY = "==";

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) return new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException | RuntimeException e) {
            System.err.println("Cannot load " + file + ": " + e.getMessage());
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        if (new Yaml().load(reader) instanceof Map<?, ?> map) fill(config, map);
        return config;
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((k, v) -> {
            if (v instanceof Map<?, ?> m && !m.containsKey(TYPE_KEY)) {
                ConfigurationSection child = new ConfigurationSection();
                fill(child, m);
                section.set(String.valueOf(k), child);
            } else {
                section.set(String.valueOf(k), read(v));
            }
        });
    }

    private static Object read(Object v) {
        // Any map holding the "==" key is read as an ItemStack whatever class it names, unlike
        // Bukkit, which looks up the named serializable class.
        if (v instanceof Map<?, ?> m && m.containsKey(TYPE_KEY)) return ItemStack.deserialize(m);
        if (v instanceof List<?> l) return new ArrayList<>(l.stream().map(YamlConfiguration::read).toList());
        return v;
    }

    private static Object write(Object v) {
        if (v instanceof ConfigurationSection s) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : s.getKeys(false)) map.put(key, write(s.get(key)));
            return map;
        }
        if (v instanceof ItemStack item) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(TYPE_KEY, "org.bukkit.inventory.ItemStack");
            map.putAll(item.serialize());
            return map;
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            for (Object o : l) out.add(write(o));
            return out;
        }
        return v;
    }

    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return values.isEmpty() ? "" : new Yaml(options).dump(write(this));
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
