// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/** An open inventory: its top inventory above the player's own. */
public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final Player player;

    public InventoryView(Inventory top, Inventory bottom, Player player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public Player getPlayer() { return player; }
    public Component title() { return top.title(); }
}
