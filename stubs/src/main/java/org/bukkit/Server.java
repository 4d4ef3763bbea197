// Stand-in for a Minecraft server (stubs/): it does the host's part for a plug-in, with no game engine.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.standin.StandinEntity;
import org.bukkit.standin.StandinPlayer;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads plug-ins through their plugin.yml, runs their tasks tick by tick, routes commands, and
 * holds worlds and players. Combat is reduced to what the plug-in sees: a hit's damage event,
 * the health it takes, and the death event with its message.
 */
public class Server {
	private final File pluginFolder;
	private final List<World> worlds = new ArrayList<World>();
	private final List<Player> players = new ArrayList<Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();

	/** Makes pluginFolder, where plug-ins get their data folders. */
	public Server(File pluginFolder) {
		this.pluginFolder = pluginFolder;
		pluginFolder.mkdirs();
		Bukkit.setServer(this);
	}

	public World createWorld(String name) {
		World w = new World(name);
		worlds.add(w);
		return w;
	}

	public StandinPlayer join(String name, Location loc) {
		StandinPlayer p = loc.getWorld().spawn(loc, StandinPlayer.class);
		p.setName(name);
		players.add(p);
		return p;
	}

	/** The player leaves: the server no longer finds them. */
	public void quit(Player p) {
		players.remove(p);
	}

	/** Reads plugin.yml from a plug-in jar (or class folder) and creates its main class. */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginFolder, name));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		if (declared != null) {
			for (Map.Entry<String, Map<String, Object>> c : declared.entrySet()) {
				String usage = c.getValue() == null ? null : (String) c.getValue().get("usage");
				commands.put(c.getKey(), new Command(usage, plugin));
			}
		}
		return plugin;
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugin.onEnable();
	}

	/** Calls onDisable, then drops the plug-in's tasks and event handlers. */
	public void disablePlugin(JavaPlugin plugin) {
		plugin.onDisable();
		scheduler.cancelTasks(plugin);
		pluginManager.unregister(plugin);
	}

	/** Runs a command line as typed after the "/"; shows the usage when onCommand returns false. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		if (!command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))
				&& command.getUsage() != null) {
			sender.sendMessage(command.getUsage());
		}
		return true;
	}

	/**
	 * One hit: fires the damage event; unless it is cancelled the victim loses its final damage,
	 * and at no health its death event follows (a player's with the message every player is sent).
	 */
	public EntityDamageByEntityEvent attack(Entity damager, LivingEntity victim, Map<DamageModifier, Double> modifiers) {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, modifiers);
		pluginManager.callEvent(event);
		StandinEntity v = (StandinEntity) victim;
		if (event.isCancelled())
			return event;
		v.setHealth(v.getHealth() - event.getFinalDamage());
		if (v.getHealth() > 0)
			return event;
		Entity killer = damager instanceof Arrow ? ((Arrow) damager).getShooter() : damager;
		if (victim instanceof Player) {
			PlayerDeathEvent death = new PlayerDeathEvent((Player) victim, ((Player) victim).getName()
					+ (damager instanceof Arrow ? " was shot by " : " was slain by ")
					+ (killer instanceof Player ? ((Player) killer).getName() : killer.getType().getName()));
			pluginManager.callEvent(death);
			for (Player p : players)
				p.sendMessage(death.getDeathMessage());
		} else {
			pluginManager.callEvent(new EntityDeathEvent(victim));
			victim.remove();
		}
		return event;
	}

	/**
	 * Runs the scheduler's tasks, then moves item entities (falling onto blocks), counts down
	 * their pickup delay and lets a player within 1.5 blocks pick them up.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
			for (World w : worlds) {
				for (Item item : w.getEntitiesByClass(Item.class)) {
					((StandinEntity) item).move();
					if (item.getPickupDelay() > 0) {
						item.setPickupDelay(item.getPickupDelay() - 1);
						continue;
					}
					for (Player p : getOnlinePlayers()) {
						if (p.getWorld() == w && p.getLocation().distance(item.getLocation()) < 1.5) {
							PlayerPickupItemEvent event = new PlayerPickupItemEvent(p, item);
							pluginManager.callEvent(event);
							if (!event.isCancelled()) {
								p.getInventory().addItem(item.getItemStack());
								item.remove();
								break;
							}
						}
					}
				}
			}
		}
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(players);
	}

	public Player getPlayer(UUID id) {
		for (Player p : players) {
			if (p.getUniqueId().equals(id))
				return p;
		}
		return null;
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return new OfflinePlayer(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}
}
