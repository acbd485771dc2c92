package com.renvimex.caeda.engine.events;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.time.NewDayEvent;
import com.renvimex.caeda.engine.time.Time;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Reacts to NewDayEvent by advancing the Time tick counter by one day and ageing every online
 * player.
 */
public class NewDayListener implements Listener{

	CaedaEngine plugin;
	
	public NewDayListener(CaedaEngine _plugin){
		plugin = _plugin;
	}
	
	@EventHandler
	public void onNewDay(NewDayEvent e){
		
		// 24000 ticks are one in-game day, matching the day length used for setyear.
		Time.incrementTicks(24000L);
		
		for(Player player : Bukkit.getOnlinePlayers()){
			plugin.getPlayer(player).incrementAge();
		}
		
	}
	
}
