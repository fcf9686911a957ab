/*
 * Runs a duel from pairing to cleanup. start() claims an arena, registers one DuelMatch under both
 * player ids, equips both players from the kit, teleports them and starts a countdown that
 * switches the match to FIGHTING. death() and forfeit() both go through resolveLoss. It awards the
 * point, moves the match to RESULT, pays both sides, records stats and the series score via
 * reward(), and schedules finish(). finish() restores the arena snapshot, frees the arena,
 * unregisters the match and returns online players to the lobby. The matches map is what
 * isInMatch() and get() read, so a player counts as in a match from start() until finish().
 */
package me.ralretor.axiomduels.manager;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.ralretor.axiomduels.model.Arena;
import me.ralretor.axiomduels.model.DuelKit;
import me.ralretor.axiomduels.model.DuelMatch;
import me.ralretor.axiomduels.model.MatchState;
import me.ralretor.axiomduels.service.EconomyService;
import me.ralretor.axiomduels.service.LevelService;
import me.ralretor.axiomduels.service.LobbyService;
import me.ralretor.axiomduels.service.MessageService;
import me.ralretor.axiomduels.service.PlayerDataService;
import me.ralretor.axiomduels.service.RegionSnapshot;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Owns the active duel lifecycle: countdown, kill resolution, spectators, point rewards,
 * post-match cleanup and the "play again" flow.
 */
public final class DuelManager {

    private final JavaPlugin plugin;
    private final ArenaManager arenas;
    private final KitManager kits;
    private final LobbyService lobby;
    private final EconomyService eco;
    private final ScoreboardManager boards;
    private final PlayerDataService data;
    private final LevelService levels;
    private final MessageService msg;

    /**
     * Both players map to the same DuelMatch, so either id finds the match; entries live from
     * start() until finish().
     */
    private final Map<UUID, DuelMatch> matches = new ConcurrentHashMap<>();
    /**
     * Running series score per player pair, keyed by pair() and held in the key's player order,
     * so it carries over whichever of the two is first in the next match.
     */
    private final Map<String, int[]> sessions = new ConcurrentHashMap<>();
    /**
     * Kit of the last match per pair() key, read by playAgain() so a rematch uses the same kit.
     */
    private final Map<String, String> sessionKits = new ConcurrentHashMap<>();
    /**
     * Players whose play-again window is open, mapped to their pair key; a rematch requires the
     * opponent to still hold the same key.
     */
    private final Map<UUID, String> pending = new ConcurrentHashMap<>();
    /**
     * Spectator point for a loser who died, consumed once by handleRespawn() and cleared by
     * finish().
     */
    private final Map<UUID, Location> pendingSpectator = new ConcurrentHashMap<>();

    public DuelManager(JavaPlugin plugin, ArenaManager arenas, KitManager kits, LobbyService lobby, EconomyService eco,
                       ScoreboardManager boards, PlayerDataService data, LevelService levels, MessageService msg) {
        this.plugin = plugin;
        this.arenas = arenas;
        this.kits = kits;
        this.lobby = lobby;
        this.eco = eco;
        this.boards = boards;
        this.data = data;
        this.levels = levels;
        this.msg = msg;
    }

    public boolean start(Player one, Player two, String kit) {
        return start(one, two, kit, false, null);
    }

