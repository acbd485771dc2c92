/*
 * Shows one player a nine-slot menu of language buttons and switches that player's current
 * language to the one clicked. Each instance builds its own inventory and registers itself as a
 * listener in the constructor, so open() can be called right away. The listener is removed when a
 * language button is clicked or, ten ticks after the player closes an inventory, if no menu with
 * this title is then open.
 */
package com.renvimex.caeda.engine.gui;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.Language;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

public class SelectLanguageMenu implements Listener {

    private final CaedaEngine plugin;
    private final Player player;
    private final BukkitScheduler sc;
    private Inventory main;

    public SelectLanguageMenu(CaedaEngine plugin, Player player) {
        this.player = player;
        this.plugin = plugin;
        this.sc = plugin.getServer().getScheduler();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        setup();
    }

    public void setup() {
        main = Bukkit.createInventory(null, 9, "Select a Language!");
        // The buttons are built from this player's CaedaPlayer as the plugin currently holds it.
        for (ItemStack lang : Buttons.getLanguageButtons(plugin.getPlayer(player))) {
            main.addItem(lang);
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!e.getWhoClicked().equals(player))
            return;

        if (!e.getInventory().equals(main))
            return;

        if (e.getCurrentItem() == null)
            return;

        ItemStack clicked = e.getCurrentItem();

        if (clicked.getType().equals(Buttons.getLanguageMaterial())) {
            // Unregistering before closeInventory means the close event it fires is not handled
            // here, so no delayed check is scheduled.
            HandlerList.unregisterAll(this);
            player.closeInventory();
            // getLanguage strips colour codes and ignores case when matching the display name, and
            // returns null if nothing matches.
            Language chosenLang = plugin.getLanguage(clicked.getItemMeta().getDisplayName());
            if (!plugin.getPlayer(player).setCurrentLanguage(chosenLang)) {
                player.sendMessage(ChatColor.RED + "Your fluency level has to be at " + Language.maxFluency + "% to speak this language!");
            } else {
                player.sendMessage(ChatColor.GOLD + "You are now speaking " + ChatColor.stripColor(chosenLang.getName()) + ".");
            }
        }
        // Cancels every click this player makes in this menu on a present item, including items
        // other than language buttons, so nothing can be taken out.
        e.setCancelled(true);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        if (!e.getPlayer().equals(player)) {
            return;
        }
        // The check waits ten ticks so that, if the player ends up in an inventory with this
        // menu's title again, the listener stays registered.
        sc.scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                if (!hasMenuOpen(player))
                    HandlerList.unregisterAll(SelectLanguageMenu.this);
            }
        }, 10L);
    }

    public void open() {
        player.openInventory(main);
    }

    public boolean hasMenuOpen(Player player) {
        if (player.getOpenInventory() == null)
            return false;
        String title = player.getOpenInventory().getTitle();
        return title.equals(main.getTitle());
    }
}
