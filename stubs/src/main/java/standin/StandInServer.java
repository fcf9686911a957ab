// Stand-in for a Paper server: it loads the plugin that plugin.yml names, runs 20 ticks a second on its main
// thread and takes console lines between ticks, acting as players. It is no Minecraft server: there is no
// network, no world generation and no physics; what players would see is printed.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * A daemon thread reads console lines into a queue, and the main loop takes them between ticks, so
 * lines and scheduled tasks run on one thread. Each line plays a player or console action, and
 * what Paper would show to players is printed instead.
 */
public final class StandInServer {
    private final Server server;
    private final World world;
    private final JavaPlugin plugin;
    private final PrintStream out;
    private final boolean realTime;
    private long nextTick = System.nanoTime();
    private boolean stopped;

    private final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { out.println("[CONSOLE] " + ChatColor.stripColor(message)); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean isOp() { return true; }
        @Override public boolean hasPermission(String permission) { return true; }
    };

    /** Starts the server in runFolder and enables the plugin; with realTime off, ticks run without waiting. */
    public StandInServer(File runFolder, PrintStream out, boolean realTime) throws Exception {
        this.out = out;
        this.realTime = realTime;
        server = new Server(out);
        world = server.createWorld("world", 0.5, 64, 0.5);
        plugin = JavaPlugin.load(server, new File(runFolder, "plugins"));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(new File(args.length > 0 ? args[0] : "run"), System.out, true);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (!s.stopped) {
            String line = lines.poll(Math.max(0, s.nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null) s.line(line); else s.tick();
        }
        System.exit(0);
    }

    /** Runs one tick, first waiting for its time when running in real time. */
    public void tick() {
        if (realTime) {
            long wait = nextTick - System.nanoTime();
            if (wait > 0) try { Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000)); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            nextTick += 50_000_000L;
        }
        server.getScheduler().tick();
    }

