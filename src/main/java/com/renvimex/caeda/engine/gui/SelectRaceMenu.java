/*
 * Lets one player pick a race from a nine-slot menu and passes the clicked button's display name
 * to the CreateCardMenu it was given. The inventory is static, built once by setup() (CaedaEngine
 * calls it during enable) and shared by every instance, so setup() must run before any open().
 * Each instance registers as a listener in its constructor and unregisters on a race click or, ten
 * ticks after a close, when no inventory with this title is open.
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

public class SelectRaceMenu implements Listener {

    private final CaedaEngine plugin;
    private final Player player;
    private final BukkitScheduler sc;
    private final CreateCardMenu mainMenu;
    private static Inventory main;

    public SelectRaceMenu(CaedaEngine plugin, Player player, CreateCardMenu createCardMenu) {
        this.player = player;
        this.plugin = plugin;
        this.mainMenu = createCardMenu;
        this.sc = plugin.getServer().getScheduler();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public static void setup() {
        main = Bukkit.createInventory(null, 9, "Create Card Select Race");
        for (ItemStack raceB : Buttons.getRaces()) {
            main.addItem(raceB);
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

        if (clicked.getType().equals(Buttons.getRaceMaterial())) {
            // Unregistering first keeps the close event fired by closeInventory from reaching
            // onClose.
            HandlerList.unregisterAll(this);
            player.closeInventory();
            mainMenu.setRace(clicked.getItemMeta().getDisplayName());
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        if (!e.getPlayer().equals(player)) {
            return;
        }
        sc.scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                if (!hasMenuOpen(player))
                    HandlerList.unregisterAll(SelectRaceMenu.this);
            }
        }, 10L);
    }

    public void open() {
        player.openInventory(main);
    }

    /**
     * Compares titles only, so any open inventory titled like this menu counts as this menu.
     */
    public static boolean hasMenuOpen(Player player) {
        if (player.getOpenInventory() == null)
            return false;
        String title = player.getOpenInventory().getTitle();
        return title.equals(main.getTitle());
    }
}
