/*
 * Routes /ce subcommands: Admin tries its own words first, and dev is forwarded to Developer only
 * for senders with the ce.dev permission.
 */
package com.renvimex.caeda.engine.commands;

import com.renvimex.caeda.engine.main.CaedaEngine;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandDistributor implements CommandExecutor {
	
	private final CaedaEngine plugin;
	
	public CommandDistributor(CaedaEngine _plugin) {
		plugin = _plugin;
		// Developer's static plugin field is set here, so it is ready before any dev command runs.
		Developer.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args) {
		// This guard lets Admin and the dev check read args[0] without their own length checks.
		if (args.length < 1) return false;
		// Admin
		if (Admin.catchDistribution(sender, cmd, alias, args)) return true;
		// Dev
		if (args[0].equalsIgnoreCase("dev")) {
			if (sender.hasPermission("ce.dev")) {
				return Developer.catchDistribution(sender, cmd, alias, args);
			}
			else {
				sender.sendMessage(ChatColor.BLACK + "Dev commands are sacred... none shall pass.");
				return true;
			}
		}
		
		return false;
	}

}
