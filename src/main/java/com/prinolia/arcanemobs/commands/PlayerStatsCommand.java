/*
 * Runs the player skills command: after resolving the sender's stats through PlayerDataManager, it
 * either shows them (the skills GUI, or chat text when the GUI is absent) or spends one unspent
 * skill point on a named skill, and anything else prints help. Both collaborators are read from
 * the plugin once at construction and shared by every call. Tab completion suggests the two
 * subcommands and then lowercase skill names, which spending accepts because it uppercases its
 * input. Every branch of onCommand returns true, so Bukkit never prints the command's registered
 * usage text.
 */
package com.prinolia.arcanemobs.commands;

import com.prinolia.arcanemobs.ArcaneMobs;
import com.prinolia.arcanemobs.gui.SkillsGUI;
import com.prinolia.arcanemobs.player.PlayerDataManager;
import com.prinolia.arcanemobs.player.PlayerStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PlayerStatsCommand implements CommandExecutor, TabCompleter {

    private final PlayerDataManager playerDataManager;
    /**
     * Every use in this class checks for null first, so the command still works in text form
     * without it.
     */
    private final SkillsGUI skillsGUI; // Pode ser null

    /**
     * Missing collaborators are only logged at severe level; the command object is built anyway.
     */
    public PlayerStatsCommand(ArcaneMobs plugin) {
        this.playerDataManager = plugin.getPlayerDataManager();
        this.skillsGUI = plugin.getSkillsGUI();

        if (this.playerDataManager == null) {
            plugin.getLogger().severe("PlayerDataManager is null! PlayerStatsCommand will not work properly.");
        }
        if (this.skillsGUI == null) {
            plugin.getLogger().severe("SkillsGUI is null! PlayerStatsCommand will not open GUI.");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Players only, because the stats lookup and both GUIs need a Player and not a console
        // sender.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return true;
        }
        Player player = (Player) sender;

        PlayerStats stats = playerDataManager.getPlayerStats(player);
        // A null result stops here, so the branches below can use stats without checking it again.
        if (stats == null) {
            player.sendMessage(ChatColor.RED + "Could not retrieve your stats. Please try re-logging or contact an admin.");
            return true;
        }

        // Matching is case-insensitive, so "VIEW" works too, but "view" followed by any extra word
        // has two arguments and falls through to help.
        if (args.length == 0 || (args.length == 1 && args[0].equalsIgnoreCase("view"))) {
            // Tentar abrir o SkillsGUI
            if (skillsGUI != null) {
                skillsGUI.open(player);
            } else {
                player.sendMessage(ChatColor.RED + "Skills GUI is currently unavailable.");
                // Fallback para mensagem de texto se a GUI não estiver disponível
                sendPlayerStatsViewFallback(player, stats);
            }
            return true;
        } else if (args.length == 2 && args[0].equalsIgnoreCase("spend")) {
            // valueOf needs the exact constant name, so "health" becomes "HEALTH"; an unknown name
            // throws IllegalArgumentException, which is caught below.
            String skillName = args[1].toUpperCase();
            try {
                PlayerStats.SkillType skillType = PlayerStats.SkillType.valueOf(skillName);
                // Points are checked here so the "none left" case gets its own message, and a
                // false result from spendSkillPoint is reported separately.
                if (stats.getUnspentSkillPoints() > 0) {
                    if (stats.spendSkillPoint(skillType)) {
                        player.sendMessage(ChatColor.GREEN + "You spent 1 skill point to upgrade " + skillType.name() + ".");
                        player.sendMessage(ChatColor.YELLOW + "Unspent skill points: " + stats.getUnspentSkillPoints());
                        if (skillsGUI != null) {
                            // Opening the GUI again shows the new skill level and the lower point
                            // count right away.
                            skillsGUI.open(player); // Re-abre/atualiza a GUI
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "Failed to spend skill point. This is unexpected.");
                    }
                } else {
                    player.sendMessage(ChatColor.RED + "You have no unspent skill points.");
                }
            } catch (IllegalArgumentException e) {
                // Echoes what the player typed, not the uppercased form, then lists the constant
                // names in their enum order.
                player.sendMessage(ChatColor.RED + "Invalid skill type: " + args[1]);
                player.sendMessage(ChatColor.RED + "Available skills: " +
                                   Arrays.stream(PlayerStats.SkillType.values())
                                         .map(PlayerStats.SkillType::name)
                                         .collect(Collectors.joining(", ")));
            }
            return true;
        } else {
            sendHelpMessage(player);
            return true;
        }
    }

    private void sendPlayerStatsViewFallback(Player player, PlayerStats stats) {
        // Usada como fallback para /skills view quando a GUI não está disponível
        player.sendMessage(ChatColor.GOLD + "--- Your Stats (Fallback) ---");
        player.sendMessage(ChatColor.YELLOW + "Level: " + ChatColor.WHITE + stats.getLevel());
        player.sendMessage(ChatColor.YELLOW + "Experience: " + ChatColor.WHITE +
                           String.format("%.1f / %.1f", stats.getExperiencePoints(), stats.getExperienceToNextLevel()));
        player.sendMessage(ChatColor.YELLOW + "Unspent Skill Points: " + ChatColor.GREEN + stats.getUnspentSkillPoints());
        player.sendMessage(ChatColor.GOLD + "--- Skills ---");
        for (PlayerStats.SkillType type : PlayerStats.SkillType.values()) {
            // %.0f rounds the bonus to a whole number and %% prints a literal percent sign after
            // it.
            player.sendMessage(ChatColor.YELLOW + type.name() + ": " + ChatColor.WHITE + stats.getSkillLevel(type) +
                               ChatColor.GRAY + String.format(" (Bonus: %.0f%%)", getSkillBonusPercent(stats, type)));
        }
        player.sendMessage(ChatColor.GOLD + "----------------");
        player.sendMessage(ChatColor.GRAY + "Use '/skills spend <skill_name>' to upgrade a skill.");
    }

    /**
     * Turns each skill's stored modifier into a display number, for example an attack modifier of
     * 1.15 gives 15 and a defense modifier of 0.9 gives 10, because defense is a damage multiplier
     * where lower is better.
     */
    private double getSkillBonusPercent(PlayerStats stats, PlayerStats.SkillType type) {
        switch (type) {
            case ATTACK: return (stats.getAttackModifier() - 1.0) * 100;
            case DEFENSE: return (1.0 - stats.getDefenseModifier()) * 100; // Bônus de redução de dano
            case STRENGTH: return (stats.getStrengthModifier() - 1.0) * 100;
            // Gives extra hit points above a base of 20 rather than a ratio, so a max health of
            // 26.0 yields 6.
            case HEALTH: return stats.getMaxHealth() - 20.0; // Retorna a quantidade de HP bônus
            // Any other SkillType constant shows a bonus of 0.
            default: return 0.0;
        }
    }

    private void sendHelpMessage(Player player) {
        player.sendMessage(ChatColor.GOLD + "--- Player Skills Help ---");
        player.sendMessage(ChatColor.YELLOW + "/skills view" + ChatColor.WHITE + " - View your current stats and skills.");
        // Names are listed in lowercase; spend accepts them in any case because it uppercases its
        // argument.
        player.sendMessage(ChatColor.YELLOW + "/skills spend <skill>" + ChatColor.WHITE + " - Spend a skill point. Available: " +
                           Arrays.stream(PlayerStats.SkillType.values())
                                 .map(s -> s.name().toLowerCase())
                                 .collect(Collectors.joining(", ")));
        player.sendMessage(ChatColor.GOLD + "-----------------------");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            List<String> subCommands = Arrays.asList("view", "spend");
            for (String sc : subCommands) {
                // Case-insensitive prefix match; an empty first argument matches both "view" and
                // "spend".
                if (sc.toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(sc);
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("spend")) {
            for (PlayerStats.SkillType type : PlayerStats.SkillType.values()) {
                if (type.name().toLowerCase().startsWith(args[1].toLowerCase())) {
                    // Suggested in lowercase, which spend accepts because it uppercases the name
                    // before valueOf.
                    completions.add(type.name().toLowerCase());
                }
            }
        }
        return completions;
    }
}
