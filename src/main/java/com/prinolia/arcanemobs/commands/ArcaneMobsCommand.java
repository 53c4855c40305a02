/*
 * Handles the plugin's main command and its tab completion. onCommand first narrows console
 * senders to reload, eco and a one-name balance lookup, then sends player subcommands, picked by
 * the lowercased first argument, through per-subcommand permission checks. Mob spawning, dungeon
 * start, reload and the three economy paths (balance, pay, eco give/take/set) go to private
 * helpers that report every outcome to the sender as colored chat messages. The economy helpers
 * share the EconomyManager captured in the constructor, and each one refuses to run when it is
 * null. onTabComplete suggests subcommands, entity types, eco operations and online player names
 * by case-insensitive prefix, returned sorted.
 */
package com.prinolia.arcanemobs.commands;

import com.prinolia.arcanemobs.ArcaneMobs;
import com.prinolia.arcanemobs.dungeons.Dungeon;
import com.prinolia.arcanemobs.economy.EconomyManager;
import com.prinolia.arcanemobs.mobs.ArcaneMob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Serves as both executor and tab completer, so one instance can be registered for both roles of
 * the command.
 */
public class ArcaneMobsCommand implements CommandExecutor, TabCompleter {
    private final ArcaneMobs plugin;
    /**
     * Read once from the plugin at construction, so this command keeps whatever the plugin
     * returned then; when null, every economy subcommand replies that the economy system is not
     * available.
     */
    private final EconomyManager economyManager;

    /**
     * The plugin's economy manager must exist before this object is built for economy commands to
     * work; a null manager is only logged, so spawn, dungeon and reload still run.
     */
    public ArcaneMobsCommand(ArcaneMobs plugin) {
        this.plugin = plugin;
        this.economyManager = plugin.getEconomyManager();
        if (this.economyManager == null) {
            plugin.getLogger().severe("EconomyManager is null! ArcaneMobs economy commands will not work.");
        }
    }

