/*
 * Checks the Arcane Coin economy through its commands: balance queries, player-to-player pay, and
 * the admin eco give, take and set, sent from ops, the console and players without permission.
 * Balances are read back from the economy manager by each name's offline UUID. The saved
 * economydata.yml is read directly to confirm that successful changes are written at once. Chat
 * shows amounts with two decimals and the file with one, and one test starts a new server on the
 * same plugins folder to prove balances persist.
 */
package com.prinolia.arcanemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class EconomyTest extends PluginTestBase {

    /**
     * Looks up a balance by the offline UUID built from the name, which works whether or not that
     * player is still online.
     */
    private double balance(String name) {
        return plugin.getEconomyManager().getBalance(Player.offlineUuid(name));
    }

    /**
     * Reads the saved file as raw text, so tests match lines of the form uuid: amount.
     */
    private String savedData() throws Exception {
        return Files.readString(plugin.getDataFolder().toPath().resolve("economydata.yml"));
    }

    @Test
    void balanceShowsOwnOthersAndConsoleQueriesInArcaneCoins() {
        Player alice = join("Alice", true);
        Player bob = join("Bob", false);
        standIn.execute("arcanemobs eco set Bob 12.5");
        bob.performCommand("arcanemobs balance");
        alice.performCommand("arcanemobs balance Bob");
        alice.performCommand("arcanemobs balance Nobody");
        standIn.execute("arcanemobs balance Bob");

        // Bob's and the console's first lines come from the set command, so these checks skip
        // them. An unknown name is refused with the account message.
        assertEquals(List.of("Your Balance: 12.50 Arcane Coins"), said("Bob").subList(1, 2));
        assertEquals(List.of("Bob's Balance: 12.50 Arcane Coins", "Player 'Nobody' not found or has no account."), said("Alice"));
        assertEquals("Bob's Balance: 12.50 Arcane Coins", said("console").get(1));
    }

    @Test
    void payMovesCoinsFromPayerToReceiver() {
        Player alice = join("Alice", false);
        join("Bob", false);
        standIn.execute("arcanemobs eco set Alice 10");
        // Paying 2.5 out of 10 leaves the payer at 7.5 and the receiver at 2.5, and both are told
        // the amount with two decimals.
        alice.performCommand("arcanemobs pay Bob 2.5");

        assertEquals(7.5, balance("Alice"));
        assertEquals(2.5, balance("Bob"));
        assertTrue(said("Alice").contains("You paid 2.50 Arcane Coins to Bob."));
        assertEquals(List.of("Alice paid you 2.50 Arcane Coins."), said("Bob"));
    }

    @Test
    void refusedPaymentsMoveNothing() throws Exception {
        Player alice = join("Alice", false);
        join("Bob", false);
        join("Carol", false);
        server.quit("Carol");
        standIn.execute("arcanemobs eco set Alice 10");
        out.clear();
        // The refusals come in order: paying oneself, an offline receiver, a non-number, zero, a
        // negative amount, 10.01 against a balance of 10, and a missing amount. Each one gets its
        // own line and moves nothing.
        for (String args : new String[] {"Alice 1", "Carol 1", "Bob lots", "Bob 0", "Bob -3", "Bob 10.01", "Bob"}) {
            alice.performCommand("arcanemobs pay " + args);
        }

        assertEquals(List.of("You cannot pay yourself!", "Player 'Carol' not found or is not online.", "Invalid amount: lots",
                "Payment amount must be positive.", "Payment amount must be positive.",
                "You don't have enough Arcane Coins to make that payment.", "Usage: /arcanemobs pay <player_name> <amount>"), said("Alice"));
        assertEquals(10, balance("Alice"));
        assertEquals(0, balance("Bob"));
        assertEquals(0, balance("Carol"));
        assertTrue(said("Bob").isEmpty());
        // The saved file still holds the payer's 10.0.
        assertTrue(savedData().contains(Player.offlineUuid("Alice") + ": 10.0"));
    }

    @Test
    void ecoGiveTakeSetFromAdminAndConsoleChangeAndSaveBalances() throws Exception {
        Player admin = join("Admin", true);
        join("Bob", false);
        admin.performCommand("arcanemobs eco give Bob 5");
        assertEquals(5, balance("Bob"));
        standIn.execute("arcanemobs eco take Bob 1.5");
        assertEquals(3.5, balance("Bob"));
        // Successful changes reach the file at once: after give 5 and take 1.5, the file already
        // shows 3.5.
        assertTrue(savedData().contains(Player.offlineUuid("Bob") + ": 3.5"));
        server.quit("Bob");
        // Set still works after the target quits, unlike pay, but the target only hears about the
        // give and the take made while online.
        admin.performCommand("arcanemobs eco set Bob 8");

        assertEquals(8, balance("Bob"));
        assertTrue(savedData().contains(Player.offlineUuid("Bob") + ": 8.0"));
        assertEquals(List.of("Gave 5.00 Arcane Coins to Bob.", "Set Bob's balance to 8.00 Arcane Coins."), said("Admin"));
        assertEquals(List.of("Took 1.50 Arcane Coins from Bob."), said("console"));
        assertEquals(List.of("You received 5.00 Arcane Coins.", "1.50 Arcane Coins was taken from your account."), said("Bob"));
    }

    @Test
    void ecoRefusesUnknownPlayersAndBadAmounts() throws Exception {
        Player admin = join("Admin", true);
        join("Bob", false);
        // The console is refused for an unknown player, a non-number, a zero give and a negative
        // take, and the op is refused for the unknown name too. No account is made for that name,
        // and the file gains no balances key.
        for (String args : new String[] {"give Nobody 5", "give Bob five", "give Bob 0", "take Bob -1"}) {
            standIn.execute("arcanemobs eco " + args);
        }
        admin.performCommand("arcanemobs eco give Nobody 5");

        assertEquals(List.of("Player 'Nobody' not found.", "Invalid amount: five", "Give amount must be positive.",
                "Take amount must be positive."), said("console"));
        assertEquals(List.of("Player 'Nobody' not found."), said("Admin"));
        assertEquals(0, balance("Bob"));
        assertFalse(plugin.getEconomyManager().hasAccount(Player.offlineUuid("Nobody")));
        assertFalse(savedData().contains("balances"));
    }

    @Test
    void takingMoreThanTheBalanceOrSettingANegativeOneKeepsTheBalance() throws Exception {
        join("Bob", false);
        standIn.execute("arcanemobs eco set Bob 2");
        out.clear();
        // Taking 2.01 from 2 fails and a negative set fails, so the balance stays 2 both in memory
        // and in the file. Taking exactly the balance is allowed and brings it to 0.
        standIn.execute("arcanemobs eco take Bob 2.01");
        standIn.execute("arcanemobs eco set Bob -5");

        assertEquals(List.of("Failed to take coins. Bob might not have enough.",
                "Failed to set balance (amount might be negative and not allowed by config)."), said("console"));
        assertEquals(2, balance("Bob"));
        assertTrue(savedData().contains(Player.offlineUuid("Bob") + ": 2.0"));
        standIn.execute("arcanemobs eco take Bob 2");
        assertEquals(0, balance("Bob"));
    }

    @Test
    void balancesSurviveDisableAndAFreshEnable() throws Exception {
        Player alice = join("Alice", false);
        join("Bob", false);
        standIn.execute("arcanemobs eco set Alice 10");
        // After paying 4.25 out of 10 and disabling, a new server loading the same plugins folder
        // reports 5.75 and 4.25. The balances therefore come back from the file with no player
        // online.
        alice.performCommand("arcanemobs pay Bob 4.25");
        standIn.disable();
        out.clear();

        StandInServer restarted = new StandInServer(out::add);
        restarted.load(getClass().getClassLoader(), pluginsFolder.toFile());
        restarted.execute("arcanemobs balance Alice");
        restarted.execute("arcanemobs balance Bob");

        assertEquals(List.of("Alice's Balance: 5.75 Arcane Coins", "Bob's Balance: 4.25 Arcane Coins"), said("console"));
    }

    @Test
    void playersWithoutPermissionAreRefusedAdminCommands() {
        Player bob = join("Bob", false);
        join("Alice", false);
        bob.setLevel(50);
        // Giving coins, querying another player's balance, spawning, reloading and entering a
        // dungeon all need permission, even at level 50. Each attempt gets the same refusal and
        // causes no change: no entity, no active dungeon and no reload log line.
        for (String command : new String[] {"eco give Bob 100", "balance Alice", "spawn zombie 1", "reload", "dungeon Ancient Crypt"}) {
            bob.performCommand("arcanemobs " + command);
        }

        assertEquals(Collections.nCopies(5, "You don't have permission to use this command or subcommand!"), said("Bob"));
        assertEquals(0, balance("Bob"));
        assertTrue(server.getWorlds().get(0).getEntities().isEmpty());
        assertFalse(plugin.getDungeonManager().getDungeon("Ancient Crypt").isActive());
        assertFalse(out.stream().anyMatch(l -> l.contains("mobeffects.yml reloaded")));
    }
}
