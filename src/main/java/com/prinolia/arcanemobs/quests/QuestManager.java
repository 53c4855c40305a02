package com.prinolia.arcanemobs.quests;

import com.prinolia.arcanemobs.player.PlayerQuestData;
import com.prinolia.arcanemobs.quests.objectives.QuestObjective;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Holds quest definitions and per-player quest progress in memory. Nothing in this class removes a
 * player's entry.
 */
public class QuestManager {
    private final Map<String, Quest> questMap = new HashMap<>();
    // Stores player-specific quest data (active quest, objective progress, completed quests)
    private final Map<UUID, PlayerQuestData> playerQuestDataMap = new HashMap<>();

    /**
     * Adds a quest definition to the manager.
     * Useful for registering quests loaded from configs.
     * @param quest The quest to add.
     */
    public void addQuest(Quest quest) {
        // A quest whose id is already present replaces the old definition.
        questMap.put(quest.getId(), quest);
    }

    /**
     * Gets a quest definition by its ID.
     * @param id The ID of the quest.
     * @return The Quest object, or null if not found.
     */
    public Quest getQuest(String id) {
        return questMap.get(id);
    }

    /**
     * Ensures a player has a PlayerQuestData entry, creating one if necessary.
     * @param player The player.
     * @return The PlayerQuestData for the player.
     */
    private PlayerQuestData getOrCreatePlayerQuestData(Player player) {
        // Reads create entries too, so any player who is merely queried gets empty quest data.
        return playerQuestDataMap.computeIfAbsent(player.getUniqueId(), PlayerQuestData::new);
    }

    /**
     * Checks if a player can start a specific quest.
     * The quest must exist and must not have been completed already.
     * @param player The player attempting to start the quest.
     * @param questId The ID of the quest to start.
     * @return True if the player can start the quest, false otherwise.
     */
    public boolean canStartQuest(Player player, String questId) {
        // Creates the player's data as a side effect, even when the quest is unknown.
        PlayerQuestData data = getOrCreatePlayerQuestData(player);
        Quest quest = questMap.get(questId);

        if (quest == null) {
            return false; // Quest doesn't exist
        }

        // Player cannot start a quest they have already completed.
        if (data.hasCompletedQuest(questId)) {
            return false;
        }

        // Having another quest active does not block starting this one.
        return true;
    }

    /**
     * Assigns a quest to a player if they meet the requirements.
     * @param player The player to assign the quest to.
     * @param questId The ID of the quest to assign.
     */
    public void assignQuest(Player player, String questId) {
        if (!canStartQuest(player, questId)) {
            player.sendMessage("§cYou cannot start this quest (perhaps you've already completed it or don't meet prerequisites).");
            return;
        }

        Quest quest = questMap.get(questId);
        if (quest != null) { // Already confirmed not null by canStartQuest, but good to be safe
            // Starting replaces any current active quest, and the old quest's objective progress
            // stays stored.
            PlayerQuestData data = getOrCreatePlayerQuestData(player);

            // Set the quest as active. This also initializes its objective tracking.
            data.setActiveQuestId(questId);
            // Clear any previous partial progress for this quest.
            data.resetQuestProgress(questId);
            quest.getObjectives().forEach(obj -> obj.resetProgress(player));

            // After setting and resetting, this quest's objective set is empty, so earlier partial
            // progress is gone. Other quests are untouched.
            player.sendMessage("§eQuest Started: " + quest.getName());
            player.sendMessage("§7" + quest.getDescription()); // Show quest description

            // List each objective with its progress
            for (QuestObjective obj : quest.getObjectives()) {
               player.sendMessage("§8- " + obj.getDescription() + " (" + obj.getProgress(player) + ")");
            }

        } else {
            // Should not happen if canStartQuest checks for quest existence
            player.sendMessage("§cQuest with ID '" + questId + "' not found.");
        }
    }

    /**
     * Gets the currently active quest for a player.
     * @param player The player.
     * @return The active Quest object, or null if no quest is active.
     */
    public Quest getActiveQuest(Player player) {
        PlayerQuestData data = getOrCreatePlayerQuestData(player);
        String activeQuestId = data.getActiveQuestId();
        if (activeQuestId != null) {
            return questMap.get(activeQuestId);
        }
        return null;
    }

    // --- Objective Tracking Methods (delegating to PlayerQuestData) ---

    /**
     * Checks if a player has completed a specific objective for the active quest.
     * Assumes the objective 'obj' belongs to the 'activeQuest'.
     * @param player The player.
     * @param activeQuest The quest the player is currently on.
     * @param obj The objective to check.
     * @return True if the objective is completed, false otherwise.
     */
    public boolean hasPlayerCompletedObjective(Player player, Quest activeQuest, QuestObjective obj) {
        if (activeQuest == null || obj == null || obj.getDescription() == null) {
            return false; // Cannot determine completion without quest/objective context
        }
        // Objectives are identified by their description, so two objectives with the same
        // description in one quest share one completion flag.
        PlayerQuestData data = getOrCreatePlayerQuestData(player);
        // Use the objective's description as its unique identifier within the quest.
        return data.hasCompletedObjective(activeQuest.getId(), obj.getDescription());
    }

    /**
     * Marks a specific objective as completed for the player and their active quest.
     * Assumes the objective 'obj' belongs to the 'activeQuest'.
     * @param player The player.
     * @param activeQuest The quest the player is currently on.
     * @param obj The objective to mark as completed.
     */
    public void markObjectiveCompleted(Player player, Quest activeQuest, QuestObjective obj) {
        if (activeQuest == null || obj == null || obj.getDescription() == null) {
            return; // Cannot mark completion without quest/objective context
        }
        PlayerQuestData data = getOrCreatePlayerQuestData(player);
        // There is no check that this is the player's active quest, so progress can be recorded
        // for any quest passed in.
        data.markObjectiveCompleted(activeQuest.getId(), obj.getDescription());
    }

    // --- Quest State Methods ---

    /**
     * Completes a quest for a player. This moves it from active to completed.
     * Should be called when all objectives of a quest are met.
     * @param player The player who completed the quest.
     * @param questId The ID of the quest to complete.
     */
    public void completeQuestForPlayer(Player player, String questId) {
        PlayerQuestData data = getOrCreatePlayerQuestData(player);
        Quest quest = getQuest(questId);

        // Does nothing unless the quest is defined and is the player's active quest.
        if (quest != null && data.getActiveQuestId() != null && data.getActiveQuestId().equals(questId)) {
            data.markQuestCompleted(questId); // This will also clear the active quest ID in PlayerQuestData
        }
    }

    /**
     * Abandons the current active quest for the player.
     * This will clear their progress on that quest.
     * @param player The player abandoning the quest.
     */
    public void abandonQuest(Player player) {
        PlayerQuestData data = getOrCreatePlayerQuestData(player);
        String activeQuestId = data.getActiveQuestId();
        if (activeQuestId != null) {
            // The quest is looked up before abandoning so its name can still be shown. An
            // undefined id falls back to the generic message.
            Quest quest = getQuest(activeQuestId); // Get quest for messaging
            data.abandonActiveQuest(); // This also resets progress for that quest and sets active to null.
            if (quest != null) {
                player.sendMessage("§cQuest abandoned: " + quest.getName());
            } else {
                 player.sendMessage("§cActive quest abandoned.");
            }
        } else {
            player.sendMessage("§cYou have no active quest to abandon.");
        }
    }

    public Map<String, Quest> getAllDefinedQuests() {
        // Only the map is copied. The Quest objects are shared, so changing a returned Quest
        // changes the stored definition.
        return new HashMap<>(questMap); // Return a copy
    }
}
