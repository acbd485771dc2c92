/*
 * Shows one player a nine-slot menu of their other character cards and switches to the card they
 * click. The constructor builds the inventory and registers the listener, while open must be
 * called separately. Each instance hears every click and close event and filters to its own player
 * and inventory. Ten ticks after that player closes an inventory, the listener unregisters itself
 * unless a same-titled menu is open.
 */
package com.renvimex.caeda.engine.gui;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CaedaPlayer;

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

public class ChangeCardMenu implements Listener {
	private final Player player;
	private final CaedaEngine plugin;
	private Inventory main;
	
	BukkitScheduler sc;
	
	public ChangeCardMenu(Player _player, CaedaEngine _plugin) {
		plugin = _plugin;
		player = _player;
		sc = plugin.getServer().getScheduler();
		
		setup();
		
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	private void setup() {
		// Nine slots hold at most nine cards; addItem leaves out any beyond that.
		main = Bukkit.createInventory(null, 9, "Change Your Card");
		
		for(ItemStack item : Buttons.getCards(player)) main.addItem(item);
	}
	
	public void open() { open(main); }
	public void open(Inventory inv) { player.openInventory(inv); }
	public void close() { player.closeInventory(); }

	
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if(!e.getWhoClicked().equals(player)) return;
		if(!e.getInventory().equals(main)) return;
		
		ItemStack clicked = e.getCurrentItem();
		
		if(clicked == null || clicked.getType().equals(Material.AIR)) return;

		String name = clicked.getItemMeta().getDisplayName();

		if(clicked.getType().equals(Buttons.getCardMaterial())) {
			CaedaPlayer cPlayer = plugin.getPlayers().get(player);
			// The display name, colour codes included, picks the card; the message appears only
			// when switchTo returns true.
			if(cPlayer.switchTo(name))
			player.sendMessage(ChatColor.GREEN + "Switch to " + ChatColor.stripColor(name) + " was successful!");
		}
		
		// Cancelled for every click in this menu, so no button can be taken out or moved.
		e.setCancelled(true);
	}
	
	
	// This method checks if the player has closed the inventory, if so, it unregisters this class.
	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		if(!e.getPlayer().equals(player)) return;
		
		sc.scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				if(!hasMenuOpen(player))
				HandlerList.unregisterAll(ChangeCardMenu.this);
			}
		}, 10L);
	}
	
	/**
	 * Compares titles only, so any open inventory titled "Change Your Card", even another
	 * instance's, counts.
	 */
	public boolean hasMenuOpen(Player player) {
		if(player.getOpenInventory() == null) return false;
		String title = player.getOpenInventory().getTitle();
		return title.equals(main.getTitle());
	}
}