    /**
     * Always returns true, so Bukkit never prints the command's registered usage text; every error
     * is reported through explicit messages instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console input other than "eco ..." and "balance <player>" returns inside this block.
        // From console, only a bare "reload" does anything here; any other input prints the
        // console usage. Those two reach the console branch further down.
        if (!(sender instanceof Player) && !(args.length > 0 && (args[0].equalsIgnoreCase("eco") || (args[0].equalsIgnoreCase("balance") && args.length == 2)))) {
            // Handle console commands first
            if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                // Reloads the main config and then, only when that manager exists, the mob effect
                // config; the same pair of calls is repeated in the player and console branches
                // below.
                plugin.reloadConfig();
                if (plugin.getMobEffectConfigManager() != null) {
                    plugin.getMobEffectConfigManager().reloadConfig();
                }
                sender.sendMessage(ChatColor.GREEN + "ArcaneMobs configurations reloaded!");
                return true;
            }
            // Reached for any console input that is not a bare reload, an eco command or balance
            // with exactly one name, e.g. 'balance' alone or 'spawn zombie 1'.
            sender.sendMessage(ChatColor.RED + "This command has limited console access. Most subcommands are for players only.");
            sender.sendMessage(ChatColor.GOLD + "ArcaneMobs Console Commands:");
            sender.sendMessage(ChatColor.YELLOW + label + " reload " + ChatColor.GRAY + "- Reloads the plugin configuration.");
            return true;
        }

        // Null only for console senders, which by this point can only have eco, or balance with
        // one name, as their first argument.
        Player player = sender instanceof Player ? (Player) sender : null;

        // Console input that gets this far starts with eco or balance, so this help path only ever
        // receives a non-null player.
        if (args.length == 0 || (args.length == 1 && args[0].equalsIgnoreCase("help"))) {
            sendHelp(player, label);
            return true;
        }

        String subCommand = args[0].toLowerCase();
        // Strips the subcommand so helpers see only their own arguments: 'spawn zombie 3' gives
        // subArgs ['zombie', '3'].
        String[] subArgs = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[0];

        // Permission checks and command routing
        // Each subcommand has its own permission check.

        if (sender instanceof Player) { // Player-specific command processing
            switch (subCommand) {
                case "spawn":
                    if (!player.hasPermission("arcanemobs.admin")) return noPermission(player);
                    // Needs type and tier; any arguments after the tier are ignored.
                    if (subArgs.length < 2) {
                        player.sendMessage(ChatColor.RED + "Usage: /" + label + " spawn <type> <tier>");
                        return true;
                    }
                    int tier;
                    try {
                        // Any int is accepted here, including zero and negatives; only non-numeric
                        // input such as '3a' is rejected.
                        tier = Integer.parseInt(subArgs[1]);
                    } catch (NumberFormatException e) {
                        player.sendMessage(ChatColor.RED + "Invalid tier: " + subArgs[1]);
                        return true;
                    }
                    spawnArcaneMob(player, subArgs[0], tier);
                    return true;
                case "dungeon":
                    if (!player.hasPermission("arcanemobs.admin")) return noPermission(player);
                    if (subArgs.length < 1) {
                        player.sendMessage(ChatColor.RED + "Usage: /" + label + " dungeon <name>");
                        return true;
                    }
                    // Rejoins all remaining arguments so names with spaces work: 'dungeon Crypt of
                    // Bones' becomes 'Crypt of Bones', which startDungeon lowercases before
                    // lookup.
                    startDungeon(player, String.join(" ", subArgs));
                    return true;
                case "reload": // Player using reload
                    if (!player.hasPermission("arcanemobs.admin")) return noPermission(player);
                    plugin.reloadConfig();
                    if (plugin.getMobEffectConfigManager() != null) {
                        plugin.getMobEffectConfigManager().reloadConfig();
                    }
                    player.sendMessage(ChatColor.GREEN + "ArcaneMobs configurations reloaded!");
                    return true;

                // Economy commands
                case "balance":
                    // Checking your own balance with no argument needs arcanemobs.eco.balance;
                    // naming any player, even yourself, needs arcanemobs.eco.balance.others.
                    boolean canCheckSelf = player.hasPermission("arcanemobs.eco.balance");
                    boolean canCheckOthers = player.hasPermission("arcanemobs.eco.balance.others");
                    if (subArgs.length == 0 && !canCheckSelf) return noPermission(player); // No permission to check self
                    if (subArgs.length > 0 && !canCheckOthers) return noPermission(player); // No permission to check others
                    if (subArgs.length > 0 && canCheckSelf && !canCheckOthers){
                         player.sendMessage(ChatColor.RED + "You only have permission to check your own balance.");
                         return true;
                    }
                    handleBalanceCommand(player, subArgs, label);
                    return true;
                case "pay":
                    // Pay, like eco below, checks only its permission here; argument parsing and
                    // validation happen in the handler.
                    if (!player.hasPermission("arcanemobs.eco.pay")) return noPermission(player);
                    handlePayCommand(player, subArgs, label);
                    return true;
                case "eco":
                    if (!player.hasPermission("arcanemobs.eco.admin")) return noPermission(player);
                    handleEcoAdminCommand(player, subArgs, label);
                    return true;
                default:
                    // Unknown subcommands show the help instead of an error message.
                    sendHelp(player, label);
                    return true;
            }
        } else { // Console-specific command processing
            if (subCommand.equals("reload")) {
                if (!sender.hasPermission("arcanemobs.admin")) {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
                    return true;
                }
                plugin.reloadConfig();
                if (plugin.getMobEffectConfigManager() != null) {
                    plugin.getMobEffectConfigManager().reloadConfig();
                }
                sender.sendMessage(ChatColor.GREEN + "ArcaneMobs configurations reloaded!");
                return true;
            }
            if (subCommand.equals("eco") && sender.hasPermission("arcanemobs.eco.admin")) {
                 handleEcoAdminCommand(sender, subArgs, label);
                 return true;
            }
            // The early console filter only lets balance through with exactly two args, so subArgs
            // holds exactly one name here.
            if (subCommand.equals("balance") && subArgs.length == 1 && sender.hasPermission("arcanemobs.eco.balance.others")) {
                // Console checking a player's balance: /arcanemobs balance <player>
                handleBalanceCommand(sender, subArgs, label);
                return true;
            }
            if (!(sender instanceof Player)) { // If still console and not a handled command
                 // Console input reaches this when its permission check above failed, e.g. eco
                 // without arcanemobs.eco.admin gets this message rather than a permission error.
                 sender.sendMessage(ChatColor.RED + "This ArcaneMobs subcommand ('" + subCommand + "') is not available from console or is unknown.");
                 sendConsoleHelp(sender, label); // Send a specific help for console
                 return true;
            }
        }
        // Fallback for a player whose subcommand was not handled above
        if (sender instanceof Player) sendHelp(player, label);
        return true;
    }

    /**
     * Returns true so callers can write 'return noPermission(player)' and still suppress Bukkit's
     * usage message.
     */
    private boolean noPermission(Player player) {
        player.sendMessage(ChatColor.RED + "You don't have permission to use this command or subcommand!");
        return true;
    }

