/*
 * Builds a fixed set of custom enchantments when constructed and keeps them in a map keyed by
 * short id. Each entry is an anonymous CustomEnchantment subclass that captures its key, id and
 * name and fills in display name, translation key, cost range and rarity. Before it builds an
 * entry, the manager checks whether the server already knows that key and skips it if so. Failures
 * are logged per enchantment, so one bad definition does not stop the others from being built.
 */
package com.prinolia.arcanemobs.enchantments;

import io.papermc.paper.enchantments.EnchantmentRarity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.EntityCategory;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class EnchantmentManager {

    private final JavaPlugin plugin;
    /**
     * Keyed by the plain id such as "lifesteal", not by the namespaced key.
     */
    private final Map<String, CustomEnchantment> customEnchantments;

    public EnchantmentManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.customEnchantments = new HashMap<>();
        registerCustomEnchantments(); // Method to register your custom enchantments
    }

    /**
     * Six definitions. Soulbound is the only treasure enchantment, the only non-tradeable one, and
     * the only one capped at level 1 and aimed at any breakable item; Arcane Protection is the
     * only armor one, with four levels.
     */
    private void registerCustomEnchantments() {
        registerEnchantment("lifesteal", "Lifesteal", 3, EnchantmentTarget.WEAPON, false, false, true, true);
        registerEnchantment("frostbite", "Frostbite", 3, EnchantmentTarget.WEAPON, false, false, true, true);
        registerEnchantment("thunderstrike", "Thunderstrike", 3, EnchantmentTarget.WEAPON, false, false, true, true);
        registerEnchantment("soulbound", "Soulbound", 1, EnchantmentTarget.BREAKABLE, true, false, false, true);
        registerEnchantment("vampiric", "Vampiric", 3, EnchantmentTarget.WEAPON, false, false, true, true);
        registerEnchantment("arcane_protection", "Arcane Protection", 4, EnchantmentTarget.ARMOR, false, false, true, true);
    }

    public void registerEnchantment(String id, String name, int maxLevel, EnchantmentTarget target, boolean treasure, boolean cursed, boolean tradeable, boolean discoverable) {
        try {
            // The key is namespaced to this plugin, so the same id from another plugin is a
            // different key.
            NamespacedKey key = new NamespacedKey(plugin, id);
            // An id the server already knows is logged and returned from early, so it never enters
            // customEnchantments.
            if (Enchantment.getByKey(key) != null) {
                plugin.getLogger().info("Enchantment already registered: " + id);
                return;
            }

            CustomEnchantment enchantment = new CustomEnchantment(key, name, maxLevel, target, treasure, cursed, tradeable, discoverable) {
                @NotNull
                public NamespacedKey getKey() {
                    return key;
                }

                @NotNull
                public String getTranslationKey() {
                    // For a plugin named ArcaneMobs and id "frostbite" this gives
                    // "enchantment.arcanemobs.frostbite".
                    return "enchantment." + plugin.getName().toLowerCase() + "." + id;
                }

                @NotNull
                public Component displayName(int level) {
                    // Uses the plain level number, so level 2 of Lifesteal shows as "Lifesteal 2".
                    return Component.text(name + " " + level);
                }

                public int getMinModifiedCost(int level) {
                    // For level 2 the range runs from 11 here to 20 in getMaxModifiedCost, so the
                    // window is always 9 wide.
                    return 1 + (level * 5);
                }

                public int getMaxModifiedCost(int level) {
                    return 10 + (level * 5);
                }

                public int getAnvilCost() {
                    return 1;
                }

                @NotNull
                public EnchantmentRarity getRarity() {
                    return EnchantmentRarity.UNCOMMON;
                }

                public float getDamageIncrease(int level, @NotNull EntityCategory entityCategory) {
                    // Neither overload adds damage against any category or entity type.
                    return 0f;
                }

                public float getDamageIncrease(int level, @NotNull EntityType entityType) {
                    return 0f;
                }

                @NotNull
                public Set<EquipmentSlotGroup> getActiveSlotGroups() {
                    // An empty set means no equipment slot group is declared as active.
                    return Set.of();
                }

                @NotNull
                public String translationKey() {
                    return getTranslationKey();
                }
            };

            // Stored only after the subclass is built, so a failure above leaves no partial entry.
            customEnchantments.put(id, enchantment);
            plugin.getLogger().info("Registered custom enchantment: " + id);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Enchantment already registered: " + id);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to register enchantment: " + id);
            e.printStackTrace();
        }
    }

    public Map<String, CustomEnchantment> getCustomEnchantments() {
        // Returns the live map, so callers see and can change the manager's own entries.
        return customEnchantments;
    }
}
