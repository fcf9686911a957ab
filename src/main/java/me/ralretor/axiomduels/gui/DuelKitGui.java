/*
 * Shows a sender a 54-slot chest menu of kits for challenging one target player, then turns a
 * click on a kit into a duel request and a clickable accept/deny chat line for the target. The
 * target is not stored in the inventory: remember must run before the click so the holders map has
 * the sender's target, and each kit click removes that entry. Menus are recognised only by their
 * exact title.
 */
package me.ralretor.axiomduels.gui;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.ralretor.axiomduels.manager.DuelRequestManager;
import me.ralretor.axiomduels.manager.KitManager;
import me.ralretor.axiomduels.model.DuelKit;
import me.ralretor.axiomduels.service.MessageService;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class DuelKitGui implements Listener {
    private static final String TITLE = "§b§lAxiom Duels §8• §fChoose Kit";
    private final DuelRequestManager requests; private final KitManager kits; private final MessageService msg;
    public DuelKitGui(DuelRequestManager requestManager, KitManager kitManager, MessageService messageService) { requests = requestManager; kits = kitManager; msg = messageService; }
    public void open(Player sender, Player target) {
        Inventory inv = Bukkit.createInventory(null, 54, TITLE); int slot = 0;
        // Kits fill slots 0 to 44 in the order kits.all() gives them, and any beyond 45 are left
        // out. A kit without an icon shows an iron sword, and the icon is cloned so the name and
        // lore are set on a copy.
        for (DuelKit kit : kits.all()) { if (slot >= 45) break; ItemStack item = (kit.getIcon() == null ? new ItemStack(Material.IRON_SWORD) : kit.getIcon()).clone(); ItemMeta meta = item.getItemMeta(); if (meta != null) { meta.setDisplayName("§b§l" + kit.getName()); meta.setLore(List.of("§7Challenge: §e" + target.getName(), "§7Click to select this kit.")); item.setItemMeta(meta); } inv.setItem(slot++, item); }
        // Slot 49 is the middle of the bottom row, below the kit area.
        ItemStack close = new ItemStack(Material.BARRIER); ItemMeta cm = close.getItemMeta(); cm.setDisplayName("§cClose"); close.setItemMeta(cm); inv.setItem(49, close); sender.openInventory(inv);
    }
    @EventHandler public void click(InventoryClickEvent event) {
        // Every click in this menu is cancelled, so no item can be taken out or moved in.
        if (!TITLE.equals(event.getView().getTitle())) return; event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player sender)) return; if (event.getRawSlot() == 49) { sender.closeInventory(); return; }
        // Raw slots 0 to 44 are the kit area of the top inventory, and the player's own inventory
        // starts at raw slot 54, so those clicks are ignored.
        if (event.getRawSlot() < 0 || event.getRawSlot() >= 45 || event.getCurrentItem() == null || !event.getCurrentItem().hasItemMeta()) return;
        // The kit name comes back from the display name with colour codes stripped, so
        // "§b§lClassic" gives "Classic". The holder is removed here, so even a click that fails
        // below uses it up.
        String kit = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getDisplayName()).trim(); DuelTargetHolder holder = holders.remove(sender.getUniqueId()); if (holder == null) return;
        Player target = Bukkit.getPlayer(holder.target); if (target == null || !target.isOnline()) { sender.sendMessage(msg.get("duel-target-offline")); return; }
        if (kits.get(kit) == null) { sender.sendMessage(msg.get("kit-not-found")); return; }
        // A null request means the request manager refused this pair or kit.
        DuelRequestManager.Request request = requests.create(sender, target, kit); if (request == null) { sender.sendMessage(msg.get("duel-unavailable")); return; }
        sender.closeInventory(); sender.sendMessage(msg.get("duel-request-sent").replace("%player%", target.getName()).replace("%kit%", kit)); sendRequest(target, sender, request);
    }
    /**
     * Maps each sender's UUID to the target chosen before the menu opened.
     */
    private final Map<UUID, DuelTargetHolder> holders = new ConcurrentHashMap<>();
    /**
     * A second call for the same sender replaces the earlier target.
     */
    public void remember(Player sender, Player target) { holders.put(sender.getUniqueId(), new DuelTargetHolder(target.getUniqueId())); }
    private void sendRequest(Player target, Player sender, DuelRequestManager.Request request) {
        TextComponent line = new TextComponent("§b§lAxiom Duels §7• §f" + sender.getName() + " challenges you with §e" + request.kit());
        // Clicking runs the duel command with the request id, so accept and deny act on this exact
        // request.
        TextComponent accept = new TextComponent(" §a[ACCEPT]"); accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/duel accept " + request.id()));
        TextComponent deny = new TextComponent(" §c[DENY]"); deny.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/duel deny " + request.id()));
        target.spigot().sendMessage(line, accept, deny);
    }
    private record DuelTargetHolder(UUID target) {}
}
