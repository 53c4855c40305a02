// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();
    String getName();
    boolean hasPlayedBefore();
    boolean isOnline();
    Player getPlayer();
}
