package com.renvimex.caeda.engine.time;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class NewDayUpdater {

    private static BukkitScheduler sc;

    private static JavaPlugin plugin;
    private static int scID = -1;

    /**
     * Calling start again replaces the earlier task instead of adding a second one.
     */
    public static void start(JavaPlugin javaPlugin) {

        plugin = javaPlugin;

        sc = plugin.getServer().getScheduler();

        if (scID != -1) {
            sc.cancelTask(scID);
        }

        scID = sc.scheduleSyncRepeatingTask(plugin, new Runnable() {

            boolean dayEnded = true;

            @Override
            public void run() {

                for (World world : plugin.getServer().getWorlds()) {

                    if (world.getEnvironment().equals(World.Environment.NORMAL)) {
                        // Fires once per day in overworld-type worlds, at tick 1005 of each
                        // 24000-tick day; the exact match means a skipped tick misses that day.
                        // TimeRescheduler winds the clock back past 1005 several times a day, so a
                        // new day waits until the last one has reached the afternoon.
                        if (world.getTime() % 24000 >= 12000) {
                            dayEnded = true;
                        } else if (world.getTime() % 24000 == 1005 && dayEnded) {
                            dayEnded = false;
                            callNewDayEvent(world);
                        }
                    }

                }

            }

            private void callNewDayEvent(World world) {

                NewDayEvent event = new NewDayEvent(world);
                plugin.getServer().getPluginManager().callEvent(event);

            }

        }, 100, 1); // Check the time every tick

    }

    public static void setPlugin(JavaPlugin javaPlugin) {
        plugin = javaPlugin;
    }

}
