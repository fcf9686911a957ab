// Stand-in for the Paper API: a kind of potion effect.
package org.bukkit.potion;

public final class PotionEffectType {
    private final String name;
    public PotionEffectType(String name) { this.name = name; }
    public String getName() { return name; }
}
