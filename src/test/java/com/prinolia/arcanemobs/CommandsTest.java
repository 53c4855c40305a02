/*
 * Drives the plugin's commands as players and the console type them, and checks what each command
 * says and changes: arcane mob spawning and its boss bars, reload, dungeons, tab completion, the
 * quest and skills views, and disable. Each test joins players through the base class and runs
 * commands with performCommand or standIn.execute. It advances time with standIn.tick wherever a
 * result appears later, and reads each recipient's chat through said. The private helpers find
 * arcane mobs in the first world, read boss bars from standIn's info lines, and write a one-effect
 * mobeffects.yml so that a reload has something new to load.
 */
package com.prinolia.arcanemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.prinolia.arcanemobs.config.effects.ConfiguredPotionEffect;

class CommandsTest extends PluginTestBase {

    /**
     * Filters the first world's entities down to the living ones that the mob manager marks as
     * arcane, so plain mobs and dropped items never count.
     */
    private List<LivingEntity> arcaneMobs() {
        return server.getWorlds().get(0).getEntities().stream()
                .filter(e -> e instanceof LivingEntity l && plugin.getMobManager().isArcaneMob(l))
                .map(e -> (LivingEntity) e).collect(Collectors.toList());
    }

    /**
     * A player counts as seeing a boss bar when any of standIn's info lines for them starts with
     * two spaces, then boss bar and a double quote, so this check depends on that exact line
     * format.
     */
    private boolean seesBossBar(Player player) {
        return standIn.info(player).stream().anyMatch(l -> l.startsWith("  boss bar \""));
    }

    /**
     * Fails the test unless exactly one arcane mob exists, so a caller must kill or avoid earlier
     * arcane mobs before spawning the one whose effects it reads.
     */
    private List<ConfiguredPotionEffect> effectsOfOnlyMob() {
        List<LivingEntity> mobs = arcaneMobs();
        assertEquals(1, mobs.size());
        return plugin.getMobManager().getArcaneMob(mobs.get(0)).getOnHitPotionEffects();
    }

    /**
     * Overwrites mobeffects.yml with a single ZOMBIE entry from level 1 that holds one effect
     * lasting 40 ticks with chance 1.0. The change takes effect only after a reload command.
     */
    private void writeMobEffects(String type, int amplifier) throws Exception {
        Files.writeString(plugin.getDataFolder().toPath().resolve("mobeffects.yml"), "ZOMBIE:\n  - min_level: 1\n    on_hit_effects:\n"
                + "      - type: " + type + "\n        amplifier: " + amplifier + "\n        duration: 40\n        chance: 1.0\n");
    }

    /**
     * Colour codes are stripped so that assertions compare plain text.
     */
    private static String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    /**
     * The first view line is the open view's title, which comes back wrapped in double quotes, as
     * the GUI tests expect.
     */
    private String viewTitle(Player player) {
        return standIn.view(player).get(0);
    }

