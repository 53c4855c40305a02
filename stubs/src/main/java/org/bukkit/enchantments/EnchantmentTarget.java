// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.enchantments;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public enum EnchantmentTarget {
    ARMOR, WEAPON, BOW, BREAKABLE;

    public boolean includes(Material material) {
        String name = material.name();
        boolean armor = name.endsWith("_HELMET") || name.endsWith("_CHESTPLATE") || name.endsWith("_LEGGINGS") || name.endsWith("_BOOTS");
        boolean weapon = name.endsWith("_SWORD") || name.endsWith("_AXE");
        switch (this) {
            case ARMOR: return armor;
            case WEAPON: return weapon;
            case BOW: return material == Material.BOW;
            // Bukkit's BREAKABLE takes any item with durability; this stub leaves out pickaxes,
            // shears and other tools.
            default: return armor || weapon || material == Material.BOW || material == Material.CROSSBOW || material == Material.SHIELD;
        }
    }

    public boolean includes(ItemStack item) {
        return includes(item.getType());
    }
}
