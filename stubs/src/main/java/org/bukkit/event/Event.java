// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.event;

public abstract class Event {
}
