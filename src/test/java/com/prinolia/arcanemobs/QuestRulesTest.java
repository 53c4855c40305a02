/*
 * Tests quest rules through the quest command as a player would type it: a finished quest cannot
 * be restarted, abandoning wipes progress, and only the quest holder's kills of the target type
 * count. Kills are made by the local helper, and progress is read from the last line a player
 * receives after asking for it. The shared output list is cleared before each reading so said()
 * returns only the reply to the latest command.
 */
package com.prinolia.arcanemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.junit.jupiter.api.Test;

import com.prinolia.arcanemobs.quests.Quest;
import com.prinolia.arcanemobs.quests.QuestManager;
import com.prinolia.arcanemobs.quests.objectives.KillMobObjective;
import com.prinolia.arcanemobs.quests.objectives.QuestObjective;

class QuestRulesTest extends PluginTestBase {

    /** Spawns a mob that the random arcane conversion leaves alone and kills it; a null killer kills without a player. */
    private void kill(Player killer, EntityType type) {
        LivingEntity mob = standIn.spawn(type, new Location(server.getWorlds().get(0), 5, 64, 5), CreatureSpawnEvent.SpawnReason.CUSTOM);
        if (killer == null) mob.damage(1000);
        else standIn.damage(killer, mob, 1000);
        // Confirms the kill happened, so a failing count below cannot be blamed on a surviving
        // mob.
        assertTrue(mob.isDead());
    }

    private String progressLine(Player player) {
        out.clear();
        player.performCommand("quest progress");
        List<String> said = said(player.getName());
        // Takes the last reply line, which for a single-objective quest is that objective's
        // progress line.
        return said.get(said.size() - 1);
    }

    @Test
    void completedQuestCannotBeStartedAgain() {
        Player alice = join("Alice", false);
        alice.performCommand("quest start witch_hunt");
        // Witch Hunt needs 3 witch kills, so the third one completes it and clears the active
        // quest.
        for (int i = 0; i < 3; i++) kill(alice, EntityType.WITCH);
        assertTrue(said("Alice").contains("Quest Completed: Witch Hunt!"));
        assertNull(plugin.getQuestManager().getActiveQuest(alice));
        out.clear();

        alice.performCommand("quest start witch_hunt");

        assertEquals(List.of("You cannot start this quest (perhaps you've already completed it or don't meet prerequisites)."), said("Alice"));
        assertNull(plugin.getQuestManager().getActiveQuest(alice));
        // Tab completion must drop the finished quest, leaving 9 startable ids.
        assertFalse(standIn.tab("Alice", "quest start ").contains("witch_hunt"));
        assertEquals(9, standIn.tab("Alice", "quest start ").size());
    }

    @Test
    void abandoningClearsCompletedObjectivesAndRestartingCountsFromZero() {
        QuestManager quests = plugin.getQuestManager();
        QuestObjective witch = new KillMobObjective(EntityType.WITCH, 1);
        QuestObjective cows = new KillMobObjective(EntityType.COW, 2);
        // A two-objective quest lets the test finish one objective while the quest as a whole
        // stays active.
        Quest pair = new Quest("pair", "Pair", "A witch and two cows.", List.of(witch, cows), new ArrayList<>(), 10);
        quests.addQuest(pair);
        Player alice = join("Alice", false);
        alice.performCommand("quest start pair");
        kill(alice, EntityType.WITCH);
        assertTrue(said("Alice").contains("Objective completed: Kill 1 WITCH"));
        assertTrue(quests.hasPlayerCompletedObjective(alice, pair, witch));

        alice.performCommand("quest abandon");

        assertTrue(said("Alice").contains("Quest abandoned: Pair"));
        assertNull(quests.getActiveQuest(alice));
        // Abandoning must also forget objectives already completed, not only the active quest.
        assertFalse(quests.hasPlayerCompletedObjective(alice, pair, witch));
        out.clear();
        // A second abandon with nothing active gets its own message instead of acting silently.
        alice.performCommand("quest abandon");
        assertEquals(List.of("You have no active quest to abandon."), said("Alice"));

        alice.performCommand("quest start pair");
        kill(alice, EntityType.COW);
        // One cow killed shows 1/2; after abandoning and starting again the count must read 0/2.
        assertEquals("- Kill 2 COWs (1/2 COW killed)", progressLine(alice));
        alice.performCommand("quest abandon");
        alice.performCommand("quest start pair");
        assertEquals("- Kill 2 COWs (0/2 COW killed)", progressLine(alice));
    }

    @Test
    void onlyTargetTypeKillsByTheQuestHolderCount() {
        Player alice = join("Alice", false);
        Player bob = join("Bob", false);
        alice.performCommand("quest start witch_hunt");
        bob.performCommand("quest start witch_hunt");
        // Bob's witch kill, Alice's zombie kill and a witch death with no killer must leave Alice
        // at 0 while Bob gets his 1.
        kill(bob, EntityType.WITCH);
        kill(alice, EntityType.ZOMBIE);
        kill(null, EntityType.WITCH);
        assertEquals("- Kill 3 WITCHs (0/3 WITCH killed)", progressLine(alice));
        assertEquals("- Kill 3 WITCHs (1/3 WITCH killed)", progressLine(bob));

        // Alice's own witch kill must bring her to 1/3, so her count starts only from her own
        // kills.
        kill(alice, EntityType.WITCH);
        assertEquals("- Kill 3 WITCHs (1/3 WITCH killed)", progressLine(alice));
    }
}
