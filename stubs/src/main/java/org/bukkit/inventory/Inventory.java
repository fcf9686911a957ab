// Stand-in for the Paper API: numbered item slots, with the title a menu shows.
package org.bukkit.inventory;

/**
 * Stores cloned items in a fixed array; setContents drops items past the size, where Bukkit throws
 * IllegalArgumentException.
 */
public class Inventory {
    protected final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) { items = new ItemStack[size]; this.title = title; }
    public int getSize() { return items.length; }
    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item == null ? null : item.clone(); }
    public void clear() { java.util.Arrays.fill(items, null); }

    /** The first empty slot, or -1. */
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (items[i] == null || items[i].getType().isAir()) return i;
        return -1;
    }

    public ItemStack[] getContents() { return copy(0, items.length); }
    public void setContents(ItemStack[] contents) { for (int i = 0; i < Math.min(contents.length, items.length); i++) setItem(i, contents[i]); }

    protected ItemStack[] copy(int from, int to) {
        ItemStack[] out = new ItemStack[to - from];
        for (int i = from; i < to; i++) out[i - from] = items[i] == null ? null : items[i].clone();
        return out;
    }
}