    /** Runs one console line on the calling (main) thread. */
    public void line(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || stopped) return;
        try {
            switch (w[0]) {
                case "stop" -> { plugin.onDisable(); stopped = true; out.println("Server stopped."); }
                case "join" -> join(w[1]);
                case "wait" -> { for (long t = Math.round(Double.parseDouble(w[1]) * 20); t > 0; t--) tick(); }
                case "setblock" -> block(w).setType(Material.valueOf(w[4].toUpperCase()));
                case "block" -> out.println(block(w).getType());
                case "explode" -> explode(w);
                default -> {
                    if (w[0].startsWith("/")) server.dispatchCommand(console, line.trim().substring(1));
                    else player(w[0], line);
                }
            }
        } catch (RuntimeException e) {
            out.println("Cannot run '" + line + "': " + e);
        }
    }

    private void join(String name) {
        if (server.getPlayerExact(name) != null) { out.println(name + " is online already"); return; }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        server.addPlayer(new Player(id, name, world.getSpawnLocation()));
        out.println(name + " joined the game");
    }

    private void player(String name, String line) {
        Player p = server.getPlayerExact(name);
        if (p == null) { out.println(name + " is not online"); return; }
        String rest = line.trim().substring(name.length()).trim();
        String[] w = rest.split("\\s+");
        switch (w[0]) {
            case "op" -> { p.setOp(true); out.println("Made " + name + " a server operator"); }
            case "tp" -> p.teleportAsync(new Location(p.getWorld(), Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])));
            case "give" -> {
                int slot = p.getInventory().firstEmpty();
                if (slot < 0 || slot >= 36) { p.show("inventory full"); return; }
                p.getInventory().setItem(slot, new ItemStack(Material.valueOf(w[1].toUpperCase()), w.length > 2 ? Integer.parseInt(w[2]) : 1));
            }
            case "click" -> click(p, Integer.parseInt(w[1]));
            case "hit", "shoot" -> {
                Player victim = server.getPlayerExact(w[1]);
                if (victim == null) { out.println(w[1] + " is not online"); return; }
                // With no amount given, a hit deals 20 damage.
                damage(w[0].equals("hit") ? p : new Projectile(p), victim, w.length > 2 ? Double.parseDouble(w[2]) : 20);
            }
            case "quit" -> {
                server.getPluginManager().callEvent(new PlayerQuitEvent(p));
                server.removePlayer(p);
                p.setOnline(false);
                out.println(name + " left the game");
            }
            case "info" -> info(p);
            case "tab" -> out.println("[" + name + "] completions: " + server.tabComplete(p, rest.substring(3).trim().substring(1) + (line.endsWith(" ") ? " " : "")));
            default -> {
                if (rest.startsWith("/")) server.dispatchCommand(p, rest.substring(1)); else out.println("Unknown line: " + line);
            }
        }
    }

    private Block block(String[] w) { return world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])); }

    private void click(Player p, int rawSlot) {
        if (!p.hasMenuOpen()) { p.show("no menu open"); return; }
        InventoryView view = p.getOpenInventory();
        server.getPluginManager().callEvent(new InventoryClickEvent(view, p, rawSlot, view.getItem(rawSlot)));
    }

    /** A hit, then at 0 health a death and at once the respawn. */
    private void damage(Entity damager, Player victim, double amount) {
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(damager, victim, amount);
        server.getPluginManager().callEvent(hit);
        if (hit.isCancelled()) { out.println("The hit on " + victim.getName() + " was cancelled"); return; }
        victim.setHealth(Math.max(0, victim.getHealth() - hit.getDamage()));
        out.println(victim.getName() + " has " + victim.getHealth() + " health");
        if (victim.getHealth() > 0) return;
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : victim.getInventory().getContents()) if (item != null && !item.getType().isAir()) drops.add(item);
        // This stub always drops 7 experience, unlike Paper, which works out the amount from the
        // victim's experience level.
        PlayerDeathEvent death = new PlayerDeathEvent(victim, drops, 7);
        server.getPluginManager().callEvent(death);
        if (!death.getKeepInventory()) victim.getInventory().clear();
        out.println(victim.getName() + " died; " + death.getDrops().size() + " items and " + death.getDroppedExp() + " experience dropped");
        // The victim is healed and respawned at once, unlike Paper, where the respawn and its
        // event come only after the player clicks respawn.
        victim.setHealth(victim.getMaxHealth());
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(victim, world.getSpawnLocation());
        server.getPluginManager().callEvent(respawn);
        victim.teleportAsync(respawn.getRespawnLocation());
    }

    private void explode(String[] w) {
        Location at = new Location(world, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
        int r = Integer.parseInt(w[4]);
        List<Block> blocks = new ArrayList<>();
        // Every non-air block inside a sphere of radius r breaks, unlike Paper, where blast
        // resistance and ray strength decide which blocks break; for example, r of 1 covers the
        // centre block and its six neighbours, since x*x+y*y+z*z must be at most 1.
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
            Block b = world.getBlockAt(at.getBlockX() + x, at.getBlockY() + y, at.getBlockZ() + z);
            if (x * x + y * y + z * z <= r * r && !b.getType().isAir()) blocks.add(b);
        }
        EntityExplodeEvent event = new EntityExplodeEvent(blocks);
        server.getPluginManager().callEvent(event);
        event.blockList().forEach(b -> b.setType(Material.AIR));
        out.println("The explosion broke " + event.blockList().size() + " blocks");
    }

    private void info(Player p) {
        p.show("at " + p.getLocation() + ", " + p.getGameMode() + ", health " + p.getHealth());
        ItemStack[] items = p.getInventory().getContents();
        for (int i = 0; i < items.length; i++) if (items[i] != null && !items[i].getType().isAir()) p.show("  slot " + i + ": " + Player.describe(items[i]));
        Scoreboard board = p.getScoreboard();
        Objective sidebar = board.getObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) { p.show("no sidebar"); return; }
        p.show("sidebar: " + sidebar.getDisplayName());
        board.getEntries().stream().filter(e -> sidebar.getScore(e).isScoreSet())
                .sorted(Comparator.comparingInt((String e) -> sidebar.getScore(e).getScore()).reversed())
                .forEach(e -> {
                    Team t = board.getEntryTeam(e);
                    p.show("  " + (t == null ? e : t.getPrefix() + e + t.getSuffix()));
                });
    }
}
