// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
