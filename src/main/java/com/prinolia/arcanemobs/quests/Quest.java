package com.prinolia.arcanemobs.quests;

import com.prinolia.arcanemobs.quests.objectives.QuestObjective;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A quest definition: its objectives, the items it rewards and the experience it grants. Progress
 * is kept by each objective, per player.
 */
public class Quest {
    private final String id;
    private final String name;
    private final String description;
    private final List<QuestObjective> objectives;
    private final List<ItemStack> rewards;
    private final double experienceReward;

    public Quest(String id, String name, String description, List<QuestObjective> objectives, List<ItemStack> rewards, double experienceReward) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.objectives = objectives;
        this.rewards = rewards;
        this.experienceReward = experienceReward;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public List<QuestObjective> getObjectives() { return objectives; }
    public List<ItemStack> getRewards() { return rewards; }
    public double getExperienceReward() { return experienceReward; }

    /**
     * True when every objective reports completion for this player.
     */
    public boolean areAllObjectivesComplete(Player player) {
        return objectives.stream().allMatch(obj -> obj.isCompleted(player));
    }
}
