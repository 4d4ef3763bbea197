// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit;

/** A 16 by 16 column of blocks; x and z are the chunk's index, the block's coordinate >> 4. */
public class Chunk {
	private final int x, z;

	public Chunk(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}
}
