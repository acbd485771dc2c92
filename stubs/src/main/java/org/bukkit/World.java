// Stand-in for a Minecraft world (not the real one): a normal world with a spawn and a time of day.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class World {
    public enum Environment {
        NORMAL
    }

    private final String name;
    private final Location spawn;
    private long time;

    public World(String name) {
        this.name = name;
        this.spawn = new Location(this, 0, 64, 0);
    }

    public String getName() {
        return name;
    }

    /**
     * Follows from the name, unlike Bukkit's stored random UID.
     */
    public UUID getUID() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public Environment getEnvironment() {
        return Environment.NORMAL;
    }

    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    void tick() {
        time = (time + 1) % 24000;
    }
}
