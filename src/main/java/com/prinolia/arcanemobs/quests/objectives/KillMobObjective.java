/*
 * Counts, per player UUID, how many deaths of one entity type that player caused, and derives
 * completion, progress text and a description from that count. Events reach the count only through
 * onEvent, while isCompleted and getProgress read it and resetProgress deletes it.
 */
package com.prinolia.arcanemobs.quests.objectives;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDeathEvent;

public class KillMobObjective implements QuestObjective {

    private final EntityType targetType;
    private final int requiredKills;
    /**
     * A missing key stands for zero kills.
     */
    private final Map<UUID, Integer> progress = new HashMap<>();

    public KillMobObjective(EntityType targetType, int requiredKills) {
        this.targetType = targetType;
        this.requiredKills = requiredKills;
    }

    @Override
    public void onEvent(Event event, Player player) {
        if (!(event instanceof EntityDeathEvent deathEvent)) return;
        if (deathEvent.getEntityType() != targetType) return;

        // Deaths with no killing player are skipped, and the null check must come before the
        // killer's UUID is read.
        if (deathEvent.getEntity().getKiller() == null) return;
        if (!deathEvent.getEntity().getKiller().getUniqueId().equals(player.getUniqueId())) return;

        UUID uuid = player.getUniqueId();
        progress.put(uuid, progress.getOrDefault(uuid, 0) + 1);
    }

    @Override
    public boolean isCompleted(Player player) {
        // A requiredKills of zero or less counts as completed before any kill.
        return progress.getOrDefault(player.getUniqueId(), 0) >= requiredKills;
    }

    @Override
    public String getProgress(Player player) {
        int current = progress.getOrDefault(player.getUniqueId(), 0);
        String entityName = targetType.name();
        return current + "/" + requiredKills + " " + entityName + " killed";
    }

    @Override
    public String getDescription() {
        // For example, 3 and ZOMBIE give "Kill 3 ZOMBIEs", while 1 adds no "s".
        return "Kill " + requiredKills + " " + targetType.name() + (requiredKills > 1 ? "s" : "");
    }

    @Override
    public void resetProgress(Player player) {
        progress.remove(player.getUniqueId());
    }
}
