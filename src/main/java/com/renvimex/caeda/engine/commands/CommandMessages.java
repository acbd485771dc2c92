/*
 * Shared command reply strings and the help pages, which setHelpMessages stores with & already
 * turned into § colour codes.
 */
package com.renvimex.caeda.engine.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class CommandMessages {
	
	public static final String notGreyListed = ChatColor.RED + "You must be greylisted to use this command.";
	
	public static final String notPlayer = ChatColor.RED + "Only players have access to this command.";
	
	private static final List<String> helpMessages = new ArrayList<String>();
	
	public static String suggestCommand(String command, String reason) {
		return ChatColor.GOLD + "Try typing " + ChatColor.WHITE + ChatColor.BOLD + command + " " + ChatColor.GOLD + reason;
	}
	
	public static void setHelpMessages(List<String> msgs) {
		// Clearing first makes each call replace the pages rather than append to them.
		helpMessages.clear();
		for (String msg:msgs) helpMessages.add(msg.replace('&', '§'));
	}
	
	public static int helpPageAmount() {
		return helpMessages.size();
	}
	
	public static String helpMessage(int page) {
		return helpMessages.get(page);
	}
	
	/**
	 * Returns the first page; an empty list makes get throw IndexOutOfBoundsException, so
	 * setHelpMessages must have stored at least one entry.
	 */
	public static String helpMessage() {
		return helpMessage(0);
	}

}
