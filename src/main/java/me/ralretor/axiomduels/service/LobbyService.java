/*
 * Holds at most one lobby location, both in memory and under lobby in config.yml. load rebuilds it
 * from the config, and set writes it back and saves. get and send hand out clones, so callers
 * never hold the stored object.
 */
package me.ralretor.axiomduels.service;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The lobby point, kept under "lobby" in config.yml.
 */
public final class LobbyService {
  private final JavaPlugin plugin; private Location lobby;
  public LobbyService(JavaPlugin p){plugin=p;}
  /** A lobby in a world that is not loaded counts as unset. */
  public void load(){ConfigurationSection s=plugin.getConfig().getConfigurationSection("lobby"); World w=s==null?null:Bukkit.getWorld(s.getString("world","")); lobby=w==null?null:new Location(w,s.getDouble("x"),s.getDouble("y"),s.getDouble("z"),(float)s.getDouble("yaw"),(float)s.getDouble("pitch"));}
  /**
   * The world is stored by its name, so l must have a world. Yaw and pitch are kept so that a
   * teleport to the lobby keeps its facing.
   */
  public void set(Location l){lobby=l.clone(); String p="lobby."; plugin.getConfig().set(p+"world",l.getWorld().getName()); plugin.getConfig().set(p+"x",l.getX()); plugin.getConfig().set(p+"y",l.getY()); plugin.getConfig().set(p+"z",l.getZ()); plugin.getConfig().set(p+"yaw",l.getYaw()); plugin.getConfig().set(p+"pitch",l.getPitch()); plugin.saveConfig();}
  public Location get(){return lobby==null?null:lobby.clone();}
  /**
   * Does nothing while no lobby is set.
   */
  public void send(Player p){if(lobby!=null)p.teleportAsync(lobby.clone());}
}