    private Inventory top(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    @Test
    void disableSavesBalancesAndClearsArcaneMobs() throws Exception {
        Player alice = join("Alice", true);
        alice.performCommand("arcanemobs spawn zombie 1");
        LivingEntity mob = arcaneMobs().get(0);
        // One tick passes before the bar check, just as in the spawn test, which also ticks before
        // players see the bar.
        standIn.tick(1);
        assertTrue(seesBossBar(alice));
        standIn.execute("arcanemobs eco give Alice 7.5");
        Path data = plugin.getDataFolder().toPath().resolve("economydata.yml");
        // Deleting economydata.yml before disabling proves that disable itself writes the
        // balances, because the file can only come back holding 7.5 if the shutdown path saves it.
        // After disable, the same mob is no longer arcane and the player's bar is gone.
        Files.delete(data);

        standIn.disable();

        assertFalse(plugin.getMobManager().isArcaneMob(mob));
        assertFalse(seesBossBar(alice));
        assertTrue(Files.readString(data).contains(alice.getUniqueId() + ": 7.5"));
    }

    @Test
    void helpForPlayersAndUsageForConsole() {
        // The bare command and help both print the same header, so it must appear twice. A player
        // joined without true still sees the pay line along with its permission.
        join("Bob", false).performCommand("arcanemobs");
        server.getPlayerExact("Bob").performCommand("arcanemobs help");
        assertEquals(2, said("Bob").stream().filter("--- ArcaneMobs Help (/arcanemobs) ---"::equals).count());
        assertTrue(said("Bob").contains("  pay <player> <amount> - Pay another player. (Perm: arcanemobs.eco.pay)"));

        // From the console, spawn only prints the limited-access lines and spawns nothing, which
        // the empty arcane mob list confirms.
        standIn.execute("arcanemobs spawn zombie 1");
        assertEquals(List.of("This command has limited console access. Most subcommands are for players only.",
                "ArcaneMobs Console Commands:", "arcanemobs reload - Reloads the plugin configuration."), said("console"));
        assertTrue(arcaneMobs().isEmpty());
    }

    @Test
    void reloadFromConsoleOrAdminAppliesChangedMobEffectsToTheNextMob() throws Exception {
        Player alice = join("Alice", true);
        // Console reload picks up POISON at amplifier 2 for a level-1 zombie. The second round
        // switches to WITHER and reloads from the op player, which shows that both senders can
        // reload and that each new mob reads the effects current when it spawns.
        writeMobEffects("POISON", 2);
        standIn.execute("arcanemobs reload");
        assertEquals(List.of("ArcaneMobs configurations reloaded!"), said("console"));
        alice.performCommand("arcanemobs spawn zombie 1");
        List<ConfiguredPotionEffect> effects = effectsOfOnlyMob();
        assertEquals(1, effects.size());
        assertEquals(PotionEffectType.POISON, effects.get(0).getType());
        assertEquals(2, effects.get(0).getAmplifier());
        standIn.damage(alice, arcaneMobs().get(0), 1000); // dead, so the next spawn is the only arcane mob

        writeMobEffects("WITHER", 1);
        alice.performCommand("arcanemobs reload");
        assertTrue(said("Alice").contains("ArcaneMobs configurations reloaded!"));
        alice.performCommand("arcanemobs spawn zombie 1");
        assertEquals(PotionEffectType.WITHER, effectsOfOnlyMob().get(0).getType());
    }

    @Test
    void spawnMakesScaledArcaneMobWithBossBarWithin40Blocks() {
        Player alice = join("Alice", true);
        Player near = join("Near", false);
        // The two watchers stand 40 and 41 blocks from the origin, on either side of the 40-block
        // range: the one at 40 sees the bar and the one at 41 does not.
        near.teleport(new Location(server.getWorlds().get(0), 0, 64, 40));
        Player far = join("Far", false);
        far.teleport(new Location(server.getWorlds().get(0), 41, 64, 0));

        alice.performCommand("arcanemobs spawn zombie 3");

        List<LivingEntity> mobs = arcaneMobs();
        assertEquals(1, mobs.size());
        LivingEntity mob = mobs.get(0);
        assertEquals("[Lvl 3] ZOMBIE", ChatColor.stripColor(mob.getCustomName()));
        // Tier 3 scales max health by 1 + 0.4 × 3, so 20 becomes 44, and the mob starts at full
        // health. Attack damage 3 grows by 1 + 0.15 × 3 to 4.35, and armor 2 gains 0.25 per tier
        // to reach 2.75.
        assertEquals(20 * (1 + 0.4 * 3), mob.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), 1e-9);
        assertEquals(20 * (1 + 0.4 * 3), mob.getHealth(), 1e-9);
        assertEquals(3 * (1 + 0.15 * 3), mob.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getValue(), 1e-9);
        assertEquals(2 + 0.25 * 3, mob.getAttribute(Attribute.GENERIC_ARMOR).getValue(), 1e-9);
        List<ConfiguredPotionEffect> effects = plugin.getMobManager().getArcaneMob(mob).getOnHitPotionEffects();
        // With the default effects file, a level-3 zombie gets one on-hit effect, HUNGER, with a
        // chance of 0.5.
        assertEquals(List.of(PotionEffectType.HUNGER), effects.stream().map(ConfiguredPotionEffect::getType).collect(Collectors.toList()));
        assertEquals(0.5, effects.get(0).getChance());

        standIn.tick(1);
        assertTrue(seesBossBar(alice));
        assertTrue(seesBossBar(near));
        assertFalse(seesBossBar(far));
    }

