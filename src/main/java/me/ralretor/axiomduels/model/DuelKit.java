/*
 * Holds one kit: a fixed name, storage and armor arrays that start as 36 and 4 null slots, and an
 * off-hand item and icon that start null. The getters return the arrays themselves, so writing
 * into one changes the kit.
 */
package me.ralretor.axiomduels.model;

import org.bukkit.inventory.ItemStack;

/**
 * A named kit: 36 storage slots, 4 armor slots, the off-hand item and the menu icon.
 */
public final class DuelKit {
  private final String name; private ItemStack[] contents=new ItemStack[36],armor=new ItemStack[4]; private ItemStack offhand,icon; public DuelKit(String n){name=n;}
  public String getName(){return name;} public ItemStack[] getContents(){return contents;} public void setContents(ItemStack[] c){contents=c;} public ItemStack[] getArmor(){return armor;} public void setArmor(ItemStack[] a){armor=a;} public ItemStack getOffhand(){return offhand;} public void setOffhand(ItemStack i){offhand=i;} public ItemStack getIcon(){return icon;} public void setIcon(ItemStack i){icon=i;}
}
