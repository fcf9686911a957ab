/*
 * Loads messages.yml from the data folder, first copying the bundled default if absent, and
 * returns its entries with & color codes translated.
 */
package me.ralretor.axiomduels.service;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class MessageService {
  private final JavaPlugin plugin; private YamlConfiguration messages;
  public MessageService(JavaPlugin p){plugin=p;reload();}
  public void reload(){File f=new File(plugin.getDataFolder(),"messages.yml"); if(!f.exists())plugin.saveResource("messages.yml",false); messages=YamlConfiguration.loadConfiguration(f);}
  /**
   * A missing key returns the key text itself, colored.
   */
  public String get(String key){return ChatColor.translateAlternateColorCodes('&',messages.getString(key,key));} public String prefix(){return get("prefix");}
  public String color(String s){return ChatColor.translateAlternateColorCodes('&',s==null?"":s);}
}
