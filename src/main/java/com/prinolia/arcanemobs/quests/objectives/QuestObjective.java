package com.prinolia.arcanemobs.quests.objectives;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * onEvent takes any Event, so each implementation filters the types it tracks and keeps its own
 * per-player progress.
 */
public interface QuestObjective {

    /**
     * Called whenever a relevant event is fired for the player
     */
    void onEvent(Event event, Player player);

    /**
     * Returns true if the player has completed this objective
     */
    boolean isCompleted(Player player);

    /**
     * Returns a formatted progress string (e.g. "3/5 SKELETON killed")
     */
    String getProgress(Player player);

    /**
     * Returns a general human description of the objective (for UI)
     */
    String getDescription();

    /**
     * Clears the player's progress, so the objective starts from zero
     */
    void resetProgress(Player player);
}