    /**
     * Rejects nulls, self-duels and players already in a match, and returns before claiming an
     * arena if the arena or kit is missing, so a failed call changes nothing. With keep set, the
     * stored series score is reloaded; otherwise any old series for this pair is dropped so a new
     * match starts fresh.
     */
    private boolean start(Player one, Player two, String kit, boolean keep, String key) {
        if (one == null || two == null || one.equals(two) || isInMatch(one.getUniqueId()) || isInMatch(two.getUniqueId()))
            return false;
        Arena arena = arenas.availableForKit(kit);
        DuelKit duelKit = kits.get(kit);
        if (arena == null || duelKit == null) return false;
        // Marked in use before anything else, so availableForKit will not hand the same arena to
        // another pair.
        arena.setInUse(true);
        DuelMatch match = new DuelMatch(one.getUniqueId(), two.getUniqueId(), kit, arena);
        if (keep) {
            int[] score = sessions.get(key);
            // The stored array is in key order, so scores are swapped when two's id starts the
            // key: for key "A|B" stored as {2,1}, starting with one=B gives score(1,2).
            if (score != null && key.startsWith(one.getUniqueId().toString())) match.score(score[0], score[1]);
            else if (score != null) match.score(score[1], score[0]);
        } else {
            sessions.remove(pair(one.getUniqueId(), two.getUniqueId()));
        }
        // Taken before the players arrive so finish() can put the arena back as it was.
        match.snapshot(RegionSnapshot.capture(arena));
        matches.put(one.getUniqueId(), match);
        matches.put(two.getUniqueId(), match);
        prepare(one, duelKit);
        prepare(two, duelKit);
        boards.duel(one, match);
        boards.duel(two, match);
        one.teleportAsync(arena.getSpawn1());
        two.teleportAsync(arena.getSpawn2());
        one.sendMessage(msg.get("match-found").replace("%opponent%", two.getName()).replace("%kit%", kit));
        two.sendMessage(msg.get("match-found").replace("%opponent%", one.getName()).replace("%kit%", kit));
        countdown(match, plugin.getConfig().getInt("settings.countdown-seconds", 5));
        return true;
    }

    private void prepare(Player p, DuelKit k) {
        p.closeInventory();
        p.getInventory().clear();
        p.setGameMode(GameMode.SURVIVAL);
        p.setHealth(p.getMaxHealth());
        p.setFoodLevel(20);
        p.setFireTicks(0);
        p.getActivePotionEffects().forEach(e -> p.removePotionEffect(e.getType()));
        p.getInventory().setContents(k.getContents());
        p.getInventory().setArmorContents(k.getArmor());
        p.getInventory().setItemInOffHand(k.getOffhand());
    }

