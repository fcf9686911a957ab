// Stand-in for the Paper API: a world that holds a block type per position (AIR where nothing was set).
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World {
    private final String name;
    private final Location spawn;
    private final Map<String, Material> blocks = new HashMap<>();

    public World(String name, double x, double y, double z) { this.name = name; spawn = new Location(this, x, y, z); }
    public String getName() { return name; }
    public Location getSpawnLocation() { return spawn.clone(); }
    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public List<Player> getPlayers() { return Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList(); }

    /** Used by Block: the stored type of a position. */
    public Material typeAt(int x, int y, int z) { return blocks.getOrDefault(x + "," + y + "," + z, Material.AIR); }
    public void setTypeAt(int x, int y, int z, Material type) {
        if (type == null || type.isAir()) blocks.remove(x + "," + y + "," + z); else blocks.put(x + "," + y + "," + z, type);
    }
}
