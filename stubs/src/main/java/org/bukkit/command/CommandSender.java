// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String permission);
    String getName();
}