    /**
     * Runs every 20 ticks starting at once; with 3 seconds it shows 3, 2, 1 and sets FIGHTING on
     * the fourth run, and values below 1 are raised to 1. It stops without starting the fight if
     * either player can't be found or the state has left COUNTDOWN.
     */
    private void countdown(DuelMatch match, int seconds) {
        new BukkitRunnable() {
            int remaining = Math.max(1, seconds);

            @Override
            public void run() {
                Player a = player(match.one());
                Player b = player(match.two());
                if (a == null || b == null || match.state() != MatchState.COUNTDOWN) {
                    cancel();
                    return;
                }
                if (remaining > 0) {
                    a.sendTitle("§e§l" + remaining, "§7Get ready", 0, 15, 5);
                    b.sendTitle("§e§l" + remaining, "§7Get ready", 0, 15, 5);
                    a.playSound(a.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1f, 1f);
                    b.playSound(b.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1f, 1f);
                    remaining--;
                } else {
                    match.state(MatchState.FIGHTING);
                    a.sendTitle("§a§lFIGHT!", "", 0, 20, 10);
                    b.sendTitle("§a§lFIGHT!", "", 0, 20, 10);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    public void death(Player loser) {
        resolveLoss(loser, true);
    }

    public void forfeit(Player loser) {
        resolveLoss(loser, false);
    }

    /**
     * The RESULT/FINISHED check makes a second call for the same match, such as a death after a
     * forfeit, do nothing. The point is credited to the opponent even if that player is offline,
     * and the loser's reward is paid whether or not the loser is online.
     */
    private void resolveLoss(Player loser, boolean death) {
        if (loser == null) return;
        DuelMatch m = matches.get(loser.getUniqueId());
        if (m == null || m.state() == MatchState.RESULT || m.state() == MatchState.FINISHED) return;
        Player winner = player(m.opponent(loser.getUniqueId()));
        m.point(m.opponent(loser.getUniqueId()));
        m.state(MatchState.RESULT);
        // On death, strip the loser's items and remember the spectator point for the respawn.
        if (death) {
            loser.getInventory().clear();
            loser.getInventory().setArmorContents(new ItemStack[4]);
            loser.getInventory().setItemInOffHand(null);
            Location spec = m.arena().getSpec();
            if (spec != null) pendingSpectator.put(loser.getUniqueId(), spec.clone());
        }
        if (winner != null) {
            winner.sendTitle("§a§lVICTORY", "", 0, 40, 10);
            winner.playSound(winner.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
            eco.give(winner, plugin.getConfig().getDouble("settings.winner-reward", 10.0));
        }
        if (loser.isOnline()) {
            loser.sendTitle("§c§lDEFEAT", "", 0, 40, 10);
            loser.playSound(loser.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
        }
        eco.give(loser, plugin.getConfig().getDouble("settings.loser-reward", 1.0));
        // Runs after the point is added, so the series score it stores includes this round.
        reward(m, winner, loser);
        boards.duelIf(winner, m);
        boards.duelIf(loser, m);
        // The delay is settings.post-match-seconds in ticks, e.g. the default 5 × 20 = 100,
        // leaving players in the arena to see the result.
        new BukkitRunnable() {
            @Override
            public void run() {
                finish(m);
            }
        }.runTaskLater(plugin, plugin.getConfig().getLong("settings.post-match-seconds", 5L) * 20L);
    }

    /** Apply spectator mode on the first tick after respawn. */
    public void handleRespawn(Player player, PlayerRespawnEvent event) {
        // Removing the entry makes the redirect one-shot, so only the respawn right after the duel
        // death goes to the spectator point.
        Location spec = pendingSpectator.remove(player.getUniqueId());
        if (spec == null) return;
        event.setRespawnLocation(spec);
        // Deferred one tick; the check skips players who logged off or whose match finished
        // meanwhile.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (!player.isOnline() || !isInMatch(player.getUniqueId())) return;
            player.setGameMode(GameMode.SPECTATOR);
            player.teleportAsync(spec);
        });
    }

    /**
     * The rewarded flag keeps points and stats from being applied twice for one match. The score
     * is saved in pair-key order so the next match can read it back whichever player comes first.
     */
    private void reward(DuelMatch m, Player w, Player l) {
        if (m.rewarded()) return;
        m.rewarded(true);
        String key = pair(m.one(), m.two());
        sessions.put(key, key.startsWith(m.one().toString()) ? new int[]{m.scoreOne(), m.scoreTwo()} : new int[]{m.scoreTwo(), m.scoreOne()});
        sessionKits.put(key, m.kit());
        if (w != null) {
            PlayerDataService.Data stats = data.get(w.getUniqueId());
            int old = levels.level(stats.points);
            // A fast win gives 6 points, otherwise 3; the level is compared before and after to
            // announce a level-up.
            int pts = m.fast() ? 6 : 3;
            stats.points += pts;
            stats.wins++;
            data.save(w.getUniqueId());
            if (w.isOnline()) {
                w.sendMessage(msg.get("reward-win").replace("%amount%", format(plugin.getConfig().getDouble("settings.winner-reward", 10.0))));
                w.sendMessage(msg.get(m.fast() ? "points-fast" : "points-normal"));
                int now = levels.level(stats.points);
                if (now > old) w.sendMessage(msg.get("level-up").replace("%level%", now + ""));
            }
        }
        if (l != null) {
            PlayerDataService.Data stats = data.get(l.getUniqueId());
            stats.losses++;
            data.save(l.getUniqueId());
            if (l.isOnline()) l.sendMessage(msg.get("reward-loss").replace("%amount%", format(plugin.getConfig().getDouble("settings.loser-reward", 1.0))));
        }
        sendPlayAgain(w);
        sendPlayAgain(l);
        pending.put(m.one(), key);
        pending.put(m.two(), key);
        // Closes the window after settings.play-again-seconds (default 30); the two-argument
        // remove only drops entries still holding this key, so a newer window is left alone.
        new BukkitRunnable() {
            @Override
            public void run() {
                pending.remove(m.one(), key);
                pending.remove(m.two(), key);
            }
        }.runTaskLater(plugin, plugin.getConfig().getLong("settings.play-again-seconds", 30L) * 20L);
    }

    /**
     * Formats to two decimals in US locale and strips a trailing ".00": 10.0 becomes "10", 1.5
     * stays "1.50".
     */
    private String format(double amount) {
        return String.format(Locale.US, "%.2f", amount).replaceAll("\\.00$", "");
    }

    private void sendPlayAgain(Player p) {
        if (p == null || !p.isOnline()) return;
        TextComponent c = new TextComponent("§a[PLAY AGAIN] §7Click within 30 seconds");
        c.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/ad playagain"));
        p.spigot().sendMessage(c);
    }

    /**
     * Players are looked up before the maps are cleared; once unregistered, isInMatch is false for
     * both, which the deferred respawn task relies on. Only online players are reset and sent
     * back.
     */
    private void finish(DuelMatch m) {
        pendingSpectator.remove(m.one());
        pendingSpectator.remove(m.two());
        Player a = player(m.one());
        Player b = player(m.two());
        if (m.snapshot() != null) m.snapshot().restore();
        m.arena().setInUse(false);
        matches.remove(m.one());
        matches.remove(m.two());
        m.state(MatchState.FINISHED);
        clearReturn(a);
        clearReturn(b);
    }

    /**
     * Leaves the player in adventure mode with nothing equipped, teleports them only when a lobby
     * location is set, and switches the scoreboard to the lobby view.
     */
    private void clearReturn(Player p) {
        if (p == null || !p.isOnline()) return;
        p.getInventory().clear();
        p.getInventory().setArmorContents(new ItemStack[4]);
        p.getInventory().setItemInOffHand(null);
        p.getActivePotionEffects().forEach(e -> p.removePotionEffect(e.getType()));
        p.setFireTicks(0);
        p.setGameMode(GameMode.ADVENTURE);
        if (lobby.get() != null) lobby.send(p);
        boards.lobby(p);
    }

    /**
     * Either player's click starts the rematch as long as the opponent's entry still holds the
     * same key. The wait message appears when the opponent's entry is gone or belongs to another
     * pair. Both entries are removed before start(), so a second click cannot start the match
     * twice.
     */
    public boolean playAgain(Player p) {
        String key = pending.get(p.getUniqueId());
        if (key == null) {
            p.sendMessage(msg.get("play-again-expired"));
            return false;
        }
        UUID[] ids = parse(key);
        UUID opponent = ids[0].equals(p.getUniqueId()) ? ids[1] : ids[0];
        if (!key.equals(pending.get(opponent))) {
            p.sendMessage(msg.get("play-again-wait"));
            return false;
        }
        Player other = player(opponent);
        if (other == null || !other.isOnline()) {
            p.sendMessage(msg.get("play-again-expired"));
            return false;
        }
        pending.remove(p.getUniqueId());
        pending.remove(opponent);
        // keep=true with the key carries the series score into the new match.
        return start(p, other, sessionKits.get(key), true, key);
    }

    private UUID[] parse(String key) {
        String[] x = key.split("\\|");
        return new UUID[]{UUID.fromString(x[0]), UUID.fromString(x[1])};
    }

    /**
     * Orders the two ids as strings so a pair always yields the same key whatever the argument
     * order; parse() splits it on "|".
     */
    private String pair(UUID a, UUID b) {
        return a.toString().compareTo(b.toString()) < 0 ? a + "|" + b : b + "|" + a;
    }

    private Player player(UUID u) {
        return plugin.getServer().getPlayer(u);
    }

    public boolean isInMatch(UUID u) {
        return matches.containsKey(u);
    }

    public DuelMatch get(UUID u) {
        return matches.get(u);
    }

    public void shutdown() {
        // Values are copied into a set because each match is stored under two ids and finish()
        // removes from the map during the loop.
        new HashSet<>(matches.values()).forEach(this::finish);
    }
}
