// Stand-in for the Paper API: the server's worlds, online players, commands, scheduler, events and scoreboards.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Keeps worlds, players, commands and permission defaults in maps; unlike Bukkit, commands are
 * found only by lowercased name, without aliases or permission checks, and a false executor result
 * sends no usage message.
 */
public class Server {
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboards = new ScoreboardManager();

    public Server(PrintStream out) { this.out = out; Bukkit.setServer(this); }
    public PrintStream out() { return out; }
    public World createWorld(String name, double x, double y, double z) { World w = new World(name, x, y, z); worlds.put(name, w); return w; }
    public World getWorld(String name) { return worlds.get(name); }
    public void addPlayer(Player p) { players.put(p.getUniqueId(), p); }
    public void removePlayer(Player p) { players.remove(p.getUniqueId()); }
    public Player getPlayer(UUID id) { return players.get(id); }
    public Player getPlayerExact(String name) { return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null); }
    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ScoreboardManager getScoreboardManager() { return scoreboards; }
    public void register(PluginCommand command) { commands.put(command.getName(), command); }
    public PluginCommand getCommand(String name) { return commands.get(name); }
    public void setPermissionDefault(String permission, String def) { permissionDefaults.put(permission, def); }

    /** Whether a permission with no explicit grant is given to this sender by its plugin.yml default (op when none is declared). */
    public boolean permissionDefault(String permission, boolean op) {
        String def = permissionDefaults.getOrDefault(permission, "op");
        // A "not op" default grants nothing here, unlike Bukkit, which gives such a permission to
        // every player who is not op.
        return def.equalsIgnoreCase("true") || (op && def.equalsIgnoreCase("op"));
    }

    /** Runs a command line (without the slash) through the executor its plugin set. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null || command.getExecutor() == null) { sender.sendMessage("Unknown command. Type \"/help\" for help."); return; }
        try {
            command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace(out);
        }
    }

    /** The completions the command's plugin gives; the last argument may be empty. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null || command.getTabCompleter() == null) return new ArrayList<>();
        List<String> result = command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return result == null ? new ArrayList<>() : result;
    }
}
