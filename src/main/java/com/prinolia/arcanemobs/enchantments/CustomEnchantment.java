/*
 * Abstract enchantment base that stores a fixed set of properties given at construction and
 * returns them from the matching getters. Each one starts at level 1, conflicts with no other
 * enchantment and applies to any item its EnchantmentTarget includes. Subclasses supply the key,
 * translation and cost methods.
 */
package com.prinolia.arcanemobs.enchantments;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;

public abstract class CustomEnchantment extends Enchantment {

    private final String name;
    private final int maxLevel;
    private final EnchantmentTarget target;
    private final boolean treasure;
    private final boolean cursed;
    private final boolean tradeable;
    private final boolean discoverable;

    /**
     * The key parameter is not stored here; a subclass returns it from its own getKey.
     */
    public CustomEnchantment(NamespacedKey key, String name, int maxLevel, EnchantmentTarget target, boolean treasure, boolean cursed, boolean tradeable, boolean discoverable) {
        this.name = name;
        this.maxLevel = maxLevel;
        this.target = target;
        this.treasure = treasure;
        this.cursed = cursed;
        this.tradeable = tradeable;
        this.discoverable = discoverable;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getMaxLevel() {
        return maxLevel;
    }

    public int getStartLevel() {
        return 1;
    }

    public EnchantmentTarget getItemTarget() {
        return target;
    }

    public boolean isTreasure() {
        return treasure;
    }

    public boolean isCursed() {
        return cursed;
    }

    /**
     * Returns false for every other enchantment, so any combination is allowed.
     */
    public boolean conflictsWith(Enchantment other) {
        return false;
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // Whether an item qualifies is decided entirely by the target category's includes check.
        return target.includes(item);
    }

    public boolean isTradeable() {
        return tradeable;
    }

    public boolean isDiscoverable() {
        return discoverable;
    }
}
