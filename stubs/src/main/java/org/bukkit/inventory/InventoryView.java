// Stand-in for the Paper API: what a player has open (a menu on top of their own inventory).
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top, bottom;

    public InventoryView(Inventory top, PlayerInventory bottom) { this.top = top; this.bottom = bottom; }
    public String getTitle() { return top.getTitle(); }

    /** The item at a raw slot: the menu's slots first, then the player's 27 main slots (9 to 35) and the hotbar (0 to 8). */
    public ItemStack getItem(int rawSlot) {
        if (rawSlot < 0) return null;
        if (rawSlot < top.getSize()) return top.getItem(rawSlot);
        int i = rawSlot - top.getSize();
        return i < 27 ? bottom.getItem(i + 9) : i < 36 ? bottom.getItem(i - 27) : null;
    }
}
