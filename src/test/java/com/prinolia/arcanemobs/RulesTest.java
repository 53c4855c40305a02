/*
 * Pins down numeric rules: how experience rolls over into levels and skill points, how skill
 * levels turn into modifiers, how the mob effect file is parsed into level bands, and how a new
 * arcane mob picks its level from nearby players. The last two tests work on the running plugin
 * from the base class. The config test writes the file into the plugin's data folder and reloads
 * it before reading. The level test places players at chosen distances and levels, then wraps
 * fresh zombies.
 */
package com.prinolia.arcanemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinolia.arcanemobs.config.MobEffectConfigManager;
import com.prinolia.arcanemobs.config.effects.ConfiguredPotionEffect;
import com.prinolia.arcanemobs.mobs.ArcaneMob;
import com.prinolia.arcanemobs.player.PlayerStats;
import com.prinolia.arcanemobs.player.PlayerStats.SkillType;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class RulesTest extends PluginTestBase {

    @Test
    void experienceCarriesOverAcrossSeveralLevels() {
        // Levels cost 100, then 115, then 132.25, each 15% more than the last: 250 − 100 − 115
        // leaves 35 at level 3, with one skill point per level gained.
        PlayerStats stats = new PlayerStats(UUID.randomUUID());
        stats.addExperience(250);
        assertEquals(3, stats.getLevel());
        assertEquals(35, stats.getExperiencePoints(), 1e-9);
        assertEquals(132.25, stats.getExperienceToNextLevel(), 1e-9);
        assertEquals(2, stats.getUnspentSkillPoints());
        // Zero and negative experience must leave the points unchanged.
        stats.addExperience(0);
        stats.addExperience(-50);
        assertEquals(35, stats.getExperiencePoints(), 1e-9);
    }

    @Test
    void skillPointsRaiseModifiersAndDefenseStopsAtATenth() {
        PlayerStats stats = new PlayerStats(UUID.randomUUID());
        // A new player has no points to spend, so spending fails, and every skill starts at level
        // 1 with a 1.0 modifier.
        assertFalse(stats.spendSkillPoint(SkillType.ATTACK));
        assertEquals(1, stats.getSkillLevel(SkillType.ATTACK));
        assertEquals(1.0, stats.getAttackModifier(), 1e-9);

        stats.addExperience(1e6); // far more than the 49 points spent below
        for (int i = 0; i < 2; i++) stats.spendSkillPoint(SkillType.ATTACK);
        stats.spendSkillPoint(SkillType.STRENGTH);
        for (int i = 0; i < 45; i++) stats.spendSkillPoint(SkillType.DEFENSE);
        // Attack level 3 gives 1 + 2 × 0.05 = 1.10 and strength level 2 gives 1 + 0.03 = 1.03.
        assertEquals(1.10, stats.getAttackModifier(), 1e-9);
        assertEquals(1.03, stats.getStrengthModifier(), 1e-9);
        assertEquals(0.10, stats.getDefenseModifier(), 1e-9); // defense 46: 1 - 45 × 0.02
        stats.spendSkillPoint(SkillType.DEFENSE);
        assertEquals(47, stats.getSkillLevel(SkillType.DEFENSE));
        // Defense level 47 would give 1 − 46 × 0.02 = 0.08, below the 0.10 floor.
        assertEquals(0.10, stats.getDefenseModifier(), 1e-9); // 0.08 is capped
        // None of the spent skills changes max health, which stays 20.
        assertEquals(20, stats.getMaxHealth());
    }

    @Test
    void mobEffectBandsAreInclusiveAddUpAndSkipMalformedEntries() throws Exception {
        // The file mixes valid bands with broken entries: a string where a band should be, a
        // string and an unknown type among effects, a lowercase mob key, a band with no level
        // limits, and a mob whose value is not a list.
        Files.writeString(plugin.getDataFolder().toPath().resolve("mobeffects.yml"), String.join("\n",
                "ZOMBIE:",
                "  - min_level: 1",
                "    max_level: 5",
                "    on_hit_effects:",
                "      - {type: HUNGER, amplifier: 2, duration: 30, chance: 0.25}",
                "  - just a string",
                "  - min_level: 5",
                "    max_level: 10",
                "    on_hit_effects:",
                "      - not a map",
                "      - {type: NOT_AN_EFFECT}",
                "      - {type: weakness}",
                "skeleton:",
                "  - on_hit_effects:",
                "      - {type: SLOWNESS}",
                "SPIDER: not a list",
                ""));
        MobEffectConfigManager effects = plugin.getMobEffectConfigManager();
        // The plugin loaded its config at enable time, so it must re-read the file for the new
        // bands to apply.
        effects.reloadConfig();

        // Mob names match regardless of case, and both band limits are inclusive: level 5 lies in
        // 1–5 and 5–10, so it gets both effects in band order.
        assertEquals(List.of("HUNGER"), names(effects.getEffectsForMob("zombie", 1)));
        assertEquals(List.of("HUNGER", "WEAKNESS"), names(effects.getEffectsForMob("ZOMBIE", 5)));
        assertEquals(List.of("WEAKNESS"), names(effects.getEffectsForMob("ZOMBIE", 10)));
        assertEquals(List.of(), names(effects.getEffectsForMob("ZOMBIE", 11)));
        // A band with no min or max applies at any level, here 1000 and 1.
        assertEquals(List.of("SLOWNESS"), names(effects.getEffectsForMob("Skeleton", 1000)));
        // A mob whose value is not a list gets no effects instead of an error.
        assertEquals(List.of(), names(effects.getEffectsForMob("SPIDER", 1)));

        ConfiguredPotionEffect hunger = effects.getEffectsForMob("ZOMBIE", 1).get(0);
        assertEquals(2, hunger.getAmplifier());
        assertEquals(30, hunger.getDuration());
        assertEquals(0.25, hunger.getChance(), 1e-9);
        ConfiguredPotionEffect slowness = effects.getEffectsForMob("SKELETON", 1).get(0);
        // A bare effect type defaults to amplifier 0, 100 ticks and a certain chance of 1.0.
        assertEquals(0, slowness.getAmplifier());
        assertEquals(100, slowness.getDuration());
        assertEquals(1.0, slowness.getChance(), 1e-9);
        // Broken entries are skipped with a warning, while the valid entries around them still
        // load.
        assertTrue(out.contains("[WARNING] [ArcaneMobs] Malformed profile entry for ZOMBIE: not a map."));
        assertTrue(out.contains("[WARNING] [ArcaneMobs] Malformed on_hit_effect entry for ZOMBIE: not a map."));
        assertTrue(out.contains("[WARNING] [ArcaneMobs] Invalid PotionEffectType 'NOT_AN_EFFECT' for ZOMBIE"));
    }

    private static List<String> names(List<ConfiguredPotionEffect> effects) {
        return effects.stream().map(e -> e.getType().getName()).toList();
    }

    private Location at(double x) {
        return new Location(server.getWorlds().get(0), x, 64, 0);
    }

    private Player joinAt(String name, double x, int level) {
        Player player = join(name, false);
        player.teleport(at(x));
        PlayerStats stats = plugin.getPlayerDataManager().getPlayerStats(player);
        while (stats.getLevel() < level) stats.addExperience(stats.getExperienceToNextLevel() - stats.getExperiencePoints());
        return player;
    }

    private int levelOfNewMob(int tier) {
        LivingEntity entity = (LivingEntity) server.getWorlds().get(0).spawnEntity(at(0), EntityType.ZOMBIE);
        // The level comes from the wrapper built around a fresh zombie at x 0, so it depends on
        // the players placed by joinAt.
        return new ArcaneMob(entity, "ZOMBIE", tier, plugin).getScaledLevel();
    }

    @Test
    void arcaneMobLevelFollowsTheNearestPlayerWithin48Blocks() {
        joinAt("Near", 10, 3);
        joinAt("Edge", 48, 6);
        joinAt("Far", 49, 9);
        // Here the result is the larger of the tier and the level of the nearest player within 48
        // blocks: tier 2 against Near's 3 gives 3, while tier 5 gives 5.
        assertEquals(3, levelOfNewMob(2));
        assertEquals(5, levelOfNewMob(5));
        server.quit("Near");
        // With Near gone, Edge at exactly 48 blocks still counts and its level 6 wins; once Edge
        // leaves too, Far at 49 is out of range and the tier alone gives 2.
        assertEquals(6, levelOfNewMob(2));
        server.quit("Edge");
        assertEquals(2, levelOfNewMob(2));
        // Tier 130 asks for 20 x 53 = 1060 max health, past the game's cap of 1024: the mob
        // still comes to be, at full capped health.
        LivingEntity strong = (LivingEntity) server.getWorlds().get(0).spawnEntity(at(0), EntityType.ZOMBIE);
        assertEquals(130, new ArcaneMob(strong, "ZOMBIE", 130, plugin).getScaledLevel());
        assertEquals(1024, strong.getHealth(), 1e-9);
    }
}
