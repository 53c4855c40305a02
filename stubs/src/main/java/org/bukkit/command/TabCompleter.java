// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
