// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int entityId = NEXT_ID.getAndIncrement();
    private final UUID uniqueId;
    private final EntityType type;
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private Component customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean removed;

    public Entity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    protected Entity(EntityType type, Location location, UUID uniqueId) {
        this.type = type;
        this.location = location;
        this.uniqueId = uniqueId;
    }

    public int getEntityId() { return entityId; }
    public UUID getUniqueId() { return uniqueId; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }

    /**
     * This stub always succeeds, while Paper's teleport can return false, such as when its
     * teleport event is cancelled.
     */
    public boolean teleport(Location to) {
        this.location = to.clone();
        return true;
    }

    /**
     * Velocity is only stored here and never moves the entity, unlike Paper.
     */
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public Vector getVelocity() { return velocity.clone(); }

    public void customName(Component name) { this.customName = name; }
    public Component customName() { return customName; }

    /** The custom name as a legacy '§' string, or null when there is none. */
    public String getCustomName() {
        return customName == null ? null : LegacyComponentSerializer.legacySection().serialize(customName);
    }

    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setGlowing(boolean glowing) { this.glowing = glowing; }
    public boolean isGlowing() { return glowing; }

    public void remove() { removed = true; }
    public boolean isDead() { return removed; }
    public boolean isValid() { return !isDead(); }
}
