// Stand-in for the Bukkit API's player inventory (not the real API): 36 slots of contents and four of armour.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private final ItemStack[] armour = new ItemStack[4];

    public PlayerInventory() {
        super(36, "Crafting");
    }

    public ItemStack[] getArmorContents() {
        return armour.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        java.util.Arrays.fill(armour, null);
        System.arraycopy(items, 0, armour, 0, Math.min(items.length, armour.length));
    }
}
