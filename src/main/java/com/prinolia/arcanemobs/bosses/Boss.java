/*
 * Spawns a living entity, turns it into a named boss with fixed attributes, and drives it from a
 * repeating scheduler task started in the constructor. Each second the task refreshes a boss bar
 * from the entity's health fraction, moves the boss to phase 2 at half health and enrages it at a
 * quarter, then with a 10% chance runs one random ability from the supplied array. The phase and
 * enrage flags are written only by that task and read through the getters, and the bar is seen
 * only by players passed to addPlayer.
 */
package com.prinolia.arcanemobs.bosses;

import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Boss {
    private final JavaPlugin plugin;
    private final LivingEntity entity;
    private final String name;
    private final BossBar bossBar;
    private final BossAbility[] abilities;
    /**
     * Starts at 1 and becomes 2 once; no code path moves it beyond 2 or back.
     */
    private int currentPhase = 1;
    private boolean isEnraged = false;
    
    public Boss(JavaPlugin plugin, Location location, EntityType type, String name, double health, BossAbility[] abilities) {
        this.plugin = plugin;
        this.name = name;
        this.abilities = abilities;
        
        // Spawn boss entity
        this.entity = (LivingEntity) location.getWorld().spawnEntity(location, type);
        this.entity.setCustomNameVisible(true);
        this.entity.customName(Component.text("☠ " + name + " ☠").color(TextColor.color(255, 0, 0)));
        
        // Apply boss attributes
        this.entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(health);
        this.entity.setHealth(health);
        this.entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.3);
        this.entity.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).setBaseValue(15);
        this.entity.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).setBaseValue(1.0);
        
        // Create boss bar
        this.bossBar = plugin.getServer().createBossBar("§c" + name, BarColor.RED, BarStyle.SEGMENTED_10);
        
        // Start boss AI
        startAI();
    }
    
    private void startAI() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Stops the timer and clears all bar viewers once the entity dies or unloads, so
                // nothing keeps ticking for a boss that is gone.
                if (entity.isDead() || !entity.isValid()) {
                    bossBar.removeAll();
                    cancel();
                    return;
                }
                
                // Update boss bar
                bossBar.setProgress(entity.getHealth() / entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
                
                // Check for phase transitions
                double health = entity.getHealth() / entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() * 100;
                
                if (health <= 50 && currentPhase == 1) {
                    transitionToPhase2();
                } else if (health <= 25 && !isEnraged) {
                    enrage();
                }
                
                // Random ability usage
                if (Math.random() < 0.1) {
                    // Needs a non-empty array, because nextInt throws on a bound of zero.
                    BossAbility ability = abilities[new Random().nextInt(abilities.length)];
                    ability.execute(entity);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }
    
    private void transitionToPhase2() {
        currentPhase = 2;
        
        // Dramatic effect
        entity.getWorld().strikeLightning(entity.getLocation());
        // Amplifier 1 gives Speed II, which lasts effectively for the rest of the fight.
        entity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1));
        
        // Change boss bar color
        bossBar.setColor(BarColor.YELLOW);
        
        // Play sound
        entity.getWorld().playSound(entity.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1.0f, 0.5f);
    }
    
    private void enrage() {
        isEnraged = true;
        
        // Enrage effects
        entity.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, Integer.MAX_VALUE, 2));
        // Amplifier 2 gives Speed III and replaces the phase 2 Speed II.
        entity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 2));
        
        // Visual effects
        bossBar.setColor(BarColor.RED);
        entity.getWorld().playSound(entity.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.0f, 0.5f);
    }
    
    public void addPlayer(Player player) {
        bossBar.addPlayer(player);
    }
    
    public void removePlayer(Player player) {
        bossBar.removePlayer(player);
    }
    
    public LivingEntity getEntity() {
        return entity;
    }
    
    public String getName() {
        return name;
    }
    
    public int getPhase() {
        return currentPhase;
    }
    
    public boolean isEnraged() {
        return isEnraged;
    }
}
