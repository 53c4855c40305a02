/*
 * Adjusts entity-on-entity damage and mob death rewards. On damage, a player attacker's attack and
 * strength modifiers and a player victim's defense modifier multiply the damage, and an arcane mob
 * that hits a player may also apply its configured potion effects. After that, a damaged arcane
 * mob's boss bar is refreshed. On death, the boss bar is cleared. Mobs whose custom name carries a
 * "[Lvl " tag then get scaled vanilla experience, loot-table drops, plugin experience for the
 * killer and arcane coins. Both handlers reach the mob, loot and item managers through the static
 * plugin instance, checking each one for null.
 */
package com.prinolia.arcanemobs.listeners;

import com.prinolia.arcanemobs.ArcaneMobs;
import com.prinolia.arcanemobs.config.effects.ConfiguredPotionEffect;
import com.prinolia.arcanemobs.items.CustomItem;
import com.prinolia.arcanemobs.loot.LootTable;
import com.prinolia.arcanemobs.mobs.ArcaneMob;
import com.prinolia.arcanemobs.player.PlayerDataManager;
import com.prinolia.arcanemobs.player.PlayerStats;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.ChatColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class CombatListener implements Listener {
    private final ArcaneMobs plugin;
    private final PlayerDataManager playerDataManager;
    
    public CombatListener(ArcaneMobs plugin, PlayerDataManager playerDataManager) {
        this.plugin = plugin;
        this.playerDataManager = playerDataManager;
    }
    
    /**
     * HIGH priority with ignoreCancelled means this runs after lower-priority handlers and is
     * skipped once any of them cancels the hit.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) return;
        
        LivingEntity victim = (LivingEntity) event.getEntity();
        double originalDamage = event.getDamage();
        // Multipliers stack onto this copy. For example, 10 damage with attack 1.2, strength 1.5
        // and victim defense 0.8 gives 10 × 1.2 × 1.5 × 0.8 = 14.4.
        double modifiedDamage = originalDamage;
        
        PlayerStats attackerStats = null;

        if (event.getDamager() instanceof Player) {
            Player attacker = (Player) event.getDamager();
            attackerStats = playerDataManager.getPlayerStats(attacker);
            if (attackerStats != null) {
                double attackMod = attackerStats.getAttackModifier();
                double strengthMod = attackerStats.getStrengthModifier();
                
                modifiedDamage *= attackMod;
                modifiedDamage *= strengthMod;
            }
        } 
        else if (event.getDamager() instanceof LivingEntity &&
                 ArcaneMobs.getInstance() != null && ArcaneMobs.getInstance().getMobManager() != null &&
                 ArcaneMobs.getInstance().getMobManager().isArcaneMob((LivingEntity)event.getDamager()) &&
                 victim instanceof Player) {
            
            // This branch runs only when a registered arcane mob hits a player. It adds effects
            // but never changes the damage value, so such hits are scaled only by the victim's
            // defense below.
            ArcaneMob arcaneAttacker = ArcaneMobs.getInstance().getMobManager().getArcaneMob((LivingEntity)event.getDamager());
            Player victimPlayer = (Player) victim;

            if (arcaneAttacker != null) {
                List<ConfiguredPotionEffect> effectsToApply = arcaneAttacker.getOnHitPotionEffects();
                if (effectsToApply != null && !effectsToApply.isEmpty()) {
                    for (ConfiguredPotionEffect cpe : effectsToApply) {
                        // Each effect rolls on its own against a value in [0, 1). A chance of 0.25
                        // fires on about a quarter of hits, 1.0 on every hit, and 0 or less never.
                        if (Math.random() < cpe.getChance()) {
                            if (cpe.getType() != null) {
                                // Duration and amplifier go straight into the Bukkit PotionEffect,
                                // where duration is counted in ticks.
                                victimPlayer.addPotionEffect(new PotionEffect(
                                    cpe.getType(),
                                    cpe.getDuration(),
                                    cpe.getAmplifier()
                                ));
                            }
                        }
                    }
                }
            }
        }
        
        // Defense applies to any player victim, whatever kind of entity dealt the hit.
        if (victim instanceof Player) {
            Player victimPlayer = (Player) victim;
            PlayerStats victimStats = playerDataManager.getPlayerStats(victimPlayer);
            
            if (victimStats != null) {
                double defenseMod = victimStats.getDefenseModifier();
                modifiedDamage *= defenseMod;
            }
        }
        
        // A negative modifier would otherwise turn the hit into negative damage.
        if (modifiedDamage < 0) modifiedDamage = 0;
        
        // The small tolerance leaves the event's damage untouched when the multipliers cancel out
        // to about 1, such as 2.0 × 0.5.
        if (Math.abs(modifiedDamage - originalDamage) > 0.001) {
            event.setDamage(modifiedDamage);
        }
        
        // This refreshes the bar for every hit on a registered arcane mob, including hits from
        // non-player damagers.
        if (ArcaneMobs.getInstance() != null && ArcaneMobs.getInstance().getMobManager() != null &&
            ArcaneMobs.getInstance().getMobManager().isArcaneMob(victim)) {
            
            ArcaneMob arcaneVictim = ArcaneMobs.getInstance().getMobManager().getArcaneMob(victim);
            if (arcaneVictim != null) {
                arcaneVictim.updateBossBarHealth();
            }
        }
    }
    
    /**
     * MONITOR priority lets this see the death after other handlers, but it still changes drops
     * and dropped experience.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMobDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        Player killer = entity.getKiller();
        
        // The boss bar is cleared for every registered arcane mob, before and regardless of the
        // name check below. Cleanup unregisters the mob, so it is kept here for the coin drop.
        ArcaneMob arcaneMob = null;
        if (ArcaneMobs.getInstance() != null && ArcaneMobs.getInstance().getMobManager() != null) {
            arcaneMob = ArcaneMobs.getInstance().getMobManager().getArcaneMob(entity);
            if (arcaneMob != null) {
                arcaneMob.cleanupBossBar();
            }
        }
        
        // Rewards key off the name text, not registration, so a named but unregistered mob still
        // gets experience, loot and XP here.
        if (entity.getCustomName() != null && entity.getCustomName().contains("[Lvl ")) {
            String customName = entity.getCustomName();
            int level = 1;
            
            try {
                // For example, "Zombie [Lvl 12]" yields "12". If the first "]" comes before the
                // tag, or the text is not an integer, the exception is caught and level stays 1.
                String levelString = customName.substring(
                    customName.indexOf("[Lvl ") + 5, 
                    customName.indexOf("]")
                );
                level = Integer.parseInt(levelString);
            } catch (Exception e) {
                if (this.plugin != null) {
                    this.plugin.getLogger().warning("Could not parse level from mob name: " + customName + " - " + e.getMessage());
                } else {
                    System.err.println("CombatListener: Plugin instance is null, cannot log level parsing error for mob: " + customName);
                }
            }
            
            // Integer division makes the multiplier step every ten levels. Levels 1–9 give ×1,
            // 10–19 give ×2, and level 25 turns 5 exp into 15.
            event.setDroppedExp(event.getDroppedExp() * (1 + (level / 10)));
            
            if (ArcaneMobs.getInstance() != null && ArcaneMobs.getInstance().getLootManager() != null) {
                LootTable lootTable = null;
                try {
                    // Max health above 50 picks the "boss" table, otherwise "common_mob". If
                    // reading the attribute throws, lootTable stays null and no loot is added.
                    lootTable = entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() > 50 ?
                        ArcaneMobs.getInstance().getLootManager().getLootTable("boss") :
                        ArcaneMobs.getInstance().getLootManager().getLootTable("common_mob");
                } catch (Exception e) {
                    if (this.plugin != null) {
                        this.plugin.getLogger().warning("Error accessing mob health for loot table: " + e.getMessage());
                    }
                }

                if (lootTable != null) {
                    // The level parsed from the name drives how the table generates loot.
                    event.getDrops().addAll(lootTable.generateLoot(level));
                    
                    if (killer != null) {
                        killer.sendMessage("§6⚔ The " + customName + " §6dropped special loot!");
                    }
                }
            }
            
            if (killer != null && playerDataManager != null) {
                PlayerStats killerStats = playerDataManager.getPlayerStats(killer);
                if (killerStats != null) {
                    double baseXp = 10.0;
                    double xpPerLevel = 2.0;
                    // For example, level 12 gives 10 + 2 × 12 = 34.0 plugin experience points.
                    double experienceGained = baseXp + (xpPerLevel * level);
                    
                    killerStats.addExperience(experienceGained);
                    
                    killer.sendMessage("§aYou gained " + String.format("%.1f", experienceGained) + " experience points!");
                    
                    Component xpActionBarMessage = Component.text(
                        String.format("XP: %.1f / %.1f", killerStats.getExperiencePoints(), killerStats.getExperienceToNextLevel()),
                        NamedTextColor.GOLD
                    );
                    killer.sendActionBar(xpActionBarMessage);
                }
            }

            if (ArcaneMobs.getInstance() != null && ArcaneMobs.getInstance().getItemManager() != null) {
                CustomItem coinTemplate = ArcaneMobs.getInstance().getItemManager().getItem("arcane_coin");

                // Coins need the ArcaneMob captured before boss bar cleanup, so a named mob that
                // was never registered drops none.
                if (coinTemplate != null && arcaneMob != null) {
                    int mobScaledLevel = arcaneMob.getScaledLevel();
                    // Scaled levels 0–4 give 1 coin, 5–9 give 2, and 12 gives 3. The max call
                    // covers negative levels, for example -10 gives 1 + (-2) = -1, which is raised
                    // to 1.
                    int coinsToDrop = 1 + (mobScaledLevel / 5);
                    coinsToDrop = Math.max(1, coinsToDrop);

                    ItemStack arcaneCoinStack = coinTemplate.create(coinsToDrop);
                    event.getDrops().add(arcaneCoinStack);

                    if (killer != null) {
                        killer.sendMessage(ChatColor.GOLD + "The Arcane creature dropped " + coinsToDrop + " Arcane Coin(s)!");
                    }
                }
            }
        }
    }
}
