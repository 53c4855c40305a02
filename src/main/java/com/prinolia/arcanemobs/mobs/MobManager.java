package com.prinolia.arcanemobs.mobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Manages the lifecycle of ArcaneMob instances.
 * Tracks all active custom mobs and provides methods for their registration and removal.
 */
public class MobManager {
    private final JavaPlugin plugin;
    /**
     * Keyed by entity UUID. Registering the same entity again replaces the earlier ArcaneMob. A
     * plain HashMap with no synchronization.
     */
    private final Map<UUID, ArcaneMob> activeArcaneMobs;

    public MobManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.activeArcaneMobs = new HashMap<>();
    }

    /**
     * Registers a new ArcaneMob instance with the manager.
     * Typically called by the ArcaneMob constructor upon creation.
     * @param arcaneMob The ArcaneMob instance to register.
     */
    public void registerArcaneMob(ArcaneMob arcaneMob) {
        // Mobs without an entity are ignored rather than stored.
        if (arcaneMob == null || arcaneMob.getEntity() == null) {
            return;
        }
        activeArcaneMobs.put(arcaneMob.getEntity().getUniqueId(), arcaneMob);
    }

    /**
     * Unregisters an ArcaneMob instance from the manager.
     * Called when ArcaneMob.cleanupBossBar is called.
     * @param entityId The UUID of the LivingEntity associated with the ArcaneMob.
     */
    public void unregisterArcaneMob(UUID entityId) {
        // Removing an unknown id does nothing, so repeated cleanup of one mob leaves the map
        // unchanged.
        activeArcaneMobs.remove(entityId);
    }

    /**
     * Gets an ArcaneMob instance associated with a LivingEntity.
     * @param entity The LivingEntity to check.
     * @return The ArcaneMob instance if registered, null otherwise.
     */
    public ArcaneMob getArcaneMob(LivingEntity entity) {
        if (entity == null) return null;
        return activeArcaneMobs.get(entity.getUniqueId());
    }

    /**
     * Checks if a LivingEntity is currently registered as an ArcaneMob.
     * @param entity The LivingEntity to check.
     * @return true if the entity is an ArcaneMob, false otherwise.
     */
    public boolean isArcaneMob(LivingEntity entity) {
        if (entity == null) return false;
        return activeArcaneMobs.containsKey(entity.getUniqueId());
    }

    /**
     * Cleans up all active ArcaneMobs.
     */
    public void cleanupAllMobs() {
        plugin.getLogger().info("Cleaning up " + activeArcaneMobs.size() + " active ArcaneMobs...");
        // Iterate over a copy of values to avoid ConcurrentModificationException if cleanupBossBar calls unregister
        for (ArcaneMob arcaneMob : new HashMap<>(activeArcaneMobs).values()) {
            if (arcaneMob != null) {
                arcaneMob.cleanupBossBar(); // This also unregisters from the map
            }
        }
        // Needed when ArcaneMobs.getInstance() no longer returns this manager, because
        // cleanupBossBar then cannot unregister from this map.
        activeArcaneMobs.clear(); // Ensure it's clear
    }
}
