package com.renvimex.caeda.engine.events;

import com.renvimex.caeda.engine.chat.ChatType;
import com.renvimex.caeda.engine.main.CaedaEngine;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Loads a player's engine data on join and unloads it on quit.
 */
public class PlayerLogListener implements Listener{
	
	CaedaEngine plugin;
	
	public PlayerLogListener(CaedaEngine _plugin){
		this.plugin = _plugin;
	}
	
	/**
	 * LOWEST priority makes this run before other handlers of the same event, so later listeners
	 * can already find the loaded player.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerLogin(PlayerJoinEvent e){
		// Greylisted players start in LOCAL chat. Others go through the overload without a chat
		// type.
		if(plugin.isGreyListed(e.getPlayer()))
			plugin.loadPlayer(e.getPlayer(), ChatType.LOCAL);
		else
			plugin.loadPlayer(e.getPlayer());
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerLogout(PlayerQuitEvent e){
		plugin.unloadPlayer(e.getPlayer());
	}

}
