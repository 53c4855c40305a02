/*
 * Exercises the plugin's event handling through spawns, hits, deaths, pickups and joins, covering
 * arcane conversion, skill-scaled damage, on-hit effects and boss bars, kill rewards and loot
 * tables, quest kill counting and per-session player stats. Arcane mobs come either from the spawn
 * command or from standIn.spawn with a spawn reason. standIn.damage deals the hit and returns its
 * damage event, so the scaled amount can be checked. Player stats and balances are read back from
 * the plugin's managers after each action.
 */
package com.prinolia.arcanemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinolia.arcanemobs.mobs.ArcaneMob;
import com.prinolia.arcanemobs.player.PlayerStats;
import com.prinolia.arcanemobs.player.PlayerStats.SkillType;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class MobEventsTest extends PluginTestBase {

    private Location at(double x, double y, double z) {
        return new Location(server.getWorlds().get(0), x, y, z);
    }

    private PlayerStats stats(Player player) {
        return plugin.getPlayerDataManager().getPlayerStats(player);
    }

    /** The arcane mob an op spawns with /arcanemobs spawn TYPE TIER at its own spot. */
    private LivingEntity spawnArcane(Player op, String type, int tier) {
        op.performCommand("arcanemobs spawn " + type + " " + tier);
        List<Entity> all = server.getWorlds().get(0).getEntities();
        // The new mob is taken to be the last entity in the world, so nothing else may spawn
        // between the command and this lookup.
        return (LivingEntity) all.get(all.size() - 1);
    }

    private List<Item> items() {
        return server.getWorlds().get(0).getEntities().stream().filter(e -> e instanceof Item).map(e -> (Item) e).collect(Collectors.toList());
    }

    private static String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    /**
     * Returns the entity's active effect of the given type, or null when none is active.
     */
    private PotionEffect effect(LivingEntity entity, PotionEffectType type) {
        return entity.getActivePotionEffects().stream().filter(e -> e.getType() == type).findFirst().orElse(null);
    }

    @Test
    void naturalSpawnsOfEligibleTypesSometimesTurnArcaneAtTheirTier() {
        // Zombie, skeleton and spider are tier 1, creeper is tier 3 and enderman is tier 5. Each
        // is tried with a NATURAL or DEFAULT spawn reason.
        Object[][] cases = {{EntityType.ZOMBIE, 1, SpawnReason.NATURAL}, {EntityType.SKELETON, 1, SpawnReason.DEFAULT},
            {EntityType.SPIDER, 1, SpawnReason.NATURAL}, {EntityType.CREEPER, 3, SpawnReason.DEFAULT}, {EntityType.ENDERMAN, 5, SpawnReason.NATURAL}};
        for (Object[] c : cases) {
            EntityType type = (EntityType) c[0];
            int tier = (int) c[1];
            int arcane = 0;
            for (int i = 0; i < 300; i++) {
                LivingEntity entity = standIn.spawn(type, at(0, 64, 0), (SpawnReason) c[2]);
                ArcaneMob mob = plugin.getMobManager().getArcaneMob(entity);
                // A spawn that stays plain must carry no custom name.
                if (mob == null) {
                    assertNull(entity.getCustomName());
                    continue;
                }
                arcane++;
                assertEquals(tier, mob.getScaledLevel(), type.name());
                assertEquals("[Lvl " + tier + "] " + type.name(), ChatColor.stripColor(entity.getCustomName()));
                // Max health scales from the type's base by 1 + 0.4 × tier, so a tier-1 zombie
                // goes from 20 to 28.
                assertEquals(type.getMaxHealth() * (1 + 0.4 * tier), entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), 1e-9);
            }
            // About one in ten: 300 spawns give 5 to 80 arcane mobs on every practical run.
            assertTrue(arcane >= 5 && arcane <= 80, type + " converted " + arcane + " of 300");
        }
        // CUSTOM spawns and cows never turn arcane, even over 300 tries each.
        for (int i = 0; i < 300; i++) {
            assertFalse(plugin.getMobManager().isArcaneMob(standIn.spawn(EntityType.ZOMBIE, at(0, 64, 0), SpawnReason.CUSTOM)));
            assertFalse(plugin.getMobManager().isArcaneMob(standIn.spawn(EntityType.COW, at(0, 64, 0), SpawnReason.NATURAL)));
        }
    }

    @Test
    void combatScalesDamageByStatsAndArcaneHitsApplyEffects() throws Exception {
        // Replacing the effects file and reloading makes every arcane zombie hit apply WITHER at
        // amplifier 1 for 40 ticks.
        Files.writeString(plugin.getDataFolder().toPath().resolve("mobeffects.yml"),
                "ZOMBIE:\n  - min_level: 1\n    on_hit_effects:\n      - {type: WITHER, amplifier: 1, duration: 40, chance: 1.0}\n");
        standIn.execute("arcanemobs reload");
        Player alex = join("Alex", true);
        PlayerStats stats = stats(alex);
        stats.addExperience(350); // level 4: three skill points
        stats.spendSkillPoint(SkillType.ATTACK);
        stats.spendSkillPoint(SkillType.STRENGTH);
        stats.spendSkillPoint(SkillType.DEFENSE);

        LivingEntity plain = (LivingEntity) server.getWorlds().get(0).spawnEntity(at(2, 64, 0), EntityType.ZOMBIE);
        // The attack and strength points multiply damage by 1.05 and 1.03, so a hit of 10 deals
        // 10.815 and leaves the zombie at 9.185. Defense cuts an incoming 10 by 2% to 9.8, leaving
        // the player at 10.2, and the plain zombie applies no effect.
        assertEquals(10 * 1.05 * 1.03, standIn.damage(alex, plain, 10).getDamage(), 1e-9);
        assertEquals(20 - 10 * 1.05 * 1.03, plain.getHealth(), 1e-9);
        assertEquals(9.8, standIn.damage(plain, alex, 10).getDamage(), 1e-9);
        assertEquals(10.2, alex.getHealth(), 1e-9);
        assertTrue(alex.getActivePotionEffects().isEmpty());

        LivingEntity arcane = spawnArcane(alex, "zombie", 2); // level 4, the player's
        standIn.damage(arcane, alex, 5);
        PotionEffect wither = effect(alex, PotionEffectType.WITHER);
        assertNotNull(wither);
        assertEquals(1, wither.getAmplifier());
        assertEquals(40, wither.getDuration());
        // The arcane hit of 5 is also cut to 4.9, which takes health from 10.2 to 5.3.
        assertEquals(10.2 - 5 * 0.98, alex.getHealth(), 1e-9);

        // The bar is found by its title. After a hit of 20 and a 20-tick wait, its progress equals
        // current health over max health, and the player is still among its viewers.
        BossBar bar = server.getBossBars().stream().filter(b -> b.getTitle().equals("[Lvl 4] ZOMBIE")).findFirst().orElseThrow();
        standIn.damage(alex, arcane, 20);
        standIn.tick(20);
        double max = arcane.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
        assertEquals(max - 20 * 1.05 * 1.03, arcane.getHealth(), 1e-9);
        assertEquals(arcane.getHealth() / max, bar.getProgress(), 1e-9);
        assertTrue(bar.getPlayers().contains(alex));
    }

    @Test
    void killingAnArcaneMobPaysXpLootCoinsAndLevels() {
        Player alex = join("Alex", true);
        LivingEntity mob = spawnArcane(alex, "zombie", 50);
        out.clear();
        standIn.damage(alex, mob, 10_000);

        assertTrue(out.contains("ZOMBIE " + mob.getEntityId() + " died, dropping 30 XP"), String.join("\n", out));
        assertTrue(said("Alex").containsAll(List.of("⚔ The [Lvl 50] ZOMBIE dropped special loot!",
                "You gained 110.0 experience points!", "The Arcane creature dropped 11 Arcane Coin(s)!")), saidText("Alex"));
        PlayerStats stats = stats(alex);
        // The kill grants 110 experience, which passes the 100 needed for level 2 and leaves 10
        // over, giving one skill point. The dead mob is no longer tracked as arcane.
        assertEquals(2, stats.getLevel());
        assertEquals(10, stats.getExperiencePoints(), 1e-9);
        assertEquals(1, stats.getUnspentSkillPoints());
        assertFalse(plugin.getMobManager().isArcaneMob(mob));

        // The coins drop as a single gold nugget stack of 11 named Arcane Coin.
        List<Item> coins = items().stream().filter(i -> i.getItemStack().getType() == Material.GOLD_NUGGET).collect(Collectors.toList());
        assertEquals(1, coins.size());
        assertEquals(11, coins.get(0).getItemStack().getAmount());
        assertEquals("Arcane Coin", name(coins.get(0).getItemStack()));
        // Above 50 max health, loot comes from the boss table.
        Set<Material> boss = Set.of(Material.GOLD_NUGGET, Material.NETHERITE_INGOT, Material.NETHERITE_CHESTPLATE, Material.AMETHYST_SHARD);
        // Every dropped item, coins included, must come from the boss set, because 20 × (1 + 0.4 ×
        // 50) = 420 max health puts this zombie above 50.
        items().forEach(i -> assertTrue(boss.contains(i.getItemStack().getType()), i.getItemStack().getType().name()));
    }

    @Test
    void namedMobsDropFromTheTableTheirMaxHealthPicks() {
        Player alex = join("Alex", false);
        // Named "[Lvl N]" mobs that are not arcane: 20 max health picks common_mob, 100 picks boss.
        Object[][] cases = {{EntityType.ZOMBIE, Set.of(Material.GOLD_INGOT, Material.DIAMOND, Material.DIAMOND_SWORD)},
            {EntityType.IRON_GOLEM, Set.of(Material.NETHERITE_INGOT, Material.NETHERITE_CHESTPLATE, Material.AMETHYST_SHARD)}};
        for (Object[] c : cases) {
            List<ItemStack> loot = new ArrayList<>();
            // Kills repeat up to 60 times until some loot appears, since one kill may drop
            // nothing. Drops are removed after each kill, so every pass sees only new items.
            for (int i = 0; i < 60 && loot.isEmpty(); i++) {
                LivingEntity mob = (LivingEntity) server.getWorlds().get(0).spawnEntity(at(1, 64, 0), (EntityType) c[0]);
                mob.customName(Component.text("[Lvl 2] Brute"));
                standIn.damage(alex, mob, 1000);
                items().forEach(item -> {
                    loot.add(item.getItemStack());
                    item.remove();
                });
            }
            assertFalse(loot.isEmpty(), c[0] + " never dropped loot");
            loot.forEach(item -> assertTrue(((Set<?>) c[1]).contains(item.getType()), c[0] + " dropped " + item.getType()));
        }
        // No coins for named mobs that are not arcane, but XP 10 + 2 × 2 each.
        assertFalse(saidText("Alex").contains("Arcane Coin"));
        assertTrue(said("Alex").contains("You gained 14.0 experience points!"));
    }

    /**
     * Skeletons spawn with the CUSTOM reason, which never turns them arcane, and each one takes
     * 100 damage from the player.
     */
    private void killSkeletons(Player player, int count) {
        for (int i = 0; i < count; i++) {
            standIn.damage(player, standIn.spawn(EntityType.SKELETON, at(3, 64, 0), SpawnReason.CUSTOM), 100);
        }
    }

    @Test
    void skeletonQuestCountsKillsAndPaysOnceWhenDone() {
        Player alex = join("Alex", false);
        alex.performCommand("quest start skeleton_skirmish");
        // Fourteen kills leave the quest one short at 14 of 15, with no completion message.
        killSkeletons(alex, 14);
        assertFalse(saidText("Alex").contains("Quest Completed"));
        alex.performCommand("quest progress");
        assertTrue(saidText("Alex").contains("14/15 SKELETON killed"), saidText("Alex"));
        out.clear();
        // The fifteenth kill completes the objective and the quest and puts 10 Arcane Coins in the
        // first slot. It also grants 75 experience and clears the active quest.
        killSkeletons(alex, 1);

        assertTrue(said("Alex").containsAll(List.of("Objective completed: Kill 15 SKELETONs", "Quest Completed: Skeleton Skirmisher!",
                "You gained 75.0 experience points from the quest!")), saidText("Alex"));
        ItemStack reward = alex.getInventory().getItem(0);
        assertEquals(Material.GOLD_NUGGET, reward.getType());
        assertEquals(10, reward.getAmount());
        assertEquals("Arcane Coin", name(reward));
        assertEquals(75, stats(alex).getExperiencePoints(), 1e-9);
        assertNull(plugin.getQuestManager().getActiveQuest(alex));

        out.clear();
        // A second start of the same quest is refused, so 15 more kills pay nothing and slot 0
        // stays at 10.
        alex.performCommand("quest start skeleton_skirmish");
        assertTrue(saidText("Alex").contains("You cannot start this quest"), saidText("Alex"));
        assertNull(plugin.getQuestManager().getActiveQuest(alex));
        killSkeletons(alex, 15);
        assertEquals(10, alex.getInventory().getItem(0).getAmount());
    }

    @Test
    void questRewardsThatDoNotFitAreDroppedAtThePlayer() {
        Player alex = join("Alex", false);
        // Slots 1 to 35 are full of apples and slot 0 holds 60 coins, so only 4 of the 10 reward
        // coins fit, raising slot 0 to 64. The other 6 drop as one stack exactly at the player's
        // spot, with a warning.
        for (int slot = 1; slot < 36; slot++) alex.getInventory().setItem(slot, new ItemStack(Material.APPLE, 64));
        alex.getInventory().setItem(0, plugin.getItemManager().getItem("arcane_coin").create(60));
        alex.performCommand("quest start skeleton_skirmish");
        killSkeletons(alex, 15);

        assertEquals(64, alex.getInventory().getItem(0).getAmount());
        List<Item> dropped = items();
        assertEquals(1, dropped.size());
        assertEquals(6, dropped.get(0).getItemStack().getAmount());
        assertEquals("Arcane Coin", name(dropped.get(0).getItemStack()));
        assertEquals(0, dropped.get(0).getLocation().distanceSquared(alex.getLocation()), 1e-9);
        assertTrue(said("Alex").contains("Your inventory was full, some rewards dropped on the ground!"));
    }

    @Test
    void pickedUpCoinsBecomeBalanceButPlainNuggetsStayItems() {
        Player alex = join("Alex", false);
        Item coins = server.getWorlds().get(0).dropItemNaturally(at(0, 64, 0), plugin.getItemManager().getItem("arcane_coin").create(3));
        Item nuggets = server.getWorlds().get(0).dropItemNaturally(at(0, 64, 0), new ItemStack(Material.GOLD_NUGGET, 5));

        // Picking up Arcane Coins cancels the pickup, adds 3 to the balance and removes the item.
        // It reports the balance on the action bar and in chat, and leaves the inventory empty.
        assertTrue(standIn.pickup(alex, coins).isCancelled());
        assertEquals(3.0, plugin.getEconomyManager().getBalance(alex.getUniqueId()), 1e-9);
        assertFalse(coins.isValid());
        assertTrue(out.contains("[Alex action bar] Balance: 3.00 Arcane Coins"));
        assertTrue(said("Alex").contains("You collected 3 Arcane Coin(s)."));
        assertNull(alex.getInventory().getItem(0));

        // Plain gold nuggets, not made from the coin item, are picked up normally and leave the
        // balance at 3.
        assertFalse(standIn.pickup(alex, nuggets).isCancelled());
        assertEquals(3.0, plugin.getEconomyManager().getBalance(alex.getUniqueId()), 1e-9);
        assertEquals(5, alex.getInventory().getItem(0).getAmount());
        assertTrue(items().isEmpty());
    }

    /** A joining player's stored max health, as a real server would load it from a previous session. */
    public static class StaleHealth implements Listener {
        /**
         * LOWEST priority runs this handler early among join handlers, so it sets 30 before the
         * plugin's join handling, which the expected 20 shows is reset.
         */
        @EventHandler(priority = EventPriority.LOWEST)
        public void onJoin(PlayerJoinEvent event) {
            event.getPlayer().getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(30);
        }
    }

    @Test
    void joinGivesFreshStatsAndQuitDropsThem() {
        // The listener is registered before the join so the stale value is in place, yet the join
        // still yields max health 20 and fresh level-1 stats.
        server.getPluginManager().registerEvents(new StaleHealth(), plugin);
        Player alex = join("Alex", false);
        assertEquals(20, alex.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), 1e-9);
        PlayerStats stats = plugin.getPlayerDataManager().getPlayerStats(alex.getUniqueId());
        assertEquals(1, stats.getLevel());
        assertEquals(0, stats.getExperiencePoints(), 1e-9);

        // 100 experience buys one health point, raising max health to 22. Quitting drops the
        // stats, and rejoining starts again at level 1 with health skill 1 and max health 20, so
        // nothing carries over between sessions.
        stats.addExperience(100);
        alex.performCommand("skills spend health");
        assertEquals(22, alex.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), 1e-9);
        server.quit("Alex");
        assertNull(plugin.getPlayerDataManager().getPlayerStats(alex.getUniqueId()));

        Player again = join("Alex", false);
        PlayerStats fresh = plugin.getPlayerDataManager().getPlayerStats(again.getUniqueId());
        assertEquals(1, fresh.getLevel());
        assertEquals(1, fresh.getSkillLevel(SkillType.HEALTH));
        assertEquals(0, fresh.getUnspentSkillPoints());
        assertEquals(20, again.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), 1e-9);
    }
}
