/*
 * Lets a player delete one of their character cards. A nine-slot menu lists their cards, and
 * clicking one opens a confirmation menu. Confirming removes the card by its plain display name,
 * while declining reopens the list. Clicks on items that are not card items, or on names the
 * player does not own, are cancelled. After a close, the listener removes itself unless this menu
 * or the confirmation menu, matched by title, is open half a second later.
 */
package com.renvimex.caeda.engine.gui;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CaedaPlayer;

import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

public class RemoveCardMenu implements Listener {
	
	private final Player player;
	private final CaedaEngine plugin;
	
	private Inventory main;
	
	BukkitScheduler sc;
	
	public RemoveCardMenu(Player targetPlayer, CaedaEngine corePlugin){
		
		this.plugin = corePlugin;
		this.player = targetPlayer;
		this.sc = plugin.getServer().getScheduler();
		
		setup();
		
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		
	}
	
	private void setup(){
		
		main = Bukkit.createInventory(null, 9, "Remove a Card");
		
		// The list is built once here, so it does not change after a deletion.
		for(ItemStack item : Buttons.getCards(player)){
			main.addItem(item);
		}
		
	}
	
	public void open(){
		open(main);
	}
	
	public void open(Inventory inv){
		player.openInventory(inv);
	}
	
	public void close(){
		player.closeInventory();
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent e){
		
		// Only the clicks of this menu's owner are handled.
		if(!e.getWhoClicked().equals(player)) return;
		if(!e.getInventory().equals(main)) return;
		
		final ItemStack clicked = e.getCurrentItem();

		if(clicked == null) return;
		if(clicked.getType().equals(Material.AIR)) return;

		// The display name, with colour codes stripped, is the key passed to hasCard and
		// removeCard.
		final String name = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());

		// Card items are recognised by material; any other item is cancelled without further
		// checks.
		if(!clicked.getType().equals(Buttons.getCardMaterial())){
			e.setCancelled(true);
			return;
		}
	
		//check for card validity
		if(plugin.getPlayers().get(player).hasCard(name) == false){
			
			e.setCancelled(true);
			return;
			
		}
		
		// The first callable runs when the player confirms and the second when they decline. Both
		// use the captured final name.
		ConfirmationMenu confirmMenu = new ConfirmationMenu(player, plugin, new Callable<Void>(){

			@Override
			public Void call() throws Exception {
				removeCard(player, name);
				
				player.sendMessage(ChatColor.RED + name + " was deleted.");
				// The menu is closed rather than reopened, because the list still shows the
				// deleted card. onClose then finds no menu open and unregisters.
				close();
				return null;
			}
			
		}, new Callable<Void>(){

			@Override
			public Void call() throws Exception {
				// Declining reopens the card list.
				close();
				open();
				return null;
			}
			
		});

		confirmMenu.open();
				
		// The click is cancelled after the confirmation menu opens, so the card item stays in
		// place.
		e.setCancelled(true);
	}
	
	
	public void removeCard(Player player, String name){
		plugin.getPlayers().get(player).removeCard(name, plugin);
		
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent e){
		if(!e.getPlayer().equals(player)) return;
		
		sc.scheduleSyncDelayedTask(plugin, new Runnable(){
			@Override
			public void run() {
				if(!hasMenuOpen(player)){
					HandlerList.unregisterAll(RemoveCardMenu.this);
				}
			}
			
		}, 10L);
	}
	
	public boolean hasMenuOpen(Player player){
        if (player.getOpenInventory() == null) {
            return false;
        } else {
            String title = player.getOpenInventory().getTitle();

            // The confirmation menu is counted as part of this flow, so moving into it keeps this
            // listener.
            if (title.equals(main.getTitle()) || (title.equals(ConfirmationMenu.invName)) ) {
                return true;
            }

            return false;
        }
    }

}
