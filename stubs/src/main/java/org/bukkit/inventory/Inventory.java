// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/** Numbered slots of item stacks, with the title shown when it is opened. */
public class Inventory {
    private final ItemStack[] slots;
    private final Component title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = LegacyComponentSerializer.legacySection().deserialize(title);
    }

    public int getSize() { return slots.length; }
    public Component title() { return title; }

    public ItemStack getItem(int slot) { return slots[slot]; }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack[] getContents() { return slots.clone(); }

    /** Fills similar stacks up to their maximum size, then empty slots; returns, by argument index, what didn't fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // A null item throws NullPointerException here, where Bukkit rejects it with
            // IllegalArgumentException.
            ItemStack item = items[i].clone();
            int max = item.getMaxStackSize();
            for (int s = 0; s < slots.length && item.getAmount() > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(item) && slots[s].getAmount() < max) {
                    int moved = Math.min(max - slots[s].getAmount(), item.getAmount());
                    slots[s].setAmount(slots[s].getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            for (int s = 0; s < slots.length && item.getAmount() > 0; s++) {
                if (slots[s] == null) {
                    slots[s] = item.clone();
                    slots[s].setAmount(Math.min(max, item.getAmount()));
                    item.setAmount(item.getAmount() - slots[s].getAmount());
                }
            }
            if (item.getAmount() > 0) leftover.put(i, item);
        }
        return leftover;
    }
}
