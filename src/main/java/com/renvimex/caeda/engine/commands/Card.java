/*
 * Implements /card: viewing a player's character cards, and opening the menus that switch, create
 * or remove cards. Viewing needs no greylist and works from the console when a name is given; the
 * other subcommands need a greylisted player and check the card count before opening their menu.
 * With no arguments or with help, it sends the first help page.
 */
package com.renvimex.caeda.engine.commands;

import com.renvimex.caeda.engine.gui.ChangeCardMenu;
import com.renvimex.caeda.engine.gui.CreateCardMenu;
import com.renvimex.caeda.engine.gui.RemoveCardMenu;
import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CaedaPlayer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Card implements CommandExecutor {

	CaedaEngine plugin;

	public Card(CaedaEngine _plugin) {
		plugin = _plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args) {
		if (args.length > 0 && (args[0].equalsIgnoreCase("view") || args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase("show"))) {
			Player selected;
			CaedaPlayer cSel = null;
			if (args.length > 1) {
				// Only online players resolve here; a name that is not online is reported as
				// offline when getOfflinePlayer returns a result, otherwise as nonexistent.
				selected = Bukkit.getPlayer(args[1]);
				if (selected == null) {
					if (Bukkit.getOfflinePlayer(args[1]) != null) {
						sender.sendMessage(ChatColor.RED + Bukkit.getOfflinePlayer(args[1]).getName() + " is offline!");
						return true;
					}
					sender.sendMessage(ChatColor.RED + "The player " + args[1] + " does not exist.");
					return true;
				}
				// Card data comes from the plugin's in-memory player map; a missing entry reaches
				// the Error thrown below.
				cSel = plugin.getPlayers().get(selected);
			}
			else {
				if (sender instanceof Player) cSel = plugin.getPlayers().get((Player)sender);
				else {
					sender.sendMessage(ChatColor.RED + "You do not have any cards!");
					return true;
				}
			}
			if (cSel != null) {
				sender.sendMessage(cSel.cardsToString());
				return true;
			}
			else throw new Error("Player is not loaded into memory!");
		}
		if (args.length >= 1 && !args[0].equalsIgnoreCase("help")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(CommandMessages.notPlayer);
				return true;
			}
			Player player = (Player)sender;
			CaedaPlayer cPlayer = plugin.getPlayer(player);
			if (!plugin.isGreyListed(player)) {
				player.sendMessage(CommandMessages.notGreyListed);
				return true;
			}
			
			// change
			if (args[0].equalsIgnoreCase("change") || args[0].equalsIgnoreCase("switch") || args[0].equalsIgnoreCase("swap") || args[0].equalsIgnoreCase("select")) {
				// Switching needs at least two cards, since with one there is nothing else to
				// select.
				if (cPlayer.cardAmount() <= 1) {
					player.sendMessage(ChatColor.GOLD + "You do not have any cards to choose from!");
					player.sendMessage(CommandMessages.suggestCommand("/card new", ""));
					return true;
				}
				ChangeCardMenu menu = new ChangeCardMenu(player, plugin);
				menu.open();
				return true;
			}
			// new
			else if (args[0].equalsIgnoreCase("new") || args[0].equalsIgnoreCase("create")) {
				// Creation is refused once the count reaches getMaxCardAmount, so a player holding
				// exactly the maximum cannot add more.
				if (plugin.getPlayers().get(player).cardAmount() >= plugin.getMaxCardAmount()){
					player.sendMessage(ChatColor.RED + "You have the maximum amount of Character Cards!");
					player.sendMessage(CommandMessages.suggestCommand("/card remove", "to free up some space!"));
					return true;
				}
				CreateCardMenu createMenu = new CreateCardMenu(plugin, player);
				createMenu.open();
				return true;
			}
			// delete
			else if (args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("delete")) {
				// Removal is refused at zero and at one card, so the remove menu only opens for
				// players with two or more.
				if (cPlayer.cardAmount() <= 0) {
					player.sendMessage(ChatColor.GOLD + "You don't have any cards to remove!");
					player.sendMessage(CommandMessages.suggestCommand("/card new", "before you try deleting anything!"));
					return true;
				}
				if (cPlayer.cardAmount() == 1) {
					player.sendMessage(ChatColor.RED + "You cannot delete your last card!");
					return true;
				}
				RemoveCardMenu menu = new RemoveCardMenu(player, plugin);
				menu.open();
				return true;
			}
			// edit
			else if (args[0].equalsIgnoreCase("edit")) {
				player.sendMessage("Not yet implemented... Contact the dev if you're reading this.");
				return true;
			}
			else return false;
		}
		// Reached with no arguments or with help; an unknown subcommand has already returned
		// false.
		sender.sendMessage(CommandMessages.helpMessage());
		return true;
	}

}
