// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
