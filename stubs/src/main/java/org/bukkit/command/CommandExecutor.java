// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
