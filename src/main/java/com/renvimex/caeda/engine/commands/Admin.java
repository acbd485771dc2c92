/*
 * Handles the administrative subcommands of /ce: SQL migration and extraction, scheduled migration
 * periods, reloading, the spawn for new cards and greylist edits. catchDistribution returns true
 * once a subcommand is handled, even when it only printed usage, and false when args[0] matches
 * none, letting CommandDistributor try the dev branch. Every branch works through the static
 * plugin set by setPlugin.
 */
package com.renvimex.caeda.engine.commands;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.sql.DataMigration;

import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Admin {
	
	private static CaedaEngine plugin;
	
	public static void setPlugin(CaedaEngine _plugin) {
		plugin = _plugin;
	}

	/**
	 * Reads args[0] without a length check; CommandDistributor only calls it with at least one
	 * argument.
	 */
	public static boolean catchDistribution(CommandSender sender, Command cmd, String alias, String[] args) {
		// Special SQL Commands
		if (args[0].equalsIgnoreCase("sql")) {
			if (args.length < 2) {
				sendSqlHelp(sender);
				return true;
			}
			// Online players are saved and data reloaded before migratePlayers runs; a failed
			// migration is reported and its stack trace printed.
			if (args[1].equalsIgnoreCase("migrate")) {
				plugin.saveOnlinePlayers();
				plugin.reloadData();
				try {
					DataMigration.migratePlayers();
					sender.sendMessage(ChatColor.GREEN + "Player Data migration was successful!");
				} catch (SQLException e) {
					sender.sendMessage(ChatColor.RED + "Player Data migration was unsuccessful.");
					e.printStackTrace();
				}
				return true;
			}
			// Extraction reverses the order: reloadData runs after extractPlayers, whether or not
			// it threw.
			if (args[1].equalsIgnoreCase("extract")) {
				try {
					DataMigration.extractPlayers();
					sender.sendMessage(ChatColor.GREEN + "Player Data extraction was successful!");
				} catch (SQLException e) {
					sender.sendMessage(ChatColor.RED + "Player Data extraction was unsuccessful.");
					e.printStackTrace();
				}
				plugin.reloadData();
				return true;
			}
			if (args[1].equalsIgnoreCase("period")) {
				if (args.length < 3) {
					sendSqlHelp(sender);
					return true;
				}
				if (args[2].equalsIgnoreCase("start")) {
					// The argument 300L is what the messages below report as a five-minute
					// interval.
					DataMigration.scheduleDataMigration(300L);
					sender.sendMessage(ChatColor.GOLD + "Stopping current migration period...");
					sender.sendMessage(ChatColor.GREEN + "Started migration period at a 5 minute interval.");
					sender.sendMessage(ChatColor.GOLD + "To stop, type /ce sql period stop");
					return true;
				}
				if (args[2].equalsIgnoreCase("stop")) {
					DataMigration.stopScheduledDataMigration();
					sender.sendMessage(ChatColor.GREEN + "Stopped periodic data migration.");
					sender.sendMessage(ChatColor.GOLD + "To start again, type /ce sql period start");
					return true;
				}
				// An unrecognised word after period is accepted without a message, while an
				// unknown word after sql falls out of this block, matches nothing below and yields
				// false.
				return true;
			}
		}
		// Reload
		if (args[0].equalsIgnoreCase("reload")) {
			sender.sendMessage(ChatColor.GOLD + "Reloading content...");
			plugin.saveOnlinePlayers();
			plugin.reloadData();
			// A failed migration returns before the success message, so that message only appears
			// when migratePlayers did not throw.
			try {
				DataMigration.migratePlayers();
			} catch (SQLException e) {
				sender.sendMessage(ChatColor.RED + "Player Data migration was unsuccessful.");
				e.printStackTrace();
				return true;
			}
			sender.sendMessage(ChatColor.GREEN + "Reload successful!");
			return true;
		}
		// Set Spawn (for new cards)
		if (args[0].equalsIgnoreCase("spawn")) {
			if (args.length >= 2) {
				// A second word other than set gets no reply but still counts as handled.
				if (args[1].equalsIgnoreCase("set")) {
					if (sender instanceof Player) {
						sender.sendMessage(ChatColor.GREEN + "New Character Card spawn set!");
						plugin.setSpawn(((Player) sender).getLocation());
					}
					else sender.sendMessage(CommandMessages.notPlayer);
				}
			}
			else sender.sendMessage(CommandMessages.suggestCommand("/ce spawn set", ""));
			return true;
		}
		// GreyList Modification
		if (args[0].equalsIgnoreCase("greylist")) {
			if (args.length < 2) {
				sender.sendMessage(ChatColor.GOLD + "GreyListed players: ");
				// Each stored UUID is looked up, and entries whose lookup returns null are
				// skipped.
				for (UUID uuid:plugin.getGreyList()) if (Bukkit.getOfflinePlayer(uuid) != null) sender.sendMessage(Bukkit.getOfflinePlayer(uuid).getName());
				return true;
			}
			if (args[1].equalsIgnoreCase("add")) {
				if (args.length >= 3) {
					plugin.addToGreyList(Bukkit.getOfflinePlayer(args[2]));
					sender.sendMessage(ChatColor.GREEN + "Player added to GreyList.");
				}
				else sender.sendMessage(CommandMessages.suggestCommand("/ce greylist add {player}", ""));
			}
			else if (args[1].equalsIgnoreCase("remove")) {
				if (args.length >= 3) {
					plugin.removeFromGreyList(Bukkit.getOfflinePlayer(args[2]));
					sender.sendMessage(ChatColor.RED + "Player removed from GreyList.");
				}
				else sender.sendMessage(CommandMessages.suggestCommand("/ce greylist remove {player}", ""));
			}
			else {
				sender.sendMessage("Try /ce greylist add {player}");
				sender.sendMessage("            or            ");
				sender.sendMessage("/ce greylist remove {player}");
			}
			return true;
		}
		return false;
	}
	
	private static void sendSqlHelp(CommandSender sender) {
		sender.sendMessage(ChatColor.GOLD + "Commands to try:");
		sender.sendMessage(ChatColor.GREEN + "/ce sql migrate");
		sender.sendMessage(ChatColor.GREEN + "/ce sql extract");
		sender.sendMessage(ChatColor.GREEN + "/ce sql period start");
		sender.sendMessage(ChatColor.GREEN + "/ce sql period stop");
	}
	
}
