// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
