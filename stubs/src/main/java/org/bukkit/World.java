// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** One world: the entities in it, in spawn order. Particles and sounds are not rendered. */
public class World {
    private final Server server;
    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() { return name; }
    public Server getServer() { return server; }

    /** Valid entities; dead and removed ones are gone. */
    public List<Entity> getEntities() {
        entities.removeIf(e -> !e.isValid());
        return new ArrayList<>(entities);
    }

    /** The valid entities and the players in this world. */
    public List<Entity> getEntitiesAndPlayers() {
        List<Entity> all = getEntities();
        all.addAll(getPlayers());
        return all;
    }

    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
    }

    public Entity spawnEntity(Location location, EntityType type) {
        if (type == EntityType.PLAYER || type == EntityType.ITEM) {
            throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        }
        Entity entity = type.isAlive() ? new LivingEntity(type, location.clone()) : new Entity(type, location.clone());
        return add(entity);
    }

    public Entity add(Entity entity) {
        entities.add(entity);
        return entity;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        return (Item) add(new Item(location.clone(), item.clone()));
    }

    /** Entities whose location lies within the box of half-sizes x, y, z around the location. */
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return getEntitiesAndPlayers().stream().filter(e -> Math.abs(e.getLocation().getX() - location.getX()) <= x
                && Math.abs(e.getLocation().getY() - location.getY()) <= y
                && Math.abs(e.getLocation().getZ() - location.getZ()) <= z).collect(Collectors.toList());
    }

    public void strikeLightning(Location location) {
        server.print("[" + name + "] lightning strikes at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count) {
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
