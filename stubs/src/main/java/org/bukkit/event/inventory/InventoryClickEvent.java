// Stand-in for the Paper API: a click on a raw slot of the view a player has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Carries a click's view, player, raw slot and item; getWhoClicked is typed Entity, not Bukkit's
 * HumanEntity.
 */
public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final Player who;
    private final int rawSlot;
    private final ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, Player who, int rawSlot, ItemStack current) { this.view = view; this.who = who; this.rawSlot = rawSlot; this.current = current; }
    public InventoryView getView() { return view; }
    public Entity getWhoClicked() { return who; }
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return current; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
