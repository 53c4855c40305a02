/*
 * Rolls item drops. generateLoot tests each entry independently against its chance, so one call
 * can return none, some or all of the entries. An entry that passes builds its item from the
 * custom item registry, or from a material name if the registry has no match. It then sets a
 * random stack size within its range and, when the entry is enchantable and the mob level is above
 * 10, adds level-scaled random enchantments. An id that resolves to nothing yields null, and that
 * entry is skipped.
 */
package com.prinolia.arcanemobs.loot;

import com.prinolia.arcanemobs.items.CustomItem;
import com.prinolia.arcanemobs.items.ItemManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class LootTable {
    private final String id;
    private final List<LootEntry> entries;
    private final Random random;

    public LootTable(String id) {
        this.id = id;
        this.entries = new ArrayList<>();
        this.random = new Random();
    }

    public void addEntry(LootEntry entry) {
        entries.add(entry);
    }

    public List<ItemStack> generateLoot(int mobLevel) {
        List<ItemStack> loot = new ArrayList<>();
        for (LootEntry entry : entries) {
            // nextDouble lies in [0, 1), so a chance of 0 never drops and a chance of 1 or more
            // always drops.
            if (random.nextDouble() < entry.getChance()) {
                ItemStack item = entry.generate(mobLevel);
                // generate returns null when the id matches neither a custom item nor a material.
                if (item != null) {
                    loot.add(item);
                }
            }
        }
        return loot;
    }

    public String getId() {
        return id;
    }

    public static class LootEntry {
        private final String itemId; // Can be custom item ID or material name
        private final double chance;
        private final int minAmount;
        private final int maxAmount;
        private final boolean canBeEnchanted;
        private final ItemManager itemManager;

        public LootEntry(String itemId, double chance, int minAmount, int maxAmount, boolean canBeEnchanted, ItemManager itemManager) {
            this.itemId = itemId;
            this.chance = chance;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
            this.canBeEnchanted = canBeEnchanted;
            this.itemManager = itemManager; // Store ItemManager instance
        }

        public ItemStack generate(int mobLevel) {
            CustomItem customItem = itemManager.getItem(itemId); // Use the stored instance
            ItemStack item;

            if (customItem != null) {
                item = customItem.create(1); // Create a single item
            } else {
                try {
                    // Uppercasing lets lowercase ids match enum names, so "diamond" becomes
                    // DIAMOND. Names not in Material throw IllegalArgumentException, and the
                    // method returns null.
                    item = new ItemStack(Material.valueOf(itemId.toUpperCase()));
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
            
            // The range is inclusive: min 1 and max 3 gives nextInt(3) + 1, so 1, 2 or 3. The
            // bound must be positive, so maxAmount must be at least minAmount.
            item.setAmount(new Random().nextInt((maxAmount - minAmount) + 1) + minAmount);

            // Mobs at level 10 or below never get enchanted drops, even from enchantable entries.
            if (canBeEnchanted && mobLevel > 10) {
                addRandomEnchantments(item, mobLevel);
            }
            
            return item;
        }

        private void addRandomEnchantments(ItemStack item, int mobLevel) {
            Random random = new Random();
            // The count runs from 1 to mobLevel / 10. At level 25 this is 1 + nextInt(2), giving 1
            // or 2.
            int enchantCount = 1 + random.nextInt(Math.max(1, mobLevel / 10));
            
            List<Enchantment> possibleEnchants = new ArrayList<>(Arrays.asList(Enchantment.values()));
            // Shuffling, then removing from the front, draws distinct enchantments in random order
            // with no repeats.
            Collections.shuffle(possibleEnchants);

            for (int i = 0; i < enchantCount && !possibleEnchants.isEmpty(); i++) {
                Enchantment enchant = possibleEnchants.remove(0); // Take one off the shuffled list
                // An enchantment that cannot apply to the item still uses up one slot of the
                // count, so fewer than enchantCount may be added.
                if (enchant.canEnchantItem(item)) {
                    // The level runs from 1 to the smaller of the enchantment's maximum and
                    // mobLevel / 5. At mob level 25 with a maximum of 3, this is 1 + nextInt(3),
                    // giving 1 to 3.
                    int level = 1 + random.nextInt(Math.min(enchant.getMaxLevel(), mobLevel / 5));
                    item.addEnchantment(enchant, level);
                }
            }
        }

        public double getChance() {
            return chance;
        }
    }
}