    /**
     * A player with no arguments sees their own balance; any sender naming exactly one player sees
     * that player's; two or more arguments print the usage line.
     */
    private void handleBalanceCommand(CommandSender sender, String[] args, String mainCommandLabel) {
        String commandUsage = "/" + mainCommandLabel + " balance [player_name]";
        if (economyManager == null) {
            sender.sendMessage(ChatColor.RED + "Economy system is not available.");
            return;
        }

        if (args.length == 0) { // Check own balance (Player only)
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "Console must specify a player. Usage: " + commandUsage);
                return;
            }
            Player player = (Player) sender;
            double balance = economyManager.getBalance(player.getUniqueId());
            player.sendMessage(ChatColor.GOLD + "Your Balance: " + ChatColor.YELLOW + economyManager.format(balance));
        } else if (args.length == 1) { // Check other player's balance (Console or Player with .others)
            // Lookup by name returns an object even for a name that never joined; such a name is
            // turned away only if it also has no account and is not online, so a name with just an
            // account still gets its balance shown.
            OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
            // Reject players that have no account, have never joined and are not online
            if (!economyManager.hasAccount(target.getUniqueId()) && !target.hasPlayedBefore() && !target.isOnline()) { 
                sender.sendMessage(ChatColor.RED + "Player '" + args[0] + "' not found or has no account.");
                return;
            }
            // The reply uses target.getName(), the name the server resolved, rather than the typed
            // argument.
            double balance = economyManager.getBalance(target.getUniqueId());
            sender.sendMessage(ChatColor.GOLD + target.getName() + "'s Balance: " + ChatColor.YELLOW + economyManager.format(balance));
        } else {
            sender.sendMessage(ChatColor.RED + "Usage: " + commandUsage);
        }
    }

    /**
     * Expects operation, player and amount, e.g. 'eco give Steve 50' arrives as ['give', 'Steve',
     * '50']. Player and amount are validated before the operation is matched, so 'eco foo Nobody
     * 5' reports the unknown player rather than the eco help.
     */
    private void handleEcoAdminCommand(CommandSender sender, String[] args, String mainCommandLabel) {
        if (economyManager == null) {
            sender.sendMessage(ChatColor.RED + "Economy system is not available.");
            return;
        }

        // Fewer than three arguments shows the eco help; arguments beyond the third are ignored.
        if (args.length < 3) {
            sendEcoHelp(sender, mainCommandLabel);
            return;
        }

        String operation = args[0].toLowerCase();
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        // Reject players that have never joined and are not online
        if (!target.hasPlayedBefore() && !target.isOnline() && target.getPlayer() == null) {
            sender.sendMessage(ChatColor.RED + "Player '" + args[1] + "' not found.");
            return;
        }
        double amount;
        try {
            // Decimals are allowed, e.g. '12.5'; whether the sign matters is decided per operation
            // below.
            amount = Double.parseDouble(args[2]);
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "Invalid amount: " + args[2]);
            return;
        }

        UUID targetUUID = target.getUniqueId();

        switch (operation) {
            case "give":
                if (amount <= 0) {
                    sender.sendMessage(ChatColor.RED + "Give amount must be positive.");
                    return;
                }
                // Success follows the manager's boolean; the target is messaged only when online,
                // so offline targets get no notice.
                if (economyManager.depositPlayer(targetUUID, amount)) {
                    sender.sendMessage(ChatColor.GREEN + "Gave " + economyManager.format(amount) + " to " + target.getName() + ".");
                    if(target.isOnline() && target.getPlayer() != null) target.getPlayer().sendMessage(ChatColor.GOLD + "You received " + economyManager.format(amount) + ".");
                } else {
                    sender.sendMessage(ChatColor.RED + "Failed to give coins.");
                }
                break;
            case "take":
                if (amount <= 0) {
                    sender.sendMessage(ChatColor.RED + "Take amount must be positive.");
                    return;
                }
                // A false result is reported as possibly insufficient funds, though the boolean
                // itself carries no reason.
                if (economyManager.withdrawPlayer(targetUUID, amount)) {
                    sender.sendMessage(ChatColor.GREEN + "Took " + economyManager.format(amount) + " from " + target.getName() + ".");
                    if(target.isOnline() && target.getPlayer() != null) target.getPlayer().sendMessage(ChatColor.RED + economyManager.format(amount) + " was taken from your account.");
                } else {
                    sender.sendMessage(ChatColor.RED + "Failed to take coins. " + target.getName() + " might not have enough.");
                }
                break;
            case "set":
                // Set has no sign check here: zero and negative amounts go straight to setBalance,
                // whose boolean decides whether the change is accepted.
                if (economyManager.setBalance(targetUUID, amount)) {
                    sender.sendMessage(ChatColor.GREEN + "Set " + target.getName() + "'s balance to " + economyManager.format(amount) + ".");
                     if(target.isOnline() && target.getPlayer() != null) target.getPlayer().sendMessage(ChatColor.GOLD + "Your balance was set to " + economyManager.format(amount) + ".");
                } else {
                    sender.sendMessage(ChatColor.RED + "Failed to set balance (amount might be negative and not allowed by config).");
                }
                break;
            default:
                sendEcoHelp(sender, mainCommandLabel);
        }
    }
    
    /**
     * Shared by too-short input and unknown operations, and works for console and player senders
     * alike.
     */
    private void sendEcoHelp(CommandSender sender, String mainCommandLabel) {
        sender.sendMessage(ChatColor.GOLD + "--- ArcaneMobs Eco Admin Help ---");
        sender.sendMessage(ChatColor.YELLOW + "/" + mainCommandLabel + " eco give <player> <amount>");
        sender.sendMessage(ChatColor.YELLOW + "/" + mainCommandLabel + " eco take <player> <amount>");
        sender.sendMessage(ChatColor.YELLOW + "/" + mainCommandLabel + " eco set <player> <amount>");
        sender.sendMessage(ChatColor.GOLD + "-------------------------------");
    }

    /**
     * Moves money between two online players by withdrawing from the payer first, so a payer
     * without enough funds never causes a deposit to the receiver.
     */
    private void handlePayCommand(CommandSender sender, String[] args, String mainCommandLabel) {
        if (economyManager == null) {
            sender.sendMessage(ChatColor.RED + "Economy system is not available.");
            return;
        }
        // Only called from the player branch of onCommand
        Player player = (Player) sender;

        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Usage: /" + mainCommandLabel + " pay <player_name> <amount>");
            return;
        }

        // Only an online player whose full name matches is found, no partial names, so offline
        // players cannot be paid.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            player.sendMessage(ChatColor.RED + "Player '" + args[0] + "' not found or is not online.");
            return;
        }
        // Compared by UUID rather than by the typed name.
        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You cannot pay yourself!");
            return;
        }

        double amount;
        try {
            // e.g. '2.5' pays 2.5; zero and negative amounts are rejected before any money moves.
            amount = Double.parseDouble(args[1]);
            if (amount <= 0) {
                player.sendMessage(ChatColor.RED + "Payment amount must be positive.");
                return;
            }
        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + "Invalid amount: " + args[1]);
            return;
        }

        if (economyManager.withdrawPlayer(player.getUniqueId(), amount)) {
            if (economyManager.depositPlayer(target.getUniqueId(), amount)) {
                player.sendMessage(ChatColor.GREEN + "You paid " + economyManager.format(amount) + " to " + target.getName() + ".");
                target.sendMessage(ChatColor.GOLD + player.getName() + " paid you " + economyManager.format(amount) + ".");
            } else {
                // If the receiver's deposit fails, the amount already withdrawn is deposited back
                // into the payer's account.
                player.sendMessage(ChatColor.RED + "Payment failed after withdrawal (receiver deposit issue). Refunding your coins.");
                economyManager.depositPlayer(player.getUniqueId(), amount); // Attempt to refund
            }
        } else {
            player.sendMessage(ChatColor.RED + "You don't have enough Arcane Coins to make that payment.");
        }
    }

    /**
     * Spawns a vanilla entity at the player's position and wraps it in an ArcaneMob built with the
     * given tier.
     */
    private void spawnArcaneMob(Player player, String type, int baseLevelOrTier) {
        try {
            // Case-insensitive: 'zombie' becomes ZOMBIE; an unknown name makes valueOf throw
            // IllegalArgumentException, which the first catch handles.
            EntityType entityType = EntityType.valueOf(type.toUpperCase());
            // Ensure it's a living entity type before trying to spawn as LivingEntity and then ArcaneMob
            if (!entityType.isAlive() || !LivingEntity.class.isAssignableFrom(entityType.getEntityClass())) {
                // Both checks must pass before the cast below: the type must be alive and its
                // entity class must be a LivingEntity.
                player.sendMessage(ChatColor.RED + "Invalid or non-living entity type: " + type);
                return;
            }

            LivingEntity entity = (LivingEntity) player.getWorld().spawnEntity(player.getLocation(), entityType);
            // The new ArcaneMob is not kept in this method; it receives the entity, its type name,
            // the tier and the plugin.
            new ArcaneMob(entity, entity.getType().name(), baseLevelOrTier, plugin);
            player.sendMessage(ChatColor.GREEN + "Spawned Tier " + baseLevelOrTier + " Arcane " + entity.getType().name() + "!");
            player.sendMessage(ChatColor.GRAY + "(Its actual level will scale to nearby players)");

        } catch (IllegalArgumentException e) {
            // Java requires this narrower catch before the general one; it covers unknown type
            // names from valueOf.
            player.sendMessage(ChatColor.RED + "Invalid entity type: " + type);
        } catch (Exception e) { // Catch other potential errors from ArcaneMob creation
            // Any other failure, including one from the ArcaneMob constructor, is shown to the
            // player and logged with its stack trace.
            player.sendMessage(ChatColor.RED + "An error occurred while spawning the mob: " + e.getMessage());
            plugin.getLogger().severe("Error in spawnArcaneMob: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The name is lowercased before lookup, so 'Crypt' and 'CRYPT' both query the manager with
     * 'crypt'.
     */
    private void startDungeon(Player player, String dungeonName) {
        if (plugin.getDungeonManager() == null) {
            player.sendMessage(ChatColor.RED + "Dungeon system is not available.");
            return;
        }
        Dungeon dungeon = plugin.getDungeonManager().getDungeon(dungeonName.toLowerCase());
        if (dungeon != null) {
            // An active dungeon cannot be started again; this check runs before the level
            // requirement.
            if (dungeon.isActive()) {
                player.sendMessage(ChatColor.RED + "This dungeon is already active!");
                return;
            }
            // Check if player meets level requirement
            if (player.getLevel() < dungeon.getMinLevel()) {
                // Compares the vanilla experience level from player.getLevel(), not any plugin
                // skill level: a level 9 player is refused a dungeon whose minimum is 10.
                player.sendMessage(ChatColor.RED + "You need to be (vanilla) level " + dungeon.getMinLevel() + " to enter this dungeon!");
                return;
            }
            // The player who ran the command is passed to start.
            dungeon.start(player);
        } else {
            player.sendMessage(ChatColor.RED + "Dungeon not found: " + dungeonName);
        }
    }

    /**
     * Lists every subcommand whatever the viewer's permissions; it takes a Player, so it is only
     * called where the sender is a player.
     */
    private void sendHelp(Player player, String label) {
        player.sendMessage(ChatColor.GOLD + "--- ArcaneMobs Help (/" + label + ") ---");
        player.sendMessage(ChatColor.YELLOW + "help" + ChatColor.GRAY + " - Shows this help message.");
        player.sendMessage(ChatColor.AQUA + "Core Admin Commands: (Permission: arcanemobs.admin)");
        player.sendMessage(ChatColor.YELLOW + "  reload" + ChatColor.GRAY + " - Reload configs.");
        player.sendMessage(ChatColor.YELLOW + "  spawn <type> <tier>" + ChatColor.GRAY + " - Spawn mob.");
        player.sendMessage(ChatColor.YELLOW + "  dungeon <name>" + ChatColor.GRAY + " - Enter dungeon.");
        player.sendMessage(ChatColor.AQUA + "Economy Commands:");
        player.sendMessage(ChatColor.YELLOW + "  balance [player]" + ChatColor.GRAY + " - Check balance. (Self: arcanemobs.eco.balance, Others: arcanemobs.eco.balance.others)");
        player.sendMessage(ChatColor.YELLOW + "  pay <player> <amount>" + ChatColor.GRAY + " - Pay another player. (Perm: arcanemobs.eco.pay)");
        player.sendMessage(ChatColor.YELLOW + "  eco <give|take|set> <player> <amount>" + ChatColor.GRAY + " - Administer economy. (Perm: arcanemobs.eco.admin)");
        player.sendMessage(ChatColor.GOLD + "--- Other Player Commands ---");
        player.sendMessage(ChatColor.YELLOW + "/skills" + ChatColor.GRAY + " - View your skills and stats.");
        player.sendMessage(ChatColor.YELLOW + "/quest" + ChatColor.GRAY + " - View/manage quests.");
        player.sendMessage(ChatColor.GOLD + "---------------------------");
    }

    // Specific help for console executor of /arcanemobs
    private void sendConsoleHelp(CommandSender sender, String label) {
        // Uses CommandSender rather than Player so it can be sent to the console.
        sender.sendMessage(ChatColor.GOLD + "--- ArcaneMobs Console Help (/" + label + ") ---");
        sender.sendMessage(ChatColor.YELLOW + "help" + ChatColor.GRAY + " - Shows player help message context.");
        sender.sendMessage(ChatColor.YELLOW + "reload" + ChatColor.GRAY + " - Reloads plugin configurations. (Perm: arcanemobs.admin)");
        sender.sendMessage(ChatColor.YELLOW + "eco <give|take|set> <player> <amount>" + ChatColor.GRAY + " - Administer player balances. (Perm: arcanemobs.eco.admin)");
        sender.sendMessage(ChatColor.YELLOW + "balance <player>" + ChatColor.GRAY + " - Check player balance. (Perm: arcanemobs.eco.balance.others)");
        sender.sendMessage(ChatColor.GOLD + "-----------------------------------");
    }

    /**
     * Completes the word being typed, read from the last element of args, so args must hold at
     * least one entry; an empty last entry matches every candidate, because every string starts
     * with the empty string.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Subcommands are suggested to everyone, without permission filtering.
        List<String> primarySubCommands = Arrays.asList("help", "reload", "spawn", "dungeon", "balance", "eco", "pay");
        List<String> ecoOperations = Arrays.asList("give", "take", "set");
        // Lowercased so matching is case-insensitive: typing 'Sp' still suggests 'spawn'.
        String currentArgInput = args[args.length - 1].toLowerCase();

        if (args.length == 1) {
            primarySubCommands.stream()
                .filter(sc -> sc.startsWith(currentArgInput))
                .forEach(completions::add);
        } else if (args.length > 1) {
            String firstArg = args[0].toLowerCase();
            if (args.length == 2) {
                switch (firstArg) {
                    case "spawn":
                        // Suggests uppercase enum names of living types, e.g. 'zo' matches ZOMBIE;
                        // this filter uses isAlive only, while spawning also requires a
                        // LivingEntity class.
                        Arrays.stream(EntityType.values())
                            .filter(EntityType::isAlive) // Only living mobs
                            .map(Enum::name)
                            .filter(name -> name.toLowerCase().startsWith(currentArgInput))
                            .forEach(completions::add);
                        break;
                    case "balance":
                        // Other players' names are suggested only with the others permission,
                        // matching the check in onCommand.
                        if (sender.hasPermission("arcanemobs.eco.balance.others")) {
                            Bukkit.getOnlinePlayers().stream()
                                .map(Player::getName)
                                .filter(name -> name.toLowerCase().startsWith(currentArgInput))
                                .forEach(completions::add);
                        }
                        break;
                    case "eco":
                        ecoOperations.stream()
                            .filter(op -> op.startsWith(currentArgInput))
                            .forEach(completions::add);
                        break;
                    case "pay":
                        // Suggests every online name, the sender's own included, which the pay
                        // handler then rejects.
                        Bukkit.getOnlinePlayers().stream()
                            .map(Player::getName)
                            .filter(name -> name.toLowerCase().startsWith(currentArgInput)) // Player can see all online players for pay
                            .forEach(completions::add);
                        break;
                    // Dungeon names are not suggested, nor are tiers, amounts or anything else
                    // past these positions except the eco player name below.
                    case "dungeon":
                    default:
                        break;
                }
            } else if (args.length == 3 && firstArg.equals("eco") && ecoOperations.contains(args[1].toLowerCase())) {
                // For /arcanemobs eco <operation> <player> <amount>
                Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(currentArgInput))
                    .forEach(completions::add);
            }
        }
        // Sorted in natural String order, so suggestions appear in the same order whatever order
        // the sources produced them.
        return completions.stream()
                .sorted()
                .collect(Collectors.toList());
    }
}
