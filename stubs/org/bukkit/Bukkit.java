// Stand-in of the Bukkit API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    /**
     * Returns the server, not a PluginManager as Bukkit does.
     */
    public static Server getPluginManager() { return server; }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static void broadcast(String message, String permission) { server.broadcast(message, permission); }
}
