// Stand-in for the Paper API: a plugin's data folder, config.yml, bundled resources, logger and commands.
// load() reads plugin.yml from the classpath and creates the main class, as Paper does from a plugin jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * Gives a plugin its data folder, config, logger and commands, all set up by load from the
 * plugin.yml found on the classpath.
 */
public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private YamlConfiguration config;

    public void onEnable() {}
    public void onDisable() {}
    public String getName() { return name; }
    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public PluginCommand getCommand(String command) { return server.getCommand(command); }

    public YamlConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * This stub attaches no defaults from the bundled config.yml, unlike Paper, which sets them so
     * that keys missing from the file fall back to the bundled values.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e.getMessage());
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    /** Copies a bundled resource into the data folder; an existing file is kept unless replace is set. */
    public void saveResource(String resource, boolean replace) {
        File out = new File(dataFolder, resource);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resource + "' cannot be found");
            // This stub keeps an existing file without a word, unlike Paper, which logs a warning
            // that the file already exists.
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + resource + ": " + e.getMessage());
        }
    }

    /** Creates the plugin that plugin.yml names, with its data folder under pluginsFolder, and registers its commands and permissions. */
    public static JavaPlugin load(Server server, File pluginsFolder) throws IOException, ReflectiveOperationException {
        Map<?, ?> description;
        try (InputStream in = JavaPlugin.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("plugin.yml not found");
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.name = (String) description.get("name");
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        plugin.logger = Logger.getAnonymousLogger();
        plugin.logger.setUseParentHandlers(false);
        plugin.logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { server.out().println("[" + r.getLevel() + "] [" + plugin.name + "] " + r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        if (description.get("commands") instanceof Map<?, ?> commands) commands.keySet().forEach(c -> server.register(new PluginCommand(String.valueOf(c))));
        if (description.get("permissions") instanceof Map<?, ?> permissions) permissions.forEach((p, v) -> {
            if (v instanceof Map<?, ?> m && m.get("default") != null) server.setPermissionDefault(String.valueOf(p), String.valueOf(m.get("default")));
        });
        return plugin;
    }
}
