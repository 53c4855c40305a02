// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerPickupItemEvent extends Event implements Cancellable {
    private final Player player;
    private final Item item;
    private boolean cancelled;

    /**
     * Bukkit's constructor also takes a remaining count, which this stub lacks.
     */
    public PlayerPickupItemEvent(Player player, Item item) {
        this.player = player;
        this.item = item;
    }

    public Player getPlayer() { return player; }
    public Item getItem() { return item; }

    @Override
    public boolean isCancelled() { return cancelled; }
    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
