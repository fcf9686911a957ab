/*
 * Lets players challenge each other and answer challenges. "/duel <player>" checks that the target
 * is online, is not the sender, and that neither player is in a match or queue, then records the
 * pair and opens the kit selection GUI. "/duel accept|deny <id>" finds a stored request by UUID
 * and removes it before acting. On accept it starts a match with the request's kit.
 */
package me.ralretor.axiomduels.command;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import me.ralretor.axiomduels.gui.DuelKitGui;
import me.ralretor.axiomduels.manager.DuelManager;
import me.ralretor.axiomduels.manager.DuelRequestManager;
import me.ralretor.axiomduels.manager.QueueManager;
import me.ralretor.axiomduels.service.MessageService;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class DuelCommand implements CommandExecutor, TabCompleter {
    private final DuelManager duels; private final DuelRequestManager requests; private final DuelKitGui gui; private final QueueManager queue; private final MessageService msg;
    public DuelCommand(DuelManager duels, DuelRequestManager requests, DuelKitGui gui, QueueManager queue, MessageService msg){this.duels=duels;this.requests=requests;this.gui=gui;this.queue=queue;this.msg=msg;}
    @Override public boolean onCommand(CommandSender s, Command c, String l, String[] a){
        if(!(s instanceof Player p)){s.sendMessage(msg.get("player-only"));return true;}
        // The request must exist and be addressed to this player. Removing it before any outcome
        // lets each request be answered only once, even if the sender has gone offline.
        // Availability is checked again because either player may have joined a match or queue
        // since the request. A false result from start means no arena fits the kit, and both
        // players are told. A malformed id makes UUID.fromString throw IllegalArgumentException,
        // which is reported as an expired request.
        if(a.length>=2&&(a[0].equalsIgnoreCase("accept")||a[0].equalsIgnoreCase("deny"))){try{UUID id=UUID.fromString(a[1]);DuelRequestManager.Request r=requests.get(id);if(r==null||!r.target().equals(p.getUniqueId())){p.sendMessage(msg.get("duel-request-expired"));return true;}requests.remove(r);Player sender=Bukkit.getPlayer(r.sender());if(sender==null||!sender.isOnline()){p.sendMessage(msg.get("duel-request-expired"));return true;}if(a[0].equalsIgnoreCase("deny")){p.sendMessage(msg.get("duel-denied-self"));sender.sendMessage(msg.get("duel-denied").replace("%player%",p.getName()));return true;}if(duels.isInMatch(p.getUniqueId())||duels.isInMatch(sender.getUniqueId())||queue.isQueued(p.getUniqueId())||queue.isQueued(sender.getUniqueId())){p.sendMessage(msg.get("duel-unavailable"));sender.sendMessage(msg.get("duel-unavailable"));return true;}if(!duels.start(sender,p,r.kit())){p.sendMessage(msg.get("no-arena-for-kit").replace("%kit%",r.kit()));sender.sendMessage(msg.get("no-arena-for-kit").replace("%kit%",r.kit()));}return true;}catch(IllegalArgumentException x){p.sendMessage(msg.get("duel-request-expired"));return true;}}
        if(a.length!=1){p.sendMessage(msg.get("duel-usage"));return true;}
        // getPlayerExact matches the full name only, ignoring case, so partial names count as
        // offline. The pair is remembered before the GUI opens so the later kit choice can refer
        // to it.
        Player target=Bukkit.getPlayerExact(a[0]);if(target==null||!target.isOnline()){p.sendMessage(msg.get("duel-target-offline"));return true;}if(target.equals(p)){p.sendMessage(msg.get("duel-self"));return true;}if(duels.isInMatch(p.getUniqueId())||duels.isInMatch(target.getUniqueId())||queue.isQueued(p.getUniqueId())||queue.isQueued(target.getUniqueId())){p.sendMessage(msg.get("duel-unavailable"));return true;}gui.remember(p,target);gui.open(p,target);return true;}
    /**
     * Only the first argument is completed, with every online name except the sender's own; accept
     * and deny are not suggested.
     */
    @Override public List<String> onTabComplete(CommandSender s, Command c, String a, String[] args){return args.length==1?Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(n->!n.equalsIgnoreCase(s.getName())).toList():Collections.emptyList();}
}
