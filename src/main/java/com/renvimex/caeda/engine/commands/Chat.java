/*
 * Handles the chat channel commands, chosen by the alias typed: whisper, shout, ooc and rp.
 * Without arguments each sets the sender's default chat type; with arguments it joins the words
 * and sends them once through the matching ChatUtils method. Only greylisted players may use them.
 */
package com.renvimex.caeda.engine.commands;

import com.renvimex.caeda.engine.chat.ChatType;
import com.renvimex.caeda.engine.chat.ChatUtils;
import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CaedaPlayer;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Chat implements CommandExecutor {
	
	CaedaEngine plugin;
	
	public Chat(CaedaEngine _plugin) {
		plugin = _plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(CommandMessages.notPlayer);
			return true;
		}
		CaedaPlayer player = plugin.getPlayer((Player)sender);
		
		if (!plugin.isGreyListed(player.getPlayer())) {
			player.sendMessage(CommandMessages.notGreyListed);
			return true;
		}
		
		// whisper and shout compare the alias case-sensitively, while ooc and rp ignore case.
		if (alias.equals("whisper")) {
			if (args.length < 1) {
				player.sendMessage(ChatColor.GOLD + "You are now whispering in the LOCAL channel.");
				player.setChatType(ChatType.WHISPER);
				return true;
			}
			// The event is built here and handed straight to ChatUtils rather than fired, so no
			// other listener sees it; true marks it asynchronous, and the null recipient set is
			// not read by the ChatUtils send methods.
			ChatUtils.whisperLocalMessage(new AsyncPlayerChatEvent(true, player.getPlayer(), ChatUtils.stringArrayToString(args), null));
			return true;
		}
		if (alias.equals("shout")) {
			if (args.length < 1) {
				player.sendMessage(ChatColor.GOLD + "You are now shouting in the LOCAL channel.");
				player.setChatType(ChatType.SHOUT);
				return true;
			}
			ChatUtils.shoutLocalMessage(new AsyncPlayerChatEvent(true, player.getPlayer(), ChatUtils.stringArrayToString(args), null));
			return true;
		}
		if (alias.equalsIgnoreCase("ooc")) {
			if (args.length > 0) {
				ChatUtils.sendOOCMessage(new AsyncPlayerChatEvent(true, player.getPlayer(), ChatUtils.stringArrayToString(args), null));
				return true;
			}
			player.setChatType(ChatType.OOC);
			player.sendMessage(ChatColor.GOLD + "You are now talking in the OOC channel.");
			return true;
		}
		if (alias.equalsIgnoreCase("rp")) {
			if (args.length > 0) {
				ChatUtils.sendLocalMessage(new AsyncPlayerChatEvent(true, player.getPlayer(), ChatUtils.stringArrayToString(args), null));
				return true;
			}
			player.setChatType(ChatType.LOCAL);
			player.sendMessage(ChatColor.GOLD + "You are now talking in the Local RP channel.");
			return true;
		}
		
		// Any other alias returns false, letting Bukkit show the command's usage.
		return false;
	}

}
