/*
 * Sends the help page named by an optional first argument, or a red range message when that page
 * is outside 1 to the page count or is not an integer.
 */
package com.renvimex.caeda.engine.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Help implements CommandExecutor {

	/**
	 * Pages are numbered from 1 for players; without a number the first page is sent.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args) {
		int page = 1;
		if (args.length > 0) {
			try {
				page = Integer.parseInt(args[0]);
			} catch (NumberFormatException e) {
				// A non-number becomes 0, which fails the range check below.
				page = 0;
			}
		}
		if (page < 1 || page > CommandMessages.helpPageAmount()) {
			sender.sendMessage(ChatColor.RED + "Invalid page. Try a page from 1 to " + CommandMessages.helpPageAmount() + ".");
			return true;
		}
		// helpMessage counts pages from 0, so page 2 is sent as index 1.
		sender.sendMessage(CommandMessages.helpMessage(page - 1));
		return true;
	}

}
