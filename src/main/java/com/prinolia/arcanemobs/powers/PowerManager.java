package com.prinolia.arcanemobs.powers;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Holds a fixed set of mob powers, filled once when the class loads. One power is picked at random
 * per trigger.
 */
public class PowerManager {

    private static final Map<String, Power> powers = new HashMap<>();
    private static final Random random = new Random();

    // Register the available powers
    static {
        // Hits every player within 5 blocks of the target on each axis for 12 damage, including
        // the target if it is a player.
        powers.put("meteor_strike", (entity, target) -> {
            Location loc = target.getLocation();
            loc.getWorld().spawnParticle(Particle.SMOKE, loc, 10);
            loc.getWorld().playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1f, 0.5f);
            target.getWorld().getNearbyEntities(loc, 5, 5, 5).stream()
                    .filter(e -> e instanceof Player)
                    .forEach(e -> ((Player) e).damage(12.0));
            return "§c☄ Meteor Strike!";
        });

        // Strikes the target, then up to three other players within 8 blocks of it.
        powers.put("chain_lightning", (entity, target) -> {
            target.getWorld().strikeLightning(target.getLocation());
            target.getWorld().getNearbyEntities(target.getLocation(), 8, 8, 8).stream()
                    .filter(e -> e instanceof Player && e != target)
                    .limit(3)
                    .forEach(e -> e.getWorld().strikeLightning(e.getLocation()));
            return "§b⚡ Chain Lightning!";
        });

        powers.put("void_pull", (entity, target) -> {
            if (target instanceof Player) {
                // Sets a velocity of length 2 pointing from the target toward the caster.
                // Blindness lasts 40 ticks at amplifier 1.
                Vector pull = entity.getLocation().toVector().subtract(target.getLocation().toVector()).normalize().multiply(2);
                target.setVelocity(pull);
                target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 40, 1));
            }
            return "§5⬇ Void Pull!";
        });
    }

    public static String triggerRandomPower(LivingEntity entity, LivingEntity target) {
        // Get keys as an array for random access
        String[] powerKeys = powers.keySet().toArray(new String[0]);
        // The map always holds three powers, so the array is never empty and nextInt gets a
        // positive bound.
        String randomPower = powerKeys[random.nextInt(powerKeys.length)];

        // Execute the chosen power
        return powers.get(randomPower).execute(entity, target);
    }

    // This interface needs to be accessible to the code inside the static block
    @FunctionalInterface
    interface Power {
        /**
         * Executes an effect on an entity and its target.
         * @param entity The entity casting the power.
         * @param target The target of the power.
         * @return A string result of the power's execution.
         */
        String execute(LivingEntity entity, LivingEntity target);
    }
}
