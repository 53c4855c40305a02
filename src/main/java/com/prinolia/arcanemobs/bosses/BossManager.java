/*
 * Builds three boss kinds by id, each a Boss wrapping a spawned entity with two lambda abilities,
 * and records spawned bosses in a map keyed by entity UUID. The abilities share this object's
 * random and act on nearby players whenever the boss's timer picks them. Entries leave the map
 * only through removeBoss.
 */
package com.prinolia.arcanemobs.bosses;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class BossManager {
    private final JavaPlugin plugin;
    /**
     * Keyed by the boss entity's UUID, which is the same key that getBoss and removeBoss take.
     */
    private final Map<UUID, Boss> activeBosses = new HashMap<>();
    /**
     * Shared by the ability lambdas for minion spawn offsets.
     */
    private final Random random = new Random();
    
    public BossManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Matching ignores case, so "Necromancer" works too. Unknown ids return null, and a null
     * bossId throws. A spawned boss is recorded under its entity's id.
     */
    public Boss spawnBoss(String bossId, Location location) {
        // Null means the id matched no boss kind, so nothing is recorded.
        Boss boss = createBoss(bossId, location);
        if (boss != null) {
            activeBosses.put(boss.getEntity().getUniqueId(), boss);
        }
        return boss;
    }

    private Boss createBoss(String bossId, Location location) {
        switch (bossId.toLowerCase()) {
            case "necromancer":
                return createNecromancer(location);
            case "frost_giant":
                return createFrostGiant(location);
            case "shadow_assassin":
                return createShadowAssassin(location);
            default:
                // Unknown ids end here, and no entity is spawned for them.
                return null;
        }
    }
    
    private Boss createNecromancer(Location location) {
        BossAbility[] abilities = {
            (boss) -> {
                // Summon zombie minions
                for (int i = 0; i < 3; i++) {
                    // Each offset is nextInt(5) - 2, so from -2 to 2 blocks on x and z at the
                    // boss's height; e.g. rolls of 4 and 0 give +2 and -2.
                    Location spawnLoc = boss.getLocation().add(random.nextInt(5) - 2, 0, random.nextInt(5) - 2);
                    LivingEntity minion = (LivingEntity) boss.getWorld().spawnEntity(spawnLoc, EntityType.ZOMBIE);
                    minion.customName(Component.text("Necromancer's Minion").color(TextColor.color(128, 0, 128)));
                }
            },
            (boss) -> {
                // AoE Wither effect
                boss.getWorld().getNearbyEntities(boss.getLocation(), 20, 20, 20).stream()
                    .filter(e -> e instanceof Player)
                    .forEach(e -> {
                        ((Player) e).damage(8);
                        ((Player) e).addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 1));
                    });
            }
        };
        
        // 300 health and a witch body; Boss applies the name, attributes and bar.
        return new Boss(plugin, location, EntityType.WITCH, "Necromancer", 300, abilities);
    }
    
    private Boss createFrostGiant(Location location) {
        BossAbility[] abilities = {
            (boss) -> {
                // Ice storm
                boss.getWorld().getNearbyEntities(boss.getLocation(), 10, 10, 10).stream()
                    .filter(e -> e instanceof Player)
                    .forEach(e -> {
                        ((Player) e).addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 2));
                        ((Player) e).damage(5);
                    });
            },
            (boss) -> {
                // Ground slam
                boss.getWorld().getNearbyEntities(boss.getLocation(), 5, 5, 5).stream()
                    .filter(e -> e instanceof Player)
                    .forEach(e -> {
                        // The vector from boss to player is normalized to length 1 and doubled,
                        // then its Y is forced to 1, so the player is flung outward and upward.
                        Vector direction = e.getLocation().toVector().subtract(boss.getLocation().toVector());
                        e.setVelocity(direction.normalize().multiply(2).setY(1));
                        ((Player) e).damage(10);
                    });
            }
        };
        
        return new Boss(plugin, location, EntityType.IRON_GOLEM, "Frost Giant", 400, abilities);
    }
    
    private Boss createShadowAssassin(Location location) {
        BossAbility[] abilities = {
            (boss) -> {
                // Teleport behind players
                Player nearestPlayer = boss.getWorld().getNearbyEntities(boss.getLocation(), 20, 20, 20).stream()
                    .filter(e -> e instanceof Player)
                    .map(e -> (Player) e)
                    .min((p1, p2) -> Double.compare(p1.getLocation().distanceSquared(boss.getLocation()),
                                           p2.getLocation().distanceSquared(boss.getLocation())))
                    .orElse(null);
                
                if (nearestPlayer != null) {
                    // Two blocks back along the player's facing direction, which includes pitch,
                    // so a player looking down gets the boss behind and above them.
                    Location behind = nearestPlayer.getLocation().add(nearestPlayer.getLocation().getDirection().multiply(-2));
                    boss.teleport(behind);
                    // Amplifier 2 for 60 ticks gives three seconds of Speed III after the jump.
                    boss.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60, 2));
                }
            },
            (boss) -> {
                // Shadow strike
                boss.getWorld().getNearbyEntities(boss.getLocation(), 15, 15, 15).stream()
                    .filter(e -> e instanceof Player)
                    .forEach(e -> {
                        ((Player) e).addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 1));
                        ((Player) e).damage(6);
                    });
            }
        };
        
        return new Boss(plugin, location, EntityType.VINDICATOR, "Shadow Assassin", 250, abilities);
    }
    
    public Boss getBoss(UUID entityId) {
        return activeBosses.get(entityId);
    }
    
    public void removeBoss(UUID entityId) {
        activeBosses.remove(entityId);
    }
}
