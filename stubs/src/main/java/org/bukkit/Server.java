// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

/** The game's state: one world, the players, the scheduler's ticks, boss bars, commands and permission defaults. */
public class Server {
    private final Consumer<String> out;
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> playedBefore = new HashSet<>();
    private final PluginManager pluginManager = new PluginManager();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private long currentTick;

    /** Every line the server prints goes to out. */
    public Server(Consumer<String> out) {
        this.out = out;
        worlds.add(new World(this, "world"));
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.accept(line);
    }

    public List<World> getWorlds() { return new ArrayList<>(worlds); }
    public PluginManager getPluginManager() { return pluginManager; }

    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // Flags are dropped here; Bukkit applies them to the new bar.
        BossBar bar = new BossBar(title, color, style);
        bossBars.add(bar);
        return bar;
    }

    public List<BossBar> getBossBars() { return new ArrayList<>(bossBars); }

    // --- Players ---

    public Player join(String name) {
        Player player = new Player(name, new Location(worlds.get(0), 0, 64, 0), playedBefore.contains(name));
        players.put(name, player);
        playedBefore.add(name);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        Player player = players.remove(name);
        if (player == null) return;
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
    }

    public Collection<Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
    /**
     * Case-sensitive here, unlike Bukkit's getPlayerExact, which ignores case.
     */
    public Player getPlayerExact(String name) { return players.get(name); }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** The online player, or one known by name alone: it has played before if it ever joined. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = players.get(name);
        if (online != null) return online;
        boolean known = playedBefore.contains(name);
        return new OfflinePlayer() {
            public UUID getUniqueId() { return Player.offlineUuid(name); }
            public String getName() { return name; }
            public boolean hasPlayedBefore() { return known; }
            public boolean isOnline() { return false; }
            public Player getPlayer() { return null; }
        };
    }

    // --- Commands and permissions ---

    public void registerCommand(PluginCommand command) { commands.put(command.getName(), command); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public void setPermissionDefault(String permission, String def) { permissionDefaults.put(permission, def); }

    /** A permission's default from plugin.yml: true, false, op or not op; undeclared ones are for ops. */
    public boolean permissionDefault(String permission, boolean op) {
        switch (permissionDefaults.getOrDefault(permission, "op").toLowerCase()) {
            case "true": return true;
            case "false": return false;
            case "not op": return !op;
            default: return op;
        }
    }

    /** Runs a command line, with or without its slash, as the sender. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        return command.execute(sender, words[0], args);
    }

    /** The completions for a partly typed line; a trailing space starts a new, empty argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || words.length < 2) return new ArrayList<>();
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        return command.tabComplete(sender, words[0], args);
    }

    // --- Scheduler ---

    public long getCurrentTick() { return currentTick; }
    public void schedule(BukkitRunnable task) { tasks.add(task); }

    /** One tick passes: due tasks run, potion effects wear off. */
    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (!task.runIfDue(currentTick)) tasks.remove(task);
        }
        for (World world : worlds) {
            for (Entity entity : world.getEntitiesAndPlayers()) {
                if (entity instanceof LivingEntity living) living.tickEffects();
            }
        }
    }
}
