// Stand-in for the Paper API: an online player. What the player would see is printed to the server's output.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Keeps a player's state in plain fields and prints what the player would see, prefixed with the
 * name, to the server's output.
 */
public class Player extends Entity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<PotionEffect> effects = new ArrayList<>();
    private final Spigot spigot = new Spigot();
    private boolean op, online = true;
    private Inventory menu;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private int food = 20, fireTicks;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

    public Player(UUID id, String name, Location location) { super(id, location); this.name = name; }
    @Override public String getName() { return name; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Only plugin.yml defaults count; the per-player permission grants that Bukkit checks first
     * are not kept.
     */
    @Override public boolean hasPermission(String permission) { return Bukkit.getServer().permissionDefault(permission, op); }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }

    /** Prints a line as this player sees it, without colour codes. */
    public void show(String text) { Bukkit.getServer().out().println("[" + name + "] " + ChatColor.stripColor(text)); }
    @Override public void sendMessage(String message) { show(message); }
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { show("title: " + title + (subtitle == null || subtitle.isEmpty() ? "" : " | " + subtitle)); }
    /**
     * Empty body: no sound is played or printed.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { }

    /**
     * Always completes at once with true, whereas Paper may finish later or give false.
     */
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        location = to.clone();
        show("teleported to " + location);
        return CompletableFuture.completedFuture(true);
    }

    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return new InventoryView(menu == null ? inventory : menu, inventory); }
    public InventoryView openInventory(Inventory inv) {
        menu = inv;
        show("menu: " + inv.getTitle());
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item != null) show("  " + i + ": " + describe(item));
        }
        return getOpenInventory();
    }
    public boolean hasMenuOpen() { return menu != null; }
    public void closeInventory() { if (menu != null) show("menu closed"); menu = null; }

    public static String describe(ItemStack item) {
        String label = item.getType() + (item.getAmount() == 1 ? "" : " x" + item.getAmount());
        return item.hasItemMeta() && item.getItemMeta().getDisplayName() != null ? label + " \"" + ChatColor.stripColor(item.getItemMeta().getDisplayName()) + "\"" : label;
    }

    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }
    /**
     * Fixed at 20, unlike Bukkit, which reads the player's max-health attribute.
     */
    public double getMaxHealth() { return 20; }
    public void setFoodLevel(int food) { this.food = food; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public Collection<PotionEffect> getActivePotionEffects() { return List.copyOf(effects); }
    public void removePotionEffect(PotionEffectType type) { effects.removeIf(e -> e.getType() == type); }
    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard board) { scoreboard = board; }
    public Spigot spigot() { return spigot; }

    /** Chat components: each clickable part is followed by the command it runs. */
    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            StringBuilder line = new StringBuilder();
            for (BaseComponent c : components) {
                line.append(c.toPlainText());
                if (c.getClickEvent() != null) line.append(" <").append(c.getClickEvent().getValue()).append(">");
            }
            show(line.toString());
        }
    }
}
