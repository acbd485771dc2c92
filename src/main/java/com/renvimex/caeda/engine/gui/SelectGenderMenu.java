/*
 * Offers the gender choice for a CreateCardMenu through one nine-slot inventory, with male and
 * female buttons in slots 2 and 6. Clicking either one passes "Male" or "Female" to the parent's
 * setGender, unregisters this listener and reopens the parent. Every click in the menu is
 * cancelled. The inventory is static and built by the static setup, so setup must run before open
 * or hasMenuOpen.
 */
package com.renvimex.caeda.engine.gui;

import com.renvimex.caeda.engine.main.CaedaEngine;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

public class SelectGenderMenu implements Listener {
	
	private final CaedaEngine plugin;
	private final CreateCardMenu mainMenu;
	
	private final Player player;
	
	private final BukkitScheduler sc;
	
	/**
	 * All players and instances share this inventory, so the equals check in onClick matches for
	 * each of them; the player check is what tells them apart.
	 */
	private static Inventory main;
	
	public SelectGenderMenu(CaedaEngine corePlugin, Player targetPlayer, CreateCardMenu parentMenu){
		this.player = targetPlayer;
		this.plugin = corePlugin;
		
		this.mainMenu = parentMenu;
		
		this.sc = plugin.getServer().getScheduler();
		
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	public static void setup(){
		main = Bukkit.createInventory(null, 9, "Select a Gender!");
		
		
		
		main.setItem(2, Buttons.getMaleButton());
		main.setItem(6, Buttons.getFemaleButton());		
		
	}
	
	
	@EventHandler
	public void onClick(InventoryClickEvent e){
		if(!e.getWhoClicked().equals(player)) return;
		// Clicks in other inventories are left alone.
		if(!e.getInventory().equals(main)) return;
		
		if(e.getCurrentItem() == null) return;
		
		ItemStack clicked = e.getCurrentItem();
		
		// setGender already rebuilds the parent's summary and opens it; the open call after it
		// opens the same menu again.
		if(clicked.equals(Buttons.getMaleButton())){
			this.mainMenu.setGender("Male");
			// Unregistering right away means later events no longer reach this instance, including
			// the close caused by the reopen.
			HandlerList.unregisterAll(this);
			this.mainMenu.open();
			
		}
		
		if(clicked.equals(Buttons.getFemaleButton())){
			this.mainMenu.setGender("Female");
			HandlerList.unregisterAll(this);
			this.mainMenu.open();
		}
		
		
		e.setCancelled(true);
		return;
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent e){
		if(!e.getPlayer().equals(player)) return;
		
		// After a close without a choice, the listener stays if this menu is open again 10 ticks
		// later, and is removed otherwise.
		sc.scheduleSyncDelayedTask(plugin, new Runnable(){
			@Override
			public void run() {
				if(!hasMenuOpen(player)){
					HandlerList.unregisterAll(SelectGenderMenu.this);
				}
			}
			
		}, 10L);
	}
	
	public void open(){
		player.openInventory(main);
	}
	
	/**
	 * Static, so CreateCardMenu can check for this menu without holding an instance; it compares
	 * titles only.
	 */
	public static boolean hasMenuOpen(Player player){
        if (player.getOpenInventory() == null) {
            return false;
        } else {
            String title = player.getOpenInventory().getTitle();

            if (title.equals(main.getTitle())) {
                return true;
            }

            return false;
        }
    }
	
	
}