    @Test
    void spawnRefusesBadTierUnknownTypeAndNonLivingType() {
        Player alice = join("Alice", true);
        alice.performCommand("arcanemobs spawn zombie high");
        alice.performCommand("arcanemobs spawn dragonzz 1");
        alice.performCommand("arcanemobs spawn arrow 1");
        // The bad arguments are rejected in order: a tier that is not a number, a type name that
        // does not exist, and a type that exists but is not living. None of them spawns anything.
        assertEquals(List.of("Invalid tier: high", "Invalid entity type: dragonzz", "Invalid or non-living entity type: arrow"), said("Alice"));
        assertTrue(server.getWorlds().get(0).getEntities().isEmpty());
    }

    @Test
    void dungeonWelcomesSpawnsFourMobsAndCompletesWhenTheyDie() {
        Player alice = join("Alice", true);
        alice.setLevel(10);
        String done = "⚔ Congratulations! You've completed Ancient Crypt!";

        for (int run = 0; run < 2; run++) { // the second run starts over and congratulates once
            out.clear();
            alice.performCommand("arcanemobs dungeon Ancient Crypt");
            assertTrue(said("Alice").contains("⚔ Welcome to Ancient Crypt! Your challenge begins now!"));
            List<LivingEntity> mobs = arcaneMobs();
            assertEquals(4, mobs.size());
            mobs.forEach(m -> assertTrue(ChatColor.stripColor(m.getCustomName()).startsWith("[Lvl 10] Dungeon "), m.getCustomName()));
            // Forty ticks with all four mobs still alive must not complete the dungeon.
            standIn.tick(40);
            assertFalse(said("Alice").contains(done));

            // Killing all four mobs and waiting 20 ticks completes the dungeon exactly once. The
            // lowercase lookup shows that dungeon names match without regard to case, and the
            // dungeon turns inactive so the next run can start it again.
            mobs.forEach(m -> standIn.damage(alice, m, 10_000));
            standIn.tick(20);
            assertEquals(1, said("Alice").stream().filter(done::equals).count());
            assertFalse(plugin.getDungeonManager().getDungeon("ancient crypt").isActive());
        }
    }

    @Test
    void dungeonRefusesUnknownNameLowLevelAndActiveDungeon() {
        Player alice = join("Alice", true);
        alice.setLevel(10);
        Player bob = join("Bob", true);
        bob.setLevel(9);
        // A level-9 player is refused against the level-10 requirement and an unknown name is
        // refused. The lowercase name starts the dungeon, and a second start while it is active is
        // refused, so only one set of four mobs exists.
        bob.performCommand("arcanemobs dungeon Ancient Crypt");
        alice.performCommand("arcanemobs dungeon Atlantis");
        assertTrue(arcaneMobs().isEmpty());
        alice.performCommand("arcanemobs dungeon ancient crypt");
        alice.performCommand("arcanemobs dungeon Ancient Crypt");

        assertEquals(List.of("You need to be (vanilla) level 10 to enter this dungeon!"), said("Bob"));
        assertEquals(List.of("Dungeon not found: Atlantis", "⚔ Welcome to Ancient Crypt! Your challenge begins now!",
                "This dungeon is already active!"), said("Alice"));
        assertEquals(4, arcaneMobs().size());
    }

