/*
 * Shows a player's level, experience and four skill levels as display items in a 27-slot chest
 * menu, and stops clicks inside it. The constructor registers the listener. open reads stats from
 * the data manager and places items built by createGuiItem in fixed slots. The click handler finds
 * the menu again only by its colored title.
 */
package com.prinolia.arcanemobs.gui;

import com.prinolia.arcanemobs.ArcaneMobs;
import com.prinolia.arcanemobs.player.PlayerDataManager;
import com.prinolia.arcanemobs.player.PlayerStats;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SkillsGUI implements Listener {

    private final ArcaneMobs plugin;
    private final PlayerDataManager playerDataManager;

    public static final String GUI_TITLE_RAW = "Your Skills & Stats";
    public static final String GUI_TITLE_COLORED = ChatColor.DARK_AQUA + GUI_TITLE_RAW;


    public SkillsGUI(ArcaneMobs plugin, PlayerDataManager playerDataManager) {
        this.plugin = plugin;
        this.playerDataManager = playerDataManager;
        this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void open(Player player) {
        PlayerStats stats = playerDataManager.getPlayerStats(player);


        // Without stats no menu opens; the player only sees the error message.
        if (stats == null) {
            player.sendMessage(ChatColor.RED + "Could not load your stats for the GUI.");

            return;
        }

        // 27 slots are three rows of nine: slot 4 is top centre, 10 to 16 fill the middle row, and
        // 22 is bottom centre. With no holder, the title is the menu's only identity.
        Inventory gui = Bukkit.createInventory(null, 27, GUI_TITLE_COLORED);

        ItemStack levelItem = createGuiItem(Material.EXPERIENCE_BOTTLE,
                ChatColor.GOLD + "Level: " + stats.getLevel(),
                ChatColor.YELLOW + "Experience: " + String.format("%.1f / %.1f", stats.getExperiencePoints(), stats.getExperienceToNextLevel()),
                ChatColor.GREEN + "Unspent Skill Points: " + stats.getUnspentSkillPoints());
        gui.setItem(4, levelItem);

        // An attack modifier of 1.25 shows (1.25 - 1.0) * 100 as "+25%", rounded to a whole number
        // by %.0f.
        ItemStack attackSkillItem = createGuiItem(Material.IRON_SWORD,
                ChatColor.RED + "Attack Skill: " + stats.getSkillLevel(PlayerStats.SkillType.ATTACK),
                ChatColor.GRAY + "Increases your physical damage.",
                ChatColor.WHITE + "Current Bonus: +" + String.format("%.0f%%", (stats.getAttackModifier() - 1.0) * 100));
        gui.setItem(10, attackSkillItem);

        // Inverted because a lower multiplier means less damage taken: a modifier of 0.8 shows
        // "20%".
        ItemStack defenseSkillItem = createGuiItem(Material.SHIELD,
                ChatColor.BLUE + "Defense Skill: " + stats.getSkillLevel(PlayerStats.SkillType.DEFENSE),
                ChatColor.GRAY + "Reduces incoming damage.",
                ChatColor.WHITE + "Damage Reduction: " + String.format("%.0f%%", (1.0 - stats.getDefenseModifier()) * 100));
        gui.setItem(12, defenseSkillItem);

        ItemStack strengthSkillItem = createGuiItem(Material.ANVIL,
                ChatColor.DARK_RED + "Strength Skill: " + stats.getSkillLevel(PlayerStats.SkillType.STRENGTH),
                ChatColor.GRAY + "Further increases your physical damage.",
                ChatColor.WHITE + "Current Bonus: +" + String.format("%.0f%%", (stats.getStrengthModifier() - 1.0) * 100));
        gui.setItem(14, strengthSkillItem);

        ItemStack healthSkillItem = createGuiItem(Material.APPLE,
                ChatColor.GREEN + "Health Skill: " + stats.getSkillLevel(PlayerStats.SkillType.HEALTH),
                ChatColor.GRAY + "Increases your maximum health.",
                ChatColor.WHITE + "Max Health: " + stats.getMaxHealth() + " HP (" + (stats.getMaxHealth() / 2) + " hearts)");
        gui.setItem(16, healthSkillItem);

        // These lines carry & codes, which createGuiItem converts to colors.
        ItemStack helpItem = createGuiItem(Material.BOOK,
                ChatColor.AQUA + "How to upgrade:",
                "&7Use &e/skills spend <skillname>",
                "&7where <skillname> is ATTACK, DEFENSE,",
                "&7STRENGTH, or HEALTH.");
        gui.setItem(22, helpItem);

        player.openInventory(gui);
    }

    /**
     * The name is set as a legacy string, and each lore line is parsed from & codes into a
     * component. An item type without metadata comes back as a bare one-item stack.
     */
    protected ItemStack createGuiItem(Material material, String name, String... loreLines) {
        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            List<Component> coloredLore = new ArrayList<>();
            for (String line : loreLines) {
                coloredLore.add(LegacyComponentSerializer.legacyAmpersand().deserialize(line));
            }
            meta.lore(coloredLore);
            // The meta is a copy, so it must be written back for the name and lore to show.
            item.setItemMeta(meta);
        }
        return item;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {

        if (event.getInventory() == null || event.getView() == null) {
            return;
        }

        Component inventoryTitleComponent = event.getView().title();
        // Serializing the component title back to § codes lets it match the ChatColor-built
        // constant.
        String currentViewTitle = LegacyComponentSerializer.legacySection().serialize(inventoryTitleComponent);

        if (currentViewTitle.equals(GUI_TITLE_COLORED)) {
            // Cancelling keeps display items from being taken or moved; clicks in other
            // inventories are unaffected.
            event.setCancelled(true);
        }
    }
}
