// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		data = 0;
		world.update(this);
	}

	public byte getData() {
		return data;
	}

	/**
	 * Unlike Bukkit, World is not told, so data set on an air block is lost.
	 */
	public void setData(byte data) {
		this.data = data;
	}

	public boolean isEmpty() {
		return type == Material.AIR;
	}

	public Biome getBiome() {
		return world.getBiome(x, z);
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Chunk getChunk() {
		return new Chunk(x >> 4, z >> 4);
	}
}
