// Stand-in for the Bukkit API's chat event (not the real API): a line a player typed, which a handler may cancel.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class AsyncPlayerChatEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private String message;
    private boolean cancelled;

    /**
     * The async flag and recipients are dropped here, while Bukkit keeps both.
     */
    public AsyncPlayerChatEvent(boolean async, Player player, String message, Set<Player> recipients) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
