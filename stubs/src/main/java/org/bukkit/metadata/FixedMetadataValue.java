// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

/** A number a plug-in stores on an entity. */
public class FixedMetadataValue implements MetadataValue {
	private final Number value;

	public FixedMetadataValue(JavaPlugin owner, Number value) {
		this.value = value;
	}

	public int asInt() {
		return value.intValue();
	}

	public long asLong() {
		return value.longValue();
	}
}
