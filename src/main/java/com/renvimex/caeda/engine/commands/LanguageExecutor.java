package com.renvimex.caeda.engine.commands;

import com.renvimex.caeda.engine.gui.LanguagesMenu;
import com.renvimex.caeda.engine.gui.SelectLanguageMenu;
import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CaedaPlayer;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One executor serves three aliases and tells them apart by the alias typed: "languages" opens
 * LanguagesMenu, "language" reports the current language in chat, and "setlanguage" opens
 * SelectLanguageMenu. Before any alias is handled, three gates run in order: the sender must be a
 * player, the player must be greylisted, and the player must have a current card. A sender who
 * fails a gate gets a message and true, so no usage text is shown.
 */
public class LanguageExecutor implements CommandExecutor{

	CaedaEngine plugin;
	
	public LanguageExecutor(CaedaEngine plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String alias, String[] args) {
		
		if(!(sender instanceof Player)){
			sender.sendMessage(CommandMessages.notPlayer);
			return true;
		}
		
		Player player = (Player)sender;
		
		if(!plugin.isGreyListed(player)){
			player.sendMessage(CommandMessages.notGreyListed);
			return true;
		}
		
		CaedaPlayer cPlayer = plugin.getPlayer(player);
		
		// Every alias needs a card, so a cardless player is sent to "/cards new" instead.
		if(plugin.getPlayer(player).getCurrentCard() == null){
			player.sendMessage(ChatColor.RED + "You must create a card to use this feature!");
			player.sendMessage(ChatColor.GOLD + "Try typing: " + ChatColor.GREEN + ChatColor.BOLD + 
				"/cards new" + ChatColor.RESET + ChatColor.GOLD + " to create a new card!");
			return true;
		}
		
		if(alias.equalsIgnoreCase("languages")){
			LanguagesMenu menu = new LanguagesMenu(plugin, player);
			menu.open();
			return true;
		}
		
		if(alias.equalsIgnoreCase("language")){
			
			// A null current language means none has been chosen yet, and the player is pointed to
			// /setlanguage.
			if(cPlayer.getCurrentLanguage() != null){
				
				player.sendMessage(ChatColor.GOLD + "You are currently speaking " + 
								   cPlayer.getCurrentLanguage().getName() + ".");
				
			} else {
				player.sendMessage(ChatColor.GOLD + "You don't have a language selected!");
				player.sendMessage(ChatColor.GOLD +	"Try typing: " + ChatColor.GREEN + ChatColor.BOLD + 
									"/setlanguage" + ChatColor.RESET + ChatColor.GOLD + 
									" to select a language!");
			}
			return true;
		}
		
		if(alias.equalsIgnoreCase("setlanguage")){
			SelectLanguageMenu selLang = new SelectLanguageMenu(plugin, player);
			selLang.open();
			return true;
		}
		
		// Any other alias mapped to this executor falls through to false.
		return false;
	}

}
