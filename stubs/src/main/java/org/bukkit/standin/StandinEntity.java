// Stand-in for a Minecraft server's entities (stubs/): one class holds what every kind keeps.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Each kind is a class below that adds its interface; a member that a kind's interface lacks is
 * simply not reachable through it. Health is read the way a real server's is, through getHandle().
 */
public class StandinEntity {
	public static class ZombieEntity extends StandinEntity implements Zombie {
	}

	public static class SkeletonEntity extends StandinEntity implements Skeleton {
	}

	public static class CreeperEntity extends StandinEntity implements Creeper {
	}

	public static class WitchEntity extends StandinEntity implements Witch {
	}

	public static class EndermanEntity extends StandinEntity implements Enderman {
	}

	public static class CowEntity extends StandinEntity implements Cow {
	}

	public static class SheepEntity extends StandinEntity implements Sheep {
	}

	public static class ItemEntity extends StandinEntity implements Item {
	}

	public static class ArrowEntity extends StandinEntity implements Arrow {
	}

	public static class ExpBottleEntity extends StandinEntity implements ThrownExpBottle {
	}

	/** Creates an entity of the kind (an interface, or a class of the stand-in) at loc. */
	public static StandinEntity create(Class<?> kind, Location loc) {
		Class<?> type = kind;
		for (Class<?> c : StandinEntity.class.getClasses()) {
			if (kind.isAssignableFrom(c))
				type = c;
		}
		try {
			StandinEntity e = (StandinEntity) type.getConstructor().newInstance();
			e.location = loc;
			return e;
		} catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException("cannot spawn " + kind, ex);
		}
	}

	private final UUID id = UUID.randomUUID();
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private final Map<String, MetadataValue> metadata = new HashMap<String, MetadataValue>();
	private final Map<PotionEffectType, PotionEffect> potions = new HashMap<PotionEffectType, PotionEffect>();
	/** Every effect the entity played, in order. */
	public final List<EntityEffect> effects = new ArrayList<EntityEffect>();
	private String customName;
	private boolean customNameVisible, removeWhenFarAway = true, breed;
	private float health = 20;
	private LivingEntity target, shooter;
	private MaterialData carried;
	private ItemStack stack;
	private int pickupDelay;

	public UUID getUniqueId() {
		return id;
	}

	public EntityType getType() {
		for (EntityType t : EntityType.values()) {
			if (t.getEntityClass().isInstance(this))
				return t;
		}
		return null;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	/**
	 * Always true here, while Bukkit's teleport returns false when it cannot move the entity.
	 */
	public boolean teleport(Location l) {
		location = l.clone();
		return true;
	}

	public Location getEyeLocation() {
		EntityType t = getType();
		return getLocation().add(0, t == EntityType.PLAYER ? 1.62 : t == EntityType.COW ? 1.3
				: t == EntityType.SHEEP ? 1.235 : t == EntityType.ENDERMAN ? 2.55 : 1.74, 0);
	}

	public Vector getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector v) {
		velocity = v;
	}

	/** One tick of motion: moves by the velocity, stops on top of a block, else falls faster. */
	public void move() {
		location.add(velocity.getX(), velocity.getY(), velocity.getZ());
		if (!getWorld().getBlockAt(location).isEmpty()) {
			location = new Location(getWorld(), location.getX(), location.getBlockY() + 1, location.getZ());
			velocity = new Vector(0, 0, 0);
		} else {
			velocity = new Vector(velocity.getX(), velocity.getY() - 0.04, velocity.getZ());
		}
	}

	/**
	 * Only entity positions are compared, whereas Bukkit grows the entity's bounding box by x, y
	 * and z, so Bukkit can find entities this misses.
	 */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> near = new ArrayList<Entity>();
		for (Entity e : getWorld().getEntities()) {
			Location l = e.getLocation();
			if (e != this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
					&& Math.abs(l.getZ() - location.getZ()) <= z)
				near.add(e);
		}
		return near;
	}

	public void playEffect(EntityEffect effect) {
		effects.add(effect);
	}

	public List<MetadataValue> getMetadata(String key) {
		MetadataValue v = metadata.get(key);
		return v == null ? new ArrayList<MetadataValue>() : Collections.singletonList(v);
	}

	/**
	 * One value is kept per key whatever plug-in set it, so a second plug-in's value replaces the
	 * first; Bukkit keeps a value for each plug-in.
	 */
	public void setMetadata(String key, MetadataValue value) {
		metadata.put(key, value);
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String name) {
		customName = name;
	}

	public void setCustomNameVisible(boolean visible) {
		customNameVisible = visible;
	}

	public void remove() {
		getWorld().remove((Entity) this);
	}

	public Object getHandle() {
		return this;
	}

	public float getHealth() {
		return health;
	}

	/**
	 * Any number is kept here; Bukkit throws IllegalArgumentException below zero or above the
	 * maximum health.
	 */
	public void setHealth(double health) {
		this.health = (float) health;
	}

	/**
	 * Unlike Bukkit, force is ignored and an existing effect of the type is always replaced;
	 * Bukkit returns false without force. Effects never expire here.
	 */
	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		potions.put(effect.getType(), effect);
		return true;
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return potions.containsKey(type);
	}

	public void setRemoveWhenFarAway(boolean remove) {
		removeWhenFarAway = remove;
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	public boolean canBreed() {
		return breed;
	}

	public void setBreed(boolean breed) {
		this.breed = breed;
	}

	public MaterialData getCarriedMaterial() {
		return carried;
	}

	public void setCarriedMaterial(MaterialData material) {
		carried = material;
	}

	public ItemStack getItemStack() {
		return stack;
	}

	public void setItemStack(ItemStack stack) {
		this.stack = stack;
	}

	public int getPickupDelay() {
		return pickupDelay;
	}

	public void setPickupDelay(int delay) {
		pickupDelay = delay;
	}

	public LivingEntity getShooter() {
		return shooter;
	}

	public void setShooter(LivingEntity shooter) {
		this.shooter = shooter;
	}
}
