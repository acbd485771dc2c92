/*
 * Shows one player a read-only nine-slot menu of language items built from their CaedaPlayer.
 * Every click in this menu is cancelled. After a close, the listener removes itself unless the
 * menu is found open again half a second later.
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

public class LanguagesMenu implements Listener {
	
	private final CaedaEngine plugin;
	private final Player player;
	
	private final BukkitScheduler sc;
	
	private Inventory main;
	
	public LanguagesMenu(CaedaEngine corePlugin, Player targetPlayer){
		this.player = targetPlayer;
		this.plugin = corePlugin;
		
		this.sc = plugin.getServer().getScheduler();
		
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		
		setup();
		
	}
	
	public void setup(){
		this.main = Bukkit.createInventory(null, 9, "Languages");
		
		// addItem fills from the first empty slot. Any items beyond nine slots do not fit, and the
		// leftovers it returns are not used.
		for(ItemStack lang : Buttons.getLanguageButtons(plugin.getPlayer(player))){
			
			main.addItem(lang);		
		
		}
	}
	
	
	@EventHandler
	public void onClick(InventoryClickEvent e){
		if(!e.getWhoClicked().equals(player)) return;
		// Clicks in other inventories are left alone.
		if(!e.getInventory().equals(main)) return;
		
		e.setCancelled(true);
		return;
	
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent e){
		if(!e.getPlayer().equals(player)) return;
		
		// 10 ticks is half a second at 20 ticks per second, enough for a reopen to show up before
		// the check.
		sc.scheduleSyncDelayedTask(plugin, new Runnable(){
			@Override
			public void run() {
				if(!hasMenuOpen(player)){
					HandlerList.unregisterAll(LanguagesMenu.this);
				}
			}
			
		}, 10L);
	}
	
	public void open(){
		player.openInventory(main);
	}
	
	public boolean hasMenuOpen(Player player){
        if (player.getOpenInventory() == null) {
            return false;
        } else {
            String title = player.getOpenInventory().getTitle();

            // The menu is recognised by its title, "Languages".
            if (title.equals(main.getTitle())) {
                return true;
            }

            return false;
        }
    }
	

}
