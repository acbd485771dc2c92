// Stand-in for the Bukkit API's handler list (not the real API): unregisterAll takes a listener off the stand-in server.
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {
    public static void unregisterAll(Listener listener) {
        Bukkit.getServer().getPluginManager().unregister(listener);
    }
}
