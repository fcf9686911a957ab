/*
 * Connects player events to the duel and queue managers. A death during a match drops nothing and
 * is passed to the duel manager, every respawn is forwarded, and a quit leaves the queue and
 * forfeits any match. Damage to a player in a match counts only from the opponent, directly or by
 * projectile, and only while the match is FIGHTING. Explosions leave blocks near match players
 * untouched.
 */
package me.ralretor.axiomduels.listener;

import me.ralretor.axiomduels.manager.DuelManager;
import me.ralretor.axiomduels.manager.QueueManager;
import me.ralretor.axiomduels.model.DuelMatch;
import me.ralretor.axiomduels.model.MatchState;
import me.ralretor.axiomduels.service.MessageService;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public final class DuelListener implements Listener {
    private final DuelManager duels; private final QueueManager queue; private final MessageService messages;
    public DuelListener(DuelManager duels, QueueManager queue, MessageService messages) { this.duels = duels; this.queue = queue; this.messages = messages; }
    /**
     * Keeping the inventory, clearing the drops and dropping no experience means nothing is left
     * on the arena floor.
     */
    @EventHandler public void death(PlayerDeathEvent event) { Player player = event.getEntity(); if (!duels.isInMatch(player.getUniqueId())) return; event.setKeepInventory(true); event.getDrops().clear(); event.setDroppedExp(0); duels.death(player); }
    @EventHandler public void respawn(PlayerRespawnEvent event) { duels.handleRespawn(event.getPlayer(), event); }
    /**
     * The queue is left on every quit, whether or not the player was in a match.
     */
    @EventHandler public void quit(PlayerQuitEvent event) { Player player = event.getPlayer(); queue.leave(player.getUniqueId()); if (duels.isInMatch(player.getUniqueId())) duels.forfeit(player); }
    @EventHandler public void matchDamage(EntityDamageByEntityEvent event) {
        // Victims who are not in a match are not touched by this handler.
        if (!(event.getEntity() instanceof Player victim)) return; DuelMatch victimMatch = duels.get(victim.getUniqueId()); if (victimMatch == null) return; Player attacker = resolvePlayer(event.getDamager());
        // Damage from non-players, such as mobs, or from anyone but the opponent is cancelled. The
        // opponent's own hits are also cancelled outside the FIGHTING state.
        if (attacker == null || !attacker.getUniqueId().equals(victimMatch.opponent(victim.getUniqueId()))) { event.setCancelled(true); return; } if (victimMatch.state() != MatchState.FIGHTING) event.setCancelled(true);
    }
    // Explosions keep blocks within 64 blocks of any player in a match.
    @EventHandler public void matchExplosion(EntityExplodeEvent event) { event.blockList().removeIf(block -> { for (Player player : block.getWorld().getPlayers()) if (duels.isInMatch(player.getUniqueId()) && player.getLocation().distanceSquared(block.getLocation()) <= 4096) return true; return false; }); }
    /**
     * Arrows and other projectiles count for the player who shot them, and anything else gives
     * null.
     */
    private Player resolvePlayer(Entity entity) { if (entity instanceof Player player) return player; if (entity instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) return shooter; return null; }
}
