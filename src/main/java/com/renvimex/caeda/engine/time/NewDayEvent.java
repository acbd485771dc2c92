package com.renvimex.caeda.engine.time;

import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by NewDayUpdater when a normal world reaches the hour of a new day.
 */
public class NewDayEvent extends Event {

    /**
     * One list shared by every NewDayEvent, so all instances reach the same registered listeners.
     */
    private static final HandlerList handlers = new HandlerList();

    private final World world;

    public NewDayEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

}
