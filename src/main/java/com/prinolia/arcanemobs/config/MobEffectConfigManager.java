/*
 * Reads mobeffects.yml from the plugin's data folder and turns it into a map from mob type to
 * level-banded profiles of on-hit potion effects. On first run it copies the bundled default file.
 * The constructor runs setup and then loadEffects, and reloadConfig re-reads the file and rebuilds
 * the same map. getEffectsForMob then gathers the effects of every profile whose level range
 * contains a given level. Malformed entries are logged and skipped, so one bad entry does not stop
 * the rest from loading.
 */
package com.prinolia.arcanemobs.config;

import com.prinolia.arcanemobs.ArcaneMobs;
import com.prinolia.arcanemobs.config.effects.ConfiguredPotionEffect;
import com.prinolia.arcanemobs.config.effects.MobEffectProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.potion.PotionEffectType;

public class MobEffectConfigManager {

    private final ArcaneMobs plugin;
    private File configFile;
    private FileConfiguration config;

    // This map will hold the parsed data from mobeffects.yml
    // Key: mob type name in upper case (e.g., "ZOMBIE", "SKELETON")
    // Value: List of MobEffectProfile objects for that mob type
    private final Map<String, List<MobEffectProfile>> mobEffectsMap = new HashMap<>();

    /**
     * setup must run before loadEffects, because loadEffects reads config; without it config stays
     * null and the map is left empty.
     */
    public MobEffectConfigManager(ArcaneMobs plugin) {
        this.plugin = plugin;
        setup();
        loadEffects();
    }

