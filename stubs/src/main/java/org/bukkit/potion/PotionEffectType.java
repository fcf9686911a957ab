// Stand-in for the Paper API: a kind of potion effect.
package org.bukkit.potion;

public final class PotionEffectType {
}
