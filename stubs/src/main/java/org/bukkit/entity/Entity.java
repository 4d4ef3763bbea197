// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public interface Entity {
	UUID getUniqueId();

	EntityType getType();

	Location getLocation();

	World getWorld();

	boolean teleport(Location location);

	Vector getVelocity();

	void setVelocity(Vector velocity);

	List<Entity> getNearbyEntities(double x, double y, double z);

	void playEffect(EntityEffect effect);

	List<MetadataValue> getMetadata(String key);

	void setMetadata(String key, MetadataValue value);

	String getCustomName();

	void setCustomName(String name);

	void setCustomNameVisible(boolean visible);

	void remove();
}
