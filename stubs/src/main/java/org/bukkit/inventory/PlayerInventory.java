// Stand-in for the Paper API: 36 storage slots (0 to 8 the hotbar, slot 0 the main hand), 4 armour slots (36 to 39) and the off-hand (40).
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    public PlayerInventory() { super(41, "Crafting"); }
    public ItemStack[] getStorageContents() { return copy(0, 36); }
    public ItemStack[] getArmorContents() { return copy(36, 40); }
    public void setArmorContents(ItemStack[] armor) { for (int i = 0; i < 4; i++) setItem(36 + i, i < armor.length ? armor[i] : null); }
    public ItemStack getItemInMainHand() { return orAir(items[0]); }
    public ItemStack getItemInOffHand() { return orAir(items[40]); }
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    private static ItemStack orAir(ItemStack item) { return item == null ? new ItemStack(Material.AIR) : item; }
}
