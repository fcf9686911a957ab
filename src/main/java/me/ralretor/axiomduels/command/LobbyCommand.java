/*
 * Serves /lobby and /hub. A player in a match forfeits instead of teleporting. Everyone else is
 * first removed from any queue; then, only if a lobby location is set, their inventory, armor and
 * offhand are cleared, the game mode becomes adventure, they are teleported, and they get the
 * lobby scoreboard.
 */
package me.ralretor.axiomduels.command;

import me.ralretor.axiomduels.manager.DuelManager;
import me.ralretor.axiomduels.manager.QueueManager;
import me.ralretor.axiomduels.manager.ScoreboardManager;
import me.ralretor.axiomduels.service.LobbyService;
import me.ralretor.axiomduels.service.MessageService;

import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class LobbyCommand implements CommandExecutor { private final LobbyService lobby; private final DuelManager duels; private final QueueManager queue; private final ScoreboardManager boards; private final MessageService msg; public LobbyCommand(LobbyService lobby,DuelManager duels,QueueManager queue,ScoreboardManager boards,MessageService msg){this.lobby=lobby;this.duels=duels;this.queue=queue;this.boards=boards;this.msg=msg;}
/**
 * Leaving the queue happens before the lobby check, so a queued player drops out even when no
 * lobby is set. A new empty armor array of length 4 clears all four armor slots.
 */
@Override public boolean onCommand(CommandSender s,Command c,String l,String[] a){if(!(s instanceof Player p)){s.sendMessage(msg.get("player-only"));return true;}if(duels.isInMatch(p.getUniqueId())){duels.forfeit(p);return true;}queue.leave(p.getUniqueId());if(lobby.get()==null){p.sendMessage(msg.get("no-lobby"));return true;}p.getInventory().clear();p.getInventory().setArmorContents(new ItemStack[4]);p.getInventory().setItemInOffHand(null);p.setGameMode(GameMode.ADVENTURE);lobby.send(p);boards.lobby(p);return true;}}
