// Stand-in for the Paper API: something with an id and a location in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final UUID id;
    protected Location location;

    public Entity(UUID id, Location location) { this.id = id; this.location = location; }
    public UUID getUniqueId() { return id; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
}
