package com.prinolia.arcanemobs.player;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Represents the quest-related data for a single player.
public class PlayerQuestData {
    private final UUID playerUUID;

    // ID of the currently active quest. Null if no quest is active.
    private String activeQuestId;

    // Stores completed objectives per quest.
    // Maps Quest ID -> Set of completed objective identifiers for that quest.
    private final Map<String, Set<String>> completedObjectivesPerQuest;

    // Stores the IDs of quests that the player has completed (not including the active one).
    private final Set<String> completedQuestIds;


    public PlayerQuestData(UUID playerUUID) {
        this.playerUUID = playerUUID;
        this.activeQuestId = null;
        this.completedObjectivesPerQuest = new HashMap<>();
        this.completedQuestIds = new HashSet<>();
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public String getActiveQuestId() {
        return activeQuestId;
    }

    /**
     * Switching quests does not clear the previous quest's objective set; it stays stored under
     * its old id.
     */
    public void setActiveQuestId(String activeQuestId) {
        this.activeQuestId = activeQuestId;
        // Initialize the completed objectives set for the new active quest if it doesn't exist.
        if (activeQuestId != null) {
            completedObjectivesPerQuest.putIfAbsent(activeQuestId, new HashSet<>());
        }
    }

    // --- Objective Tracking ---

    /**
     * Checks if a specific objective within a specific quest has been completed.
     * @param questId The ID of the quest.
     * @param objectiveIdentifier A unique string identifying the objective within that quest.
     * For example, the objective's description, or a custom ID.
     * @return True if completed, false otherwise.
     */
    public boolean hasCompletedObjective(String questId, String objectiveIdentifier) {
        // A quest with no entry reads as having nothing completed, and this lookup does not create
        // an entry.
        return completedObjectivesPerQuest.getOrDefault(questId, new HashSet<>()).contains(objectiveIdentifier);
    }

    /**
     * Marks a specific objective within a specific quest as complete.
     * @param questId The ID of the quest.
     * @param objectiveIdentifier A unique string identifying the objective within that quest.
     */
    public void markObjectiveCompleted(String questId, String objectiveIdentifier) {
        // Works for any quest id, active or not, and creates the quest's set on first use. Marking
        // the same objective twice has no extra effect.
        completedObjectivesPerQuest.computeIfAbsent(questId, k -> new HashSet<>()).add(objectiveIdentifier);
    }

    /**
     * Gets all completed objectives for a specific quest.
     * @param questId The ID of the quest.
     * @return A set of objective identifiers for completed objectives in that quest.
     */
    public Set<String> getCompletedObjectives(String questId) {
        // For a known quest this is the stored set, so changes to it change the player's progress.
        // For an unknown quest it is a new empty set that is not kept anywhere.
        return completedObjectivesPerQuest.getOrDefault(questId, new HashSet<>());
    }

    // --- Completed Quest Tracking ---

    /**
     * Checks if the player has completed a specific quest.
     * @param questId The ID of the quest.
     * @return True if the quest is completed, false otherwise.
     */
    public boolean hasCompletedQuest(String questId) {
        return completedQuestIds.contains(questId);
    }

    /**
     * Marks a quest as completed for the player.
     * If it was the active quest, it's removed from active.
     * @param questId The ID of the quest to mark as completed.
     */
    public void markQuestCompleted(String questId) {
        // Objective progress for the quest is left in place. The active id is cleared only when it
        // matches.
        completedQuestIds.add(questId);
        if (activeQuestId != null && activeQuestId.equals(questId)) {
            activeQuestId = null; // The active quest is now complete
        }
    }

    // --- Utility ---

    /**
     * Resets all progress for a specific quest, including completed objectives.
     * Useful if a player abandons or wants to restart a quest.
     * @param questId The ID of the quest to reset.
     */
    public void resetQuestProgress(String questId) {
        // For the active quest an empty set is put back, so the active quest always has an entry.
        // Any other quest ends with no entry at all.
        completedObjectivesPerQuest.remove(questId);
        if (activeQuestId != null && activeQuestId.equals(questId)) {
            completedObjectivesPerQuest.put(questId, new HashSet<>()); // Re-initialize for a fresh start
        }
    }

    /**
     * Clears the currently active quest and its progress, effectively "abandoning" it.
     */
    public void abandonActiveQuest() {
        if (activeQuestId != null) {
            // Resetting before clearing the id leaves an empty objective set stored under the
            // abandoned quest's id.
            resetQuestProgress(activeQuestId);
            this.activeQuestId = null;
        }
    }
}
