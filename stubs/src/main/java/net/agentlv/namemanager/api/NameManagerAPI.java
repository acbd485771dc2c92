// Stand-in for the NameManager plug-in's API (another plug-in, not the real one): each player's nametag, kept in memory.
package net.agentlv.namemanager.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class NameManagerAPI {
    private static final Map<UUID, String> nametags = new HashMap<>();

    /** The player's name until a nametag is set. */
    public static String getNametag(Player player) {
        return nametags.getOrDefault(player.getUniqueId(), player.getName());
    }

    public static void setNametag(Player player, String nametag, String suffix) {
        nametags.put(player.getUniqueId(), nametag + suffix);
    }

    public static void clearNametag(Player player) {
        nametags.remove(player.getUniqueId());
    }
}
