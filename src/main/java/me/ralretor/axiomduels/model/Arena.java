/*
 * Holds one arena's setup: its world, two corner positions, two player spawns, a spectator point,
 * the kit it serves, and enabled and in-use flags. Every Location setter and getter goes through
 * clone, so callers and the arena never hold the same Location object.
 */
package me.ralretor.axiomduels.model;

import org.bukkit.Location;
import org.bukkit.World;

public final class Arena {
  private final String name; private World world; private Location pos1,pos2,spawn1,spawn2,spec; private boolean enabled=true,inUse; private String kit; public Arena(String n){name=n;}
  public String getName(){return name;} public World getWorld(){return world;} public void setWorld(World w){world=w;} public Location getPos1(){return clone(pos1);} public void setPos1(Location l){pos1=clone(l);} public Location getPos2(){return clone(pos2);} public void setPos2(Location l){pos2=clone(l);} public Location getSpawn1(){return clone(spawn1);} public void setSpawn1(Location l){spawn1=clone(l);} public Location getSpawn2(){return clone(spawn2);} public void setSpawn2(Location l){spawn2=clone(l);} public Location getSpec(){return clone(spec);} public void setSpec(Location l){spec=clone(l);} public boolean isEnabled(){return enabled;} public void setEnabled(boolean v){enabled=v;} public boolean isInUse(){return inUse;} public void setInUse(boolean v){inUse=v;} public String getKit(){return kit;} public void setKit(String k){kit=k;}
  /**
   * The spectator point and the enabled flag are not checked here; the kit must also be non-blank.
   */
  public boolean isComplete(){return world!=null&&pos1!=null&&pos2!=null&&spawn1!=null&&spawn2!=null&&kit!=null&&!kit.isBlank();}
  /**
   * A null location stays null instead of failing.
   */
  private Location clone(Location l){return l==null?null:l.clone();}
}
