/*
 * Wires the duel plugin together at startup: it copies default config files, builds the services
 * and managers, binds commands and listeners, loads stored data and starts a repeating matchmaking
 * task. Each manager gets the objects it depends on through its constructor, so each one must be
 * created after everything it is passed. Shutdown ends duels and then saves arenas and player
 * data. reloadAxiom re-reads config and the file-backed stores on the existing objects without
 * rebuilding them.
 */
package me.ralretor.axiomduels;

import me.ralretor.axiomduels.command.AxiomCommand;
import me.ralretor.axiomduels.command.DuelCommand;
import me.ralretor.axiomduels.command.LeaveCommand;
import me.ralretor.axiomduels.command.LobbyCommand;
import me.ralretor.axiomduels.command.QueueCommand;
import me.ralretor.axiomduels.gui.DuelKitGui;
import me.ralretor.axiomduels.gui.QueueGui;
import me.ralretor.axiomduels.listener.DuelListener;
import me.ralretor.axiomduels.manager.ArenaManager;
import me.ralretor.axiomduels.manager.DuelManager;
import me.ralretor.axiomduels.manager.DuelRequestManager;
import me.ralretor.axiomduels.manager.KitManager;
import me.ralretor.axiomduels.manager.QueueManager;
import me.ralretor.axiomduels.manager.ScoreboardManager;
import me.ralretor.axiomduels.service.EconomyService;
import me.ralretor.axiomduels.service.LevelService;
import me.ralretor.axiomduels.service.LobbyService;
import me.ralretor.axiomduels.service.MessageService;
import me.ralretor.axiomduels.service.PlayerDataService;

import org.bukkit.plugin.java.JavaPlugin;

public final class AxiomDuelsPlugin extends JavaPlugin {

    /**
     * Each field holds the single instance created in onEnable and stays null until it is
     * assigned, which is why onDisable checks every field it uses.
     */
    private MessageService msg;
    private LobbyService lobby;
    private PlayerDataService data;
    private LevelService levels;
    private EconomyService eco;
    private ArenaManager arenas;
    private KitManager kits;
    private ScoreboardManager boards;
    private DuelManager duels;
    private QueueManager queue;
    private QueueGui queueGui;
    private DuelRequestManager requests;
    private DuelKitGui duelGui;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Passing false to saveResource leaves any existing file untouched, so edits made by
        // admins survive restarts.
        for (String file : new String[]{"scoreboard.yml", "kits.yml", "arenas.yml", "levels.yml", "messages.yml"}) saveResource(file, false);
        msg = new MessageService(this);
        data = new PlayerDataService(this);
        levels = new LevelService(this);
        eco = new EconomyService(this);
        lobby = new LobbyService(this);
        arenas = new ArenaManager(this);
        kits = new KitManager(this);
        boards = new ScoreboardManager(this, data, eco);
        // DuelManager takes eight collaborators plus the plugin, so all of them have to be built
        // on the lines above it.
        duels = new DuelManager(this, arenas, kits, lobby, eco, boards, data, levels, msg);
        queue = new QueueManager(this, kits, arenas, duels, boards, msg);
        queueGui = new QueueGui(queue, kits, msg);
        // The two kit-choice objects come after DuelManager and QueueManager because they are
        // built on top of those managers.
        requests = new DuelRequestManager(this, duels);
        duelGui = new DuelKitGui(requests, kits, msg);

        AxiomCommand ad = new AxiomCommand(this, arenas, kits, lobby, queue, duels, msg);
        getCommand("ad").setExecutor(ad); getCommand("ad").setTabCompleter(ad);
        getCommand("queue").setExecutor(new QueueCommand(queueGui));
        getCommand("leave").setExecutor(new LeaveCommand(queue, msg));
        LobbyCommand lc = new LobbyCommand(lobby, duels, queue, boards, msg);
        // /lobby and /hub share one executor instance, so both commands behave identically.
        getCommand("lobby").setExecutor(lc); getCommand("hub").setExecutor(lc);
        DuelCommand dc = new DuelCommand(duels, requests, duelGui, queue, msg);
        getCommand("duel").setExecutor(dc); getCommand("duel").setTabCompleter(dc);

        getServer().getPluginManager().registerEvents(new DuelListener(duels, queue, msg), this);
        // The GUI objects are registered as listeners so they can receive events for the
        // inventories they open.
        getServer().getPluginManager().registerEvents(queueGui, this);
        getServer().getPluginManager().registerEvents(duelGui, this);
        // Stored data is loaded only after all managers exist, because the commands and listeners
        // above already hold references to these same objects.
        data.load(); levels.load(); arenas.load(); kits.load(); lobby.load();
        // The scoreboard manager is built before the queue and duel managers exist, so they are
        // handed to it here, before start begins its updates.
        boards.bind(queue, duels); boards.start();
        // periodically try to pair queued players
        long interval = Math.max(1L, getConfig().getLong("settings.auto-match-interval-ticks", 20L));
        // The first matching attempt runs 20 ticks after enable, then repeats every interval ticks
        // on the main thread.
        getServer().getScheduler().runTaskTimer(this, queue::tryMatch, 20L, interval);
        getLogger().info("Axiom Duels v2.0.0 enabled. © ExampleDev");
    }

    @Override public void onDisable() {
        // The null checks cover an onEnable that failed before these fields were assigned.
        if (duels != null) duels.shutdown();
        if (arenas != null) arenas.saveAll();
        if (data != null) data.saveAll();
    }

    public void reloadAxiom() {
        // Player data and economy are not reloaded here, and the matchmaking timer keeps the
        // interval read in onEnable.
        reloadConfig(); msg.reload(); levels.load(); arenas.load(); kits.load(); lobby.load(); boards.reloadAndReschedule();
    }
}
