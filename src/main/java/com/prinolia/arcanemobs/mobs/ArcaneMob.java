package com.prinolia.arcanemobs.mobs;

import com.prinolia.arcanemobs.ArcaneMobs;
import com.prinolia.arcanemobs.config.MobEffectConfigManager;
import com.prinolia.arcanemobs.config.effects.ConfiguredPotionEffect;
import com.prinolia.arcanemobs.player.PlayerDataManager;
import com.prinolia.arcanemobs.player.PlayerStats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Wraps a spawned LivingEntity with level-scaled stats, a name tag, a proximity boss bar and
 * particles. Two repeating tasks run per mob until the entity dies or becomes invalid.
 */
public class ArcaneMob {
    private final LivingEntity entity;
    private final String type;
    private final int baseLevelOrTier;
    private int scaledLevel;
    private final JavaPlugin plugin;
    private BossBar bossBar;
    private BukkitRunnable bossBarPlayerTracker;
    private List<ConfiguredPotionEffect> onHitPotionEffects;

    // Constant for boss bar visibility range
    public static final double BOSS_BAR_VISIBILITY_RANGE_SQUARED = 1600.0; // 40 blocks

    public ArcaneMob(LivingEntity entity, String type, int baseLevelOrTier, JavaPlugin plugin) {
        this.entity = entity;
        this.type = type;
        this.baseLevelOrTier = baseLevelOrTier;
        this.plugin = plugin;
        // Must run first, because the name and the boss bar title read scaledLevel.
        initializeStats(); // Scales health, damage, speed, armor based on player level
        applyVisualEffectsAndBossBar();
        startParticleEffect();
        // Registration comes last, so a registered mob already has its boss bar and tracker
        // running.
        if (ArcaneMobs.getInstance() != null && ArcaneMobs.getInstance().getMobManager() != null) {
            ArcaneMobs.getInstance().getMobManager().registerArcaneMob(this);
        } else {
            plugin.getLogger().severe("Could not register ArcaneMob: MobManager not available! Mob UUID: " + entity.getUniqueId());
        }
    }

