// Stand-in for the Bukkit API's item stack (not the real API): a type, an amount and a meta; equal when all three are.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Implements java.io.Serializable so plain object streams can write it, unlike Bukkit's ItemStack,
 * which is ConfigurationSerializable and needs Bukkit's object streams.
 */
public class ItemStack implements Serializable {
    private final Material type;
    private final int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return copy(meta);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = copy(itemMeta);
        return true;
    }

    private static ItemMeta copy(ItemMeta from) {
        ItemMeta copy = new ItemMeta();
        copy.setDisplayName(from.getDisplayName());
        copy.setLore(from.getLore());
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack && type == ((ItemStack) other).type
                && amount == ((ItemStack) other).amount && meta.equals(((ItemStack) other).meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public String toString() {
        String name = meta.getDisplayName() == null ? "" : " " + meta.getDisplayName();
        String lore = meta.getLore() == null ? "" : " " + meta.getLore();
        return type + " x " + amount + name + lore;
    }
}
