// Stand-in for the Paper API: a scheduled task, run on server ticks.
package org.bukkit.scheduler;

public class BukkitTask {
    private final int id;
    private final Runnable runnable;
    final long period;
    long nextTick;
    private boolean cancelled;

    BukkitTask(int id, Runnable runnable, long nextTick, long period) { this.id = id; this.runnable = runnable; this.nextTick = nextTick; this.period = period; }
    public int getTaskId() { return id; }
    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
    void run() { runnable.run(); }
}
