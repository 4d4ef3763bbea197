// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.entity;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends LivingEntity, CommandSender {
	String getName();

	PlayerInventory getInventory();

	ItemStack getItemInHand();

	void updateInventory();

	void playSound(Location location, Sound sound, float volume, float pitch);

	Scoreboard getScoreboard();

	void setScoreboard(Scoreboard scoreboard);

	WeatherType getPlayerWeather();

	void setPlayerWeather(WeatherType type);

	Spigot spigot();

	/** Spigot's additions to the player. */
	class Spigot {
		/** Shows particleCount particles of a kind, offset by up to the offsets, to this player. */
		public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY,
				float offsetZ, float speed, int particleCount, int radius) {
			throw new UnsupportedOperationException();
		}
	}
}
