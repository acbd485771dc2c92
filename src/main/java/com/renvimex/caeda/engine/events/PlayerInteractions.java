package com.renvimex.caeda.engine.events;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CaedaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

/**
 * Shows the right-clicked player's cards to a sneaking player. A per-player cooldown list is
 * cleared by a delayed task.
 */
public class PlayerInteractions implements Listener {

	CaedaEngine plugin;
	List<Player> cooldown = new ArrayList<Player>();
	
	public PlayerInteractions(CaedaEngine _plugin) {
		plugin = _plugin;
	}
	
	@EventHandler
	public void onRightClickPlayer(PlayerInteractEntityEvent e){
		if(!(e.getRightClicked() instanceof Player)) return;
		if(!e.getPlayer().isSneaking()) return;
		// The clicker is added before the task is scheduled. Repeat clicks within the window stop
		// here.
		if(cooldown.contains(e.getPlayer())) return;
		cooldown.add(e.getPlayer());
		scheduleCooldown(e.getPlayer());
		CaedaPlayer clicked = plugin.getPlayer((Player)e.getRightClicked());
		e.getPlayer().sendMessage(clicked.cardsToString());
	}
	
	private void scheduleCooldown(final Player player){
		
		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, 
				new Runnable(){
					
					public void run(){
						
						cooldown.remove(player);
						
					}
				}, 5*20L);
		
	}
}
