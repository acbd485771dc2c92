/*
 * Builds an inventory item to use as a button. It sets a display name and optional lore, and turns
 * '&' into the section sign so color codes take effect.
 */
package com.renvimex.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUIUtils {
    
    public static ItemStack createButton(Material mat, String name, List<String> lore) {
        
        ItemStack output = new ItemStack(mat);
        ItemMeta meta = output.getItemMeta();
        
        // With null lore the lore is left unset; otherwise each line is converted.
        if(lore != null) {
            List<String> formattedLore = new ArrayList<String>();
            for(String t : lore) {
                t = t.replace('&', '\u00a7');
                formattedLore.add(t);
            }

            meta.setLore(formattedLore);
        }
        
        // The name must not be null.
        meta.setDisplayName(name.replace('&', '\u00a7'));
        output.setItemMeta(meta);
        
        return output;
    }
    
    public static ItemStack createButton(Material mat, String name) {
        return createButton(mat, name, null);
    }
    
}
