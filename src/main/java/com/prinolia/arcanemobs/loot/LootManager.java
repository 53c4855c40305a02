/*
 * Builds three named loot tables once, at construction, and serves them by id. Every entry gets
 * the same ItemManager, which resolves custom item ids when loot is rolled. Ids it does not know
 * fall back to game material names.
 */
package com.prinolia.arcanemobs.loot;

import com.prinolia.arcanemobs.items.ItemManager;

import java.util.HashMap;
import java.util.Map;

public class LootManager {
    private final Map<String, LootTable> lootTables;
    private final ItemManager itemManager; 

    /**
     * registerDefaultLootTables runs after itemManager is assigned, so every entry it creates
     * holds a non-null reference to it.
     */
    public LootManager(ItemManager itemManager) { 
        this.lootTables = new HashMap<>();
        this.itemManager = itemManager;
        registerDefaultLootTables();
    }

    private void registerDefaultLootTables() {
        LootTable commonMobTable = new LootTable("common_mob");
        // Arguments are item id, drop chance per roll, minimum and maximum stack size, and whether
        // enchantments may be added. For example, 0.3 drops on about 30% of rolls.
        commonMobTable.addEntry(new LootTable.LootEntry("GOLD_INGOT", 0.3, 1, 3, false, itemManager));
        commonMobTable.addEntry(new LootTable.LootEntry("DIAMOND", 0.1, 1, 2, false, itemManager));
        commonMobTable.addEntry(new LootTable.LootEntry("arcane_sword", 0.05, 1, 1, true, itemManager));
        lootTables.put("common_mob", commonMobTable);

        LootTable bossTable = new LootTable("boss");
        bossTable.addEntry(new LootTable.LootEntry("NETHERITE_INGOT", 0.4, 1, 2, false, itemManager));
        bossTable.addEntry(new LootTable.LootEntry("dragon_scale_chestplate", 0.2, 1, 1, true, itemManager));
        bossTable.addEntry(new LootTable.LootEntry("soul_crystal", 0.3, 1, 3, false, itemManager));
        lootTables.put("boss", bossTable);

        LootTable dungeonChestTable = new LootTable("dungeon_chest");
        dungeonChestTable.addEntry(new LootTable.LootEntry("DIAMOND", 0.5, 1, 5, false, itemManager));
        dungeonChestTable.addEntry(new LootTable.LootEntry("EMERALD", 0.6, 1, 7, false, itemManager));
        dungeonChestTable.addEntry(new LootTable.LootEntry("arcane_sword", 0.15, 1, 1, true, itemManager));
        lootTables.put("dungeon_chest", dungeonChestTable);
    }

    /**
     * Returns null for an id that was never registered. Keys match the ids passed to each
     * LootTable constructor.
     */
    public LootTable getLootTable(String id) {
        return lootTables.get(id);
    }
}
