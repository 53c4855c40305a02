// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

/** An enchantment; the registry holds a few vanilla ones, found by key. */
public abstract class Enchantment {
    /**
     * Only these five enchantments are registered, so getByKey gives null and values leaves out
     * every other vanilla enchantment, which Paper's full registry holds.
     */
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();

    public static final Enchantment SHARPNESS = vanilla("sharpness", 5, EnchantmentTarget.WEAPON);
    public static final Enchantment UNBREAKING = vanilla("unbreaking", 3, EnchantmentTarget.BREAKABLE);
    public static final Enchantment PROTECTION = vanilla("protection", 4, EnchantmentTarget.ARMOR);
    public static final Enchantment POWER = vanilla("power", 5, EnchantmentTarget.BOW);
    public static final Enchantment MENDING = vanilla("mending", 1, EnchantmentTarget.BREAKABLE);

    public abstract NamespacedKey getKey();

    public abstract int getMaxLevel();

    public abstract boolean canEnchantItem(ItemStack item);

    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }

    public static Enchantment[] values() {
        return BY_KEY.values().toArray(new Enchantment[0]);
    }

    private static Enchantment vanilla(String name, int maxLevel, EnchantmentTarget target) {
        NamespacedKey key = NamespacedKey.minecraft(name);
        Enchantment enchantment = new Enchantment() {
            public NamespacedKey getKey() { return key; }
            public int getMaxLevel() { return maxLevel; }
            public boolean canEnchantItem(ItemStack item) { return target.includes(item); }
            public String toString() { return key.toString(); }
        };
        BY_KEY.put(key, enchantment);
        return enchantment;
    }
}
