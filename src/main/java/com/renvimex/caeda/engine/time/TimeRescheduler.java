package com.renvimex.caeda.engine.time;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class TimeRescheduler {

    private static int scID = -1;

    /**
     * Slows the day cycle by winding world time back each interval; a dayLengthInMinutes of 20
     * matches the normal 24000-tick day and rolls back nothing.
     */
    public static void start(long intervalInSeconds, long dayLengthInMinutes, JavaPlugin javaPlugin) {

        // Cancel the existing schedule, if any
        if (scID != -1) {
            javaPlugin.getServer().getScheduler().cancelTask(scID);
        }

        // Fraction of each interval's ticks to roll back so a day lasts dayLengthInMinutes
        double perc = 1d - (24000d / (dayLengthInMinutes * 1200L));

        BukkitScheduler sc = javaPlugin.getServer().getScheduler();
        scID = sc.scheduleSyncRepeatingTask(javaPlugin, new Runnable() {

            // Ticks to subtract from world time on each run
            long subInterval = (long)(intervalInSeconds * 20L * perc);

            @Override
            public void run() {

                // Get each world time and roll it back
                for (World world : javaPlugin.getServer().getWorlds()) {
                    long time = world.getTime();
                    
                    if (time - subInterval < 0L) { // Wrap around to the previous day
                        // Keeps time inside 0..23999, e.g. time 100 minus 300 becomes 23800.
                        time = 24000 + (time - subInterval);
                    } else {
                        time -= subInterval;
                    }
                    
                    world.setTime(time);
                }

            }
        }, 10L, intervalInSeconds * 20L);

    }

}
