/*
 * Asks one player to confirm or cancel an action through a nine-slot menu and runs the matching
 * callback. The constructor puts the confirm button in the first slot and the deny button in the
 * last. It then registers the object as a listener that filters events to its own player and
 * inventory. No callback closes the menu here. Ten ticks after the player closes an inventory, the
 * listener is dropped unless an inventory titled invName is open.
 */
package com.renvimex.caeda.engine.gui;

import com.renvimex.caeda.engine.main.CaedaEngine;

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

public class ConfirmationMenu implements Listener {
	private final Player player;
	private final CaedaEngine plugin;
	private final Callable<Void> onConfirm;
	private final Callable<Void> onDeny;
	private Inventory main;
	
	public static final String invName = "This action is" + ChatColor.BOLD + " irreversable...";
	
	BukkitScheduler sc;
	
	public ConfirmationMenu(Player _player, CaedaEngine _plugin, Callable<Void> _onConfirm, Callable<Void> _onDeny) {
		plugin = _plugin;
		player = _player;
		onConfirm = _onConfirm;
		onDeny = _onDeny;
		sc = plugin.getServer().getScheduler();

		setup();
		
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	private void setup() {
		main = Bukkit.createInventory(null, 9, invName);
		main.setItem(0, Buttons.getConfirmButton());
		main.setItem(8, Buttons.getDenyButton());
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
		
		// Matched by equality with a freshly built button, so a change to a button in Buttons
		// keeps both sides in step; a click on an empty slot or another item runs nothing.
		if(clicked.equals(Buttons.getConfirmButton())) {
			
			// An exception from a callback is printed and swallowed, and the click is still
			// cancelled below.
			try { onConfirm.call(); }
			catch(Exception e1) { e1.printStackTrace(); }
			
		} else if(clicked.equals(Buttons.getDenyButton())) {
			
			try { onDeny.call(); }
			catch(Exception e1) { e1.printStackTrace(); }
			
		}
		
		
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
				HandlerList.unregisterAll(ConfirmationMenu.this);
			}
		}, 10L);
	}
	
	public boolean hasMenuOpen(Player player) {
		if(player.getOpenInventory() == null) return false;
		String title = player.getOpenInventory().getTitle();
		return title.equals(main.getTitle());
	}
}
