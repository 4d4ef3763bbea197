/*
 * Reads a living entity's health by reflection, calling getHandle on the Bukkit object and
 * getHealth on the result; any failure is printed and yields 0.
 */
package me.bram0101.survivalmore.entity.util;

import java.lang.reflect.Method;

import org.bukkit.entity.LivingEntity;

public class EntityUtil {
	public static float getHealth(LivingEntity e){

		try{
		Method getHandle = e.getClass().getMethod("getHandle");
		Object nmsEntity = getHandle.invoke(e);

		Method getHealth = nmsEntity.getClass().getMethod("getHealth");
		return (Float)getHealth.invoke(nmsEntity);

		} catch(Exception ex){ ex.printStackTrace(); }

		return 0;
	}
}
