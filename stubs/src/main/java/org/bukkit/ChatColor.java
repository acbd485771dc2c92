// Stand-in for the Bukkit API's chat colours (not the real API): the colours the plugin names, as section-sign codes.
package org.bukkit;

/**
 * Fewer constants than Bukkit's ChatColor.
 */
public enum ChatColor {
    BLACK('0'), GOLD('6'), GREEN('a'), RED('c'), WHITE('f'), BOLD('l'), RESET('r');

    public static final char COLOR_CHAR = '\u00a7';

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-or]", "");
    }
}
