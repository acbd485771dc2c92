/*
 * Collects online players in the same world within radius blocks of the given player. That player
 * is included, at distance 0.
 */
package com.renvimex.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class PlayerUtils {
    
    public static List<Player> getPlayersAround(Player player, int radius) {
        
        List<Player> out = new ArrayList<Player>();
        
        Location loc = player.getLocation();
        World world = player.getWorld();
        
        for (Player target : Bukkit.getOnlinePlayers()) {
            
            if (!world.equals(target.getWorld())) {
                continue;
            }
            
            // Comparing squared distances avoids a square root: radius 10 checks against 100, and
            // the boundary is inclusive.
            if (loc.distanceSquared(target.getLocation()) <= radius * radius) {
                out.add(target);
            }
            
        }
        
        return out;

    }
    
}
