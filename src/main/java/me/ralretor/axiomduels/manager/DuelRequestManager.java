/*
 * Keeps pending duel requests by random id, with a second index from target to request id, so each
 * target has at most one live request. create() drops the target's previous request before storing
 * the new one. Expiry is checked lazily in get(), which removes an expired request and returns
 * null. remove() deletes each entry only if it still points at this request.
 */
package me.ralretor.axiomduels.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Owns expiring private duel requests. */
public final class DuelRequestManager {

    private final JavaPlugin plugin;
    private final DuelManager duels;

    public record Request(UUID id, UUID sender, UUID target, String kit, long expiresAt) {
    }

    private final Map<UUID, Request> requests = new ConcurrentHashMap<>();
    private final Map<UUID, UUID> targetRequest = new ConcurrentHashMap<>();

    public DuelRequestManager(JavaPlugin plugin, DuelManager duels) {
        this.plugin = plugin;
        this.duels = duels;
    }

    /**
     * Returns null for self-requests or when either player is in a match; the deadline is now plus
     * duel-request.seconds (default 30) converted to milliseconds.
     */
    public Request create(Player sender, Player target, String kit) {
        if (sender.equals(target) || duels.isInMatch(sender.getUniqueId()) || duels.isInMatch(target.getUniqueId()))
            return null;
        UUID old = targetRequest.remove(target.getUniqueId());
        if (old != null) requests.remove(old);
        UUID id = UUID.randomUUID();
        long exp = System.currentTimeMillis() + plugin.getConfig().getLong("duel-request.seconds", 30L) * 1000L;
        Request request = new Request(id, sender.getUniqueId(), target.getUniqueId(), kit, exp);
        requests.put(id, request);
        targetRequest.put(target.getUniqueId(), id);
        return request;
    }

    public Request get(UUID id) {
        Request request = requests.get(id);
        if (request == null) return null;
        if (request.expiresAt() < System.currentTimeMillis()) {
            remove(request);
            return null;
        }
        return request;
    }

    public void remove(Request request) {
        requests.remove(request.id(), request);
        targetRequest.remove(request.target(), request.id());
    }
}
