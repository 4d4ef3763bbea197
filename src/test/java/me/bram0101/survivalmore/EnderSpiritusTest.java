package me.bram0101.survivalmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import me.bram0101.survivalmore.achievement.AchievementManager;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Item;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTargetEvent.TargetReason;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.Test;

/** Enderghosts and the EnderSpiritus I chestplate. */
public class EnderSpiritusTest extends PluginTest {
	/**
	 * Counts every invisible enderman so far, so counts are cumulative across calls, and asserts
	 * that each stands at y 65 carrying nothing.
	 */
	int ghosts() {
		int n = 0;
		for (Enderman e : world.getEntitiesByClass(Enderman.class)) {
			if (e.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
				assertEquals(65, e.getLocation().getY(), 1e-9);
				assertEquals(Material.AIR, e.getCarriedMaterial().getItemType());
				n++;
			}
		}
		return n;
	}

	/** Kills 20 visible endermen, by hand or by arrow, letting each one's rising play out. */
	void killEndermen(boolean byArrow) {
		for (int i = 0; i < 20; i++) {
			Arrow arrow = world.spawn(at(2, 65, 0), Arrow.class);
			arrow.setShooter(steve);
			kill(byArrow ? arrow : steve, monster(Enderman.class, false));
			server.tick(60);
		}
	}

	Enderman ghost() {
		Enderman ghost = monster(Enderman.class, false);
		// The long invisibility is what ghosts() counts a ghost by.
		ghost.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 1000000, 1, true), true);
		return ghost;
	}

	@Test
	public void slainEndermenRiseAsEnderghostsWithChanceLevelIn40() {
		killEndermen(false);
		assertEquals(0, ghosts());
		level(20);
		killEndermen(false);
		int byHand = ghosts();
		// Rising is random, so only a band strictly between 0 and 20 is asserted.
		assertTrue(byHand + " of 20", byHand > 0 && byHand < 20);
		assertTrue(steve.sounds.contains(Sound.ENDERMAN_SCREAM) && steve.particles.contains(Effect.PORTAL));
		killEndermen(true);
		// ghosts() still counts the earlier ghosts, so a larger number means the arrow kills
		// raised at least one more.
		assertTrue(ghosts() > byHand);
	}

	@Test
	public void anEnderghostDropsItsParchmentAndSignsItsKill() {
		kill(steve, ghost());
		assertEquals("[EnderSpiritus]", AchievementManager.getAchievement(steve).achievements.toString());
		Item dropped = world.getEntitiesByClass(Item.class).iterator().next();
		assertEquals(11, dropped.getItemStack().getDurability());
		assertEquals("[" + ArmaVulneransTest.BLACK + "]", lore(dropped.getItemStack()));
		steve.getInventory().addItem(dropped.getItemStack());
		dropped.remove();
		kill(steve, ghost());
		// The second ghost kill whitens the carried parchment's first mark and drops nothing new.
		assertEquals("[\u00a7f#" + ArmaVulneransTest.BLACK.substring(3) + "]", lore(steve.getInventory().getItem(0)));
		assertTrue(world.getEntitiesByClass(Item.class).isEmpty());

		steve.setHealth(2);
		// From 2 health, hit(6, 0) kills Steve, and the message names EnderSpiritus in place of
		// the enderman.
		server.attack(ghost(), steve, hit(6, 0));
		assertEquals("[Steve was slain by EnderSpiritus]", steve.messages.toString());
	}

	@Test
	public void theForgedChestplateKeepsAttackedMonstersOffItsWearer() {
		assertEquals(0, forge(new ItemStack(Material.IRON_CHESTPLATE, 1),
				paper(11, ArmaVulneransTest.WHITE, "Decrypted")).getExperience());
		ItemStack chestplate = forged.getItemStack();
		assertEquals("[\u00a77EnderSpiritus I]", lore(chestplate));

		Zombie z = monster(Zombie.class, false);
		EntityTargetEvent[] events = { new EntityTargetEvent(z, steve, TargetReason.TARGET_ATTACKED_ENTITY),
				new EntityTargetLivingEntityEvent(z, steve, TargetReason.TARGET_ATTACKED_ENTITY),
				new EntityTargetEvent(z, steve, TargetReason.CLOSEST_PLAYER) };
		// The same three events are fired twice. After the first round none is cancelled; once the
		// chestplate is worn, only the two TARGET_ATTACKED_ENTITY ones, plain and living-entity,
		// are cancelled.
		for (EntityTargetEvent e : events)
			fire(e);
		assertFalse(events[0].isCancelled() || events[1].isCancelled() || events[2].isCancelled());
		steve.getInventory().setChestplate(chestplate);
		for (EntityTargetEvent e : events)
			fire(e);
		assertTrue(events[0].isCancelled() && events[1].isCancelled());
		assertFalse(events[2].isCancelled());
	}
}
