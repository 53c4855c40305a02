/*
 * Holds one level band, from min_level to max_level, and the potion effects that apply inside it.
 * MobEffectConfigManager fills it through the no-arg constructor and setters, then reads it back
 * when matching a mob's level.
 */
package com.prinolia.arcanemobs.config.effects;

import java.util.ArrayList;
import java.util.List;

public class MobEffectProfile {
    private int min_level;
    private int max_level;
    private List<ConfiguredPotionEffect> on_hit_effects;

    // Constructor, Getters, Setters
    public MobEffectProfile() {
        this.on_hit_effects = new ArrayList<>();
    }

    /**
     * A null list is replaced with an empty one, so both constructors leave on_hit_effects
     * non-null.
     */
    public MobEffectProfile(int minLevel, int maxLevel, List<ConfiguredPotionEffect> onHitEffects) {
        this.min_level = minLevel;
        this.max_level = maxLevel;
        this.on_hit_effects = onHitEffects != null ? onHitEffects : new ArrayList<>();
    }

    public int getMin_level() { return min_level; }
    public void setMin_level(int min_level) { this.min_level = min_level; }
    public int getMax_level() { return max_level; }
    public void setMax_level(int max_level) { this.max_level = max_level; }
    public List<ConfiguredPotionEffect> getOn_hit_effects() { return on_hit_effects; }
    /**
     * The setter stores whatever list it is given, including null, and keeps a reference to it.
     */
    public void setOn_hit_effects(List<ConfiguredPotionEffect> on_hit_effects) { this.on_hit_effects = on_hit_effects; }

    @Override
    public String toString() {
        return "MobEffectProfile{" +
               "min_level=" + min_level +
               ", max_level=" + max_level +
               ", on_hit_effects=" + on_hit_effects +
               '}';
    }

}
