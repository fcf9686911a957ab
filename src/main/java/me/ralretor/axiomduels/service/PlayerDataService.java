/*
 * Caches points, wins and losses for each UUID and mirrors them to players.yml. load replaces the
 * cache with the file's contents. save and saveAll re-read the file, write one or every cached
 * record into it, then store it, so records of players who are not in the cache stay on disk.
 */
package me.ralretor.axiomduels.service;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Points, wins and losses per player, kept in players.yml in the data folder.
 */
public final class PlayerDataService {
  /**
   * Handed out by reference, so changing a field changes the cached record, which reaches disk
   * only on a later save.
   */
  public static final class Data { public int points, wins, losses; }
  private final JavaPlugin plugin; private final Map<UUID, Data> players = new ConcurrentHashMap<>();
  public PlayerDataService(JavaPlugin p){plugin=p;}
  private File file(){return new File(plugin.getDataFolder(),"players.yml");}
  /** A player not seen before gets a new, empty record. */
  public Data get(UUID u){return players.computeIfAbsent(u,k->new Data());}
  /**
   * A key that is not a UUID makes fromString throw, and the keys read before it are already in
   * the cache.
   */
  public void load(){players.clear(); ConfigurationSection s=YamlConfiguration.loadConfiguration(file()).getConfigurationSection("players"); if(s==null)return; for(String k:s.getKeys(false)){Data d=new Data(); d.points=s.getInt(k+".points",0); d.wins=s.getInt(k+".wins",0); d.losses=s.getInt(k+".losses",0); players.put(UUID.fromString(k),d);}}
  public void save(UUID u){YamlConfiguration y=YamlConfiguration.loadConfiguration(file()); write(y,u); store(y);}
  public void saveAll(){YamlConfiguration y=YamlConfiguration.loadConfiguration(file()); for(UUID u:players.keySet())write(y,u); store(y);}
  private void write(YamlConfiguration y,UUID u){Data d=get(u); String p="players."+u; y.set(p+".points",d.points); y.set(p+".wins",d.wins); y.set(p+".losses",d.losses);}
  private void store(YamlConfiguration y){try{y.save(file());}catch(Exception e){plugin.getLogger().warning("Could not save player data: "+e.getMessage());}}
}
