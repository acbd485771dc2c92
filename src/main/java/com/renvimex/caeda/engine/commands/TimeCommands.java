/*
 * Handles setyear, which moves the global tick counter in Time to a chosen year. It keeps the
 * current position within the year.
 */
package com.renvimex.caeda.engine.commands;

import com.renvimex.caeda.engine.time.Time;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class TimeCommands implements CommandExecutor{

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String alias, String[] args) {
		
		// The number is parsed before the alias is checked, so a missing or non-numeric argument
		// returns false for every alias.
		if(args.length < 1){
			return false;
		}
		
		long number;
		
		try{
			number = Long.parseLong(args[0]);
		}catch(NumberFormatException e){
			return false;
		}
		
		if(alias.equalsIgnoreCase("setyear")){
			
			if(number < 0){
				
				sender.sendMessage(ChatColor.RED + "The year can't be negative.");
				return true;
			}
			
			// 8640000 ticks make up one in-game year: 12 months of 30 days of 24000 ticks
			long leftover = Time.getTicks() % 8640000L;
			
			// Example: 17300000 ticks leave 17300000 % 8640000 = 20000, so "setyear 5" stores
			// 43200000 + 20000 = 43220000. Years above about 1.07 trillion overflow the long
			// product.
			Time.setTicks(number * 8640000L + leftover);
			
			sender.sendMessage(ChatColor.GREEN + "Year successfully set to " 
							   + Time.getYears() + ".");
			sender.sendMessage(ChatColor.GOLD + "New tick count: " + Time.getTicks());
			return true;
		}
		
		
		return false;
	}

}
