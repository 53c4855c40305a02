package com.prinolia.arcanemobs.dungeons;

import com.prinolia.arcanemobs.mobs.ArcaneMob;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A ring of spawn points around a center. cleared is true while checkProgress finds every
 * spawned mob dead.
 */
public class DungeonRoom {
private final Location center;
private final int radius;
private final List<Location> spawnPoints;
private final List<ArcaneMob> activeMobs;
private final int roomLevel;
private boolean cleared;
private final JavaPlugin plugin;

public DungeonRoom(Location center, int radius, int roomLevel, JavaPlugin plugin) {
    this.center = center;
    this.radius = radius;
    this.spawnPoints = new ArrayList<>();
    this.activeMobs = new ArrayList<>();
    this.roomLevel = roomLevel;
    this.cleared = false;
    this.plugin = plugin;
    
    // Generate spawn points in a circle
    generateSpawnPoints();
}

// Generates the spawn points for the room
private void generateSpawnPoints() {
    int points = 4; // Number of spawn points
    for (int i = 0; i < points; i++) {
        // Four points at 90-degree steps. With radius 8 they sit at offsets (8,0), (0,8), (-8,0)
        // and (0,-8) from the center, all at the center's Y.
        double angle = 2 * Math.PI * i / points;
        double x = center.getX() + radius * Math.cos(angle);
        double z = center.getZ() + radius * Math.sin(angle);
        spawnPoints.add(new Location(center.getWorld(), x, center.getY(), z));
    }
}

// Spawns the mobs in the room
public void spawnMobs() {
    for (Location spawnPoint : spawnPoints) {
        EntityType type = getRandomBossType();
        // The cast holds because every type in the pool is a living mob.
        LivingEntity entity = (LivingEntity) spawnPoint.getWorld().spawnEntity(spawnPoint, type);
        ArcaneMob arcaneMob = new ArcaneMob(entity, "Dungeon " + type.name(), roomLevel, plugin);
        activeMobs.add(arcaneMob);
    }
}

// Gets a random boss type
private EntityType getRandomBossType() {
    EntityType[] types = {EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SPIDER, EntityType.WITCH, EntityType.VINDICATOR, EntityType.PILLAGER};
    // Math.random is below 1.0, so the index stays within 0 to 5.
    return types[(int) (Math.random() * types.length)];
}

// Checks if the room has been cleared
public void checkProgress() {
    activeMobs.removeIf(mob -> mob.getEntity().isDead());
    // An empty list also counts as cleared, including before any mobs are spawned.
    cleared = activeMobs.isEmpty();
}

// Getters
public boolean isCleared() { return cleared; }
public Location getCenter() { return center; }
public int getRoomLevel() { return roomLevel; }


}
