package com.prinolia.arcanemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.prinolia.arcanemobs.abilities.AbilityManager;
import com.prinolia.arcanemobs.bosses.Boss;
import com.prinolia.arcanemobs.bosses.BossPhase;
import com.prinolia.arcanemobs.combat.DamageModifier;
import com.prinolia.arcanemobs.enchantments.CustomEnchantment;
import com.prinolia.arcanemobs.items.LootManager;
import com.prinolia.arcanemobs.powers.PowerManager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class PublicApiTest extends PluginTestBase {

    /**
     * All spawns and teleports go through the first world, so distances between entities in one
     * test can be compared directly.
     */
    private Location at(double x, double y, double z) {
        return new Location(server.getWorlds().get(0), x, y, z);
    }

    /**
     * Only x varies, with y fixed at 64 and z at 0; the cast holds for the zombie, enderman and
     * witch types these tests pass.
     */
    private LivingEntity spawn(EntityType type, double x) {
        return (LivingEntity) server.getWorlds().get(0).spawnEntity(at(x, 64, 0), type);
    }

    /**
     * Yields null when no effect of that type is active, so assertNull can check for absence;
     * callers that read a field from the result fail with a NullPointerException instead of a
     * clear assertion when the effect is missing.
     */
    private static PotionEffect effect(LivingEntity entity, PotionEffectType type) {
        return entity.getActivePotionEffects().stream().filter(e -> e.getType() == type).findFirst().orElse(null);
    }

    /**
     * Reads the attribute's current value, so it reflects whatever max health the boss setup
     * assigned, not the entity type's default.
     */
    private static double max(LivingEntity entity) {
        return entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    @Test
    void bossesSpawnWithNameHealthAndBarAndChangePhaseAsTheyWeaken() {
        // Each row holds the boss id passed to spawnBoss, the name expected between the skull
        // marks and on the bar, the entity type, and the max health it should start full at.
        Object[][] bosses = {{"necromancer", "Necromancer", EntityType.WITCH, 300.0},
            {"frost_giant", "Frost Giant", EntityType.IRON_GOLEM, 400.0}, {"shadow_assassin", "Shadow Assassin", EntityType.VINDICATOR, 250.0}};
        for (Object[] b : bosses) {
            Boss boss = plugin.getBossManager().spawnBoss((String) b[0], at(50, 64, 50));
            LivingEntity entity = boss.getEntity();
            assertEquals(b[2], entity.getType());
            assertEquals("☠ " + b[1] + " ☠", ChatColor.stripColor(entity.getCustomName()));
            assertEquals((double) b[3], max(entity), 1e-9);
            assertEquals((double) b[3], entity.getHealth(), 1e-9);
            assertSame(boss, plugin.getBossManager().getBoss(entity.getUniqueId()));
            assertTrue(server.getBossBars().stream().anyMatch(bar -> ChatColor.stripColor(bar.getTitle()).equals(b[1])));
        }
        // An id the boss manager does not know gives null rather than an exception.
        assertNull(plugin.getBossManager().spawnBoss("lich_king", at(0, 64, 0)));

        Boss boss = plugin.getBossManager().spawnBoss("necromancer", at(50, 64, 50));
        LivingEntity entity = boss.getEntity();
        // The newest bar is taken as the one created for the necromancer spawned just above, after
        // the three bosses from the loop.
        BossBar bar = server.getBossBars().get(server.getBossBars().size() - 1);
        // From 300 health, 149 damage leaves 151, just above half, so the boss stays in phase 1;
        // the 20 ticks give the plugin's scheduled checks time to react to the health change.
        entity.damage(149);
        standIn.tick(20);
        assertEquals(1, boss.getPhase());
        // One more point leaves exactly 150, half of 300, which must already count as phase 2, so
        // the half threshold is inclusive.
        entity.damage(1);
        standIn.tick(20);
        assertEquals(2, boss.getPhase());
        assertFalse(boss.isEnraged());
        assertEquals(1, effect(entity, PotionEffectType.SPEED).getAmplifier());
        assertEquals(BarColor.YELLOW, bar.getColor());
        // Bar progress tracks the health fraction: 150 / 300 = 0.5, and later 75 / 300 = 0.25.
        assertEquals(0.5, bar.getProgress(), 1e-9);
        // 75 more damage leaves 75 health, a quarter, which must switch the boss to enraged with
        // stronger effects and a red bar.
        entity.damage(75);
        standIn.tick(20);
        assertTrue(boss.isEnraged());
        assertEquals(2, effect(entity, PotionEffectType.STRENGTH).getAmplifier());
        assertEquals(2, effect(entity, PotionEffectType.SPEED).getAmplifier());
        assertEquals(BarColor.RED, bar.getColor());
        assertEquals(0.25, bar.getProgress(), 1e-9);
    }

    @Test
    void frostGiantsIceStormSlowsNearbyPlayersAndNeverStrengthensThem() {
        Player alice = join("Alice", false);
        plugin.getBossManager().spawnBoss("frost_giant", at(50, 64, 50));
        // Each round puts Alice 2 blocks from the giant and restores her health so she survives up
        // to 600 rounds of 20 ticks; every round also checks that no strength effect reached her.
        for (int i = 0; i < 600 && effect(alice, PotionEffectType.SLOWNESS) == null; i++) {
            alice.teleport(at(52, 64, 50));
            alice.setHealth(20);
            standIn.tick(20);
            assertNull(effect(alice, PotionEffectType.STRENGTH));
        }
        // If slowness never appeared within the cap, the helper returns null and this line fails
        // with a NullPointerException.
        assertEquals(2, effect(alice, PotionEffectType.SLOWNESS).getAmplifier());
    }

    @Test
    void randomAbilitiesActOnTheTargetAndNameThemselves() {
        Set<String> seen = new HashSet<>();
        // Loops until all four ability messages have been seen or 100 attempts pass; each attempt
        // uses a fresh mob and a newly joined target so effects from earlier rounds cannot carry
        // over.
        for (int i = 0; i < 100 && seen.size() < 4; i++) {
            LivingEntity mob = spawn(EntityType.ZOMBIE, 3);
            // The mob starts at 10 health so life steal can raise it visibly.
            mob.setHealth(10);
            Player target = join("T" + i, false);
            // Clearing output first makes the thunder case's single expected line the only thing
            // printed since.
            out.clear();
            String message = AbilityManager.triggerRandomAbility(mob, target);
            switch (message) {
                case "§b⚡ Thunder Strike!" -> assertEquals(List.of("[world] lightning strikes at 0.0 64.0 0.0"), out);
                case "§2☠ Poison Touch!" -> assertEquals(1, effect(target, PotionEffectType.POISON).getAmplifier());
                case "§c❤ Life Steal!" -> {
                    // Life steal must move 4 health: the target drops from 20 to 16 and the mob
                    // rises from 10 to 14.
                    assertEquals(16, target.getHealth(), 1e-9);
                    assertEquals(14, mob.getHealth(), 1e-9);
                }
                // Freeze must give 60 ticks of slowness at amplifier 2 together with jump boost at
                // amplifier 128.
                case "§b❄ Freeze!" -> {
                    assertEquals(2, effect(target, PotionEffectType.SLOWNESS).getAmplifier());
                    assertEquals(60, effect(target, PotionEffectType.SLOWNESS).getDuration());
                    assertEquals(128, effect(target, PotionEffectType.JUMP_BOOST).getAmplifier());
                    assertEquals(60, effect(target, PotionEffectType.JUMP_BOOST).getDuration());
                }
                // Any message outside the four known ones fails the test, so a new ability needs a
                // case here.
                default -> fail("Unknown ability message " + message);
            }
            seen.add(message);
            // The target is removed so later rounds do not see it as a nearby player.
            server.quit("T" + i);
        }
        assertEquals(4, seen.size(), seen.toString());
    }

    @Test
    void randomPowersActOnTheTargetAndNameThemselves() {
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 100 && seen.size() < 3; i++) {
            LivingEntity mob = spawn(EntityType.ENDERMAN, 3);
            Player target = join("T" + i, false);
            Player bystander = join("B" + i, false);
            bystander.teleport(at(7, 64, 0)); // within 8 of the target, beyond 5
            out.clear();
            String message = PowerManager.triggerRandomPower(mob, target);
            switch (message) {
                // A meteor must take 12 of the target's 20 health while the bystander 7 blocks
                // away keeps full health.
                case "§c☄ Meteor Strike!" -> {
                    assertEquals(8, target.getHealth(), 1e-9);
                    assertEquals(20, bystander.getHealth(), 1e-9);
                }
                // Chain lightning must strike the target and then jump to the bystander, printing
                // one strike line for each position.
                case "§b⚡ Chain Lightning!" -> assertTrue(out.containsAll(List.of("[world] lightning strikes at 0.0 64.0 0.0",
                        "[world] lightning strikes at 7.0 64.0 0.0")), String.join("\n", out));
                case "§5⬇ Void Pull!" -> {
                    // The mob stands at x 3 and the target at x 0, so a pull toward the mob shows
                    // as a positive x velocity of 2 with no vertical part, plus 40 ticks of
                    // blindness.
                    Vector pull = target.getVelocity();
                    assertEquals(2, pull.getX(), 1e-9);
                    assertEquals(0, pull.getY(), 1e-9);
                    assertEquals(40, effect(target, PotionEffectType.BLINDNESS).getDuration());
                }
                default -> fail("Unknown power message " + message);
            }
            seen.add(message);
            server.quit("T" + i);
            server.quit("B" + i);
        }
        assertEquals(3, seen.size(), seen.toString());
    }

    /**
     * Each damage helper is driven with fixed inputs so its formula can be checked numerically.
     */
    @Test
    void damageHelpersApplyArmourVarianceElementsAndCrits() {
        Player alex = join("Alex", false);
        LivingEntity target = spawn(EntityType.ZOMBIE, 2);
        target.getAttribute(Attribute.GENERIC_ARMOR).setBaseValue(20);
        // (10 base + the player's attack damage 1) less 20 / 120 for armour, then 90-110%.
        double expected = 11 * (1 - 20.0 / 120);
        // Tracks the lowest and highest of 200 draws so the test also proves the variance really
        // spreads past 5% either way, not only that it stays inside 10%.
        double low = Double.MAX_VALUE;
        double high = 0;
        for (int i = 0; i < 200; i++) {
            double damage = DamageModifier.calculateDamage(alex, target, 10);
            assertTrue(damage >= expected * 0.9 - 1e-9 && damage <= expected * 1.1 + 1e-9, "damage " + damage);
            low = Math.min(low, damage);
            high = Math.max(high, damage);
        }
        assertTrue(low < expected * 0.95 && high > expected * 1.05, low + " to " + high);
        // Negative base damage must come out as 0, not as a negative hit.
        assertEquals(0, DamageModifier.calculateDamage(alex, target, -5), 1e-9);

        // Element names match regardless of case and multiply the damage: fire by 1.5, ice by 1.3,
        // lightning by 1.8, poison by 1.2; an unknown element such as water leaves it at 10.
        assertEquals(15, DamageModifier.applyElementalEffects(10, "fire"), 1e-9);
        assertEquals(13, DamageModifier.applyElementalEffects(10, "Ice"), 1e-9);
        assertEquals(18, DamageModifier.applyElementalEffects(10, "LIGHTNING"), 1e-9);
        assertEquals(12, DamageModifier.applyElementalEffects(10, "poison"), 1e-9);
        assertEquals(10, DamageModifier.applyElementalEffects(10, "water"), 1e-9);

        // A crit chance of 1 must always multiply by 2.5 and a chance of 0 never; 20 repeats guard
        // against a random roll slipping through.
        for (int i = 0; i < 20; i++) {
            assertEquals(25, DamageModifier.calculateCriticalDamage(10, 1, 2.5), 1e-9);
            assertEquals(10, DamageModifier.calculateCriticalDamage(10, 0, 2.5), 1e-9);
        }
    }

    @Test
    void generatedLootIsANamedLevelledWeaponOrArmourPiece() {
        Set<Material> weapons = Set.of(Material.DIAMOND_SWORD, Material.NETHERITE_SWORD, Material.DIAMOND_AXE,
                Material.NETHERITE_AXE, Material.BOW, Material.CROSSBOW);
        // Levels 7 and 25 give different enchant counts and levels, and 30 items per level cover
        // the random choice of item type.
        for (int level : new int[] {7, 25}) {
            for (int i = 0; i < 30; i++) {
                ItemStack item = LootManager.generateLoot(level);
                ItemMeta meta = item.getItemMeta();
                String type = item.getType().name();
                boolean weapon = weapons.contains(item.getType());
                assertTrue(weapon || type.matches("(DIAMOND|NETHERITE)_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)"), type);
                // The expected material word is the first letter kept upper case plus the rest up
                // to the first underscore in lower case, e.g. NETHERITE_AXE gives Netherite and
                // BOW gives Bow.
                String material = type.charAt(0) + type.substring(1, type.indexOf('_') < 0 ? type.length() : type.indexOf('_')).toLowerCase();
                assertTrue(ChatColor.stripColor(meta.getDisplayName()).matches("\\w+ " + material + ".* of .+"), meta.getDisplayName());
                List<String> lore = meta.getLore().stream().map(ChatColor::stripColor).toList();
                assertEquals("Level " + level + " Arcane Item", lore.get(0));
                assertEquals(weapon ? "+" + 2 * level + " Attack Damage" : "+" + 3 * level + " Armor", lore.get(2));
                // Level 7 must give 1 enchantment and level 25 must give 3, each at 1 + level / 5
                // capped by the enchantment's own max, e.g. 2 at level 7.
                assertEquals(1 + level / 10, meta.getEnchants().size());
                meta.getEnchants().forEach((e, l) -> assertEquals(Math.min(1 + level / 5, e.getMaxLevel()), l));
                assertTrue(meta.getItemFlags().containsAll(Set.of(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS)));
            }
        }
    }

    @Test
    void customEnchantmentsAreHeldByIdAndMoreCanBeRegistered() {
        Map<String, CustomEnchantment> enchantments = plugin.getEnchantmentManager().getCustomEnchantments();
        // The six built-in enchantments are keyed by id, and each key uses the plugin's namespace
        // with that same id.
        assertEquals(Set.of("lifesteal", "frostbite", "thunderstrike", "soulbound", "vampiric", "arcane_protection"), enchantments.keySet());
        enchantments.forEach((id, e) -> assertEquals("arcanemobs:" + id, e.getKey().toString()));
        assertEquals(4, enchantments.get("arcane_protection").getMaxLevel());
        // Protection applies to a helmet but lifesteal does not, so each enchantment carries its
        // own item target.
        assertTrue(enchantments.get("arcane_protection").canEnchantItem(new ItemStack(Material.DIAMOND_HELMET)));
        assertFalse(enchantments.get("lifesteal").canEnchantItem(new ItemStack(Material.DIAMOND_HELMET)));

        // A seventh enchantment registered at runtime must show up in the manager's map, fetched
        // again here, with its name, max level and weapon target.
        plugin.getEnchantmentManager().registerEnchantment("venom", "Venom", 2, EnchantmentTarget.WEAPON, false, false, true, true);
        CustomEnchantment venom = plugin.getEnchantmentManager().getCustomEnchantments().get("venom");
        assertNotNull(venom);
        assertEquals("Venom", venom.getName());
        assertEquals(2, venom.getMaxLevel());
        assertTrue(venom.canEnchantItem(new ItemStack(Material.NETHERITE_SWORD)));
        assertEquals(7, plugin.getEnchantmentManager().getCustomEnchantments().size());
    }

    @Test
    void bossPhaseGivesItsEffectsAndAnnouncesItself() {
        LivingEntity boss = spawn(EntityType.WITCH, 5);
        // The 0.5 threshold is not checked here; this test covers only the effects and the
        // announcement text.
        BossPhase phase = new BossPhase("Fury", 0.5);
        phase.addEffect(PotionEffectType.STRENGTH, 200, 1);
        phase.addEffect(PotionEffectType.SPEED, 100, 0);
        phase.addAbility(b -> b.setGlowing(true));
        phase.apply(boss);
        assertEquals(1, effect(boss, PotionEffectType.STRENGTH).getAmplifier());
        assertEquals(200, effect(boss, PotionEffectType.STRENGTH).getDuration());
        assertEquals(100, effect(boss, PotionEffectType.SPEED).getDuration());
        // Exactly two effects means apply adds the phase's effects and nothing else.
        assertEquals(2, boss.getActivePotionEffects().size());
        assertEquals("§cFury phase has begun!", phase.getAnnouncement());
    }
}
