/*
 * Builds a chest menu of duel kits and handles clicks in it to join or leave a kit queue. open
 * fills up to 45 slots with kit icons, each labelled with the kit name and its current waiting
 * count from QueueManager. It adds a close button at slot 49 and, only for a player already
 * queued, a leave button at slot 53. click recognises the menu by its title alone, cancels every
 * click in it, and turns the clicked slot back into an action; kit slots recover the kit name from
 * the icon's display name.
 */
package me.ralretor.axiomduels.gui;

import java.util.List;

import me.ralretor.axiomduels.manager.KitManager;
import me.ralretor.axiomduels.manager.QueueManager;
import me.ralretor.axiomduels.model.DuelKit;
import me.ralretor.axiomduels.service.MessageService;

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

public final class QueueGui implements Listener {
    /**
     * The title is the only check click uses to recognise this menu, so any inventory opened with
     * the same title gets the same click handling.
     */
    private static final String TITLE = "§6§lAxiom Duels §8• §fQueue";
    private final QueueManager queue;
    private final KitManager kits;
    private final MessageService msg;

    public QueueGui(QueueManager q, KitManager k, MessageService m) { queue = q; kits = k; msg = m; }

    /** Opens a 54-slot menu showing available kits, click to join queue. */
    public void open(Player p) {
        Inventory inv = Bukkit.createInventory(null, 54, TITLE);
        int slot = 0;
        for (DuelKit kit : kits.all()) {
            // Slots 45 to 53 form the bottom row kept for buttons, so kits past the 45th are not
            // shown.
            if (slot >= 45) break;
            // Cloning means the meta edits below change a copy, not the icon object the kit
            // returns.
            ItemStack it = (kit.getIcon() == null ? new ItemStack(Material.IRON_SWORD) : kit.getIcon()).clone();
            ItemMeta meta = it.getItemMeta();
            if (meta != null) {
                meta.setDisplayName("§e§l" + kit.getName());
                meta.setLore(List.of("§7Click to join this queue.", "§7Waiting: §e" + queue.size(kit.getName())));
                it.setItemMeta(meta);
            }
            inv.setItem(slot++, it);
        }
        ItemStack close = new ItemStack(Material.BARRIER);
        ItemMeta cm = close.getItemMeta();
        cm.setDisplayName("§cClose"); close.setItemMeta(cm); inv.setItem(49, close);
        // leave queue button (only functional if queued)
        if (queue.isQueued(p.getUniqueId())) {
            ItemStack leave = new ItemStack(Material.RED_DYE);
            ItemMeta lm = leave.getItemMeta(); lm.setDisplayName("§cLeave Queue"); leave.setItemMeta(lm);
            inv.setItem(53, leave);
        }
        p.openInventory(inv);
    }

    @EventHandler
    public void click(InventoryClickEvent e) {
        if (!TITLE.equals(e.getView().getTitle())) return;
        // Cancelling first blocks taking or moving items even when the clicker turns out not to be
        // a player.
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;
        if (e.getRawSlot() == 49) { p.closeInventory(); return; }
        // Queue state is checked again because it may have changed since the menu was opened.
        if (e.getRawSlot() == 53 && queue.isQueued(p.getUniqueId())) { queue.leave(p.getUniqueId()); p.closeInventory(); return; }
        // Raw slots 0 to 53 are the menu itself, and higher raw slots belong to the player's own
        // inventory, so this range only matches kit icons.
        if (e.getRawSlot() >= 0 && e.getRawSlot() < 45 && e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {
            // icon display name is "§e§l<kitname>" — strip color codes back to the kit name
            String name = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName())
                    .replace("Axiom Duels", "").trim();
            // If join returns false the menu stays open.
            if (queue.join(p, name)) p.closeInventory();
        }
    }
}
