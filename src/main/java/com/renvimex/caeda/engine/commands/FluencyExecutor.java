/*
 * Sets a player's fluency in a named language from "<language> <level> [player]". The sender must
 * be a player. An optional third argument targets another online player, otherwise the sender.
 * Each error sends a red message and returns false, so Bukkit also shows the command's usage.
 */
package com.renvimex.caeda.engine.commands;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.Language;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FluencyExecutor implements CommandExecutor{

	CaedaEngine plugin;
	
	public FluencyExecutor(CaedaEngine _plugin) {
		this.plugin = _plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String alias, String[] args) {

		if(!(sender instanceof Player)){
			sender.sendMessage(CommandMessages.notPlayer);
			return true;
		}
		
		Player player = (Player)sender;
		
		if(args.length<2){
			return false;
		}
		
		// The first argument is resolved by the plugin; null means no language by that name.
		Language lang = plugin.getLanguage(args[0]);
		
		if(lang==null){
			player.sendMessage(ChatColor.RED + "Invalid language.");
			return false;
		}
		
		int level;
		
		try{
			level = Integer.parseInt(args[1]);
		}catch(NumberFormatException e){
			player.sendMessage(ChatColor.RED + "Invalid level.");
			return false;
		}
		
		// Accepts 0 through Language.maxFluency inclusive.
		if(level < 0 || level > Language.maxFluency){
			player.sendMessage(ChatColor.RED + "Invalid level.");
			return false;
		}
		
		if(args.length >= 3){
			Player target = Bukkit.getPlayer(args[2]);
			if(target == null){
				player.sendMessage(ChatColor.RED + "Invalid player.");
				return false;
			}
			// The confirmation goes to the sender, not the target, and is sent before the level is
			// stored.
			player.sendMessage(ChatColor.GREEN + "Fluency level set to " + level + " in "
					+ lang.getName() + " for " + target.getName());
			plugin.getPlayer(target).setFluencyIn(lang, level);
			return true;
		}
		
		player.sendMessage(ChatColor.GREEN + "Fluency level set to " + level + " in "
				+ lang.getName());
		plugin.getPlayer(player).setFluencyIn(lang, level);
		
		return true;
	}

}
