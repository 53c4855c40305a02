/*
 * Builds three fixed dungeons when constructed, each in the server's first loaded world. Each
 * dungeon gets three rooms, and the dungeons are stored by lower-cased name so getDungeon ignores
 * case.
 */
package com.prinolia.arcanemobs.dungeons;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class DungeonManager {
private final Map<String, Dungeon> dungeons;
private final JavaPlugin plugin;

public DungeonManager(JavaPlugin plugin) {
    this.dungeons = new HashMap<>();
    this.plugin = plugin;
    loadDefaultDungeons();
}

// Setup basic dungeons
private void loadDefaultDungeons() {
    // getWorlds().get(0) needs at least one world loaded when this manager is created.
    createDungeon("Ancient Crypt", 10, new Location(plugin.getServer().getWorlds().get(0), 0, 64, 0));
    createDungeon("Forgotten Temple", 20, new Location(plugin.getServer().getWorlds().get(0), 100, 64, 100));
    createDungeon("Dragon's Lair", 30, new Location(plugin.getServer().getWorlds().get(0), -100, 64, -100));
}

// Create a Dungeon
private void createDungeon(String name, int minLevel, Location entrance) {
    Dungeon dungeon = new Dungeon(name, entrance, minLevel, plugin);
    
    // Add basic rooms
    for (int i = 0; i < 3; i++) {
        // clone keeps the entrance from being shifted by add. Rooms sit 20 blocks apart on x, and
        // room levels rise by 5; Ancient Crypt gets rooms at x 0, 20 and 40 with levels 10, 15 and
        // 20.
        Location roomLoc = entrance.clone().add(i * 20, 0, 0);
        DungeonRoom room = new DungeonRoom(roomLoc, 8, minLevel + (i * 5), plugin);
        dungeon.addRoom(room);
    }
    
    // A second dungeon with the same name in any case would replace the first.
    dungeons.put(name.toLowerCase(), dungeon);
}

public Dungeon getDungeon(String name) {
    return dungeons.get(name.toLowerCase());
}

/**
 * This is the live map, so changes made through it change the manager's own dungeons.
 */
public Map<String, Dungeon> getDungeons() {
    return dungeons;
}


}
