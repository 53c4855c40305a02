/*
 * Bootstraps the plugin: onEnable builds every manager and GUI, registers a fixed set of kill-mob
 * quests, then wires the three commands and four event listeners to them. The managers are created
 * in an order where each one already exists before it is handed to the constructor of another one,
 * and the quests are built only after the item manager they draw coin rewards from. A static
 * instance field exposes the running plugin, and the getters hand out the shared managers.
 * onDisable tears down the mob and economy managers, tolerating either one never having been
 * created.
 */
package com.prinolia.arcanemobs;

import com.prinolia.arcanemobs.bosses.BossManager;
import com.prinolia.arcanemobs.commands.ArcaneMobsCommand;
import com.prinolia.arcanemobs.commands.PlayerStatsCommand;
import com.prinolia.arcanemobs.commands.QuestCommand;
import com.prinolia.arcanemobs.config.MobEffectConfigManager;
import com.prinolia.arcanemobs.dungeons.DungeonManager;
import com.prinolia.arcanemobs.economy.EconomyManager;
import com.prinolia.arcanemobs.enchantments.EnchantmentManager;
import com.prinolia.arcanemobs.gui.QuestsGUI;
import com.prinolia.arcanemobs.gui.SkillsGUI;
import com.prinolia.arcanemobs.items.ItemManager;
import com.prinolia.arcanemobs.listeners.CombatListener;
import com.prinolia.arcanemobs.listeners.MobSpawnListener;
import com.prinolia.arcanemobs.listeners.PlayerInteractionListener;
import com.prinolia.arcanemobs.listeners.QuestEventListener;
import com.prinolia.arcanemobs.loot.LootManager;
import com.prinolia.arcanemobs.mobs.MobManager;
import com.prinolia.arcanemobs.player.PlayerDataManager;
import com.prinolia.arcanemobs.quests.Quest;
import com.prinolia.arcanemobs.quests.QuestManager;
import com.prinolia.arcanemobs.quests.objectives.KillMobObjective;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ArcaneMobs extends JavaPlugin {

    /**
     * Static handle to the running plugin; it stays null until onEnable runs, so callers of
     * getInstance must not run before enable.
     */
    private static ArcaneMobs instance;
    private DungeonManager dungeonManager;
    private EnchantmentManager enchantmentManager;
    private ItemManager itemManager;
    private LootManager lootManager;
    private BossManager bossManager;
    private QuestManager questManager;
    private PlayerDataManager playerDataManager;
    private SkillsGUI skillsGUI;
    private MobManager mobManager;
    private MobEffectConfigManager mobEffectConfigManager;
    private QuestsGUI questsGUI;
    private EconomyManager economyManager;

    /**
     * saveDefaultConfig copies the bundled config.yml to the data folder only when none exists
     * there yet, so edits made by a server admin are kept across restarts.
     */
    @Override
    public void onEnable() {
        // Assigned before any manager is constructed, so code that reaches getInstance during that
        // construction already sees this plugin rather than null.
        instance = this;

        // Initialize the config file
        saveDefaultConfig();

        // Initialize all managers in the correct order
        this.dungeonManager = new DungeonManager(this);
        this.enchantmentManager = new EnchantmentManager(this);
        this.itemManager = new ItemManager();
        // Takes the item manager directly, so itemManager must be assigned on the line above;
        // swapping these two lines would pass null.
        this.lootManager = new LootManager(this.itemManager);
        this.bossManager = new BossManager(this);
        this.questManager = new QuestManager();
        this.playerDataManager = new PlayerDataManager(this);
        // Receives the player data manager built just before it; the same pairing applies to
        // QuestsGUI and the quest manager below.
        this.skillsGUI = new SkillsGUI(this, this.playerDataManager);
        this.mobManager = new MobManager(this);

        this.mobEffectConfigManager = new MobEffectConfigManager(this);
        this.questsGUI = new QuestsGUI(this, this.questManager);
        this.economyManager = new EconomyManager(this);

        // --- Add Example Quests ---
        // Quest: Kill 10 Zombies
        KillMobObjective killZombies = new KillMobObjective(EntityType.ZOMBIE, 10);
        // Arguments are id, display name, description, objectives, item rewards and a trailing
        // double; this quest has an empty immutable item-reward list and 50.0 as that double.
        Quest exampleQuest = new Quest("zombie_hunter", "Zombie Hunter", "Kill 10 zombies.", List.of(killZombies), List.of(), 50.0);
        questManager.addQuest(exampleQuest);

        // Quest: Kill 15 Skeletons
        KillMobObjective killSkeletons = new KillMobObjective(EntityType.SKELETON, 15);
        List<ItemStack> skeleRewards = new ArrayList<>();
        // The coin lookup can return null, in which case the quest is still registered with an
        // empty reward list instead of failing.
        if (itemManager != null && itemManager.getItem("arcane_coin") != null) {
            // Each quest builds its coin stack with its own count; here 10 coins go with the
            // 15-skeleton objective and 75.0.
            skeleRewards.add(itemManager.getItem("arcane_coin").create(10));
        }
        // Every quest id passed to the quest manager differs from the others.
        Quest skeletonQuest = new Quest("skeleton_skirmish", "Skeleton Skirmisher", "The rattling bones of skeletons echo through the land. Thin their ranks.", List.of(killSkeletons), skeleRewards, 75.0);
        questManager.addQuest(skeletonQuest);

        // Quest: Kill 12 Spiders
        KillMobObjective killSpiders = new KillMobObjective(EntityType.SPIDER, 12);
        List<ItemStack> spiderRewards = new ArrayList<>();
        if (itemManager != null && itemManager.getItem("arcane_coin") != null) {
            spiderRewards.add(itemManager.getItem("arcane_coin").create(8));
        }
        Quest spiderQuest = new Quest("spider_slay", "Spider Slayer", "Creepy crawlers infest the dark places. Clear them out.", List.of(killSpiders), spiderRewards, 60.0);
        questManager.addQuest(spiderQuest);

        // Quest: Kill 8 Creepers
        KillMobObjective killCreepers = new KillMobObjective(EntityType.CREEPER, 8);
        List<ItemStack> creeperRewards = new ArrayList<>();
        if (itemManager != null && itemManager.getItem("arcane_coin") != null) {
            creeperRewards.add(itemManager.getItem("arcane_coin").create(15));
        }
        Quest creeperQuest = new Quest("creeper_control", "Creeper Control", "Deal with the explosive threat of Creepers before they cause more damage.", List.of(killCreepers), creeperRewards, 100.0);
        questManager.addQuest(creeperQuest);

        // Quest: Kill 5 Endermen
        KillMobObjective killEndermen = new KillMobObjective(EntityType.ENDERMAN, 5);
        List<ItemStack> endermanRewards = new ArrayList<>();
        if (itemManager != null && itemManager.getItem("arcane_coin") != null) {
            endermanRewards.add(itemManager.getItem("arcane_coin").create(25));
        }
        Quest endermanQuest = new Quest("enderman_eradication", "Enderman Eradication", "Stare into the void and eliminate the elusive Endermen.", List.of(killEndermen), endermanRewards, 150.0);
        questManager.addQuest(endermanQuest);

        // Quest: Kill 10 Cave Spiders
        KillMobObjective killCaveSpiders = new KillMobObjective(EntityType.CAVE_SPIDER, 10);
        List<ItemStack> caveSpiderRewards = new ArrayList<>();
        if (itemManager != null && itemManager.getItem("arcane_coin") != null) {
            caveSpiderRewards.add(itemManager.getItem("arcane_coin").create(12));
        }
        Quest caveSpiderQuest = new Quest("cavespider_cleanse", "Cave Spider Cleanse", "Venomous cave spiders lurk in the deep. Purge their nests.", List.of(killCaveSpiders), caveSpiderRewards, 90.0);
        questManager.addQuest(caveSpiderQuest);

        // Quest: Kill 3 Witches (challenging)
        KillMobObjective killWitches = new KillMobObjective(EntityType.WITCH, 3);
        List<ItemStack> witchRewards = new ArrayList<>();
        if (itemManager != null && itemManager.getItem("arcane_coin") != null) {
            witchRewards.add(itemManager.getItem("arcane_coin").create(30));
        }
        // The smallest kill count (3) carries the largest coin count (30) and the largest trailing
        // value (200.0) of all the quests.
        Quest witchQuest = new Quest("witch_hunt", "Witch Hunt", "Silence the cackling of a malevolent witch.", List.of(killWitches), witchRewards, 200.0);
        questManager.addQuest(witchQuest);

        // Quest: Kill 20 Slimes
        KillMobObjective killSlimes = new KillMobObjective(EntityType.SLIME, 20);
        List<ItemStack> slimeRewards = new ArrayList<>();
        if (itemManager != null && itemManager.getItem("arcane_coin") != null) {
            slimeRewards.add(itemManager.getItem("arcane_coin").create(5));
        }
        // Opposite end of the scale from the witch quest: 20 kills for 5 coins and 50.0.
        Quest slimeQuest = new Quest("slime_splatter", "Slime Splatter", "Break down the bouncy, bothersome slimes.", List.of(killSlimes), slimeRewards, 50.0);
        questManager.addQuest(slimeQuest);

        // Quest: Kill 7 Piglins
        KillMobObjective killPiglins = new KillMobObjective(EntityType.PIGLIN, 7);
        List<ItemStack> piglinRewards = new ArrayList<>();
        if (itemManager != null && itemManager.getItem("arcane_coin") != null) {
            piglinRewards.add(itemManager.getItem("arcane_coin").create(18));
        }
        Quest piglinQuest = new Quest("piglin_patrol", "Piglin Patrol", "Assert dominance over the Piglin brutes in the Nether.", List.of(killPiglins), piglinRewards, 120.0);
        questManager.addQuest(piglinQuest);

        // Quest: Kill 10 Husks
        KillMobObjective killHusks = new KillMobObjective(EntityType.HUSK, 10);
        List<ItemStack> huskRewards = new ArrayList<>();
        if (itemManager != null && itemManager.getItem("arcane_coin") != null) {
            huskRewards.add(itemManager.getItem("arcane_coin").create(12));
        }
        Quest huskQuest = new Quest("husk_havoc", "Husk Havoc", "The sun-scorched Husks of the desert must be put to rest.", List.of(killHusks), huskRewards, 80.0);
        questManager.addQuest(huskQuest);
        // --- End Example Quests ---

        // Register commands
        ArcaneMobsCommand arcaneMobsCommandExecutor = new ArcaneMobsCommand(this);
        // getCommand returns null for any name not declared in the plugin descriptor, so all three
        // command names must be listed there or enable fails here.
        getCommand("arcanemobs").setExecutor(arcaneMobsCommandExecutor);
        // One object serves as both executor and tab completer, so the two share its state.
        getCommand("arcanemobs").setTabCompleter(arcaneMobsCommandExecutor);

        QuestCommand questCommandExecutor = new QuestCommand(this, this.questManager);
        getCommand("quest").setExecutor(questCommandExecutor);
        getCommand("quest").setTabCompleter(questCommandExecutor);

        PlayerStatsCommand playerStatsCommandExecutor = new PlayerStatsCommand(this);
        getCommand("skills").setExecutor(playerStatsCommandExecutor);
        getCommand("skills").setTabCompleter(playerStatsCommandExecutor);

        // Register the main event listeners
        getServer().getPluginManager().registerEvents(new MobSpawnListener(this), this);
        // Listeners are registered only after all managers and quests exist, so no event can reach
        // a handler that sees an unassigned field.
        getServer().getPluginManager().registerEvents(new CombatListener(this, playerDataManager), this);
        // Quest progress tracking gets both the quest manager and the player data manager built
        // above.
        getServer().getPluginManager().registerEvents(new QuestEventListener(this.questManager, this.playerDataManager), this);
        getServer().getPluginManager().registerEvents(new PlayerInteractionListener(this), this);

        getLogger().info("ArcaneMobs has been enabled!");
    }

    /**
     * Bukkit also calls onDisable when onEnable throws partway through, which is why each shutdown
     * call below checks for null first.
     */
    @Override
    public void onDisable() {
        // Cleanup any active mobs managed by the plugin
        if (mobManager != null) {
            // Null if enable stopped before the mob manager was created.
            mobManager.cleanupAllMobs();
        }
        // Shutdown economy manager
        if (economyManager != null) {
            // Assigned last among the managers, so it is the most likely one to be null after a
            // failed enable.
            economyManager.shutdown();
        }
        getLogger().info("ArcaneMobs has been disabled!");
    }

    /**
     * Returns null before onEnable and whatever instance the last enable stored afterwards.
     */
    public static ArcaneMobs getInstance() {
        return instance;
    }

    /**
     * All manager getters return null until onEnable has assigned the matching field.
     */
    public DungeonManager getDungeonManager() {
        return dungeonManager;
    }

    public EnchantmentManager getEnchantmentManager() {
        return enchantmentManager;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public LootManager getLootManager() {
        return lootManager;
    }

    public BossManager getBossManager() {
        return bossManager;
    }

    public QuestManager getQuestManager() {
        return questManager;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    public SkillsGUI getSkillsGUI() {
        return skillsGUI;
    }

    public MobManager getMobManager() {
        return mobManager;
    }

    /**
     * Gets the MobEffectConfigManager instance.
     * @return The MobEffectConfigManager.
     */
    public MobEffectConfigManager getMobEffectConfigManager() {
        return mobEffectConfigManager;
    }

    /**
     * Gets the QuestsGUI instance.
     * @return The QuestsGUI.
     */
    public QuestsGUI getQuestsGUI() {
        return questsGUI;
    }

    /**
     * Gets the EconomyManager instance.
     * @return The EconomyManager.
     */
    public EconomyManager getEconomyManager() {
        return economyManager;
    }
}
