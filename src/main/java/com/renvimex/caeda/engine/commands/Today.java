/*
 * Sends the sender the formatted in-game date from Time when invoked as "today".
 */
package com.renvimex.caeda.engine.commands;

import com.renvimex.caeda.engine.time.Time;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Today implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String alias, String[] args) {
		// Any other alias returns false.
		if(alias.equalsIgnoreCase("today")){
			sender.sendMessage(Time.getFormattedTime());
			return true;
		}
		return false;
	}

}
