// Stand-in for the Bukkit API's scheduler (not the real API): tasks run on the stand-in server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    /** Ids go on across servers in one process, so an id kept from an earlier server names no task here. */
    private static int lastId;

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    private static final class Task {
        final int id = ++lastId;
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        return scheduleSyncRepeatingTask(plugin, task, delay, -1);
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, now + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled.id;
    }

    public void cancelTask(int id) {
        tasks.removeIf(task -> task.id == id);
    }

    /** One tick passes: each task that is due runs, and a repeating one is due again a period later. */
    public void tick() {
        now++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due > now || !tasks.contains(task)) {
                continue;
            }
            // A period of 0 runs once here, while Bukkit repeats it every tick.
            if (task.period > 0) {
                task.due += task.period;
            } else {
                tasks.remove(task);
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
