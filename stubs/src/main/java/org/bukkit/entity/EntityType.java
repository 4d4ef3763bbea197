// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.entity;

public enum EntityType {
	PLAYER(null, Player.class), ZOMBIE("Zombie", Zombie.class), SKELETON("Skeleton", Skeleton.class),
	CREEPER("Creeper", Creeper.class), WITCH("Witch", Witch.class), ENDERMAN("Enderman", Enderman.class),
	COW("Cow", Cow.class), SHEEP("Sheep", Sheep.class), DROPPED_ITEM("Item", Item.class),
	ARROW("Arrow", Arrow.class), THROWN_EXP_BOTTLE("ThrownExpBottle", ThrownExpBottle.class);

	private final String name;
	private final Class<? extends Entity> type;

	/**
	 * Bukkit's EntityType also holds a numeric type id; these don't.
	 */
	private EntityType(String name, Class<? extends Entity> type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Class<? extends Entity> getEntityClass() {
		return type;
	}
}
