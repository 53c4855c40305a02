/*
 * Builds a 36-slot quest menu for one player and handles clicks inside it. open puts the active
 * quest's summary in slot 4 (plus an abandon barrier in slot 0), lists startable quests from slot
 * 9 onward, and shows a placeholder when there is nothing to show. Each available-quest item
 * carries its quest id in a lore line with a fixed prefix. onInventoryClick spots the menu by its
 * colored title, cancels the click, and turns barrier or paper clicks into "quest abandon" or
 * "quest start <id>" commands. It then reopens the menu on the next tick so it shows the new
 * state. The constructor registers the instance as an event listener.
 */
package com.prinolia.arcanemobs.gui;

import com.prinolia.arcanemobs.ArcaneMobs;
import com.prinolia.arcanemobs.quests.Quest;
import com.prinolia.arcanemobs.quests.QuestManager;
import com.prinolia.arcanemobs.quests.objectives.QuestObjective;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

public class QuestsGUI implements Listener {

    private final ArcaneMobs plugin;
    private final QuestManager questManager;

    public static final String GUI_TITLE_RAW = "Quests";
    /**
     * The click handler recognizes the menu by comparing its serialized title with this exact
     * colored string, so changing the title or its color changes both sides at once.
     */
    public static final String GUI_TITLE_COLORED = ChatColor.DARK_GREEN + GUI_TITLE_RAW;

    public QuestsGUI(ArcaneMobs plugin, QuestManager questManager) {
        this.plugin = plugin;
        this.questManager = questManager;
        this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void open(Player player) {
        // 36 slots give four rows: the active-quest row in slots 0-8 and 27 slots, 9 to 35, for
        // available quests.
        Inventory gui = Bukkit.createInventory(null, 36, GUI_TITLE_COLORED);

        Quest activeQuest = questManager.getActiveQuest(player);
        if (activeQuest != null) {
            List<String> activeQuestLore = new ArrayList<>();
            activeQuestLore.add(ChatColor.GRAY + activeQuest.getDescription());
            activeQuestLore.add(" ");
            activeQuestLore.add(ChatColor.GOLD + "Objectives:");
            for (QuestObjective obj : activeQuest.getObjectives()) {
                String progress = obj.getProgress(player);
                // Finished objectives show in green, unfinished ones in yellow, each followed by
                // its progress text in gray.
                boolean isObjectiveCompleted = questManager.hasPlayerCompletedObjective(player, activeQuest, obj);
                ChatColor objectiveColor = isObjectiveCompleted ? ChatColor.GREEN : ChatColor.YELLOW;
                activeQuestLore.add(objectiveColor + "- " + obj.getDescription() + ChatColor.GRAY + " (" + progress + ")");
            }
            activeQuestLore.add(" ");
            activeQuestLore.add(ChatColor.GOLD + "Rewards:");
            // Null reward entries are skipped; each listed one shows its material name and stack
            // size.
            for (ItemStack rewardStack : activeQuest.getRewards()) {
                if (rewardStack != null) {
                    activeQuestLore.add(ChatColor.AQUA + "- " + rewardStack.getType().name() + " x" + rewardStack.getAmount());
                }
            }
            if (activeQuest.getExperienceReward() > 0) {
                // Shown to one decimal, so a reward of 12.5 reads "12.5 XP".
                activeQuestLore.add(ChatColor.AQUA + "- " + String.format("%.1f", activeQuest.getExperienceReward()) + " XP");
            }

            ItemStack activeQuestItem = createGuiItem(Material.WRITABLE_BOOK,
                    ChatColor.GREEN + "Active Quest: " + ChatColor.WHITE + activeQuest.getName(),
                    activeQuestLore.toArray(new String[0]));
            gui.setItem(4, activeQuestItem);

            ItemStack abandonItem = createGuiItem(Material.BARRIER,
                    ChatColor.RED + "Abandon Current Quest",
                    ChatColor.GRAY + "Click to abandon your active quest.");
            // The abandon button exists only while a quest is active; the click handler also
            // checks for it in slot 0.
            gui.setItem(0, abandonItem);
        } else {
            ItemStack noActiveQuestItem = createGuiItem(Material.BOOK,
                    ChatColor.GRAY + "No Active Quest",
                    ChatColor.YELLOW + "Accept a quest from the list below!");
            gui.setItem(4, noActiveQuestItem);
        }

        int availableQuestSlot = 9;
        Map<String, Quest> allQuests = questManager.getAllDefinedQuests();
        if (allQuests != null) {
            for (Quest quest : allQuests.values()) {
                // Only quests the player may start are listed, in the map's iteration order.
                if (questManager.canStartQuest(player, quest.getId())) {
                    // Stops listing once slot 35 is filled, so quests beyond 27 are left out.
                    if (availableQuestSlot >= gui.getSize()) break;

                    List<String> availableQuestLore = new ArrayList<>();
                    availableQuestLore.add(ChatColor.GRAY + quest.getDescription());
                    availableQuestLore.add(" ");
                    availableQuestLore.add(ChatColor.GREEN + "Click to Accept Quest");
                    // Black text hides the id line in the tooltip; the click handler strips colors
                    // and reads the id back from after the "ArcaneQuestID:" prefix.
                    availableQuestLore.add(ChatColor.BLACK + "ArcaneQuestID:" + quest.getId());

                    ItemStack availableQuestItem = createGuiItem(Material.PAPER,
                            ChatColor.AQUA + "Available Quest: " + ChatColor.WHITE + quest.getName(),
                            availableQuestLore.toArray(new String[0]));
                    gui.setItem(availableQuestSlot++, availableQuestItem);
                }
            }
        }

        // The slot counter still at 9 means no quest was listed, so the compass placeholder
        // appears only when nothing at all is shown.
        if (availableQuestSlot == 9 && activeQuest == null) {
            ItemStack noQuestsMessage = createGuiItem(Material.COMPASS,
                    ChatColor.GOLD + "No Quests Available",
                    ChatColor.GRAY + "Check back later or explore more!");
            gui.setItem(13, noQuestsMessage);
        }

        player.openInventory(gui);
    }

    protected ItemStack createGuiItem(Material material, String name, String... loreLines) {
        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // The name goes through the legacy string setter, while the lore lines are turned into
            // components with the ampersand serializer.
            meta.setDisplayName(name);
            List<Component> coloredLore = new ArrayList<>();
            for (String line : loreLines) {
                coloredLore.add(LegacyComponentSerializer.legacyAmpersand().deserialize(line));
            }
            meta.lore(coloredLore);
            item.setItemMeta(meta);
        }
        return item;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory() == null || event.getView() == null) return;

