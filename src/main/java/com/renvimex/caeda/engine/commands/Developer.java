/*
 * Handles the developer subcommands: scramble echoes a message through Language.scramble,
 * serplayer round-trips the sender's first character card through its "b64" string form, and
 * serinv round-trips the sender's inventory through InventoryUtils. catchDistribution receives the
 * full argument array. args[1] picks the subcommand and later arguments feed it. Results go only
 * to the sending player.
 */
package com.renvimex.caeda.engine.commands;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CharacterCard;
import com.renvimex.caeda.engine.player.Language;
import com.renvimex.util.InventoryUtils;

import java.io.IOException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Developer {

	/**
	 * Static and assigned from outside this class; the serplayer branch dereferences it, so it
	 * must be set before that subcommand runs.
	 */
	public static CaedaEngine plugin;
	
	public static boolean catchDistribution(CommandSender sender, Command cmd, String alias, String[] args) {
		
		// args[0] is the word before the subcommand, so at least two arguments are needed before
		// args[1] can be read.
		if(args.length < 2){
			return false;
		}
		if(!(sender instanceof Player)){
			return false;
		}
		Player player = (Player)sender;
		
		if(args[1].equalsIgnoreCase("scramble")){
			if(args.length < 4){
				player.sendMessage(ChatColor.RED + "/ce dev scramble {0-100} {message}");
				return true;
			}
			
			int scrambleNumber;
			try{
				
				// Example: "/ce dev scramble 50 hello world" gives args [dev, scramble, 50, hello,
				// world], so the level is 50.
				scrambleNumber = Integer.parseInt(args[2]);
				
			}catch(NumberFormatException e){
				player.sendMessage(ChatColor.RED + "/ce dev scramble {0-100} {message}");
				return true;
			}
			String msg = "";
			// Joins args[3] onwards with a space after each word, so the example yields "hello
			// world " with a trailing space.
			for(int i = 3; i<args.length; i++){
				msg += args[i] + " ";
			}
			player.sendMessage(Language.scramble(msg, scrambleNumber));
			return true;
		}
		if(args[1].equalsIgnoreCase("serplayer")){
			if(plugin.getPlayers().containsKey(player)){
				List<CharacterCard> list = plugin.getPlayers().get(player).getCards();
				if(list.size() > 0){
					player.sendMessage(ChatColor.GREEN + "Serialized: ");
					player.sendMessage(list.get(0).toString("b64"));
					player.sendMessage(ChatColor.GREEN + "De-Serialized: ");
					// Decodes the string just printed and prints the result, so both forms can be
					// compared side by side.
					player.sendMessage(CharacterCard.fromString(list.get(0).toString("b64"),"b64").toString());
				} else {
					player.sendMessage("You don't have any cards.");
				}
			} else {
				player.sendMessage("You don't have any cards.");
			}
			return true;
		}
		if(args[1].equalsIgnoreCase("serinv")){
			
			player.sendMessage(ChatColor.GREEN + "serializing inventory...");
			// Index 1 holds the armor and index 0 the main contents, matching the order they are
			// decoded below.
			String[] b64 = InventoryUtils.playerInventoryToBase64(player.getInventory());
			
			player.sendMessage(b64[1] + b64[0]);
			
			player.sendMessage(ChatColor.GREEN + "deserializing inventory...");
			
			try {
				
				player.sendMessage(ChatColor.GOLD + "Armor: ");
				for(ItemStack target : InventoryUtils.itemStackArrayFromBase64(b64[1])){
					
					// Empty slots decode as null and are skipped.
					if(target != null){
						player.sendMessage(target.toString());
					}
				}
				
				player.sendMessage(ChatColor.GOLD + "Contents: ");
				for(ItemStack target : InventoryUtils.itemStackArrayFromBase64(b64[0])){
					
					if(target != null){
						player.sendMessage(target.toString());
					}
				}
				
			} catch (IOException e) {
				// A decode failure is only printed to the console; the player still gets true and
				// no error message.
				e.printStackTrace();
			}
			return true;
		}
		
		
		// Reached only for an unknown subcommand, which gets the usage.
		return false;
	}

}
