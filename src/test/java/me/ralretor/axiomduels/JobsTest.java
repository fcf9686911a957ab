/*
 * Drives the plugin end to end through StandInTest. Each test starts the server, feeds it console
 * lines (joins, commands, menu clicks, hits, waits) and then checks the printed output, player
 * state, blocks or data files. Most tests call setup for players A and B, kit sword, arena a1 and
 * the lobby at 100 64 100. Many also pass FAST, so that a wait of 1.1 seconds outlasts the
 * countdown. Persistence is checked by running stop and calling start again on the same temp
 * folder.
 */
package me.ralretor.axiomduels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** One test for each job of the plugin. */
class JobsTest extends StandInTest {

    /**
     * True only when every slot holds null, so a slot holding an air ItemStack counts as not
     * empty.
     */
    static boolean emptyInventory(Player p) { return Arrays.stream(p.getInventory().getContents()).allMatch(Objects::isNull); }

    /**
     * messages.yml is written before start. B's nope reply then proves that enabling kept the
     * edited file while it created the other defaults. The wait of 1.1 seconds gives the sidebar
     * time to appear.
     */
    @Test void enableCopiesFilesKeepsEditsRegistersAndStarts() throws Exception {
        data("").mkdirs();
        Files.writeString(data("messages.yml").toPath(), "no-permission: \"&cnope\"\n");
        assertTrue(start(null).contains("[AxiomDuels] Axiom Duels v2.0.0 enabled."));
        for (String f : List.of("config.yml", "scoreboard.yml", "kits.yml", "arenas.yml", "levels.yml")) assertTrue(data(f).isFile(), f);
        assertTrue(run("join B", "B /ad reload").contains("[B] nope"));
        // Each name must be registered, because an unknown one prints Unknown command.
        for (String c : List.of("queue", "leave", "lobby", "hub", "duel")) assertFalse(run("B /" + c).contains("Unknown command"), c);
        assertTrue(run("wait 1.1", "B info").contains("[B] sidebar: Axiom Duels"));
    }

