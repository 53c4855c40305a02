// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/** A task the server's scheduler runs as ticks pass, until it is cancelled. */
public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;
    private long nextRun;
    private long period;

    /** First run after the delay (at least one tick), then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.period = Math.max(1, period);
        this.nextRun = plugin.getServer().getCurrentTick() + Math.max(1, delay);
        plugin.getServer().schedule(this);
    }

    /** Runs the task when it is due at this tick; false once it is cancelled. */
    public boolean runIfDue(long tick) {
        if (!cancelled && tick >= nextRun) {
            nextRun = tick + period;
            run();
        }
        return !cancelled;
    }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
