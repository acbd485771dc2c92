// Stand-in for the Bukkit API's right-click-on-entity event (not the real API): the entities here are players.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerInteractEntityEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final Player clicked;

    /**
     * This event cannot be cancelled here, unlike Bukkit's.
     */
    public PlayerInteractEntityEvent(Player player, Player clicked) {
        super(player);
        this.clicked = clicked;
    }

    public Player getRightClicked() {
        return clicked;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
