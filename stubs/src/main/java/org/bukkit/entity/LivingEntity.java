// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** An entity with health, attributes and potion effects; at 0 health it dies and EntityDeathEvent fires. */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    protected double health;
    protected boolean dead;
    private Player killer;

    public LivingEntity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    protected LivingEntity(EntityType type, Location location, UUID uniqueId) {
        super(type, location, uniqueId);
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new AttributeInstance(Attribute.GENERIC_MAX_HEALTH, type.getMaxHealth()));
        attributes.put(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeInstance(Attribute.GENERIC_ATTACK_DAMAGE, type.getAttackDamage()));
        attributes.put(Attribute.GENERIC_ATTACK_SPEED, new AttributeInstance(Attribute.GENERIC_ATTACK_SPEED, 4.0));
        attributes.put(Attribute.GENERIC_MOVEMENT_SPEED, new AttributeInstance(Attribute.GENERIC_MOVEMENT_SPEED, type.getMovementSpeed()));
        attributes.put(Attribute.GENERIC_ARMOR, new AttributeInstance(Attribute.GENERIC_ARMOR, type.getArmor()));
        attributes.put(Attribute.GENERIC_ARMOR_TOUGHNESS, new AttributeInstance(Attribute.GENERIC_ARMOR_TOUGHNESS, 0));
        attributes.put(Attribute.GENERIC_KNOCKBACK_RESISTANCE, new AttributeInstance(Attribute.GENERIC_KNOCKBACK_RESISTANCE, 0));
        this.health = type.getMaxHealth();
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double getHealth() {
        return Math.min(health, getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
    }

    public void setHealth(double health) {
        if (health < 0 || health > getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and the max health, was " + health);
        }
        this.health = health;
        if (health == 0) die();
    }

    public void damage(double amount) {
        damage(amount, null);
    }

    /** A player source becomes the killer should this blow kill. */
    public void damage(double amount, Entity source) {
        if (isDead()) return;
        if (source instanceof Player player) killer = player;
        // Damage comes straight off health: this stub fires no damage event and applies no armour,
        // unlike Paper.
        health = Math.max(0, getHealth() - amount);
        if (health == 0) die();
    }

    protected void die() {
        dead = true;
        // Drops start empty and the XP is the type's fixed value, where Paper fills the drops from
        // the mob's loot and equipment.
        EntityDeathEvent event = new EntityDeathEvent(this, new ArrayList<>(), getType().getDroppedExp());
        getWorld().getServer().getPluginManager().callEvent(event);
        for (ItemStack drop : event.getDrops()) {
            getWorld().dropItemNaturally(getLocation(), drop);
        }
        getWorld().getServer().print(getType() + " " + getEntityId() + " died, dropping " + event.getDroppedExp() + " XP");
    }

    public Player getKiller() { return killer; }

    /** As in vanilla, an effect of a lower amplifier does not replace a stronger one of its type. */
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect current = effects.get(effect.getType());
        if (current != null && current.getAmplifier() > effect.getAmplifier()) return false;
        effects.put(effect.getType(), effect);
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** One tick of every effect's duration passes; expired effects end. */
    public void tickEffects() {
        // Paper counts effect durations down itself each tick; in this stub they only drop when
        // this method is called.
        effects.replaceAll((type, e) -> new PotionEffect(type, e.getDuration() == Integer.MAX_VALUE ? e.getDuration() : e.getDuration() - 1, e.getAmplifier()));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }

    @Override
    public boolean isDead() {
        return dead || super.isDead();
    }
}
