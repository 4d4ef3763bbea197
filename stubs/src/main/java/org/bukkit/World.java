// Stand-in for a Minecraft world (stubs/): blocks, biomes, entities, time and thunder.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandinEntity;

public class World {
	private final String name;
	/** Blocks that are not air; a block that is asked for and not here is air. */
	private final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();
	/** Highest y that ever held a block, per column. */
	private final Map<List<Integer>, Integer> tops = new HashMap<List<Integer>, Integer>();
	private final Map<List<Integer>, Biome> biomes = new HashMap<List<Integer>, Biome>();
	private final List<Entity> entities = new ArrayList<Entity>();
	private long time;
	private boolean thundering;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		Block b = blocks.get(Arrays.asList(x, y, z));
		return b != null ? b : new Block(this, x, y, z);
	}

	public Block getBlockAt(Location l) {
		return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}

	/** Called by Block when its type changes. */
	public void update(Block b) {
		List<Integer> column = Arrays.asList(b.getX(), b.getZ());
		if (b.isEmpty()) {
			blocks.remove(Arrays.asList(b.getX(), b.getY(), b.getZ()));
		} else {
			blocks.put(Arrays.asList(b.getX(), b.getY(), b.getZ()), b);
			Integer top = tops.get(column);
			tops.put(column, top == null ? b.getY() : Math.max(top, b.getY()));
		}
	}

	/** The y of the highest block that is not air, 0 for an empty column. */
	public int getHighestBlockYAt(Location l) {
		Integer top = tops.get(Arrays.asList(l.getBlockX(), l.getBlockZ()));
		for (int y = top == null ? 0 : top; y > 0; y--) {
			if (!getBlockAt(l.getBlockX(), y, l.getBlockZ()).isEmpty())
				return y;
		}
		return 0;
	}

	public Block getHighestBlockAt(Location l) {
		return getBlockAt(l.getBlockX(), getHighestBlockYAt(l), l.getBlockZ());
	}

	public Biome getBiome(int x, int z) {
		Biome b = biomes.get(Arrays.asList(x, z));
		return b != null ? b : Biome.PLAINS;
	}

	public void setBiome(int x, int z, Biome biome) {
		biomes.put(Arrays.asList(x, z), biome);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isThundering() {
		return thundering;
	}

	public void setThundering(boolean thundering) {
		this.thundering = thundering;
	}

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Entity e : entities) {
			if (type.isInstance(e))
				found.add(type.cast(e));
		}
		return found;
	}

	public Collection<Entity> getEntitiesByClasses(Class<?>... types) {
		List<Entity> found = new ArrayList<Entity>();
		for (Class<?> type : types) {
			found.addAll(getEntitiesByClass(type.asSubclass(Entity.class)));
		}
		return found;
	}

	/**
	 * Creates an entity of that kind; a creature is only added when its CreatureSpawnEvent is not
	 * cancelled.
	 */
	public <T extends Entity> T spawn(Location loc, Class<T> type) {
		T e = type.cast(StandinEntity.create(type, loc.clone()));
		if (e instanceof LivingEntity && !(e instanceof Player)) {
			CreatureSpawnEvent event = new CreatureSpawnEvent((LivingEntity) e);
			Bukkit.getServer().getPluginManager().callEvent(event);
			if (event.isCancelled())
				return e;
		}
		entities.add(e);
		return e;
	}

	/** Removes an entity from the world; Entity.remove calls it. */
	public void remove(Entity e) {
		entities.remove(e);
	}

	/** Drops a stack that players can pick up after 10 ticks. */
	public Item dropItem(Location loc, ItemStack stack) {
		Item item = spawn(loc, Item.class);
		item.setItemStack(stack);
		item.setPickupDelay(10);
		return item;
	}

	public Item dropItemNaturally(Location loc, ItemStack stack) {
		return dropItem(loc, stack);
	}
}
