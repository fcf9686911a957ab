/*
 * Handles the /ad admin command and its tab completion. onCommand tests the first argument in a
 * fixed order: help, version, reload and playagain are handled before the general permission gate,
 * so playagain works for any player and reload runs its own check. Every later branch needs the
 * axiomduels.admin permission or operator status. Kit and arena actions change objects held by
 * KitManager and ArenaManager and save them at once, and any unmatched input ends in the help
 * listing.
 */
package me.ralretor.axiomduels.command;

import java.util.Collections;
import java.util.List;

import me.ralretor.axiomduels.AxiomDuelsPlugin;
import me.ralretor.axiomduels.manager.ArenaManager;
import me.ralretor.axiomduels.manager.DuelManager;
import me.ralretor.axiomduels.manager.KitManager;
import me.ralretor.axiomduels.manager.QueueManager;
import me.ralretor.axiomduels.model.Arena;
import me.ralretor.axiomduels.model.DuelKit;
import me.ralretor.axiomduels.service.LobbyService;
import me.ralretor.axiomduels.service.MessageService;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class AxiomCommand implements CommandExecutor, TabCompleter {
    private final AxiomDuelsPlugin plugin; private final ArenaManager arenas; private final KitManager kits; private final LobbyService lobby; private final QueueManager queue; private final DuelManager duels; private final MessageService msg;
    public AxiomCommand(AxiomDuelsPlugin plugin, ArenaManager arenas, KitManager kits, LobbyService lobby, QueueManager queue, DuelManager duels, MessageService msg){this.plugin=plugin;this.arenas=arenas;this.kits=kits;this.lobby=lobby;this.queue=queue;this.duels=duels;this.msg=msg;}
    /**
     * Returns true for a permitted sender; otherwise it sends the no-permission message itself, so
     * callers only need to return.
     */
    private boolean admin(CommandSender s){if(s.hasPermission("axiomduels.admin")||s.isOp())return true; s.sendMessage(msg.get("no-permission")); return false;}
    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        if(args.length==0||args[0].equalsIgnoreCase("help")){help(sender);return true;}
        if(args[0].equalsIgnoreCase("version")){sender.sendMessage(msg.color("&6Axiom Duels &f1.2.0 &7© ExampleDev"));return true;}
        if(args[0].equalsIgnoreCase("reload")){if(!admin(sender))return true;plugin.reloadAxiom();sender.sendMessage(msg.color("&aAxiom Duels reloaded."));return true;}
        // Only a player reaches playAgain here; the console falls through to the admin check and
        // then to help.
        if(args[0].equalsIgnoreCase("playagain")&&sender instanceof Player p){duels.playAgain(p);return true;}
        if(!admin(sender))return true;
        // The lobby becomes the sender's exact current location, including facing direction.
        if(args[0].equalsIgnoreCase("set")&&args.length>1&&args[1].equalsIgnoreCase("lobby")&&sender instanceof Player p){lobby.set(p.getLocation());sender.sendMessage(msg.color("&aLobby set."));return true;}
        // Needs three arguments, e.g. "/ad create arena pit" gives args ["create","arena","pit"].
        // A new kit triggers saving all kits, while a new arena is looked up again and saved
        // alone.
        if(args[0].equalsIgnoreCase("create")&&args.length>2){if(args[1].equalsIgnoreCase("kit")){kits.create(args[2]);kits.saveAll();sender.sendMessage(msg.get("kit-created").replace("%kit%",args[2]));return true;}if(args[1].equalsIgnoreCase("arena")){arenas.create(args[2]);arenas.save(arenas.get(args[2]));sender.sendMessage(msg.get("arena-created").replace("%arena%",args[2]));return true;}}
        // Saving a kit creates it if missing, then copies the sender's storage, armor and offhand
        // items. The iron sword icon is applied only when no icon exists, so a custom icon
        // survives a re-save. An arena must already exist, and its world is taken from the player
        // only if unset.
        if(args[0].equalsIgnoreCase("save")&&args.length>2&&sender instanceof Player p){if(args[1].equalsIgnoreCase("kit")){DuelKit k=kits.get(args[2]);if(k==null)k=kits.create(args[2]);k.setContents(p.getInventory().getStorageContents());k.setArmor(p.getInventory().getArmorContents());k.setOffhand(p.getInventory().getItemInOffHand());if(k.getIcon()==null)k.setIcon(new ItemStack(Material.IRON_SWORD));kits.save(k);sender.sendMessage(msg.get("kit-saved").replace("%kit%",k.getName()));return true;}if(args[1].equalsIgnoreCase("arena")){Arena a=arenas.get(args[2]);if(a==null){sender.sendMessage(msg.get("arena-not-found"));return true;}if(a.getWorld()==null)a.setWorld(p.getWorld());arenas.save(a);sender.sendMessage(msg.get("arena-saved").replace("%arena%",a.getName()));return true;}}
        // The icon comes from the main hand, and an empty hand (air) is rejected before the kit is
        // changed.
        if(args[0].equalsIgnoreCase("kit")&&args.length>2){DuelKit k=kits.get(args[1]);if(k==null){sender.sendMessage(msg.get("kit-not-found"));return true;}if(args[2].equalsIgnoreCase("delete")){kits.delete(k.getName());sender.sendMessage(msg.get("kit-deleted").replace("%kit%",k.getName()));return true;}if(args[2].equalsIgnoreCase("icon")&&sender instanceof Player p){ItemStack i=p.getInventory().getItemInMainHand();if(i.getType().isAir()){sender.sendMessage(msg.color("&cHold an item in your main hand."));return true;}k.setIcon(i);kits.save(k);sender.sendMessage(msg.color("&aKit icon updated."));return true;}}
        // Linking a kit is checked before the Player test, so it also works from the console.
        // Position arms use the sender's location, and arms that only set a value fall through to
        // the save below the switch. The delete, info and unknown-action arms return early and
        // skip that save. A non-player giving any other action gets no reply.
        if(args[0].equalsIgnoreCase("arena")&&args.length>2){Arena a=arenas.get(args[1]);if(a==null){sender.sendMessage(msg.get("arena-not-found"));return true;}if(args[2].equalsIgnoreCase("kit")&&args.length>3){DuelKit k=kits.get(args[3]);if(k==null){sender.sendMessage(msg.get("kit-not-found"));return true;}a.setKit(k.getName());arenas.save(a);sender.sendMessage(msg.get("arena-linked").replace("%arena%",a.getName()).replace("%kit%",k.getName()));return true;}if(sender instanceof Player p){switch(args[2].toLowerCase()){case "pos1"->a.setPos1(p.getLocation());case "pos2"->a.setPos2(p.getLocation());case "spawn1"->a.setSpawn1(p.getLocation());case "spawn2"->a.setSpawn2(p.getLocation());case "spec"->a.setSpec(p.getLocation());case "enable"->a.setEnabled(true);case "disable"->a.setEnabled(false);case "delete"->{arenas.delete(a.getName());sender.sendMessage(msg.color("&aArena deleted."));return true;}case "info"->{sender.sendMessage(msg.color("&6Arena: &f"+a.getName()));sender.sendMessage(msg.color("&7Kit: &e"+(a.getKit()==null?"none":a.getKit())));sender.sendMessage(msg.color("&7Complete: &f"+a.isComplete()+" &7Enabled: &f"+a.isEnabled()+" &7In use: &f"+a.isInUse()));sender.sendMessage(msg.color("&7Spec: &f"+(a.getSpec()==null?"not set":"set")));return true;}default->{sender.sendMessage(msg.color("&cUnknown arena action."));return true;}}arenas.save(a);sender.sendMessage(msg.color("&aArena updated."));return true;}return true;}
        // Subcommands with too few arguments, such as "/ad create kit", also land here and show
        // help.
        help(sender);return true;}
    private void help(CommandSender s){s.sendMessage(msg.color("&6&lAxiom Duels &71.2.0"));s.sendMessage(msg.color("&e/ad create kit <name>"));s.sendMessage(msg.color("&e/ad save kit <name>"));s.sendMessage(msg.color("&e/ad kit <kit> icon|delete"));s.sendMessage(msg.color("&e/ad create arena <name>"));s.sendMessage(msg.color("&e/ad save arena <name>"));s.sendMessage(msg.color("&e/ad arena <arena> pos1|pos2|spawn1|spawn2|spec|info|enable|disable|delete"));s.sendMessage(msg.color("&e/ad arena <arena> kit <kit>"));s.sendMessage(msg.color("&e/ad set lobby"));s.sendMessage(msg.color("&e/ad reload"));s.sendMessage(msg.color("&e/ad version"));}
    /**
     * Suggestions depend on the argument position and earlier words. Arena and kit names are read
     * live from the managers, so newly created ones appear at once.
     */
    @Override public List<String> onTabComplete(CommandSender s, Command c, String a, String[] args){if(args.length==1)return List.of("create","save","arena","kit","set","reload","version","help","playagain");if(args.length==2&&args[0].equalsIgnoreCase("create"))return List.of("arena","kit");if(args.length==2&&args[0].equalsIgnoreCase("save"))return List.of("arena","kit");if(args.length==2&&args[0].equalsIgnoreCase("arena"))return arenas.all().stream().map(Arena::getName).toList();if(args.length==2&&args[0].equalsIgnoreCase("kit"))return kits.all().stream().map(DuelKit::getName).toList();if(args.length==3&&args[0].equalsIgnoreCase("arena"))return List.of("pos1","pos2","spawn1","spawn2","spec","info","enable","disable","delete","kit");if(args.length==4&&args[0].equalsIgnoreCase("arena")&&args[2].equalsIgnoreCase("kit"))return kits.all().stream().map(DuelKit::getName).toList();if(args.length==3&&args[0].equalsIgnoreCase("kit"))return List.of("icon","delete");return Collections.emptyList();}
}
