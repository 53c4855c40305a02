package com.prinolia.arcanemobs.config.effects;

import org.bukkit.potion.PotionEffectType;

/**
 * One on-hit effect from mobeffects.yml: its type, amplifier, duration in ticks and the chance
 * (0 to 1) that a hit applies it.
 */
public class ConfiguredPotionEffect {
    private PotionEffectType type;
    private int amplifier;
    private int duration;
    private double chance;

    public PotionEffectType getType() { return type; }
    public void setType(PotionEffectType type) { this.type = type; }
    public int getAmplifier() { return amplifier; }
    public void setAmplifier(int amplifier) { this.amplifier = amplifier; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public double getChance() { return chance; }
    public void setChance(double chance) { this.chance = chance; }
}
