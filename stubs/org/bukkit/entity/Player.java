// Stand-in of the Bukkit API.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements OfflinePlayer {

    private final World world;
    private long lastPlayed;
    private long joined;
    private int playTicks;

    public Player(String name, World world) {
        super(name, false);
        this.world = world;
    }

    /** Last seen at lastSeen when given, else at the previous join. */
    public void join(Long lastSeen, Integer ticks) {
        lastPlayed = lastSeen != null ? lastSeen : joined;
        joined = System.currentTimeMillis();
        if (ticks != null) playTicks = ticks;
    }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8)); }
    public boolean hasPlayedBefore() { return lastPlayed > 0; }
    public long getLastPlayed() { return lastPlayed; }
    /**
     * Returns the ticks given at join for any statistic, ignoring the argument, unlike Bukkit,
     * which reads the one asked for.
     */
    public int getStatistic(Statistic statistic) { return playTicks; }
    public World getWorld() { return world; }
    public Location getLocation() { return new Location(0, 64, 0); }
}
