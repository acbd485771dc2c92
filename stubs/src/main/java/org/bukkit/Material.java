// Stand-in for the Bukkit API's item types (not the real API): the ones the plugin's menus use.
package org.bukkit;

public enum Material {
    AIR, BARRIER, BOOK, BOOK_AND_QUILL, BUCKET, DIAMOND_SWORD, ENCHANTED_BOOK, EYE_OF_ENDER, LAVA_BUCKET,
    MONSTER_EGG, PAPER, SIGN, SKULL_ITEM, WATER_BUCKET
}
