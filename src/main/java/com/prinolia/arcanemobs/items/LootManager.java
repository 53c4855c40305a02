/*
 * Generates a random named weapon or armor piece whose lore and enchantments scale with the mob's
 * level. generateLoot picks the material from one of two fixed lists, then builds the display
 * name, lore and enchantments, all drawing from one shared Random. No attribute modifiers are set
 * here; the lore bonuses are text, and only the enchantments change the item.
 */
package com.prinolia.arcanemobs.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LootManager {
    private static final Random random = new Random();
    private static final List<Material> WEAPONS = Arrays.asList(
            Material.DIAMOND_SWORD, Material.NETHERITE_SWORD,
            Material.DIAMOND_AXE, Material.NETHERITE_AXE,
            Material.BOW, Material.CROSSBOW
    );

    private static final List<Material> ARMOR = Arrays.asList(
            Material.DIAMOND_HELMET, Material.NETHERITE_HELMET,
            Material.DIAMOND_CHESTPLATE, Material.NETHERITE_CHESTPLATE,
            Material.DIAMOND_LEGGINGS, Material.NETHERITE_LEGGINGS,
            Material.DIAMOND_BOOTS, Material.NETHERITE_BOOTS
    );

    public static ItemStack generateLoot(int mobLevel) {
        // A coin flip comes first, so weapons and armor are equally likely even though the armor
        // list is longer.
        boolean isWeapon = random.nextBoolean();
        Material material = isWeapon ?
                WEAPONS.get(random.nextInt(WEAPONS.size())) :
                ARMOR.get(random.nextInt(ARMOR.size()));

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        // Generate random prefix and suffix
        String prefix = getRandomPrefix();
        String suffix = getRandomSuffix();
        // For example "§6Mythical Diamond Sword of the Storm".
        meta.setDisplayName("§6" + prefix + " " + formatItemName(material.name()) + " " + suffix);

        // Add cool lore
        List<String> lore = new ArrayList<>();
        lore.add("§7Level " + mobLevel + " Arcane Item");
        lore.add("§8\"" + getRandomLore() + "\"");
        if (isWeapon) {
            // Integer division: at level 7 the weapon lore reads +14 Attack Damage and +3 Attack
            // Speed.
            lore.add("§c+" + (mobLevel * 2) + " Attack Damage");
            lore.add("§e+" + (mobLevel / 2) + " Attack Speed");
        } else {
            lore.add("§a+" + (mobLevel * 3) + " Armor");
            lore.add("§b+" + mobLevel + " Magic Resistance");
        }
        meta.setLore(lore);

        // Add enchantments based on level
        addEnchantments(meta, mobLevel);

        // Hides the default attribute and enchantment tooltips, so only the custom lore is shown.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

        item.setItemMeta(meta);
        return item;
    }

    private static void addEnchantments(ItemMeta meta, int level) {
        // Level 25 gives 1 + 25/10 = 3 enchantments, each requested at 1 + 25/5 = 6 and then
        // capped by the enchantment's own maximum.
        int enchantCount = 1 + (level / 10);
        List<Enchantment> possibleEnchants = new ArrayList<>(Arrays.asList(Enchantment.values()));

        for (int i = 0; i < enchantCount && !possibleEnchants.isEmpty(); i++) {
            int index = random.nextInt(possibleEnchants.size());
            // Removing the pick prevents the same enchantment twice; the loop also stops once the
            // list is empty.
            Enchantment enchant = possibleEnchants.remove(index);
            int enchantLevel = 1 + (level / 5);
            // The last argument lets addEnchant ignore level restrictions.
            meta.addEnchant(enchant, Math.min(enchantLevel, enchant.getMaxLevel()), true);
        }
    }

    private static String formatItemName(String name) {
        // "DIAMOND_SWORD" becomes " Diamond Sword" after the reduce, which starts from an empty
        // string and adds a space before each part; trim removes the leading one.
        return Arrays.stream(name.split("_"))
                .map(word -> word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase())
                .reduce("", (result, part) -> result + " " + part)
                .trim();
    }

    private static String getRandomPrefix() {
        List<String> prefixes = Arrays.asList(
                "Ancient", "Mythical", "Legendary", "Divine",
                "Arcane", "Mystic", "Celestial", "Infernal"
        );
        return prefixes.get(random.nextInt(prefixes.size()));
    }

    private static String getRandomSuffix() {
        List<String> suffixes = Arrays.asList(
                "of Power", "of the Titan", "of the Phoenix",
                "of Dominance", "of the Storm", "of Ancient Magic"
        );
        return suffixes.get(random.nextInt(suffixes.size()));
    }

    private static String getRandomLore() {
        List<String> loreLines = Arrays.asList(
                "Forged in the depths of ancient ruins",
                "Blessed by the gods themselves",
                "Radiating with mysterious energy",
                "Carved with forgotten runes",
                "Whispers tales of legendary battles"
        );
        return loreLines.get(random.nextInt(loreLines.size()));
    }
}
