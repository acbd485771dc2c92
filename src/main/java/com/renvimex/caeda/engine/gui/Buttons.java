/*
 * Builds the inventory items the card menus use as clickable buttons: fixed prompt buttons,
 * per-language and per-card buttons for one player, a cached list of race buttons, and a summary
 * book of the card being made. The static plugin must be set through setPlugin before language or
 * card buttons are built. Races stays null until a createRaceButtons overload has run. Menus
 * recognise a button kind by comparing an item's material with the getters here.
 */
package com.renvimex.caeda.engine.gui;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CaedaPlayer;
import com.renvimex.caeda.engine.player.CharacterCard;
import com.renvimex.caeda.engine.player.Language;
import com.renvimex.caeda.engine.player.Race;
import com.renvimex.util.GUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Buttons {

	/**
	 * Marks an unfilled field; getInfo shows a description matching it, in any letter case, in
	 * full instead of cutting it.
	 */
	public static final String notSpecified = "( not specified )";
	
	/**
	 * Replaced as a whole on each createRaceButtons call; getRaces hands out this same list.
	 */
	private static List<ItemStack> races;
	
	private static final Material raceMaterial = Material.MONSTER_EGG,
			finishedBookMat = Material.ENCHANTED_BOOK, cardMaterial = Material.PAPER,
			languageMaterial = Material.BOOK_AND_QUILL;
	private static CaedaEngine plugin;
	public static void setPlugin(CaedaEngine _plugin) { plugin = _plugin; }

	public static ItemStack getConfirmButton() { return GUIUtils.createButton(Material.DIAMOND_SWORD, ChatColor.RED + "Do it!"); }
	public static ItemStack getDenyButton() { return GUIUtils.createButton(Material.BARRIER, ChatColor.GREEN + "No! I didn't mean to!"); }

	public static Material getLanguageMaterial() { return languageMaterial; }
	public static ItemStack getPickGenderButton() { return GUIUtils.createButton(Material.SIGN, "&aAre you a Man or a Woman?"); }
	public static ItemStack getMaleButton() { return GUIUtils.createButton(Material.WATER_BUCKET, "&aMale"); }
	public static ItemStack getFemaleButton() { return GUIUtils.createButton(Material.LAVA_BUCKET, "&aFemale"); }

	/**
	 * One button per plugin language, in the plugin's order; lore gives the current card's fluency
	 * and adds a CURRENT line for the player's selected language.
	 */
	public static List<ItemStack> getLanguageButtons(CaedaPlayer player) {
		List<ItemStack> out = new ArrayList<ItemStack>();
		for(Language lang : plugin.getLanguages()) {
			List<String> lore = new ArrayList<String>();
			lore.add(ChatColor.GOLD + "Fluency level: " + ChatColor.BOLD + player.getCurrentCard().getFluencyIn(lang) + "%");
			if(lang.equals(player.getCurrentLanguage())) lore.add(ChatColor.GREEN + "" + ChatColor.BOLD + "CURRENT");
			out.add(GUIUtils.createButton(languageMaterial, ChatColor.GREEN + lang.getName(), lore));
		}
		return out;
	}
	
	/**
	 * Reduces each race to its name and delegates, so both overloads fill the same cache; the
	 * boolean gives this method a signature distinct from the List<String> overload, whose
	 * parameter erases to the same type.
	 */
	public static void createRaceButtons(List<Race> _races, boolean flag) {
		List<String> out = new ArrayList<String>();
		for(Race race : _races) {
			out.add(race.getName());
		}
		createRaceButtons(out);
	}
	
	public static void createRaceButtons(List<String> _races) {
		List<ItemStack> temp = new ArrayList<ItemStack>();
		for(String race : _races) {
			temp.add(GUIUtils.createButton(Buttons.raceMaterial, "&a" + race));
		}
		races = temp;
	}
	
	
	/**
	 * Skips the current card, so a player holding only one card gets an empty list.
	 */
	public static List<ItemStack> getCards(Player player) {
		List<ItemStack> out = new ArrayList<ItemStack>();
		CaedaPlayer cPlayer = plugin.getPlayers().get(player);
		for(CharacterCard card : cPlayer.getCards()) {
			if(!cPlayer.getCurrentCard().equals(card)) {
				List<String> lore = new ArrayList<String>();
				lore.add("Age: " + card.getAge());
				lore.add("Race: " + card.getRace().getName());
				lore.add("Description: " + card.getDescription());
				out.add(GUIUtils.createButton(cardMaterial, "&a" + card.fullName(), lore));
			}
		}
		return out;
	}
	
	public static Material getCardMaterial() { return cardMaterial; }
	public static Material getRaceMaterial() { return raceMaterial; }
	public static Material getFinishedBookMaterial() { return finishedBookMat; }
	public static List<ItemStack> getRaces() { return races; }
	public static ItemStack getPickName() { return GUIUtils.createButton(Material.SKULL_ITEM, "&aWhat's your name?"); }
	public static ItemStack getWriteDescription() { return GUIUtils.createButton(Material.BOOK, "&aWrite a brief description!"); }
	public static ItemStack getPickAge() { return GUIUtils.createButton(Material.EYE_OF_ENDER, "&aHow old are you?"); }
	public static ItemStack getPickRace() { return GUIUtils.createButton(Material.BUCKET, "&aPick your race!"); }
	
	public static ItemStack getInfo(String name, String desc, String age, String race, String gender, boolean isFinished) {
		List<String> lore = new ArrayList<String>();
		lore.add("Name: " + name);
		// Example: "A tall ranger from the north" (28 characters) becomes "A tall ranger..." from
		// its first 13 characters; a description of 13 characters or fewer is shown whole.
		if(desc.equalsIgnoreCase(notSpecified)) lore.add("Description: " + desc);
		else if(desc.length() > 13) lore.add("Description: " + desc.substring(0, 13) + "...");
		else lore.add("Description: " + desc);
		lore.add("Age: " + age);
		lore.add("Race: " + ChatColor.stripColor(race));
		lore.add("Gender: " + gender);

		// A plain book stands for an incomplete card; a finished one gets finishedBookMat and a
		// create prompt.
		Material mat = Material.BOOK;
		if(isFinished) {
			// Swaps each & for the section sign that Minecraft reads as a formatting prefix.
			lore.add("&a&lCLICK TO CREATE!".replace('&', '\u00a7'));
			mat = finishedBookMat;
		}
		
		return GUIUtils.createButton(mat, "&lCurrent Info:", lore);
	}
	
	public static ItemStack getInfo(String name, String desc, String age, String race, String gender) {
		return getInfo(name, desc, age, race, gender, false);
	}
}
