// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/** A player joined to the server; what is sent to them is printed as "[NAME] text". */
public class Player extends LivingEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;
    private boolean op;
    private boolean online = true;
    private final boolean playedBefore;
    private int level;

    public Player(String name, Location location, boolean playedBefore) {
        // The UUID is always the offline-mode one, whereas an online-mode Paper server uses the
        // account's UUID.
        super(EntityType.PLAYER, location, offlineUuid(name));
        this.name = name;
        this.playedBefore = playedBefore;
    }

    /** The UUID an offline-mode server gives a name, so it is the same on every join. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private Server server() {
        return getWorld().getServer();
    }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) {
        server().print("[" + name + "] " + ChatColor.stripColor(message));
    }

    public void sendActionBar(Component message) {
        sendActionBar(LegacyComponentSerializer.legacySection().serialize(message));
    }

    public void sendActionBar(String message) {
        server().print("[" + name + " action bar] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return server().permissionDefault(permission, op);
    }

    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public PlayerInventory getInventory() { return inventory; }

    /**
     * Does nothing in this stub; Paper resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView(inventory, this.inventory, this);
        return openView;
    }

    public InventoryView getOpenInventory() { return openView; }

    public boolean performCommand(String commandLine) {
        return server().dispatchCommand(this, commandLine);
    }

    @Override
    protected void die() {
        super.die();
        // Paper leaves a dead player dead until they respawn; this stub revives them at full
        // health at once.
        dead = false;
        health = getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
        sendMessage("You died and respawned.");
    }

    @Override
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    @Override
    public boolean hasPlayedBefore() { return playedBefore; }
    @Override
    public Player getPlayer() { return online ? this : null; }

    @Override
    public boolean isValid() { return online && super.isValid(); }
}
