// Stand-in for a Minecraft player (not the real one): what is sent to them is kept and printed as "[Name] text".
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

/**
 * Keeps messages and menus in memory and prints them to standard output instead of sending
 * anything to a client.
 */
public class Player extends OfflinePlayer implements CommandSender {
    private final List<String> messages = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private double health = 20;
    private float exhaustion;
    private float exp;
    private boolean sneaking;
    private Inventory menu;

    public Player(String name, Location location) {
        super(name);
        this.location = location;
    }

    /** Everything this player was sent, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + getName() + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return Bukkit.getServer().isOp(getName());
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location to) {
        location = to.clone();
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public float getExhaustion() {
        return exhaustion;
    }

    public void setExhaustion(float exhaustion) {
        this.exhaustion = exhaustion;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Only compares worlds; Bukkit also checks that no blocks stand between.
     */
    public boolean hasLineOfSight(Player other) {
        return getWorld() == other.getWorld();
    }

    /** The open menu, or the player's own inventory when none is open. */
    public Inventory getOpenInventory() {
        return menu != null ? menu : inventory;
    }

    /** Closes the open menu first, then opens this one and prints it. */
    public void openInventory(Inventory opened) {
        closeInventory();
        menu = opened;
        System.out.println("[" + getName() + "] menu \"" + opened.getTitle() + "\"");
        ItemStack[] items = opened.getContents();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                System.out.println("[" + getName() + "]   " + slot + ": " + items[slot]);
            }
        }
    }

    public void closeInventory() {
        if (menu != null) {
            menu = null;
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this));
        }
    }
}
