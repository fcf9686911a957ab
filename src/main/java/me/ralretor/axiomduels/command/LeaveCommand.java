/*
 * Removes the sending player from the queue manager by UUID when the only argument is "queue" (any
 * case); any other arguments get a fixed usage line.
 */
package me.ralretor.axiomduels.command;

import me.ralretor.axiomduels.manager.QueueManager;
import me.ralretor.axiomduels.service.MessageService;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Always returning true stops Bukkit from printing its registered usage text; a false result from
 * leave sends the not-in-queue message, while success sends nothing here.
 */
public final class LeaveCommand implements CommandExecutor { private final QueueManager queue; private final MessageService msg; public LeaveCommand(QueueManager q, MessageService m){queue=q;msg=m;} @Override public boolean onCommand(CommandSender s, Command c, String l, String[] a){ if(!(s instanceof Player p)){s.sendMessage(msg.get("player-only"));return true;} if(a.length==1&&a[0].equalsIgnoreCase("queue")){ if(!queue.leave(p.getUniqueId()))p.sendMessage(msg.get("not-in-queue")); } else p.sendMessage("§cUsage: /leave queue"); return true; }}
