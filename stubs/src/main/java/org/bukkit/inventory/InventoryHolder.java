// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
