// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

/**
 * Unlike Paper's, this event can't be cancelled.
 */
public class CreatureSpawnEvent extends Event {
    public enum SpawnReason {
        NATURAL, DEFAULT, SPAWNER, SPAWNER_EGG, BREEDING, COMMAND, CUSTOM
    }

    private final LivingEntity entity;
    private final SpawnReason spawnReason;

    public CreatureSpawnEvent(LivingEntity entity, SpawnReason spawnReason) {
        this.entity = entity;
        this.spawnReason = spawnReason;
    }

    public LivingEntity getEntity() { return entity; }
    public SpawnReason getSpawnReason() { return spawnReason; }
}
