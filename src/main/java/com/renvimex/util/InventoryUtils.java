/*
 * Converts item-stack arrays to Base64 text and back, and empties a player's inventory. Encoding
 * writes the slot count and then each slot through Bukkit's object stream. Decoding reads that
 * count first, sizes the array from it and reads that many objects, so the two methods must keep
 * the same layout.
 */
package com.renvimex.util;

import com.renvimex.caeda.engine.main.CaedaEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class InventoryUtils {
    
    /**
     * Index 0 holds the main contents and index 1 the armour, each as one Base64 string.
     */
    public static String[] playerInventoryToBase64(PlayerInventory playerInventory) {
        // The two strings are encoded independently, so each one decodes on its own with
        // itemStackArrayFromBase64.
        return new String[] { itemStackArrayToBase64(playerInventory.getContents()),
                itemStackArrayToBase64(playerInventory.getArmorContents()) };
    }
    
    /**
     * Writes the slot count, then every slot in order, empty ones as null.
     */
    private static String itemStackArrayToBase64(ItemStack[] items) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes);
            out.writeInt(items.length);
            for (ItemStack item : items) {
                out.writeObject(item);
            }
            // Closing flushes the object stream's buffer, so toByteArray below holds every slot.
            out.close();
            return new String(Base64.encodeBase64(bytes.toByteArray()));
        } catch (IOException e) {
            // The checked IOException becomes unchecked, so playerInventoryToBase64 declares no
            // exception.
            throw new IllegalStateException("Could not write the items.", e);
        }
    }
    
    public static ItemStack[] itemStackArrayFromBase64(String data) throws IOException {
        BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.decodeBase64(data)));
        try {
            // The array is sized from the leading count, and slots written as null read back as
            // null.
            ItemStack[] items = new ItemStack[in.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (ItemStack) in.readObject();
            }
            return items;
        } catch (ClassNotFoundException e) {
            // A missing class is reported as the one checked type this method declares.
            throw new IOException("Could not read the items.", e);
        } finally {
            in.close();
        }
    }
    
    /**
     * Empties the contents and the armour, so a new card starts with nothing.
     */
    public static void clearPlayer(Player player, CaedaEngine plugin) {
        player.getInventory().clear();
        // Four null slots empty the helmet, chest, legs and boots.
        player.getInventory().setArmorContents(new ItemStack[4]);
    }
    
}
