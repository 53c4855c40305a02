/*
 * Turns a random tenth of naturally spawned zombies, skeletons, spiders, creepers and endermen
 * into arcane mobs. Each spawn is filtered by reason, type and existing registration before a
 * single random roll. The mob's type then sets its starting tier.
 */
package com.prinolia.arcanemobs.listeners;

import com.prinolia.arcanemobs.ArcaneMobs;
import com.prinolia.arcanemobs.mobs.ArcaneMob;

import java.util.EnumSet;
import java.util.Random;
import java.util.Set;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class MobSpawnListener implements Listener {
    private final ArcaneMobs plugin;
    private final Random random = new Random();
    private final double arcaneChance = 0.1; // 10% chance for natural arcane mobs
    
    private final Set<EntityType> eligibleTypes = EnumSet.of(
        EntityType.ZOMBIE,
        EntityType.SKELETON,
        EntityType.SPIDER,
        EntityType.CREEPER,
        EntityType.ENDERMAN
    );
    
    public MobSpawnListener(ArcaneMobs plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        // Only NATURAL and DEFAULT spawns qualify. Spawns from other reasons, such as spawners or
        // eggs, are left alone.
        if (event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.NATURAL && 
            event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.DEFAULT) return;
        
        LivingEntity entity = event.getEntity();
        if (!eligibleTypes.contains(entity.getType())) return;
        
        // A mob already registered as arcane is skipped so it is not wrapped a second time.
        if (plugin.getMobManager() != null && plugin.getMobManager().isArcaneMob(entity)) return;
        
        // nextDouble is in [0, 1), so values below 0.1 succeed on about one spawn in ten.
        if (random.nextDouble() < arcaneChance) {
            int baseLevelOrTier = 1;

            // Creepers start at tier 3 and endermen at 5, the rest at 1. No other type gets past
            // the eligibleTypes check, so the initial 1 stands only for those three.
            switch (entity.getType()) {
                case ZOMBIE:
                case SKELETON:
                case SPIDER:
                    baseLevelOrTier = 1;
                    break;
                case CREEPER:
                    baseLevelOrTier = 3;
                    break;
                case ENDERMAN:
                    baseLevelOrTier = 5;
                    break;
            }
            // The entity type's enum name, for example "ZOMBIE", becomes the arcane type string.
            String arcaneType = entity.getType().name();
            new ArcaneMob(entity, arcaneType, baseLevelOrTier, plugin);
        }
    }
}
