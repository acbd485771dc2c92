// Stand-in for the Bukkit API's inventory click (not the real API): a player clicks a slot of the open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Player who;
    private final Inventory inventory;
    private final ItemStack item;

    public InventoryClickEvent(Player who, Inventory inventory, ItemStack item) {
        this.who = who;
        this.inventory = inventory;
        this.item = item;
    }

    public Player getWhoClicked() {
        return who;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getCurrentItem() {
        return item;
    }

    /** The stand-in moves no items on a click, so there is nothing to hold back. */
    public void setCancelled(boolean cancelled) {
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
