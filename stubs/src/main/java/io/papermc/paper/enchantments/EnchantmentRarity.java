// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package io.papermc.paper.enchantments;

public enum EnchantmentRarity {
    COMMON, UNCOMMON, RARE, VERY_RARE
}