    private void setup() {
        configFile = new File(plugin.getDataFolder(), "mobeffects.yml");
        if (!configFile.exists()) {
            // This only runs when the file is missing, and passing false means an existing file is
            // never overwritten.
            plugin.saveResource("mobeffects.yml", false); // Copies the default config provided
            plugin.getLogger().info("mobeffects.yml created with default values.");
        }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    /**
     * Because loadEffects clears the map first, mob types or profiles removed from the file
     * disappear after a reload instead of lingering.
     */
    public void reloadConfig() {
        if (configFile == null) {
            configFile = new File(plugin.getDataFolder(), "mobeffects.yml");
        }
        config = YamlConfiguration.loadConfiguration(configFile);
        loadEffects(); // Reload the specific effects
        plugin.getLogger().info("mobeffects.yml reloaded.");
    }

    private void loadEffects() {
        mobEffectsMap.clear(); // Clear previous data on reload
        if (config == null) {
            plugin.getLogger().severe("Could not load mobeffects.yml - FileConfiguration is null.");
            return;
        }

        // Only top-level keys are read. If a key's value is not a YAML list, getList returns null
        // and the key is skipped without a warning.
        for (String mobTypeKey : config.getKeys(false)) { // Keys are mob type names
            List<MobEffectProfile> profilesForMobType = new ArrayList<>();
            List<?> rawProfileList = config.getList(mobTypeKey); // Get the list associated with the mob type key
            if (rawProfileList == null) continue;

            for (Object rawProfileObj : rawProfileList) {
                if (!(rawProfileObj instanceof Map)) {
                    plugin.getLogger().warning("Malformed profile entry for " + mobTypeKey + ": not a map.");
                    continue;
                }
                Map<?,?> profileMap = (Map<?,?>) rawProfileObj;

                MobEffectProfile profile = new MobEffectProfile();
                // With the defaults of 1 and Integer.MAX_VALUE, a profile with neither key matches
                // every level from 1 up; one with only min_level 5 matches 5 and above.
                profile.setMin_level(getInt(profileMap, "min_level", 1));
                profile.setMax_level(getInt(profileMap, "max_level", Integer.MAX_VALUE));

                List<ConfiguredPotionEffect> configuredEffects = new ArrayList<>();
                Object rawEffects = profileMap.get("on_hit_effects");
                // A non-list value drops the whole profile, not just its effects. A missing key
                // still keeps the profile, with an empty effect list.
                if (rawEffects != null && !(rawEffects instanceof List)) {
                    plugin.getLogger().warning("Malformed on_hit_effects for " + mobTypeKey + ": not a list.");
                    continue;
                }
                List<?> rawEffectList = (List<?>) rawEffects;

                if (rawEffectList != null) {
                    for (Object rawEffectObj : rawEffectList) {
                        if (!(rawEffectObj instanceof Map)) {
                            plugin.getLogger().warning("Malformed on_hit_effect entry for " + mobTypeKey + ": not a map.");
                            continue;
                        }
                        Map<?,?> effectMap = (Map<?,?>) rawEffectObj;

                        ConfiguredPotionEffect cpe = new ConfiguredPotionEffect();
                        String typeName = getString(effectMap, "type", null);
                        PotionEffectType pet = null;
                        // A missing type keeps the effect with a null type. An unrecognised name
                        // skips only that one effect. Upper-casing lets "speed" match SPEED.
                        if (typeName != null) {
                            pet = PotionEffectType.getByName(typeName.toUpperCase());
                            if (pet == null) {
                                plugin.getLogger().warning("Invalid PotionEffectType '" + typeName + "' for " + mobTypeKey);
                                continue;
                            }
                        }
                        cpe.setType(pet);
                        cpe.setAmplifier(getInt(effectMap, "amplifier", 0));
                        cpe.setDuration(getInt(effectMap, "duration", 100)); // Default to 5s
                        cpe.setChance(getDouble(effectMap, "chance", 1.0));   // Default to 100% chance
                        configuredEffects.add(cpe);
                    }
                }
                profile.setOn_hit_effects(configuredEffects);
                profilesForMobType.add(profile);
            }
            // Keys are upper-cased here, so "zombie" and "ZOMBIE" share a slot, and whichever is
            // processed later replaces the other's profiles.
            mobEffectsMap.put(mobTypeKey.toUpperCase(), profilesForMobType); // Store with uppercase mob type name
        }
        // The count is of mob types, not of profiles or effects.
        plugin.getLogger().info("Loaded " + mobEffectsMap.size() + " mob types from mobeffects.yml");
    }

    // Helper to safely get values from Map<?,?>
    private String getString(Map<?,?> map, String key, String def) {
        Object val = map.get(key);
        // A value that is not a String, such as a number written as type: 5, falls back to the
        // default.
        return (val instanceof String) ? (String) val : def;
    }
    private int getInt(Map<?,?> map, String key, int def) {
        Object val = map.get(key);
        // Decimals are truncated (2.7 becomes 2), and quoted numbers such as "3" are not Numbers,
        // so they fall back to the default.
        return (val instanceof Number) ? ((Number) val).intValue() : def;
    }
    private double getDouble(Map<?,?> map, String key, double def) {
        Object val = map.get(key);
        return (val instanceof Number) ? ((Number) val).doubleValue() : def;
    }


    // Method to get applicable effects for a specific mob type and its level
    public List<ConfiguredPotionEffect> getEffectsForMob(String mobType, int scaledLevel) {
        List<ConfiguredPotionEffect> applicableEffects = new ArrayList<>();
        // mobType must not be null. Upper-casing makes the lookup case-insensitive against the
        // stored keys.
        List<MobEffectProfile> profiles = mobEffectsMap.get(mobType.toUpperCase());

        if (profiles != null) {
            for (MobEffectProfile profile : profiles) {
                // Both bounds are inclusive and overlapping profiles all contribute; with bands
                // 1–10 and 5–max, level 7 gets the effects of both, so duplicates are possible.
                if (scaledLevel >= profile.getMin_level() && scaledLevel <= profile.getMax_level()) {
                    applicableEffects.addAll(profile.getOn_hit_effects());
                }
            }
        }
        // A new list is built on each call. It is empty when the type is unknown or no band
        // matches.
        return applicableEffects;
    }
}
