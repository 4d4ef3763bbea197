package me.bram0101.survivalmore;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import me.bram0101.survivalmore.achievement.AchievementManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandinPlayer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** A stand-in server with a grass floor at y 63, the player Steve, and the plug-in loaded from plugin.yml and enabled. */
public abstract class PluginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Server server;
	protected World world;
	protected StandinPlayer steve;
	protected SurvivalMore plugin;
	protected Item forged;

	@Before
	public void start() throws Exception {
		SurvivalMore.EXP.clear();
		AchievementManager.getAchievements().clear();
		server = new Server(new File(folder.getRoot(), "plugins"));
		world = server.createWorld("world");
		floor(16);
		steve = server.join("Steve", new Location(world, 0.5, 64, 0.5));
		plugin = enable();
	}

	protected SurvivalMore enable() throws Exception {
		SurvivalMore p = (SurvivalMore) server.loadPlugin(new File("target/classes"));
		server.enablePlugin(p);
		return p;
	}

	protected void floor(int radius) {
		for (int x = -radius; x < radius; x++)
			for (int z = -radius; z < radius; z++)
				world.getBlockAt(x, 63, z).setType(Material.GRASS);
	}

	protected void fire(Event event) {
		server.getPluginManager().callEvent(event);
	}

	protected Location at(double x, double y, double z) {
		return new Location(world, x, y, z);
	}

	/** A monster of that kind, marked or not. */
	protected <T extends LivingEntity> T monster(Class<T> kind, boolean marked) {
		while (true) {
			T m = world.spawn(at(2.5, 64, 0.5), kind);
			if (plugin.markedMonsters.contains(m.getUniqueId()) == marked)
				return m;
			m.remove();
		}
	}

	/** A hit with every modifier, armour taking its share off. */
	protected static Map<DamageModifier, Double> hit(double base, double armor) {
		Map<DamageModifier, Double> m = new EnumMap<DamageModifier, Double>(DamageModifier.class);
		for (DamageModifier dm : DamageModifier.values())
			m.put(dm, 0.0);
		m.put(DamageModifier.BASE, base);
		m.put(DamageModifier.ARMOR, -armor);
		return m;
	}

	/** A lethal hit. */
	protected void kill(Entity damager, LivingEntity victim) {
		victim.setHealth(1);
		server.attack(damager, victim, hit(5, 0));
	}

	/** Gives the player the plug-in's level, one PlayerExpChangeEvent a level. */
	protected void level(int level) {
		for (int l = plugin.getEXP(steve).getLEVEL(); l < level; l++)
			fire(new PlayerExpChangeEvent(steve, 200 - 5 * l));
	}

	/** Drops the item and the paper in one block and lands an exp bottle there; forged is the item. */
	protected ExpBottleEvent forge(ItemStack item, ItemStack paper) {
		forged = world.dropItem(at(5.5, 64.2, 5.5), item);
		world.dropItem(at(5.5, 64.2, 5.5), paper);
		ExpBottleEvent e = new ExpBottleEvent(world.spawn(at(5.5, 64.5, 5.5), ThrownExpBottle.class), 7);
		fire(e);
		return e;
	}

	protected ItemStack paper(int durability, String... lore) {
		ItemStack is = new ItemStack(Material.PAPER, 1);
		is.setDurability((short) durability);
		org.bukkit.inventory.meta.ItemMeta im = is.getItemMeta();
		im.setLore(java.util.Arrays.asList(lore));
		is.setItemMeta(im);
		return is;
	}

	protected static String lore(ItemStack is) {
		return is.getItemMeta().getLore().toString();
	}
}
