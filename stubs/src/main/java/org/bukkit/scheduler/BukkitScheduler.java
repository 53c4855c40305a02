// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/** The server's scheduler: a task handed to runTask runs once, on the next tick. */
public class BukkitScheduler {
    public void runTask(JavaPlugin plugin, Runnable task) {
        new BukkitRunnable() {
            @Override
            public void run() {
                cancel();
                task.run();
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }
}
