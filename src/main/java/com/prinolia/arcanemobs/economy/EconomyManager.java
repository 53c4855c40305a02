/*
 * Keeps each player's coin balance in an in-memory map keyed by UUID and mirrors that map to
 * economydata.yml in the plugin's data folder. The constructor prepares the file and loads it
 * before any other call can run. Every successful set, deposit or withdraw changes the map and
 * then rewrites the whole file at once. Reads such as getBalance and hasEnough touch only the map.
 * shutdown performs a final save.
 */
package com.prinolia.arcanemobs.economy;

import com.prinolia.arcanemobs.ArcaneMobs;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages economy operations for ArcaneMobs, using economydata.yml for storage.
 * It handles player balances, transactions and data storage.
 */
public class EconomyManager {

    private final ArcaneMobs plugin;
    /**
     * This map is what every balance query reads; the YAML file is written only from it and read
     * into it only by loadBalances.
     */
    private final Map<UUID, Double> playerBalances;

    private File economyDataFile;
    /**
     * The same loaded configuration object is reused for every save, which is why saveBalances
     * resets its balances section first.
     */
    private FileConfiguration economyDataConfig;

    public EconomyManager(ArcaneMobs plugin) {
        this.plugin = plugin;
        this.playerBalances = new HashMap<>();
        // Storage must be set up first because loadBalances reads economyDataConfig.
        setupStorage();
        loadBalances();
    }

    private void setupStorage() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        economyDataFile = new File(plugin.getDataFolder(), "economydata.yml");
        // If creating the file fails, the error is logged and loading still goes ahead, so the
        // manager starts with no balances instead of failing.
        if (!economyDataFile.exists()) {
            try {
                economyDataFile.createNewFile();
                 plugin.getLogger().info("Created empty economydata.yml.");
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not create economydata.yml!", e);
            }
        }
        economyDataConfig = YamlConfiguration.loadConfiguration(economyDataFile);
    }

    public double getBalance(UUID playerUUID) {
        // A player with no entry reads as 0.0 without an entry being created, so hasAccount stays
        // false.
        return playerBalances.getOrDefault(playerUUID, 0.0);
    }

    public boolean hasAccount(UUID playerUUID) {
        return playerBalances.containsKey(playerUUID);
    }

    private void ensureAccount(UUID playerUUID) {
        playerBalances.putIfAbsent(playerUUID, 0.0);
    }

    public boolean setBalance(UUID playerUUID, double amount) {
        // Zero is accepted here, so an account can be set to exactly 0, while deposit and withdraw
        // reject 0.
        if (amount < 0) {
            return false;
        }
        ensureAccount(playerUUID);
        playerBalances.put(playerUUID, amount);
        // Each change rewrites the entire balances section to disk on the calling thread.
        saveBalances();
        return true;
    }

    public boolean depositPlayer(UUID playerUUID, double amount) {
        if (amount <= 0) {
            return false;
        }
        ensureAccount(playerUUID);
        // For example, a balance of 10.0 and a deposit of 5.0 store 15.0.
        double currentBalance = getBalance(playerUUID);
        playerBalances.put(playerUUID, currentBalance + amount);
        saveBalances();
        return true;
    }

    public boolean withdrawPlayer(UUID playerUUID, double amount) {
        if (amount <= 0) {
            return false;
        }
        // The account entry is created before the funds check, so a failed withdrawal still leaves
        // a 0.0 entry in memory, but no save runs.
        ensureAccount(playerUUID);
        if (hasEnough(playerUUID, amount)) {
            double currentBalance = getBalance(playerUUID);
            playerBalances.put(playerUUID, currentBalance - amount);
            saveBalances();
            return true;
        }
        return false;
    }

    public boolean hasEnough(UUID playerUUID, double amount) {
        // An unknown player counts as 0.0, so any positive amount fails and an amount of 0 passes.
        return getBalance(playerUUID) >= amount;
    }

    public String format(double amount) {
        // Rounds to two decimals in the default locale, so 3.456 gives "3.46 Arcane Coins".
        return String.format("%.2f Arcane Coins", amount);
    }

    public synchronized void saveBalances() {
        if (economyDataFile == null || economyDataConfig == null) {
            plugin.getLogger().severe("Economy data file/config not initialized, cannot save balances!");
            return;
        }
        // Dropping the old section makes the written keys match the map exactly instead of merging
        // with keys left from an earlier load or save.
        economyDataConfig.set("balances", null); // Clear previous section
        for (Map.Entry<UUID, Double> entry : playerBalances.entrySet()) {
            economyDataConfig.set("balances." + entry.getKey().toString(), entry.getValue());
        }
        try {
            economyDataConfig.save(economyDataFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save player balances to economydata.yml!", e);
        }
    }

    public synchronized void loadBalances() {
        if (economyDataFile == null || economyDataConfig == null) {
            plugin.getLogger().severe("Economy data file/config not initialized, cannot load balances!");
            // Retries setup once and gives up quietly if the file or config still could not be
            // prepared.
            setupStorage(); // Attempt to setup if not already done
            if(economyDataFile == null || economyDataConfig == null) return; // Still not ready
        }
        // Loading replaces the in-memory balances; changes not yet saved are lost.
        playerBalances.clear();
        ConfigurationSection balancesSection = economyDataConfig.getConfigurationSection("balances");
        if (balancesSection != null) {
            for (String uuidString : balancesSection.getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(uuidString);
                    // A value that is not a number reads as 0.0 through getDouble's default.
                    double balance = balancesSection.getDouble(uuidString);
                    playerBalances.put(uuid, balance);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Skipping invalid UUID string in economydata.yml: " + uuidString);
                }
            }
            plugin.getLogger().info("Loaded " + playerBalances.size() + " player balances from economydata.yml.");
        } else {
            plugin.getLogger().info("No balances found in economydata.yml, starting fresh or file is new.");
        }
    }

    public void shutdown() {
        saveBalances(); // Ensure balances are saved
    }
}
