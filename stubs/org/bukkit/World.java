// Stand-in of the Bukkit API.
package org.bukkit;

import java.util.*;

import org.bukkit.entity.*;

public class World {

    public final List<Firework> entities = new ArrayList<>();

    /**
     * Makes a Firework whatever type is asked.
     */
    public Firework spawnEntity(Location location, EntityType type) {
        entities.add(new Firework(location));
        return entities.get(entities.size() - 1);
    }
}
