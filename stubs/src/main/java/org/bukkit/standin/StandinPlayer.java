// Stand-in for a Minecraft server's player (stubs/): it keeps what it was sent, so a run can show it.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class StandinPlayer extends StandinEntity implements Player {
	public final List<String> messages = new ArrayList<String>();
	public final List<Sound> sounds = new ArrayList<Sound>();
	public final List<Effect> particles = new ArrayList<Effect>();
	private final PlayerInventory inventory = new PlayerInventory();
	private String name;
	private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
	private WeatherType weather;
	private final Spigot spigot = new Spigot() {
		@Override
		public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY,
				float offsetZ, float speed, int particleCount, int radius) {
			// Only the effect is recorded; the other arguments are dropped and nothing is shown.
			particles.add(effect);
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void sendMessage(String message) {
		messages.add(message);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** An empty hand holds air. */
	public ItemStack getItemInHand() {
		ItemStack held = inventory.getItemInHand();
		return held == null ? new ItemStack(Material.AIR, 0) : held;
	}

	/**
	 * Empty here; Bukkit resends the inventory to the client.
	 */
	public void updateInventory() {
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		sounds.add(sound);
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	public WeatherType getPlayerWeather() {
		return weather;
	}

	public void setPlayerWeather(WeatherType type) {
		weather = type;
	}

	public Spigot spigot() {
		return spigot;
	}
}