    private void initializeStats() {
        // --- Level Scaling based on Nearby Player ---
        PlayerDataManager playerDataManager = null;
        if (ArcaneMobs.getInstance() != null) {
            playerDataManager = ArcaneMobs.getInstance().getPlayerDataManager();
        }

        // Falls back to the base level when there is no stats manager, no player within 48 blocks,
        // or no stats for that player.
        int nearestPlayerLevel = baseLevelOrTier;
        if (playerDataManager != null) {
            // Compared as squared distances to skip the square root: 48 * 48 = 2304.
            double MAX_DISTANCE_SQUARED = 48 * 48;
            Optional<Player> nearestPlayer = entity.getWorld().getPlayers().stream()
                .filter(p -> p.getLocation().distanceSquared(entity.getLocation()) <= MAX_DISTANCE_SQUARED)
                .min(Comparator.comparingDouble(p -> p.getLocation().distanceSquared(entity.getLocation())));

            if (nearestPlayer.isPresent()) {
                PlayerStats stats = playerDataManager.getPlayerStats(nearestPlayer.get());
                if (stats != null) {
                    nearestPlayerLevel = stats.getLevel();
                }
            }
        }
        // Only the nearest player's level counts, and it can raise the level but never lower it
        // below baseLevelOrTier.
        scaledLevel = Math.max(baseLevelOrTier, nearestPlayerLevel);
        // Floors at 1, so a zero or negative base still scales as level 1. For example, level 10
        // gives health x5.0, damage x2.5, speed x1.07 and armor +2.5.
        scaledLevel = Math.max(1, scaledLevel); // Ensure scaledLevel is at least 1

        // Health Scaling
        double currentHealthMultiplier = 1.0 + (this.scaledLevel * 0.4);
        // Damage Scaling
        double currentDamageMultiplier = 1.0 + (this.scaledLevel * 0.15);

        // Apply Health
        double baseHealth = entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
        // Multiplies the current base value, so running this twice on the same entity would
        // compound the scaling.
        entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(baseHealth * currentHealthMultiplier);
        // Heals to the new maximum, as the game caps it, so the mob starts at full health.
        entity.setHealth(entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());

        // Apply Damage
        if (entity.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE) != null) {
            double baseDamage = entity.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getBaseValue();
            entity.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).setBaseValue(baseDamage * currentDamageMultiplier);
        }

        // Movement Speed Scaling
        if (entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED) != null) {
            double baseSpeed = entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue();
            double speedBonusPerLevel = 0.007; // e.g., 0.7% increase per level
            double maxSpeedMultiplierCap = 1.4;  // Cap the multiplier at 140% of base speed
            double speedMultiplier = 1.0 + (this.scaledLevel * speedBonusPerLevel);
            // The cap is reached at level 58 (1 + 58 * 0.007 = 1.406, clamped to 1.4). Higher
            // levels gain no further speed.
            speedMultiplier = Math.min(speedMultiplier, maxSpeedMultiplierCap);
            entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(baseSpeed * speedMultiplier);
        }

        // Armor Scaling
        if (entity.getAttribute(Attribute.GENERIC_ARMOR) != null) {
            double baseArmor = entity.getAttribute(Attribute.GENERIC_ARMOR).getBaseValue();
            // Add 0.25 armor points per level, can be tuned. Armor is a flat value that reduces damage.
            entity.getAttribute(Attribute.GENERIC_ARMOR).setBaseValue(baseArmor + (this.scaledLevel * 0.25));
        }

        // --- Populate onHitPotionEffects from Config ---
        this.onHitPotionEffects = new ArrayList<>();
        if (ArcaneMobs.getInstance() != null && ArcaneMobs.getInstance().getMobEffectConfigManager() != null) {
            MobEffectConfigManager effectManager = ArcaneMobs.getInstance().getMobEffectConfigManager();
            // Replaces the empty default list. If the manager is missing, the mob keeps no on-hit
            // effects.
            this.onHitPotionEffects = effectManager.getEffectsForMob(this.type, this.scaledLevel);
        } else {
            if (plugin != null) plugin.getLogger().warning("MobEffectConfigManager not available for mob type: " + this.type);
        }
    }

    private void applyVisualEffectsAndBossBar() {
        String nameString = "[Lvl " + scaledLevel + "] " + type;
        Component nameComponent = Component.text(nameString).color(TextColor.color(0xFF, 0x55, 0x55));
        entity.customName(nameComponent);
        entity.setCustomNameVisible(true);
        entity.setGlowing(true);

        BarColor barColor = BarColor.RED;
        // Checked in this order, so a type containing both "elite" and "undead" gets purple.
        if (type.toLowerCase().contains("elite")) {
            barColor = BarColor.PURPLE;
        } else if (type.toLowerCase().contains("undead")) {
            barColor = BarColor.GREEN;
        }
        bossBar = Bukkit.createBossBar(nameString, barColor, BarStyle.SOLID);
        bossBar.setProgress(1.0);
        bossBar.setVisible(true);
        // Players are added/removed from this boss bar by its own tracker.

        startBossBarPlayerTracker();
    }

    private void startBossBarPlayerTracker() {
        // This runnable periodically updates which players see this ArcaneMob's boss bar.
        bossBarPlayerTracker = new BukkitRunnable() {
            @Override
            public void run() {
                // bossBar is null when cleanupBossBar has already run elsewhere. This path then
                // unregisters again and stops the tracker.
                if (entity.isDead() || !entity.isValid() || bossBar == null) {
                    cleanupBossBar(); // Clean up the boss bar and unregister the mob.
                    this.cancel();    // Stop this tracker.
                    return;
                }
                // Iterate through all online players.
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Players are added on entering the radius in the mob's world, and removed on
                    // leaving it or that world.
                    if (player.getWorld().equals(entity.getWorld()) && player.getLocation().distanceSquared(entity.getLocation()) <= BOSS_BAR_VISIBILITY_RANGE_SQUARED) {
                        if (!bossBar.getPlayers().contains(player)) {
                            bossBar.addPlayer(player);
                        }
                    } else {
                        if (bossBar.getPlayers().contains(player)) {
                            bossBar.removePlayer(player);
                        }
                    }
                }
                // Periodically update health
                updateBossBarHealth();
            }
        };
        // Runs every second (20 ticks)
        bossBarPlayerTracker.runTaskTimer(plugin, 0L, 20L);
    }

    public void updateBossBarHealth() {
        if (bossBar != null && entity != null && entity.isValid()) {
            double currentHealth = entity.getHealth();
            // getValue includes attribute modifiers, unlike the base value set in initializeStats.
            double maxHealth = entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
            if (maxHealth <= 0) maxHealth = 1; // Avoid division by zero
            // Clamped because BossBar.setProgress accepts only 0.0 to 1.0.
            double progress = Math.max(0.0, Math.min(1.0, currentHealth / maxHealth));
            bossBar.setProgress(progress);
        }
    }

    public void updateBossBarTitle() {
        if (bossBar != null) {
            String nameString = "[Lvl " + scaledLevel + "] " + type;
            bossBar.setTitle(nameString );
        }
    }

    /**
     * Can run more than once: each step checks for null first, and unregistering an absent id does
     * nothing.
     */
    public void cleanupBossBar() {
        if (bossBarPlayerTracker != null && !bossBarPlayerTracker.isCancelled()) {
            bossBarPlayerTracker.cancel();
            // Nulled so that a second call skips cancelling.
            bossBarPlayerTracker = null;
        }
        if (bossBar != null) {
            bossBar.removeAll(); // Remove all players from the boss bar
            bossBar.setVisible(false); // Hide the boss bar
            bossBar = null; // Allow GC
        }
        // Unregister from MobManager when cleaned up
        if (ArcaneMobs.getInstance() != null && ArcaneMobs.getInstance().getMobManager() != null) {
            ArcaneMobs.getInstance().getMobManager().unregisterArcaneMob(entity.getUniqueId());
        } else {
            if (plugin != null) plugin.getLogger().warning("Could not unregister ArcaneMob during cleanup: MobManager not available! Mob UUID: " + entity.getUniqueId());
            else System.err.println("ArcaneMob: Plugin instance is null. Could not unregister ArcaneMob during cleanup: MobManager not available! Mob UUID: " + entity.getUniqueId());
        }
    }

    private void startParticleEffect() {
        // Creates a simple particle effect around the mob
        new BukkitRunnable() {
            @Override
            public void run() {
                // This task stops on its own. cleanupBossBar does not cancel it.
                if (entity.isDead() || !entity.isValid()) {
                    cancel();
                    return;
                }
                double radius = 1.0;
                // About 20 points for y from 0 to 2 with angle y * 2π, tracing two turns of a
                // helix of radius 1 around the mob.
                for (double y = 0; y < 2; y += 0.1) {
                    double x = radius * Math.cos(y * Math.PI * 2);
                    double z = radius * Math.sin(y * Math.PI * 2);
                    entity.getWorld().spawnParticle(
                        Particle.DUST_COLOR_TRANSITION,
                        entity.getLocation().add(x, y, z),
                        1,
                        0, 0, 0, 0,
                        new Particle.DustTransition(Color.RED, Color.PURPLE, 1.0f)
                    );
                }
            }
        }.runTaskTimer(plugin, 0L, 10L); // Runs every 0.5 seconds
    }

    // --- Getters ---
    public LivingEntity getEntity() { return entity; }
    public String getType() { return type; }
    public int getScaledLevel() { return scaledLevel; }
    public int getBaseLevelOrTier() { return baseLevelOrTier; }

    /**
     * Gets the list of potion effects configured to be applied when this mob hits a player.
     * @return A list of {@link ConfiguredPotionEffect} objects.
     */
    public List<ConfiguredPotionEffect> getOnHitPotionEffects() {
        // The non-null case returns the stored list itself rather than a copy, so changes made by
        // callers affect this mob.
        if (this.onHitPotionEffects == null) {
            return new ArrayList<>(); // Return empty list if no effects were configured
        }
        return this.onHitPotionEffects;
    }
}
