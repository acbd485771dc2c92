// Stand-in for the Bukkit API's event priorities (not the real API), in the order handlers are called.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
