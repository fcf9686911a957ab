// Stand-in for the Paper API: what owns an inventory (menus made by plugins have none).
package org.bukkit.inventory;

public interface InventoryHolder {
}
