package com.renvimex.caeda.engine.commands;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CaedaPlayer;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Toggles whether a greylisted player's roleplay name is shown. It then reapplies the name and
 * tells the player which name is now displayed.
 */
public class ToggleRPName implements CommandExecutor{
	
	CaedaEngine plugin;
	
	public ToggleRPName(CaedaEngine _plugin) {
		this.plugin = _plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String alias, String[] args) {
		
		if(!(sender instanceof Player)){
			sender.sendMessage(CommandMessages.notPlayer);
			return true;
		}
		
		Player player = (Player) sender;
		
		if(!plugin.isGreyListed(player)){
			player.sendMessage(CommandMessages.notGreyListed);
			return true;
		}
		
		CaedaPlayer cPlayer = plugin.getPlayer(player);
		
		cPlayer.toggleDisplayingRPName();
		
		// Runs after the toggle so the applied name reflects the new setting. cPlayer.getName()
		// below then reports that name.
		cPlayer.changeName();
		
		cPlayer.sendMessage(ChatColor.GOLD + "Now displaying name: " 
				+ ChatColor.GREEN + ChatColor.BOLD + cPlayer.getName());
		
		return true;
	}

}
