// Stand-in for the Bukkit API's plugin manager (not the real API): registered listeners and event calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.removeIf(registered -> registered == listener);
    }

    /**
     * Calls every handler whose parameter fits the event, priority by priority, over a copy of the
     * listeners, since handlers register and unregister listeners while they run.
     */
    public void callEvent(Event event) {
        List<Listener> called = new ArrayList<>(listeners);
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : called) {
                // Only public handler methods are found here, while Bukkit also finds private
                // ones.
                for (Method method : listener.getClass().getMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    if (handler != null && handler.priority() == priority && method.getParameterCount() == 1
                            && method.getParameterTypes()[0].isInstance(event)) {
                        invoke(method, listener, event);
                    }
                }
            }
        }
    }

    private static void invoke(Method method, Listener listener, Event event) {
        try {
            method.invoke(listener, event);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
