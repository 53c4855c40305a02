/*
 * Holds a fixed table of four named combat abilities, built once when the class loads, and fires
 * one of them at random for an attacker and a target. Each ability applies its effect and returns
 * a colour-coded chat message that the caller may show. Only the thunder ability acts on
 * non-player targets; the rest do nothing to them but still return their message.
 */
package com.prinolia.arcanemobs.abilities;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class AbilityManager {
    /**
     * Filled only by the static block below and never changed afterwards, so it always holds
     * exactly four entries.
     */
    private static final Map<String, SpecialAbility> abilities = new HashMap<>();
    private static final Random random = new Random();

    static {
        // Lightning Strike - Strikes lightning at the target
        abilities.put("thunder", (attacker, target) -> {
            // Strikes any living target, player or not, at its current position.
            target.getWorld().strikeLightning(target.getLocation());
            return "§b⚡ Thunder Strike!";
        });

        // Poison Touch - Applies poison effect
        abilities.put("poison", (attacker, target) -> {
            if (target instanceof Player) {
                ((Player) target).addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 1));
            }
            return "§2☠ Poison Touch!";
        });

        // Life Drain - Steals health from target
        abilities.put("lifesteal", (attacker, target) -> {
            double damage = 4;
            if (target instanceof Player) {
                ((Player) target).damage(damage);
                double maxHealth = attacker.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
                // Heals the attacker by the full 4 regardless of how much damage the target
                // actually took, capped at max health; an attacker at 18 of 20 ends at 20, not 22.
                attacker.setHealth(Math.min(attacker.getHealth() + damage, maxHealth));
            }
            return "§c❤ Life Steal!";
        });

        // Freeze - Slows and freezes the target
        abilities.put("freeze", (attacker, target) -> {
            // Slowness lasts 60 ticks (about 3 seconds) at amplifier 2, meaning level III, and is
            // paired with a jump boost of the same duration.
            if (target instanceof Player) {
                ((Player) target).addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 2));
                ((Player) target).addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 60, 128));
            }
            return "§b❄ Freeze!";
        });
    }

    public static String triggerRandomAbility(LivingEntity attacker, LivingEntity target) {
        String[] abilityKeys = abilities.keySet().toArray(new String[0]);
        // The key array is rebuilt on every call; HashMap order is unspecified, but each of the
        // four abilities is still equally likely.
        String randomAbility = abilityKeys[random.nextInt(abilityKeys.length)];
        return abilities.get(randomAbility).execute(attacker, target);
    }

    /**
     * Package-private, so the ability table can only be extended from inside this package.
     */
    @FunctionalInterface
    interface SpecialAbility {
        String execute(LivingEntity attacker, LivingEntity target);
    }
}
