// Stand-in for the Paper API: runs tasks on the server's main thread as ticks pass (20 a second).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;
    private int nextId = 1;

    /** A delay under one tick runs on the next tick; a period of 0 runs once. */
    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(nextId++, runnable, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public BukkitTask runTask(JavaPlugin plugin, Runnable runnable) { return schedule(runnable, 1, 0); }
    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable runnable, long delay) { return schedule(runnable, delay, 0); }
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) { return schedule(runnable, delay, Math.max(1, period)); }
    public void cancelTask(int id) { tasks.stream().filter(t -> t.getTaskId() == id).forEach(BukkitTask::cancel); }

    /** Advances one tick and runs the tasks that are due. */
    public void tick() {
        tick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.isCancelled() || task.nextTick > tick) continue;
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace(Bukkit.getServer().out());
            }
            if (task.period > 0) task.nextTick = tick + task.period; else task.cancel();
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