    @Test
    void tabCompletesSubcommandsTypesPlayersQuestsAndSkills() {
        join("Alice", true);
        join("Bob", false);
        // Subcommands come back sorted, and the lowercase prefix zo matches ZOMBIE. Only living
        // types are offered, so ARROW is missing.
        assertEquals(List.of("balance", "dungeon", "eco", "help", "pay", "reload", "spawn"), standIn.tab("Alice", "arcanemobs "));
        assertEquals(List.of("ZOMBIE"), standIn.tab("Alice", "arcanemobs spawn zo"));
        assertFalse(standIn.tab("Alice", "arcanemobs spawn ").contains("ARROW"));
        assertEquals(List.of("give", "set", "take"), standIn.tab("Alice", "arcanemobs eco "));
        assertEquals(List.of("Bob"), standIn.tab("Alice", "arcanemobs eco take b"));
        assertEquals(List.of("Alice", "Bob"), standIn.tab("Bob", "arcanemobs pay "));
        // Balance completes player names for the op but offers nothing to the other player, while
        // pay offers names to anyone. Quest start lists all ten quests, and skills spend matches
        // He to health regardless of case.
        assertEquals(List.of("Alice", "Bob"), standIn.tab("Alice", "arcanemobs balance "));
        assertEquals(List.of(), standIn.tab("Bob", "arcanemobs balance "));
        assertEquals(10, standIn.tab("Bob", "quest start ").size());
        assertEquals(List.of("witch_hunt"), standIn.tab("Bob", "quest start wi"));
        assertEquals(List.of("abandon", "accept"), standIn.tab("Bob", "quest a"));
        assertEquals(List.of("view", "spend"), standIn.tab("Bob", "skills "));
        assertEquals(List.of("health"), standIn.tab("Bob", "skills spend He"));
    }

    @Test
    void questsGuiStartsTheClickedQuestAndAbandonsWithTheBarrier() {
        Player alice = join("Alice", false);
        alice.performCommand("quest");
        assertEquals("\"Quests\"", viewTitle(alice));
        Inventory gui = top(alice);
        // The list view has the book in slot 4 and nothing in slot 0 while no quest is active. It
        // shows one paper per quest in slots 9 to 18 and leaves slot 19 empty, and the loop finds
        // which of those slots holds Witch Hunt.
        assertEquals(Material.BOOK, gui.getItem(4).getType());
        assertNull(gui.getItem(0));
        int witchSlot = -1;
        for (int slot = 9; slot < 19; slot++) {
            assertEquals(Material.PAPER, gui.getItem(slot).getType());
            if (name(gui.getItem(slot)).equals("Available Quest: Witch Hunt")) witchSlot = slot;
        }
        assertNull(gui.getItem(19));

        assertTrue(standIn.click(alice, witchSlot));
        standIn.tick(1); // the GUI reopens on the next tick
        assertEquals("witch_hunt", plugin.getQuestManager().getActiveQuest(alice).getId());
        gui = top(alice);
        // Once the quest is active, slot 4 names it and its lore lists objective progress, reward
        // items and XP. Slot 0 gains a barrier, and clicking that barrier abandons the quest and
        // brings the book back.
        assertEquals("Active Quest: Witch Hunt", name(gui.getItem(4)));
        List<String> lore = gui.getItem(4).getItemMeta().getLore().stream().map(ChatColor::stripColor).collect(Collectors.toList());
        assertTrue(lore.containsAll(List.of("- Kill 3 WITCHs (0/3 WITCH killed)", "- GOLD_NUGGET x30", "- 200.0 XP")), lore.toString());
        assertEquals(Material.BARRIER, gui.getItem(0).getType());

        assertTrue(standIn.click(alice, 0));
        standIn.tick(1);
        assertNull(plugin.getQuestManager().getActiveQuest(alice));
        assertTrue(said("Alice").contains("Quest abandoned: Witch Hunt"));
        assertEquals(Material.BOOK, top(alice).getItem(4).getType());
    }

