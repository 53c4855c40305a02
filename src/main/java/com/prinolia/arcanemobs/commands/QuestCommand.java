/*
 * Runs the quest command: with no arguments, or with a lone "gui" or "list", it opens the quests
 * GUI, or prints text progress for the active quest when the GUI is absent. Other subcommands go
 * to QuestManager to start, abandon or show progress on a quest, and unknown ones print help. The
 * label the player typed is passed to every message helper, so usage hints repeat the same alias.
 * Tab completion suggests subcommands and then the IDs of only those quests the player can start.
 */
package com.prinolia.arcanemobs.commands;

import com.prinolia.arcanemobs.ArcaneMobs;
import com.prinolia.arcanemobs.gui.QuestsGUI;
import com.prinolia.arcanemobs.quests.Quest;
import com.prinolia.arcanemobs.quests.QuestManager;
import com.prinolia.arcanemobs.quests.objectives.QuestObjective;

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

public class QuestCommand implements CommandExecutor, TabCompleter {

    private final ArcaneMobs plugin;
    private final QuestManager questManager;
    /**
     * May be null; it is checked before each open, and the text progress view stands in for it.
     */
    private final QuestsGUI questsGUI;

    /**
     * The manager is injected directly, while the GUI is fetched from the plugin, so the plugin
     * must have created its QuestsGUI before this command is built.
     */
    public QuestCommand(ArcaneMobs plugin, QuestManager questManager) {
        this.plugin = plugin;
        this.questManager = questManager;
        this.questsGUI = plugin.getQuestsGUI(); // Obter a instância do QuestsGUI do plugin principal

        if (this.questsGUI == null) {
            // Logar um aviso se a GUI não estiver disponível
            // O comando /quest ainda funcionará com mensagens, mas a opção de GUI não.
            plugin.getLogger().warning("QuestsGUI is null! /quest GUI functionality will not work.");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return true;
        }
        Player player = (Player) sender;

        // Se nenhum argumento ou apenas "gui" ou "list" for fornecido, tentar abrir a GUI
        if (args.length == 0 || (args.length == 1 && (args[0].equalsIgnoreCase("gui") || args[0].equalsIgnoreCase("list")))) {
            if (this.questsGUI != null) {
                this.questsGUI.open(player);
            } else {
                player.sendMessage(ChatColor.RED + "Quests GUI is currently unavailable. Showing text progress:");
                sendActiveQuestProgress(player, label); // Fallback para mensagem de texto
            }
            return true;
        }

        // Processar subcomandos que não envolvem a GUI
        if (args.length >= 1) {
            // Lowercased so the switch cases match regardless of how the player typed them.
            String subCommand = args[0].toLowerCase();
            switch (subCommand) {
                case "start":
                case "accept":
                    if (args.length >= 2) {
                        String questId = args[1];
                        // Only existence is checked here before assigning; any further arguments
                        // after the ID are ignored.
                        if (questManager.getQuest(questId) != null) {
                            questManager.assignQuest(player, questId);
                        } else {
                            player.sendMessage(ChatColor.RED + "Quest with ID '" + questId + "' not found.");
                        }
                    } else {
                        // Repeats the alias and subcommand the player used, so "/q accept"
                        // produces "Usage: /q accept <quest_id>".
                        player.sendMessage(ChatColor.RED + "Usage: /" + label + " " + subCommand + " <quest_id>");
                    }
                    return true;
                case "abandon":
                case "quit":
                    // Called without checking for an active quest first; extra arguments are
                    // ignored.
                    questManager.abandonQuest(player);
                    return true;
                case "progress":
                    sendActiveQuestProgress(player, label);
                    return true;
                case "help":
                    sendHelp(player, label);
                    return true;
                // Unknown subcommands get the same output as "help".
                default:
                    // Subcomando desconhecido: mostrar a ajuda
                    sendHelp(player, label);
                    return true;
            }
        } else {
            sendHelp(player, label);
            return true;
        }
    }

    private void sendActiveQuestProgress(Player player, String label) {
        // With no active quest the player gets a hint that names the alias they used.
        Quest activeQuest = questManager.getActiveQuest(player);
        if (activeQuest == null) {
            player.sendMessage(ChatColor.GRAY + "You have no active quest. Type '/" + label + "' or '/" + label + " list' to see available quests.");
            return;
        }

        player.sendMessage(ChatColor.GREEN + "--- Your Active Quest: " + ChatColor.WHITE + activeQuest.getName() + ChatColor.GREEN + " ---");
        player.sendMessage(ChatColor.GRAY + activeQuest.getDescription());
        player.sendMessage(ChatColor.GOLD + "Objectives:");

        for (QuestObjective obj : activeQuest.getObjectives()) {
            // The progress text comes from the objective itself, while completion comes from the
            // manager's per-player record, which sets the line green when done and yellow
            // otherwise.
            String progress = obj.getProgress(player);
            boolean isObjectiveCompleted = questManager.hasPlayerCompletedObjective(player, activeQuest, obj);
            ChatColor objectiveColor = isObjectiveCompleted ? ChatColor.GREEN : ChatColor.YELLOW;
            player.sendMessage(objectiveColor + "- " + obj.getDescription() + ChatColor.GRAY + " (" + progress + ")");
        }
    }

    private void sendHelp(Player player, String label) {
        player.sendMessage(ChatColor.GOLD + "--- Quest Commands ---");
        player.sendMessage(ChatColor.YELLOW + "/" + label + ChatColor.GRAY + " (or /" + label + " list|gui) - Open the Quests GUI.");
        player.sendMessage(ChatColor.YELLOW + "/" + label + " start <quest_id>" + ChatColor.GRAY + " - Start a specific quest.");
        player.sendMessage(ChatColor.YELLOW + "/" + label + " abandon" + ChatColor.GRAY + " - Abandon your current quest.");
        player.sendMessage(ChatColor.YELLOW + "/" + label + " progress" + ChatColor.GRAY + " - Show text progress for your active quest.");
        player.sendMessage(ChatColor.GOLD + "--------------------");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Non-players get no suggestions, because canStartQuest below needs a Player.
        if (!(sender instanceof Player)) {
            return completions;
        }
        Player player = (Player) sender;

        if (args.length == 1) {
            // Aliases such as "accept" and "quit" are offered alongside the main names.
            List<String> subCommands = Arrays.asList("list", "gui", "start", "accept", "abandon", "quit", "progress", "help");
            String input = args[0].toLowerCase();
            for (String sc : subCommands) {
                if (sc.startsWith(input)) {
                    completions.add(sc);
                }
            }
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("start") || args[0].equalsIgnoreCase("accept"))) {
            String input = args[1].toLowerCase();
            if (questManager.getAllDefinedQuests() != null) {
                for (Quest quest : questManager.getAllDefinedQuests().values()) {
                    // Only quests this player can start are offered; a prefix match on either the
                    // ID or the display name suggests the ID, since start expects an ID, so typing
                    // "dra" for a quest named "Dragon Hunt" with ID "q1" suggests "q1".
                    if (questManager.canStartQuest(player, quest.getId())) {
                        if (quest.getId().toLowerCase().startsWith(input)) {
                            completions.add(quest.getId());
                        } else if (quest.getName().toLowerCase().startsWith(input)) {
                            completions.add(quest.getId()); // Sugerir o ID mesmo se o nome corresponder
                        }
                    }
                }
            }
        }
        // Suggestions are returned in natural string order, so quest IDs appear alphabetically and
        // not in map iteration order.
        return completions.stream().sorted().collect(Collectors.toList());
    }
}
