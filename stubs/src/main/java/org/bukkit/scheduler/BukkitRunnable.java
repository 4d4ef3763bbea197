// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** A task that can cancel itself. */
public abstract class BukkitRunnable implements Runnable {
	private int id = -1;

	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		id = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, this, delay, period);
	}

	public void cancel() {
		Bukkit.getScheduler().cancelTask(id);
	}
}