    @Test
    void questCommandsStartShowProgressAndAbandon() {
        Player alice = join("Alice", false);
        // Start prints the quest name, description and objectives, and progress repeats them under
        // a header.
        alice.performCommand("quest start zombie_hunter");
        alice.performCommand("quest progress");
        assertEquals(List.of("Quest Started: Zombie Hunter", "Kill 10 zombies.", "- Kill 10 ZOMBIEs (0/10 ZOMBIE killed)",
                "--- Your Active Quest: Zombie Hunter ---", "Kill 10 zombies.", "Objectives:", "- Kill 10 ZOMBIEs (0/10 ZOMBIE killed)"), said("Alice"));
        assertEquals("zombie_hunter", plugin.getQuestManager().getActiveQuest(alice).getId());
        out.clear();

        // Quit abandons the quest and progress then reports that none is active. Accept reports an
        // unknown id, and help prints its header.
        alice.performCommand("quest quit");
        alice.performCommand("quest progress");
        alice.performCommand("quest accept no_such_quest");
        alice.performCommand("quest help");
        List<String> said = said("Alice");
        assertEquals(List.of("Quest abandoned: Zombie Hunter", "You have no active quest. Type '/quest' or '/quest list' to see available quests.",
                "Quest with ID 'no_such_quest' not found.", "--- Quest Commands ---"), said.subList(0, 4));
        assertNull(plugin.getQuestManager().getActiveQuest(alice));

        // Quest commands need a player sender, so the console is refused.
        standIn.execute("quest start zombie_hunter");
        assertEquals(List.of("This command can only be used by players."), said("console"));
    }

    @Test
    void skillsGuiShowsStatsAndCancelsClicks() {
        Player alice = join("Alice", false);
        // The skills view shows level 1, 0 of 100 experience and no points in slot 4, with the
        // health skill in slot 16. Clicks on slots 16 and 40 both return true, and the apple is
        // still in slot 16 afterwards.
        alice.performCommand("skills");
        assertEquals("\"Your Skills & Stats\"", viewTitle(alice));
        Inventory gui = top(alice);
        assertEquals("Level: 1", name(gui.getItem(4)));
        assertEquals(List.of("Experience: 0.0 / 100.0", "Unspent Skill Points: 0"),
                gui.getItem(4).getItemMeta().getLore().stream().map(ChatColor::stripColor).collect(Collectors.toList()));
        assertEquals("Health Skill: 1", name(gui.getItem(16)));
        assertTrue(standIn.click(alice, 16));
        assertTrue(standIn.click(alice, 40));
        assertEquals(Material.APPLE, top(alice).getItem(16).getType());
    }

    @Test
    void spendingAPointOnHealthRaisesMaxHealthAndRefusalsKeepIt() {
        Player alice = join("Alice", false);
        // The first spend fails for lack of points, and 100 experience then grants one point. An
        // unknown skill name is refused with the list of four skills, and none of these steps
        // changes the base max health of 20.
        alice.performCommand("skills spend health");
        plugin.getPlayerDataManager().getPlayerStats(alice).addExperience(100);
        alice.performCommand("skills spend courage");
        assertEquals(List.of("You have no unspent skill points.", "Invalid skill type: courage",
                "Available skills: ATTACK, DEFENSE, STRENGTH, HEALTH"), said("Alice"));
        assertEquals(20, alice.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());

        // Each health point adds 2 to base max health, here from 20 to 22. The spend uses the only
        // point and leaves the skills view open, showing health level 2.
        alice.performCommand("skills spend health");
        assertTrue(said("Alice").contains("You spent 1 skill point to upgrade HEALTH."));
        assertEquals(22, alice.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertEquals(0, plugin.getPlayerDataManager().getPlayerStats(alice).getUnspentSkillPoints());
        assertEquals("Health Skill: 2", name(top(alice).getItem(16)));
    }
}
