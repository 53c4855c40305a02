package com.prinolia.arcanemobs.items;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A custom item definition built by chained calls; create makes stacks of it. Every stack made is
 * alike but for its amount, so stacks of one item are similar to each other.
 */
public class CustomItem {
    private final String id;
    private final String displayName;
    private final Material material;
    private final List<String> lore = new ArrayList<>();
    private final Map<Attribute, AttributeModifier> attributes = new LinkedHashMap<>();
    private final List<ItemFlag> flags = new ArrayList<>();

    public CustomItem(String id, String displayName, Material material) {
        this.id = id;
        this.displayName = displayName;
        this.material = material;
    }

    public CustomItem addLoreLine(String line) {
        lore.add(line);
        return this;
    }

    /**
     * The modifier's UUID comes from the item id and modifier name, so it is the same on every
     * stack.
     */
    public CustomItem addAttribute(Attribute attribute, String name, double amount, AttributeModifier.Operation operation) {
        UUID uuid = UUID.nameUUIDFromBytes((id + ":" + name).getBytes(StandardCharsets.UTF_8));
        attributes.put(attribute, new AttributeModifier(uuid, name, amount, operation, EquipmentSlotGroup.ANY));
        return this;
    }

    public CustomItem addFlag(ItemFlag flag) {
        flags.add(flag);
        return this;
    }

    public ItemStack create(int amount) {
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName);
        meta.setLore(new ArrayList<>(lore));
        attributes.forEach(meta::addAttributeModifier);
        meta.addItemFlags(flags.toArray(new ItemFlag[0]));
        item.setItemMeta(meta);
        return item;
    }
}
