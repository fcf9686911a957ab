/*
 * Keeps arenas in memory keyed by lower-cased name and stores them in arenas.yml under
 * "arenas.<name>". load rebuilds the map from the file, copying the bundled default when the file
 * is missing. save rereads the file and writes one arena's values into it, so other entries stay.
 * Kit lookups compare kit names without regard to case, and availableForKit also asks for an
 * enabled, free and complete arena.
 */
package me.ralretor.axiomduels.manager;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ralretor.axiomduels.model.Arena;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ArenaManager {
    /**
     * file is set only by load, so save calls load first when it is still null.
     */
    private final JavaPlugin plugin; private final Map<String, Arena> arenas = new ConcurrentHashMap<>(); private File file;
    public ArenaManager(JavaPlugin plugin) { this.plugin = plugin; }
    public synchronized void load() {
        file = new File(plugin.getDataFolder(), "arenas.yml");
        // Passing false means an existing arenas.yml is never overwritten by the bundled copy.
        if (!file.exists()) plugin.saveResource("arenas.yml", false);
        // Clearing first drops arenas that are no longer in the file, and every loaded arena
        // starts as not in use.
        arenas.clear();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = config.getConfigurationSection("arenas");
        // With no "arenas" section the map stays empty.
        if (root == null) return;
        for (String name : root.getKeys(false)) {
            ConfigurationSection section = root.getConfigurationSection(name); if (section == null) continue;
            Arena arena = new Arena(name);
            // When the world is not loaded it is null, and then every location below is null too.
            World world = Bukkit.getWorld(section.getString("world", "")); arena.setWorld(world);
            arena.setPos1(read(section, "pos1", world)); arena.setPos2(read(section, "pos2", world));
            arena.setSpawn1(read(section, "spawn1", world)); arena.setSpawn2(read(section, "spawn2", world));
            arena.setSpec(read(section, "spec", world)); arena.setEnabled(section.getBoolean("enabled", true));
            // Keys are lower-cased, so "Castle" and "castle" share one entry and the later one
            // wins.
            arena.setKit(section.getString("kit")); arena.setInUse(false); arenas.put(name.toLowerCase(), arena);
        }
    }
    private Location read(ConfigurationSection parent, String key, World world) {
        // A missing coordinate key reads as 0, so a section with only x and z sits at y 0.
        ConfigurationSection section = parent.getConfigurationSection(key); if (section == null || world == null) return null;
        return new Location(world, section.getDouble("x"), section.getDouble("y"), section.getDouble("z"), (float) section.getDouble("yaw"), (float) section.getDouble("pitch"));
    }
    /**
     * A null location writes nothing, so the values already in the file stay.
     */
    private void write(YamlConfiguration config, String path, Location location) { if (location == null) return; config.set(path + ".x", location.getX()); config.set(path + ".y", location.getY()); config.set(path + ".z", location.getZ()); config.set(path + ".yaw", location.getYaw()); config.set(path + ".pitch", location.getPitch()); }
    public synchronized void save(Arena arena) {
        if (file == null) load();
        // The entry path keeps the arena's name with its own case, while the map key is
        // lower-cased.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file); String prefix = "arenas." + arena.getName();
        // Like a null location, a world that is not loaded writes nothing, so the stored world stays.
        if (arena.getWorld() != null) config.set(prefix + ".world", arena.getWorld().getName()); config.set(prefix + ".kit", arena.getKit());
        write(config, prefix + ".pos1", arena.getPos1()); write(config, prefix + ".pos2", arena.getPos2());
        write(config, prefix + ".spawn1", arena.getSpawn1()); write(config, prefix + ".spawn2", arena.getSpawn2()); write(config, prefix + ".spec", arena.getSpec());
        // A failed write is only logged, and the in-memory arena keeps its values.
        config.set(prefix + ".enabled", arena.isEnabled()); try { config.save(file); } catch (Exception e) { plugin.getLogger().warning("Could not save arena: " + e.getMessage()); }
    }
    /**
     * Each arena rereads and rewrites the whole file, so n arenas mean n reads and n writes.
     */
    public void saveAll() { for (Arena arena : arenas.values()) save(arena); }
    /**
     * An arena with the same lower-cased name is replaced in memory, and nothing reaches the file
     * until save.
     */
    public Arena create(String name) { Arena arena = new Arena(name); arenas.put(name.toLowerCase(), arena); return arena; }
    public Arena get(String name) { return name == null ? null : arenas.get(name.toLowerCase()); }
    public Collection<Arena> all() { return arenas.values(); }
    /**
     * Unlike availableForKit, this ignores whether the arena is in use or complete.
     */
    public boolean hasEnabledKit(String kit) { return kit != null && arenas.values().stream().anyMatch(a -> a.isEnabled() && a.getKit() != null && kit.equalsIgnoreCase(a.getKit())); }
    /**
     * The first match in map iteration order is returned, and the arena is not marked in use here.
     */
    public Arena availableForKit(String kit) { return arenas.values().stream().filter(a -> a.isEnabled() && !a.isInUse() && a.isComplete() && kit != null && kit.equalsIgnoreCase(a.getKit())).findFirst().orElse(null); }
    /**
     * The map entry is removed by its lower-cased key, and the file entry under the name the arena
     * was stored with. A failed write is only logged.
     */
    public void delete(String name) { Arena removed = arenas.remove(name.toLowerCase()); if (file == null) return; YamlConfiguration config = YamlConfiguration.loadConfiguration(file); config.set("arenas." + (removed == null ? name : removed.getName()), null); try { config.save(file); } catch (Exception e) { plugin.getLogger().warning("Could not save arena: " + e.getMessage()); } }
}
