package me.ralretor.axiomduels.service;

import org.bukkit.Material;
import org.bukkit.World;

import me.ralretor.axiomduels.model.Arena;

/**
 * The block types of an arena's box between pos1 and pos2, taken before a match so restore() can undo
 * what was placed or broken during it.
 */
public final class RegionSnapshot {
  private final World world; private final int minX,minY,minZ,sizeX,sizeY,sizeZ; private final Material[] types;
  private RegionSnapshot(World w,int x1,int y1,int z1,int x2,int y2,int z2){world=w;minX=Math.min(x1,x2);minY=Math.min(y1,y2);minZ=Math.min(z1,z2);sizeX=Math.abs(x1-x2)+1;sizeY=Math.abs(y1-y2)+1;sizeZ=Math.abs(z1-z2)+1;types=new Material[sizeX*sizeY*sizeZ];}
  public static RegionSnapshot capture(Arena a){RegionSnapshot s=new RegionSnapshot(a.getWorld(),a.getPos1().getBlockX(),a.getPos1().getBlockY(),a.getPos1().getBlockZ(),a.getPos2().getBlockX(),a.getPos2().getBlockY(),a.getPos2().getBlockZ()); int i=0; for(int x=0;x<s.sizeX;x++)for(int y=0;y<s.sizeY;y++)for(int z=0;z<s.sizeZ;z++)s.types[i++]=s.world.getBlockAt(s.minX+x,s.minY+y,s.minZ+z).getType(); return s;}
  public void restore(){int i=0; for(int x=0;x<sizeX;x++)for(int y=0;y<sizeY;y++)for(int z=0;z<sizeZ;z++){Material m=types[i++]; if(world.getBlockAt(minX+x,minY+y,minZ+z).getType()!=m)world.getBlockAt(minX+x,minY+y,minZ+z).setType(m);}}
}
