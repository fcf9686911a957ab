/*
 * Holds a first-in, first-out queue of entries tagged with a kit and join time. join() validates
 * the player, appends them, updates their scoreboard and runs match(). match() first prunes
 * offline or timed-out entries, then pairs the two oldest entries per kit while an arena is free
 * and passes them to DuelManager.start, putting them back at the end if start fails. It repeats
 * full passes over all kits until a pass makes no match. Size and kit lookups rescan the queue on
 * each call.
 */
package me.ralretor.axiomduels.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.ralretor.axiomduels.service.MessageService;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Auto-match queue only. Players queue by kit with no manual opponent selection. */
public final class QueueManager {

    private final JavaPlugin plugin;
    private final KitManager kits;
    private final ArenaManager arenas;
    private final DuelManager duels;
    private final ScoreboardManager boards;
    private final MessageService msg;

    public record Entry(UUID uuid, String kit, long joinedAt) {
    }

    private final Queue<Entry> queue = new ConcurrentLinkedQueue<>();

    public QueueManager(JavaPlugin plugin, KitManager kits, ArenaManager arenas, DuelManager duels, ScoreboardManager boards, MessageService msg) {
        this.plugin = plugin;
        this.kits = kits;
        this.arenas = arenas;
        this.duels = duels;
        this.boards = boards;
        this.msg = msg;
    }

    public boolean join(Player player, String kit) {
        // Rejects unknown kits, players in a match and players already queued, so join() never
        // adds a second entry for a player.
        if (kit == null || kits.get(kit) == null || duels.isInMatch(player.getUniqueId()) || isQueued(player.getUniqueId())) return false;
        // Reject the join up front if no enabled arena supports this kit.
        if (!arenas.hasEnabledKit(kit)) {
            player.sendMessage(msg.get("no-arena-for-kit").replace("%kit%", kit));
            return false;
        }
        queue.add(new Entry(player.getUniqueId(), kit, System.currentTimeMillis()));
        player.sendMessage(msg.get("queue-joined").replace("%kit%", kit));
        refresh(player);
        match();
        return true;
    }

    public boolean leave(UUID uuid) {
        // removeIf drops every entry for the player; the message and lobby scoreboard are sent
        // only if something was removed and the player is found.
        boolean removed = queue.removeIf(e -> e.uuid().equals(uuid));
        Player player = plugin.getServer().getPlayer(uuid);
        if (removed && player != null) {
            player.sendMessage(msg.get("queue-left"));
            boards.lobby(player);
        }
        return removed;
    }

    public boolean isQueued(UUID uuid) {
        return queue.stream().anyMatch(e -> e.uuid().equals(uuid));
    }

    public void tryMatch() {
        match();
    }

    public String kit(UUID uuid) {
        return queue.stream().filter(e -> e.uuid().equals(uuid)).map(Entry::kit).findFirst().orElse(null);
    }

    public int size(String kit) {
        // Kit names are compared case-insensitively, the same way match() groups entries.
        return (int) queue.stream().filter(e -> e.kit().equalsIgnoreCase(kit)).count();
    }

    public int size() {
        return queue.size();
    }

    public void refresh(Player player) {
        String kit = kit(player.getUniqueId());
        if (kit != null) boards.queue(player, size(kit), kit);
        else if (!duels.isInMatch(player.getUniqueId())) boards.lobby(player);
    }

    public void refreshAll() {
        for (Entry entry : queue) {
            Player player = plugin.getServer().getPlayer(entry.uuid());
            if (player != null) boards.queue(player, size(entry.kit()), entry.kit());
        }
    }

    private void match() {
        pruneStaleEntries();
        boolean made;
        do {
            made = false;
            for (String kit : kits.all().stream().map(k -> k.getName()).toList()) {
                // Skips kits with fewer than two waiting or no free arena, leaving those entries
                // queued.
                if (size(kit) < 2 || arenas.availableForKit(kit) == null) continue;
                Entry a = null;
                Entry b = null;
                for (Entry e : queue) {
                    if (!e.kit().equalsIgnoreCase(kit)) continue;
                    if (a == null) a = e;
                    else {
                        b = e;
                        break;
                    }
                }
                // A false result from remove() means the entry was already taken elsewhere, so
                // this pair is abandoned.
                if (a == null || b == null || !queue.remove(a) || !queue.remove(b)) continue;
                Player pa = plugin.getServer().getPlayer(a.uuid());
                Player pb = plugin.getServer().getPlayer(b.uuid());
                // Online players are re-added at the end of the queue and lose their place;
                // offline ones are dropped.
                if (pa == null || pb == null || !pa.isOnline() || !pb.isOnline()) {
                    if (pa != null && pa.isOnline()) queue.add(a);
                    if (pb != null && pb.isOnline()) queue.add(b);
                    continue;
                }
                if (duels.start(pa, pb, kit)) {
                    made = true;
                } else {
                    // A failed start puts both at the end; made stays false for this pair, so the
                    // pass can still end.
                    queue.add(a);
                    queue.add(b);
                }
            }
        } while (made);
    }

    private void pruneStaleEntries() {
        // A timeout of 0, the default, disables expiry; with 60 an entry goes once 60 000 ms have
        // passed since joinedAt. Offline entries are removed unless
        // matchmaking.remove-offline-entries is false.
        long timeoutSeconds = plugin.getConfig().getLong("matchmaking.queue-timeout-seconds", 0L);
        long now = System.currentTimeMillis();
        List<Entry> stale = new ArrayList<>();
        for (Entry entry : queue) {
            Player player = plugin.getServer().getPlayer(entry.uuid());
            boolean offline = plugin.getConfig().getBoolean("matchmaking.remove-offline-entries", true)
                    && (player == null || !player.isOnline());
            boolean expired = timeoutSeconds > 0 && now - entry.joinedAt() >= timeoutSeconds * 1000L;
            if (offline || expired) stale.add(entry);
        }
        // Stale entries are collected first and removed after the scan.
        stale.forEach(queue::remove);
    }
}
