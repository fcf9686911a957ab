/*
 * Keeps duel kits in a concurrent map keyed by lowercased name and mirrors them to kits.yml in the
 * plugin data folder. load copies the bundled file if absent, then rebuilds the map from its kits
 * section; save and delete reload the file, change one entry and write it back, so load must run
 * first to set the file.
 */
package me.ralretor.axiomduels.manager;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ralretor.axiomduels.model.DuelKit;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class KitManager {
    private final JavaPlugin plugin;
    /**
     * Keys are lowercased, so lookups ignore case, while each DuelKit keeps its original name for
     * the YAML path.
     */
    private final Map<String, DuelKit> map = new ConcurrentHashMap<>();
    private File file;

    public KitManager(JavaPlugin plugin) { this.plugin = plugin; }
    public void load() {
        file = new File(plugin.getDataFolder(), "kits.yml"); if (!file.exists()) plugin.saveResource("kits.yml", false); map.clear();
        YamlConfiguration y = YamlConfiguration.loadConfiguration(file); ConfigurationSection s = y.getConfigurationSection("kits"); if (s == null) return;
        for (String n : s.getKeys(false)) { ConfigurationSection k=s.getConfigurationSection(n); DuelKit kit=new DuelKit(n); kit.setContents(read(k.getList("contents"),36)); kit.setArmor(read(k.getList("armor"),4)); kit.setOffhand(k.getItemStack("offhand")); kit.setIcon(k.getItemStack("icon")); map.put(n.toLowerCase(), kit); }
    }
    /**
     * Always returns an array of length n: a missing list gives all nulls, non-ItemStack entries
     * stay null, and entries past n are dropped, so 40 listed contents keep only 36.
     */
    private ItemStack[] read(List<?> l,int n){ ItemStack[] a=new ItemStack[n]; if(l==null)return a; for(int i=0;i<Math.min(n,l.size());i++) if(l.get(i) instanceof ItemStack it)a[i]=it; return a; }
    public void saveAll(){ for(DuelKit k:map.values()) save(k);} 
    public void save(DuelKit kit){ YamlConfiguration y=YamlConfiguration.loadConfiguration(file); String p="kits."+kit.getName(); y.set(p+".contents",Arrays.asList(kit.getContents())); y.set(p+".armor",Arrays.asList(kit.getArmor())); y.set(p+".offhand",kit.getOffhand()); y.set(p+".icon",kit.getIcon()); try{y.save(file);}catch(Exception e){plugin.getLogger().warning(e.getMessage());}}
    public DuelKit create(String n){DuelKit k=new DuelKit(n); map.put(n.toLowerCase(),k); return k;} public DuelKit get(String n){return map.get(n.toLowerCase());} public Collection<DuelKit> all(){return map.values();}
    /**
     * Clears the YAML entry under the mapped kit's original name, falling back to the given name
     * when none was mapped.
     */
    public void delete(String n){DuelKit k=map.remove(n.toLowerCase()); YamlConfiguration y=YamlConfiguration.loadConfiguration(file); y.set("kits."+(k==null?n:k.getName()),null); try{y.save(file);}catch(Exception e){plugin.getLogger().warning(e.getMessage());}}
}
