/*
 * Advances quest objectives when a player kills an entity. The death event is fed to each
 * unfinished objective of the killer's active quest, and newly met objectives are announced and
 * recorded with the quest manager. When at least one objective was newly completed and all are now
 * done, the player gets item rewards and quest experience. Only after that is the quest marked
 * complete through the manager.
 */
package com.prinolia.arcanemobs.listeners;

import com.prinolia.arcanemobs.player.PlayerDataManager;
import com.prinolia.arcanemobs.player.PlayerStats;
import com.prinolia.arcanemobs.quests.Quest;
import com.prinolia.arcanemobs.quests.QuestManager;
import com.prinolia.arcanemobs.quests.objectives.QuestObjective;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class QuestEventListener implements Listener {
    private final QuestManager questManager;
    private final PlayerDataManager playerDataManager;

    public QuestEventListener(QuestManager questManager, PlayerDataManager playerDataManager) {
        this.questManager = questManager;
        this.playerDataManager = playerDataManager;
    }

    /**
     * MONITOR with ignoreCancelled counts only deaths that no earlier handler cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDeathQuestCheck(EntityDeathEvent event) {
        // getKiller is null for kills without a player, which fails the instanceof check.
        if (!(event.getEntity().getKiller() instanceof Player)) {
            return;
        }
        Player player = event.getEntity().getKiller();
        Quest activeQuest = questManager.getActiveQuest(player);

        if (activeQuest == null) {
            return;
        }

        boolean objectiveNewlyCompleted = false;
        for (QuestObjective obj : activeQuest.getObjectives()) {
            // Objectives already recorded by the manager are skipped, so they get no further
            // events and are not announced again.
            boolean alreadyDone = questManager.hasPlayerCompletedObjective(player, activeQuest, obj);
            if (!alreadyDone) {
                obj.onEvent(event, player);
                if (obj.isCompleted(player)) {
                    player.sendMessage("§aObjective completed: " + obj.getDescription());
                    questManager.markObjectiveCompleted(player, activeQuest, obj);
                    objectiveNewlyCompleted = true;
                }
            }
        }

        // Requiring a newly completed objective means later kills do not reward again a quest
        // whose objectives were all finished earlier.
        if (objectiveNewlyCompleted && activeQuest.areAllObjectivesComplete(player)) {
            player.sendMessage("§6Quest Completed: " + activeQuest.getName() + "!");
            for (ItemStack rewardItem : activeQuest.getRewards()) {
                if (rewardItem != null) {
                    // addItem returns the stacks that did not fit, keyed by index. Each leftover
                    // is dropped at the player's feet with its own warning message. Cloning hands
                    // the player a copy rather than the quest's stored reward stack.
                    player.getInventory().addItem(rewardItem.clone()).forEach((index, item) -> {
                        player.getWorld().dropItemNaturally(player.getLocation(), item);
                        player.sendMessage("§cYour inventory was full, some rewards dropped on the ground!");
                    });
                }
            }
            player.updateInventory();

            double xpGained = activeQuest.getExperienceReward();
            // A zero or negative experience reward is skipped entirely.
            if (xpGained > 0) {
                PlayerStats stats = playerDataManager.getPlayerStats(player);
                if (stats != null) {
                    stats.addExperience(xpGained);
                    player.sendMessage("§aYou gained " + String.format("%.1f", xpGained) + " experience points from the quest!");
                    player.sendActionBar(Component.text(String.format("XP: %.1f / %.1f (Level %d)", stats.getExperiencePoints(), stats.getExperienceToNextLevel(), stats.getLevel()), NamedTextColor.GOLD));
                }
            }
            
            // Completion comes last, after items and experience have been given.
            questManager.completeQuestForPlayer(player, activeQuest.getId());
        }
    }
}
