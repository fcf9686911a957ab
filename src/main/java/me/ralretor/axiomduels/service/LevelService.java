package me.ralretor.axiomduels.service;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Level thresholds from levels.yml: each level under "levels" maps to the points it needs.
 */
public final class LevelService {
  private final JavaPlugin plugin; private final Map<Integer,Integer> thresholds=new TreeMap<>();
  public LevelService(JavaPlugin p){plugin=p;load();}
  public void load(){File f=new File(plugin.getDataFolder(),"levels.yml"); if(!f.exists())plugin.saveResource("levels.yml",false); thresholds.clear(); ConfigurationSection s=YamlConfiguration.loadConfiguration(f).getConfigurationSection("levels"); if(s==null)return; for(String k:s.getKeys(false))thresholds.put(Integer.parseInt(k),s.getInt(k,0));}
  /** The highest level whose threshold the points reach, or 0 when none does. */
  public int level(int points){int level=0; for(Map.Entry<Integer,Integer> e:thresholds.entrySet()) if(points>=e.getValue())level=Math.max(level,e.getKey()); return level;}
}
