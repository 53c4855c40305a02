// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** A command declared in plugin.yml; runs its executor and asks its tab completer. */
public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public CommandExecutor getExecutor() { return executor; }
    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }
    public TabCompleter getTabCompleter() { return tabCompleter; }

    /** Runs the executor; when it returns false the usage from plugin.yml is sent, "<command>" filled in. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) return false;
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled && getUsage() != null) {
            sender.sendMessage(getUsage().replace("<command>", label));
        }
        return handled;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return tabCompleter == null ? new ArrayList<>() : tabCompleter.onTabComplete(sender, this, alias, args);
    }
}
