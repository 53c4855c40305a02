/*
 * Turns picked-up arcane coins into economy balance instead of inventory items. A gold nugget
 * pickup is compared with a freshly created one-coin item. On a match the whole stack amount is
 * deposited, then the item entity is removed and the pickup cancelled. The economy and item
 * managers are read once, when the listener is constructed.
 */
package com.prinolia.arcanemobs.listeners;

import com.prinolia.arcanemobs.ArcaneMobs;
import com.prinolia.arcanemobs.economy.EconomyManager;
import com.prinolia.arcanemobs.items.CustomItem;
import com.prinolia.arcanemobs.items.ItemManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractionListener implements Listener {

    private final ArcaneMobs plugin;
    private final EconomyManager economyManager;
    private final ItemManager itemManager;

    /**
     * The handler uses these cached references, so it does not see managers the plugin assigns
     * after construction.
     */
    public PlayerInteractionListener(ArcaneMobs plugin) {
        this.plugin = plugin;
        this.economyManager = plugin.getEconomyManager();
        this.itemManager = plugin.getItemManager();

        if (this.itemManager == null || this.economyManager == null) {
            plugin.getLogger().severe("ItemManager or EconomyManager is null! PlayerInteractionListener (for coin pickup) may not work correctly.");
        }
    }

    @EventHandler
    public void onPlayerPickupCoin(PlayerPickupItemEvent event) {
        // The annotation does not set ignoreCancelled, so a cancelled pickup is filtered here.
        if (event.isCancelled()) {
            return;
        }

        ItemStack pickedUpStack = event.getItem().getItemStack();
        // The cheap material check runs first, so a coin item is only built for gold nuggets.
        if (pickedUpStack.getType() != Material.GOLD_NUGGET) {
            return;
        }

        CustomItem coinTemplate = itemManager.getItem("arcane_coin");
        if (coinTemplate == null) {
            return;
        }

        ItemStack coinStack = coinTemplate.create(1);
        if (coinStack != null) {
            // isSimilar compares everything but the amount, so a one-coin template matches a
            // picked-up stack of any size.
            if (pickedUpStack.isSimilar(coinStack)) {
                Player player = event.getPlayer();
                int quantity = pickedUpStack.getAmount();

                // A stack of 7 deposits 7. If the deposit fails, the event stays uncancelled and
                // the nuggets enter the inventory as a normal pickup.
                if (economyManager.depositPlayer(player.getUniqueId(), quantity)) {
                    player.sendMessage(ChatColor.GOLD + "You collected " + quantity + " Arcane Coin(s).");
                    if (plugin.getEconomyManager() != null) {
                         player.sendActionBar(ChatColor.YELLOW + "Balance: " + plugin.getEconomyManager().format(economyManager.getBalance(player.getUniqueId())));
                    }
                    // Removing the entity and cancelling the event together keep the coins from
                    // being credited and also picked up.
                    event.getItem().remove();
                    event.setCancelled(true);
                } else {
                    player.sendMessage(ChatColor.RED + "There was an error depositing your coins.");
                }
            }
        }
    }

}
