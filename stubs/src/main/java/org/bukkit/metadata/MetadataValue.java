// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.metadata;

public interface MetadataValue {
	int asInt();

	long asLong();
}
