// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs tasks on the server's ticks. A task runs first after its delay (at least one tick), and
 * a repeating one again every period; a task added while a tick runs starts on a later tick.
 */
public class BukkitScheduler {
	private static class Task {
		final int id;
		final JavaPlugin plugin;
		final Runnable runnable;
		final long period;
		long next;
		boolean cancelled;

		Task(int id, JavaPlugin plugin, Runnable runnable, long next, long period) {
			this.id = id;
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;
	private int ids;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		Task t = new Task(++ids, plugin, task, tick + Math.max(1, delay), period);
		tasks.add(t);
		return t.id;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	public void cancelTask(int id) {
		for (Task t : tasks) {
			if (t.id == id)
				t.cancelled = true;
		}
	}

	public void cancelTasks(JavaPlugin plugin) {
		for (Task t : tasks) {
			if (t.plugin == plugin)
				t.cancelled = true;
		}
	}

	/** One tick: runs the tasks that are due; a task's failure is printed and the others still run. */
	public void tick() {
		tick++;
		for (Task t : new ArrayList<Task>(tasks)) {
			if (t.cancelled || t.next != tick)
				continue;
			try {
				t.runnable.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (t.period > 0)
				t.next += t.period;
			else
				t.cancelled = true;
		}
		tasks.removeIf(t -> t.cancelled);
	}
}
