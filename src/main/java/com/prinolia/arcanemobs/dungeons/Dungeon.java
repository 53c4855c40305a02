package com.prinolia.arcanemobs.dungeons;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * A named run over ordered rooms with a player level gate. Only one run at a time, since start
 * requires active to be false.
 */
public class Dungeon {
private final String name;
private final Location entrance;
private final List<DungeonRoom> rooms;
private final List<UUID> activePlayers;
private final int minLevel;
private final JavaPlugin plugin;
private boolean active;

public Dungeon(String name, Location entrance, int minLevel, JavaPlugin plugin) {
    this.name = name;
    this.entrance = entrance;
    this.rooms = new ArrayList<>();
    this.activePlayers = new ArrayList<>();
    this.minLevel = minLevel;
    this.plugin = plugin;
    this.active = false;
}

// Add a room to the dungeon
public void addRoom(DungeonRoom room) {
    rooms.add(room);
}

// Start the dungeon for a player
public void start(Player player) {
    // Calls made while active, or by a player below minLevel, do nothing and send no message.
    if (!active && player.getLevel() >= minLevel) {
        active = true;
        activePlayers.add(player.getUniqueId());
        
        // Start dungeon challenges
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!active) {
                    cancel();
                    return;
                }
                checkDungeonProgress();
            }
        }.runTaskTimer(plugin, 20L, 20L);
        
        player.sendMessage("\u00a76\u2694 Welcome to " + name + "! Your challenge begins now!");
        spawnFirstWave();
    }
}

// Checks if the dungeon has been completed
private void checkDungeonProgress() {
    rooms.forEach(DungeonRoom::checkProgress);
    // allMatch is true for an empty room list, so a dungeon with no rooms completes on its first
    // check.
    if (rooms.stream().allMatch(DungeonRoom::isCleared)) {
        complete();
    }
}

// Spawn the first wave of mobs
private void spawnFirstWave() {
    if (!rooms.isEmpty()) {
        DungeonRoom firstRoom = rooms.get(0);
        firstRoom.spawnMobs();
    }
}

// Complete the dungeon
private void complete() {
    active = false;
    // Players offline at completion get no message. The list is cleared for the next run.
    activePlayers.forEach(uuid -> {
        Player player = plugin.getServer().getPlayer(uuid);
        if (player != null) {
            player.sendMessage("\u00a76\u2694 Congratulations! You've completed " + name + "!");
        }
    });
    activePlayers.clear();
}

// Getters
public String getName() { return name; }
public Location getEntrance() { return entrance; }
public boolean isActive() { return active; }
public int getMinLevel() { return minLevel; }


}
