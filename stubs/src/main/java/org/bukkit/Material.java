// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit;

public enum Material {
    /**
     * COMPASS stacks to 1 here; in the game compasses stack to 64.
     */
    AIR, PAPER, BOOK, WRITABLE_BOOK(1), BARRIER, COMPASS(1), EXPERIENCE_BOTTLE, ANVIL, APPLE, AMETHYST_SHARD,
    GOLD_NUGGET, GOLD_INGOT, DIAMOND, EMERALD, NETHERITE_INGOT, SHIELD(1), BOW(1), CROSSBOW(1),
    IRON_SWORD(1), DIAMOND_SWORD(1), NETHERITE_SWORD(1), DIAMOND_AXE(1), NETHERITE_AXE(1),
    DIAMOND_HELMET(1), DIAMOND_CHESTPLATE(1), DIAMOND_LEGGINGS(1), DIAMOND_BOOTS(1),
    NETHERITE_HELMET(1), NETHERITE_CHESTPLATE(1), NETHERITE_LEGGINGS(1), NETHERITE_BOOTS(1);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean isAir() {
        return this == AIR;
    }
}
