/*
 * Static helpers that turn base damage into final damage by adding an attribute bonus, reducing
 * for armor and applying random variance; an elemental multiplier and a crit roll can then be
 * chained by the caller.
 */
package com.prinolia.arcanemobs.combat;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class DamageModifier {
    
    public static double calculateDamage(Player attacker, LivingEntity target, double baseDamage) {
        double damage = baseDamage;
        
        // Attack strength modifier
        if (attacker.getInventory().getItemInMainHand() != null) {
            damage += attacker.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getValue();
        }
        
        // Armor reduction (toughness is read but not applied)
        double armor = target.getAttribute(Attribute.GENERIC_ARMOR).getValue();
        double toughness = target.getAttribute(Attribute.GENERIC_ARMOR_TOUGHNESS).getValue();
        // Armor 20 gives 1 - 20/120, which keeps about 83 percent of the damage; armor 0 keeps all
        // of it.
        damage = damage * (1 - (armor / (armor + 100)));
        
        // Random variance
        damage *= 0.9 + (Math.random() * 0.2); // 90-110% damage
        
        return Math.max(0, damage);
    }
    
    public static double applyElementalEffects(double damage, String elementType) {
        // A null elementType throws here, and unknown names return the damage unchanged.
        switch (elementType.toLowerCase()) {
            case "fire":
                return damage * 1.5; // 50% bonus fire damage
            case "ice":
                return damage * 1.3; // 30% bonus ice damage
            case "lightning":
                return damage * 1.8; // 80% bonus lightning damage
            case "poison":
                return damage * 1.2; // 20% bonus poison damage
            default:
                return damage;
        }
    }
    
    public static double calculateCriticalDamage(double baseDamage, double critChance, double critMultiplier) {
        // A critChance of 1 or more always crits, and 0 or less never does.
        if (Math.random() < critChance) {
            return baseDamage * critMultiplier;
        }
        return baseDamage;
    }
}