    @Test void disableFinishesMatchesAndSaves() throws Exception {
        start(FAST);
        setup();
        duel();
        // The point 10 61 10 lies inside a1's box, which runs from 0 60 0 to 20 70 20. The stop
        // must therefore put back the block that was there before, which the test expects to be
        // air.
        run("setblock 10 61 10 STONE");
        // Deleting both files shows that stop writes them again instead of leaving older copies in
        // place.
        data("arenas.yml").delete();
        data("players.yml").delete();
        String out = run("stop");
        assertTrue(out.contains("[A] teleported to world 100.0 64.0 100.0") && out.contains("[B] teleported to world 100.0 64.0 100.0"));
        assertEquals(GameMode.ADVENTURE, player("B").getGameMode());
        assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(10, 61, 10).getType());
        assertTrue(Files.readString(data("arenas.yml").toPath()).contains("a1:"));
        assertTrue(Files.readString(data("players.yml").toPath()).contains("wins: 0"));
    }

    @Test void helpAndVersion() throws Exception {
        start(null);
        run("join B");
        String help = run("B /ad");
        assertTrue(help.contains("[B] /ad create kit <name>") && help.contains("[B] /ad version"));
        // /ad and /ad help must print exactly the same text.
        assertEquals(help, run("B /ad help"));
        assertTrue(run("B /ad version").contains("[B] Axiom Duels 1.2.0"));
        // An unknown subcommand from the console gets the help list, and so does playagain, which
        // the console cannot use.
        assertTrue(run("/ad nonsense").contains("[CONSOLE] /ad set lobby"));
        assertTrue(run("/ad playagain").contains("[CONSOLE] /ad set lobby"));
    }

    @Test void reloadRereadsFilesAndNeedsAdmin() throws Exception {
        start(null);
        run("join A", "join B", "A op");
        // Non-op B is refused both reload and kit creation.
        assertTrue(run("B /ad reload").contains("[B] You do not have permission"));
        assertTrue(run("B /ad create kit x").contains("[B] You do not have permission"));
        Files.writeString(data("messages.yml").toPath(), "kit-deleted: \"gone: %kit%\"\n");
        // An empty entry for k2 can only be deleted after the reload if the reload read kits.yml
        // again.
        Files.writeString(data("kits.yml").toPath(), "kits:\n  k2: {}\n");
        Files.writeString(data("scoreboard.yml").toPath(), "lobby:\n  title: Reloaded\n  lines: [x]\n");
        assertTrue(run("A /ad reload").contains("[A] Axiom Duels reloaded."));
        assertTrue(run("A /ad kit k2 delete").contains("[A] gone: k2"));
        assertTrue(run("wait 1.1", "A info").contains("[A] sidebar: Reloaded"));
    }

    @Test void lobbyTeleportsClearsAndForfeitsInMatch() throws Exception {
        start(FAST);
        // Before setup no lobby exists, so /lobby only reports that.
        assertTrue(run("join A", "A /lobby").contains("[A] No lobby has been set."));
        setup();
        // A holds stone and stands away from the lobby, so that the emptied inventory and the
        // teleport show up in the checks.
        run("A give STONE", "A tp 0 64 0", "A /queue", "A click 0");
        String out = run("A /hub");
        assertTrue(out.contains("[A] You left the queue.") && out.contains("[A] teleported to world 100.0 64.0 100.0"));
        assertTrue(emptyInventory(player("A")));
        assertEquals(GameMode.ADVENTURE, player("A").getGameMode());
        assertTrue(run("A info").contains("[A]   Player: A"));
        duel();
        // Going to the lobby in the middle of a fight counts as a loss for A.
        assertTrue(run("A /lobby").contains("[A] title: DEFEAT"));
    }

    @Test void kitsAreCreatedSavedWithIconsAndKeptAcrossRestart() throws Exception {
        start(null);
        run("join A", "A op");
        assertTrue(run("A /ad create kit k").contains("[A] Kit k created."));
        run("A give GOLDEN_APPLE 3");
        assertTrue(run("A /ad save kit k").contains("[A] Kit k saved from your inventory."));
        // A holds the three golden apples in the main hand, so the menu later shows them as k's
        // icon together with their amount.
        assertTrue(run("A /ad kit k icon").contains("[A] Kit icon updated."));
        // Saving a kit that was never created makes it. With no icon set it appears with
        // IRON_SWORD in the menu. The restart checks that both kits were written.
        run("A /ad save kit other", "stop");
        start(null);
        run("join A", "A op");
        String menu = run("A /queue");
        assertTrue(menu.contains("GOLDEN_APPLE x3 \"k\"") && menu.contains("IRON_SWORD \"other\""));
        // A has just rejoined with an empty hand, so setting the icon is refused.
        assertTrue(run("A /ad kit other icon").contains("[A] Hold an item in your main hand."));
        assertTrue(run("A /ad kit k delete").contains("[A] Kit k deleted."));
        assertTrue(run("A /ad kit k icon").contains("[A] Kit not found."));
    }

    @Test void arenasAreSetUpShownAndKeptAcrossRestart() throws Exception {
        start(null);
        setup();
        String info = run("A /ad arena a1 info");
        assertTrue(info.contains("[A] Kit: sword") && info.contains("Complete: true Enabled: true In use: false") && info.contains("Spec: set"));
        run("A /ad create arena a2");
        // Creating an arena writes nothing to arenas.yml until save arena is used.
        assertNull(YamlConfiguration.loadConfiguration(data("arenas.yml")).getString("arenas.a2.world"));
        run("A /ad save arena a2", "A /ad arena a1 disable", "stop");
        YamlConfiguration arenas = YamlConfiguration.loadConfiguration(data("arenas.yml"));
        assertEquals("world", arenas.getString("arenas.a2.world"));
        // Points a2 at a world that the server does not load, to check what the next start does
        // with it.
        arenas.set("arenas.a2.world", "nether");
        arenas.save(data("arenas.yml"));
        start(null);
        run("join A", "A op");
        // The disable done before the restart is kept.
        assertTrue(run("A /ad arena a1 info").contains("Complete: true Enabled: false"));
        assertTrue(run("A /ad arena a1 delete").contains("[A] Arena deleted."));
        assertTrue(run("A /ad arena a1 info").contains("[A] Arena not found."));
        run("stop");
        // An arena whose world is not loaded keeps that world in the file.
        assertEquals("nether", YamlConfiguration.loadConfiguration(data("arenas.yml")).getString("arenas.a2.world"));
    }

    @Test void tabCompletion() throws Exception {
        start(null);
        setup();
        run("join C");
        assertTrue(run("A tab /ad ").contains("[create, save, arena, kit, set, reload, version, help, playagain]"));
        assertTrue(run("A tab /ad arena ").contains("[a1]"));
        assertTrue(run("A tab /ad kit ").contains("[sword]"));
        assertTrue(run("A tab /ad arena a1 ").contains("[pos1, pos2, spawn1, spawn2, spec, info, enable, disable, delete, kit]"));
        assertTrue(run("A tab /ad arena a1 kit ").contains("[sword]"));
        // B and C are offered but A is not, so the sender is left out of /duel completions.
        assertTrue(run("A tab /duel ").contains("[B, C]"));
    }

    /**
     * Searches slots 0 to 44 of the open view, above the bottom row where Close sits at 49 and
     * Leave Queue at 53, for an item whose display name ends with the kit name. endsWith lets a
     * coloured prefix pass. Gives -1 when nothing matches.
     */
    int slotOf(String player, String kit) {
        for (int i = 0; i < 45; i++) {
            ItemStack item = player(player).getOpenInventory().getItem(i);
            if (item != null && item.getItemMeta().getDisplayName().endsWith(kit)) return i;
        }
        return -1;
    }

    @Test void queueMenuJoinsAndLeaves() throws Exception {
        start(null);
        setup();
        run("A /ad create kit lonely");
        String menu = run("A /queue");
        // Before A joins a queue, the bottom row has Close at 49 and nothing at 53.
        assertTrue(menu.contains("IRON_SWORD \"sword\"") && menu.contains("49: BARRIER \"Close\"") && !menu.contains("53:"));
        // lonely has no arena, so joining its queue is refused.
        assertTrue(run("A click " + slotOf("A", "lonely")).contains("[A] No arena is available for kit lonely."));
        assertTrue(run("A click " + slotOf("A", "sword")).contains("[A] You joined the sword queue."));
        assertTrue(run("A /queue").contains("53: RED_DYE \"Leave Queue\""));
        // The lore shows one player waiting, namely A.
        assertTrue(player("A").getOpenInventory().getItem(slotOf("A", "sword")).getItemMeta().getLore().contains("§7Waiting: §e1"));
        // Raw slot 60 lies past the 54 menu slots, in A's own inventory part of the view. A click
        // there must still be cancelled while the menu is open.
        InventoryClickEvent click = new InventoryClickEvent(player("A").getOpenInventory(), player("A"), 60, null);
        Bukkit.getServer().getPluginManager().callEvent(click);
        assertTrue(click.isCancelled());
        assertTrue(run("A /leave queue").contains("[A] You left the queue."));
        assertTrue(run("A /leave queue").contains("[A] You are not in a queue."));
        assertTrue(run("A /leave x").contains("[A] Usage: /leave queue"));
    }

    @Test void autoMatchPairsAtOnceAndTheOldestOnTheTimer() throws Exception {
        start(FAST);
        setup();
        run("join C", "join D", "join E");
        assertTrue(run("A /queue", "A click 0", "B /queue", "B click 0").contains("[A] Match found! Opponent: B Kit: sword"));
        // With the only arena a1 in use, C, D and E stay queued.
        assertFalse(run("C /queue", "C click 0", "D /queue", "D click 0", "E /queue", "E click 0").contains("Match found"));
        // Hitting B ends the first match, and the wait of 2.1 seconds covers the post-match second
        // and the timer. The timer then pairs the two oldest entries, C and D, and leaves E
        // waiting.
        assertTrue(run("wait 1.1", "A hit B", "wait 2.1").contains("[C] Match found! Opponent: D Kit: sword"));
        assertTrue(run("E /leave queue").contains("[E] You left the queue."));
    }

    /**
     * Takes the id from the clickable text, meaning the characters after /duel accept up to the
     * next whitespace before the closing bracket. (?s) lets the match span lines. When the pattern
     * does not match, replaceAll returns the whole output unchanged.
     */
    static String requestId(String out) { return out.replaceAll("(?s).*/duel accept (\\S+)>.*", "$1"); }

    @Test void duelRequestStartsAMatch() throws Exception {
        start(FAST);
        setup();
        // /duel B opens the kit menu, and clicking slot 0, which holds sword, sends the request.
        assertTrue(run("A /duel B").contains("[A] menu: Axiom Duels • Choose Kit"));
        String sent = run("A click 0");
        assertTrue(sent.contains("[A] Duel request sent to B with kit sword.") && sent.contains("[B] Axiom Duels • A challenges you with sword [ACCEPT] </duel accept "));
        assertTrue(run("B /duel accept " + requestId(sent)).contains("[B] Match found! Opponent: A Kit: sword"));
    }

    @Test void matchRunsFromCountdownToLobby() throws Exception {
        start(FAST);
        setup();
        // The obsidian is in place before the match starts, so removing it during the fight must
        // be undone afterwards.
        run("setblock 12 61 12 OBSIDIAN");
        String begin = run("A /queue", "A click 0", "B /queue", "B click 0");
        // A queued first and goes to spawn1 at 5 61 5, while B goes to spawn2 at 15 61 15.
        assertTrue(begin.contains("[A] teleported to world 5.0 61.0 5.0") && begin.contains("[B] teleported to world 15.0 61.0 15.0"));
        assertEquals(Material.IRON_SWORD, player("B").getInventory().getItem(0).getType());
        // Hits made during the countdown are cancelled.
        assertTrue(run("B hit A 5").contains("The hit on A was cancelled"));
        assertTrue(run("wait 1.1").contains("[B] title: 1 | Get ready\n[A] title: FIGHT!"));
        // Places stone where there was air and removes the obsidian, so that the restore has two
        // changes to undo.
        run("setblock 10 61 10 STONE", "setblock 12 61 12 AIR");
        String end = run("A hit B");
        // One win gives A 10 coins and 6 points, which reaches level 2, and gives B 1 coin. The
        // death drops nothing, and B is sent to the spectator point at 10 65 10.
        for (String s : List.of("[A] title: VICTORY", "[B] title: DEFEAT", "[A] +10 coins", "[B] +1 coins", "[A] +6 points", "[A] LEVEL UP! You are now level 2.",
                "B died; 0 items and 0 experience dropped", "[B] teleported to world 10.0 65.0 10.0")) assertTrue(end.contains(s), s);
        assertTrue(emptyInventory(player("B")));
        // Spectator mode is checked after a further 0.1 second wait rather than right after the
        // death.
        run("wait 0.1");
        assertEquals(GameMode.SPECTATOR, player("B").getGameMode());
        // Once the one-second post-match time is over, both players are back at the lobby.
        assertTrue(run("wait 1").contains("[B] teleported to world 100.0 64.0 100.0"));
        for (Player p : List.of(player("A"), player("B"))) assertTrue(p.getGameMode() == GameMode.ADVENTURE && emptyInventory(p));
        // The blocks are as they were before the match: air at 10 61 10 and obsidian at 12 61 12.
        assertTrue(run("block 10 61 10", "block 12 61 12").contains("AIR\nOBSIDIAN"));
        assertTrue(run("A /ad arena a1 info").contains("In use: false"));
        String a = run("A info");
        assertTrue(a.contains("Level: 2 (6 points)") && a.contains("Money: 10.00") && a.contains("Wins: 1 Losses: 0"));
        assertTrue(run("B info").contains("Wins: 0 Losses: 1"));
    }

    @Test void quitLeavesQueueAndForfeits() throws Exception {
        start(FAST);
        setup();
        // C quits while queued and then rejoins. The queue must have dropped C.
        run("join C", "C /queue", "C click 0", "C quit", "join C");
        assertTrue(run("C /leave queue").contains("[C] You are not in a queue."));
        duel();
        // A fighter who quits hands the win to the opponent.
        assertTrue(run("B quit").contains("[A] title: VICTORY"));
    }

    @Test void playAgainRestartsWithTheSeriesScore() throws Exception {
        start(FAST);
        setup();
        duel();
        assertTrue(run("A hit B").contains("[A] [PLAY AGAIN] Click within 30 seconds </ad playagain>"));
        // The wait of 1.1 seconds lets the post-match second pass before B takes the offer. The
        // new match carries the series score: 0 for B and 1 for A.
        assertTrue(run("wait 1.1", "B /ad playagain").contains("[B] Match found! Opponent: A Kit: sword"));
        assertTrue(run("B info").contains("[B]   Score: 0 - 1"));
        // The offer is used up once the new match starts.
        assertTrue(run("A /ad playagain").contains("[A] There is no play-again offer open for you."));
    }

    @Test void explosionsNearAMatchBreakNoBlocks() throws Exception {
        start(FAST);
        setup();
        run("setblock 30 61 30 TNT", "setblock 300 61 300 STONE");
        duel();
        // 30 61 30 lies outside a1's box but near the match, and the explosion there breaks
        // nothing. The one at 300 61 300 is far away and does break its stone.
        assertTrue(run("explode 30 61 30 2", "block 30 61 30").contains("broke 0 blocks\nTNT"));
        assertTrue(run("explode 300 61 300 1", "block 300 61 300").contains("broke 1 blocks\nAIR"));
    }

    @Test void sidebarShowsLobbyQueueAndDuelBoards() throws Exception {
        start(FAST);
        setup();
        String lobby = run("wait 1.1", "A info");
        for (String s : List.of("sidebar: Axiom Duels", "Player: A", "Level: 1 (0 points)", "Money: 0.00", "Wins: 0 Losses: 0")) assertTrue(lobby.contains(s), s);
        // The board switches to the queue board once A joins.
        String queue = run("A /queue", "A click 0", "A info");
        assertTrue(queue.contains("sidebar: Axiom Duels Queue") && queue.contains("Kit: sword") && queue.contains("Waiting: 1"));
        // When B is paired with A, B gets the duel board, and the series starts at 0 - 0.
        String duel = run("B /queue", "B click 0", "B info");
        assertTrue(duel.contains("sidebar: Axiom Duels Duel") && duel.contains("Opponent: A") && duel.contains("Score: 0 - 0"));
    }

    @Test void statsMoneyAndLevelsSurviveARestart() throws Exception {
        start(FAST);
        setup();
        duel();
        // The wait lets the match finish before stop, so the saved state includes the win.
        run("A hit B", "wait 1.1", "stop");
        start(null);
        String a = run("join A", "join B", "wait 1.1", "A info");
        // After the restart, A shows the same level, money and record as in the single-match test,
        // so points, balances and wins all reached disk.
        assertTrue(a.contains("Level: 2 (6 points)") && a.contains("Money: 10.00") && a.contains("Wins: 1 Losses: 0"));
        String b = run("B info");
        assertTrue(b.contains("Money: 1.00") && b.contains("Wins: 0 Losses: 1"));
    }
}
