// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/** An item's display name and lore as components, its enchantments, flags and attribute modifiers. */
public class ItemMeta implements Cloneable {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();
    private Component displayName;
    private List<Component> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Map<Attribute, List<AttributeModifier>> modifiers = new LinkedHashMap<>();

    public boolean hasDisplayName() { return displayName != null; }
    public Component displayName() { return displayName; }
    public void displayName(Component name) { this.displayName = name; }
    public void setDisplayName(String name) { this.displayName = name == null ? null : LEGACY.deserialize(name); }
    public String getDisplayName() { return displayName == null ? "" : LEGACY.serialize(displayName); }

    public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }
    public void lore(List<Component> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    public void setLore(List<String> lines) {
        this.lore = lines == null ? null : new ArrayList<>(lines.stream().map(LEGACY::deserialize).toList());
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore.stream().map(LEGACY::serialize).toList());
    }

    /** Past the maximum level only when the restriction is ignored. */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // When the restriction is not ignored, Bukkit also refuses levels below 1; this stub
        // accepts them.
        if (!ignoreLevelRestriction && level > enchantment.getMaxLevel()) return false;
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    public Map<Enchantment, Integer> getEnchants() { return Collections.unmodifiableMap(new LinkedHashMap<>(enchants)); }
    public boolean hasEnchants() { return !enchants.isEmpty(); }

    public void addItemFlags(ItemFlag... itemFlags) { Collections.addAll(flags, itemFlags); }
    public Set<ItemFlag> getItemFlags() { return Collections.unmodifiableSet(flags); }

    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        List<AttributeModifier> list = modifiers.computeIfAbsent(attribute, a -> new ArrayList<>());
        // A repeated modifier gives false here; Bukkit throws IllegalArgumentException when the
        // modifier is already applied.
        if (list.contains(modifier)) return false;
        return list.add(modifier);
    }

    public Map<Attribute, List<AttributeModifier>> getAttributeModifiers() {
        return Collections.unmodifiableMap(modifiers);
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.lore(lore);
        copy.enchants = new LinkedHashMap<>(enchants);
        copy.flags = EnumSet.noneOf(ItemFlag.class);
        copy.flags.addAll(flags);
        copy.modifiers = new LinkedHashMap<>();
        modifiers.forEach((a, list) -> copy.modifiers.put(a, new ArrayList<>(list)));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && enchants.equals(m.enchants) && flags.equals(m.flags) && modifiers.equals(m.modifiers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, flags);
    }
}
