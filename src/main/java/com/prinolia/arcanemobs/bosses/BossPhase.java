/*
 * Holds a named phase with a health threshold, a list of potion effects, a list of abilities and
 * an announcement text. apply only adds the effects to the boss; the threshold, abilities and
 * announcement are read by callers.
 */
package com.prinolia.arcanemobs.bosses;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BossPhase {
    private final String name;
    private final double healthThreshold;
    private final List<PotionEffect> effects;
    private final List<BossAbility> abilities;
    private final String announcement;
    
    public BossPhase(String name, double healthThreshold) {
        this.name = name;
        this.healthThreshold = healthThreshold;
        this.effects = new ArrayList<>();
        this.abilities = new ArrayList<>();
        // The § prefix is the legacy red colour code.
        this.announcement = "§c" + name + " phase has begun!";
    }
    
    public void addEffect(PotionEffectType type, int duration, int amplifier) {
        effects.add(new PotionEffect(type, duration, amplifier));
    }
    
    public void addAbility(BossAbility ability) {
        abilities.add(ability);
    }
    
    /**
     * Effects are added in insertion order; abilities are not run here.
     */
    public void apply(LivingEntity boss) {
        for (PotionEffect effect : effects) {
            boss.addPotionEffect(effect);
        }
    }
    
    public String getName() {
        return name;
    }
    
    public double getHealthThreshold() {
        return healthThreshold;
    }
    
    /**
     * Returns the live list, so changes made by callers alter this phase.
     */
    public List<BossAbility> getAbilities() {
        return abilities;
    }
    
    public String getAnnouncement() {
        return announcement;
    }
}
