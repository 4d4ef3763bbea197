// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
	private final Material type;

	public MaterialData(Material type, byte data) {
		this.type = type;
	}

	public Material getItemType() {
		return type;
	}
}
