/*
 * Builds a fixed set of custom item definitions once, in the constructor, and hands them out by
 * string id. Each definition is assembled by chaining lore lines, attribute modifiers and flags
 * onto a CustomItem. It is then stored in a HashMap under the same id it was constructed with.
 */
package com.prinolia.arcanemobs.items;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;

public class ItemManager {
    /**
     * Keyed by item id and only filled by registerDefaultItems, so its entries are fixed after
     * construction.
     */
    private final Map<String, CustomItem> items;

    public ItemManager() {
        this.items = new HashMap<>();
        registerDefaultItems();
    }

    /**
     * Lore text is written separately from the attribute values, so a line such as "+8 Attack
     * Damage" matches only while it agrees with the 8.0 passed to addAttribute.
     */
    private void registerDefaultItems() {
        // Example weapon
        CustomItem arcaneSword = new CustomItem("arcane_sword", "Arcane Sword", Material.DIAMOND_SWORD)
                .addLoreLine("A powerful sword infused with arcane energy")
                .addLoreLine("§c+8 Attack Damage")
                .addLoreLine("§b+20% Attack Speed")
                    .addAttribute(Attribute.GENERIC_ATTACK_DAMAGE, "generic.attack_damage", 8.0,AttributeModifier.Operation.ADD_NUMBER)
                    .addAttribute(Attribute.GENERIC_ATTACK_SPEED, "generic.attack_speed", 0.2, AttributeModifier.Operation.ADD_SCALAR)
                    .addFlag(ItemFlag.HIDE_ATTRIBUTES);
        // The map key repeats the constructor id, so both must change together for getItem to find
        // the item by its own id.
        items.put("arcane_sword", arcaneSword);

        // Example material
        CustomItem soulCrystal = new CustomItem("soul_crystal", "Soul Crystal", Material.AMETHYST_SHARD)
                .addLoreLine("A crystal containing pure soul energy")
                .addLoreLine("Used for advanced enchanting");
        items.put("soul_crystal", soulCrystal);

        // Example armor
        CustomItem dragonScaleChestplate = new CustomItem("dragon_scale_chestplate", "Dragon Scale Chestplate", Material.NETHERITE_CHESTPLATE)
                .addLoreLine("Forged from ancient dragon scales")
                .addLoreLine("§a+12 Armor")
                .addLoreLine("§c+4 Armor Toughness")
                    .addAttribute(Attribute.GENERIC_ARMOR, "generic.armor", 12.0, AttributeModifier.Operation.ADD_NUMBER)
                    .addAttribute(Attribute.GENERIC_ARMOR_TOUGHNESS, "generic.armor_toughness", 4.0, AttributeModifier.Operation.ADD_NUMBER)
                    .addFlag(ItemFlag.HIDE_ATTRIBUTES);
        items.put("dragon_scale_chestplate", dragonScaleChestplate);

        // Arcane Coin - Material for custom item drop
        CustomItem arcaneCoin = new CustomItem("arcane_coin", "§6Arcane Coin", Material.GOLD_NUGGET)
                .addLoreLine("§eA currency of great power,")
                .addLoreLine("§edropped by Arcane creatures.");
        items.put("arcane_coin", arcaneCoin);
    }

    public CustomItem getItem(String id) {
        // Returns null for any id that was not registered, so callers must handle a missing item.
        return items.get(id);
    }

}
