/*
 * Opens the queue GUI for the sending player and ignores any arguments; non-player senders get a
 * fixed text reply.
 */
package me.ralretor.axiomduels.command;

import me.ralretor.axiomduels.gui.QueueGui;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Returns true even for non-players, so Bukkit adds no usage text.
 */
public final class QueueCommand implements CommandExecutor { private final QueueGui gui; public QueueCommand(QueueGui g){gui=g;} @Override public boolean onCommand(CommandSender s, Command c, String l, String[] a){ if(!(s instanceof Player p)){s.sendMessage("Players only.");return true;} gui.open(p); return true; }}
