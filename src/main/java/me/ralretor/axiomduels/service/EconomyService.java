/*
 * Keeps a money balance for each player UUID in economy.yml, which is read once when the service
 * is built. give adds the amount to the current balance and saves the whole file at once. A failed
 * save only logs a warning, and the new balance stays in memory.
 */
package me.ralretor.axiomduels.service;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Balances per player UUID, kept in economy.yml in the data folder and written on every change.
 */
public final class EconomyService {
  private final JavaPlugin plugin; private final File file; private final YamlConfiguration balances;
  public EconomyService(JavaPlugin p){plugin=p;file=new File(p.getDataFolder(),"economy.yml");balances=YamlConfiguration.loadConfiguration(file);}
  public double balance(Player p){return balances.getDouble("balances."+p.getUniqueId(),0);}
  public void give(Player p,double amount){balances.set("balances."+p.getUniqueId(),balance(p)+amount); try{balances.save(file);}catch(Exception e){plugin.getLogger().warning("Could not save balances: "+e.getMessage());}}
}