        Component inventoryTitleComponent = event.getView().title();
        // Turns the title back into section-sign color codes so it can be compared with the legacy
        // string used when the inventory was created.
        String currentViewTitle = LegacyComponentSerializer.legacySection().serialize(inventoryTitleComponent);

        if (!currentViewTitle.equals(GUI_TITLE_COLORED)) return;

        // Every click in this view is cancelled, including clicks in the player's own inventory
        // below, so no item can be taken out or put in.
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();

        if (clickedItem == null || clickedItem.getType() == Material.AIR) return;

        // The GUI's own slot 0 and the material must both match. Abandoning goes through the
        // "quest abandon" command, and the GUI is reopened on the next tick to show the new state.
        if (event.getRawSlot() == 0 && clickedItem.getType() == Material.BARRIER) {
            Quest currentActiveQuest = questManager.getActiveQuest(player);
            if (currentActiveQuest != null) {
                player.performCommand("quest abandon");
                // Reopening is scheduled for the next tick rather than done inside the click
                // event.
                Bukkit.getScheduler().runTask(plugin, () -> open(player));
            } else {
                player.sendMessage(ChatColor.RED + "You don't have an active quest to abandon.");
                Bukkit.getScheduler().runTask(plugin, () -> open(player));
            }
            return;
        }

        // Only paper items with a display name can start a quest; other items just have the click
        // cancelled.
        if (clickedItem.getType() == Material.PAPER && clickedItem.hasItemMeta() && clickedItem.getItemMeta().hasDisplayName()) {
            ItemMeta meta = clickedItem.getItemMeta();
            String displayName = LegacyComponentSerializer.legacySection().serialize(meta.displayName());
            player.sendMessage(ChatColor.YELLOW + "[DEBUG] Clicked Paper: " + displayName);

            // Colors are stripped before the prefix check, so the match depends only on the
            // visible text "Available Quest: ".
            if (ChatColor.stripColor(displayName).startsWith("Available Quest: ")) {
                player.sendMessage(ChatColor.GREEN + "[DEBUG] Matched 'Available Quest:' prefix.");
                List<Component> loreComponents = meta.lore();
                if (loreComponents != null) {
                    boolean foundId = false;
                    // Lore lines are checked in order; the first one with the id prefix wins and
                    // the loop stops there.
                    for (Component loreComp : loreComponents) {
                        String loreLineWithColor = LegacyComponentSerializer.legacySection().serialize(loreComp);
                        String strippedLoreLine = ChatColor.stripColor(loreLineWithColor);
                        player.sendMessage(ChatColor.GRAY + "[DEBUG] Lore Line (stripped): '" + strippedLoreLine + "'");

                        String prefix = "ArcaneQuestID:";
                        if (strippedLoreLine.startsWith(prefix)) {
                            // A stripped line "ArcaneQuestID:goblin_hunt" yields the id
                            // "goblin_hunt", which is passed unchanged to the command.
                            String questId = strippedLoreLine.substring(prefix.length());
                            player.sendMessage(ChatColor.GREEN + "[DEBUG] Found Quest ID: '" + questId + "'");
                            // Starting goes through the "quest start" command, then the GUI is
                            // reopened on the next tick so the list reflects the new active quest.
                            player.performCommand("quest start " + questId);
                            Bukkit.getScheduler().runTask(plugin, () -> open(player));
                            foundId = true;
                            break;
                        }
                    }
                    if (!foundId) {
                        player.sendMessage(ChatColor.RED + "[DEBUG] 'Available Quest:' item clicked, but no 'qid:' found in lore.");
                    }
                } else {
                    player.sendMessage(ChatColor.RED + "[DEBUG] 'Available Quest:' item has no lore.");
                }
            }
        }
    }
}
