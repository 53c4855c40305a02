package com.prinolia.arcanemobs.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps per-player stats in memory only, keyed by UUID. An entry lives from join (or first lookup)
 * until quit.
 */
public class PlayerDataManager implements Listener {

    private final JavaPlugin plugin;
    private final Map<UUID, PlayerStats> playerStatsMap;

    public PlayerDataManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.playerStatsMap = new HashMap<>();
        // Registration happens on construction, so every instance built adds another listener that
        // reacts to each join and quit.
        this.plugin.getServer().getPluginManager().registerEvents(this, plugin); // Register this class as an event listener
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Because quit removes the entry, every join starts from fresh level-1 stats with 20 max
        // health, which are then pushed to the player's attribute.
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        // Load or create player data when they join
        PlayerStats stats = playerStatsMap.computeIfAbsent(playerUUID, k -> new PlayerStats(playerUUID));
        System.out.println("Loaded stats for " + player.getName() + " | Level: " + stats.getLevel());

        // Apply loaded stats (e.g., set max health)
        applyPlayerStats(player, stats);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Only the map entry is dropped. A PlayerStats object handed out earlier keeps working but
        // can no longer be reached through this manager.
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        // Drop the player's data when they leave; nothing is persisted
        if (playerStatsMap.containsKey(playerUUID)) {
            System.out.println("Saving stats for " + player.getName());
            playerStatsMap.remove(playerUUID); // Remove from memory
        }
    }

    /**
     * Retrieves the PlayerStats object for a given player.
     * If the player data doesn't exist, it creates a new entry.
     * @param player The player whose stats are to be retrieved.
     * @return The PlayerStats object for the given player.
     */
    public PlayerStats getPlayerStats(Player player) {
        UUID uuid = player.getUniqueId();
        // The attribute is set only when the entry is first created here. Later calls return the
        // stored stats without touching the player.
        return playerStatsMap.computeIfAbsent(uuid, k -> {
            PlayerStats newStats = new PlayerStats(uuid);
            applyPlayerStats(player, newStats); // Apply default stats on first creation
            return newStats;
        });
    }

    // Overloaded method for when you have the player's UUID but not the Player object
    public PlayerStats getPlayerStats(UUID uuid) {
        return playerStatsMap.get(uuid); // Might return null if player is offline or data not yet loaded
    }


    /**
     * Applies the loaded player stats (e.g., max health) to the player entity.
     * @param player The player entity to apply stats to.
     * @param stats The PlayerStats object containing the stats.
     */
    public void applyPlayerStats(Player player, PlayerStats stats) {
        // Offline players are skipped, so an entry created for an offline player keeps its stats
        // but its attribute is not set.
        if (player == null || !player.isOnline() || stats == null) {
            return;
        }

        double maxHealth = stats.getMaxHealth();
        // Set the player's max health in Minecraft
        player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(maxHealth);

        System.out.println("Applied stats to " + player.getName() + ". Max Health: " + maxHealth);
    }

    /**
     * Method to be called when a player spends a skill point on health,
     * to immediately update their max health in the game.
     * @param player The player whose health needs updating.
     */
    public void updatePlayerHealth(Player player) {
        PlayerStats stats = getPlayerStats(player);
        // getPlayerStats(Player) creates missing entries, so stats is never null here.
        if (stats != null) {
            applyPlayerStats(player, stats);
        }
    }
}
