/*
 * Drives the marked-monster feature through the server and plug-in that PluginTest builds anew for
 * each test. It covers which spawns are marked (their UUIDs in plugin.markedMonsters), how marked
 * monsters flash, pierce armour and sign death messages, and the parchment they drop. The
 * parchment's lore of five coloured # marks whitens one mark per marked kill. A fully white
 * parchment is decrypted at an enchantment table and then forged into a sword under a landing exp
 * bottle.
 */
package me.bram0101.survivalmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.bram0101.survivalmore.achievement.AchievementManager;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Item;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Zombie;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandinEntity;
import org.junit.Test;

/** Marked monsters, their parchment, decrypting it and forging with it. */
public class ArmaVulneransTest extends PluginTest {
	/**
	 * Each mark is three characters: the section sign, a colour code and #. So substring(0, 3 * k)
	 * keeps the first k marks, and after two kills the expected lore is WHITE.substring(0, 6) +
	 * BLACK.substring(6).
	 */
	static final String BLACK = "\u00a70#\u00a70#\u00a70#\u00a70#\u00a70#", WHITE = "\u00a7f#\u00a7f#\u00a7f#\u00a7f#\u00a7f#";

	List<Item> papers() {
		List<Item> found = new ArrayList<Item>();
		for (Item i : world.getEntitiesByClass(Item.class))
			if (i.getItemStack().getType() == Material.PAPER)
				found.add(i);
		return found;
	}

	@Test
	public void someSpawnedMonstersAreMarkedNeverWitchesOrCreepersAndDeathUnmarks() {
		int marked = 0;
		// Marking is random, so 400 zombies are spawned and only a band of 20 to 100 marked (5% to
		// 25%) is asserted, while every witch and creeper is checked one by one.
		for (int i = 0; i < 400; i++) {
			marked += plugin.markedMonsters.contains(world.spawn(at(9, 64, 9), Zombie.class).getUniqueId()) ? 1 : 0;
			assertFalse(plugin.markedMonsters.contains(world.spawn(at(9, 64, 9), Witch.class).getUniqueId()));
			assertFalse(plugin.markedMonsters.contains(world.spawn(at(9, 64, 9), Creeper.class).getUniqueId()));
		}
		assertTrue(marked + " of 400", marked > 20 && marked < 100);
		Zombie z = monster(Zombie.class, true);
		// kill leaves the zombie 1 health and hits for 5, so its death event fires and must take
		// the UUID out of markedMonsters.
		kill(steve, z);
		assertFalse(plugin.markedMonsters.contains(z.getUniqueId()));
	}

	@Test
	public void markedMonstersNearAPlayerFlashEvery20Ticks() {
		Zombie marked = monster(Zombie.class, true), unmarked = monster(Zombie.class, false);
		Zombie far = monster(Zombie.class, true);
		far.teleport(at(200, 64, 0));
		server.tick(19);
		assertTrue(((StandinEntity) marked).effects.isEmpty());
		server.tick(1);
		assertEquals("[HURT]", ((StandinEntity) marked).effects.toString());
		assertTrue(((StandinEntity) unmarked).effects.isEmpty() && ((StandinEntity) far).effects.isEmpty());
	}

	@Test
	public void markedMonstersPierceArmourAndSignTheDeathMessage() {
		assertEquals(3.6, server.attack(monster(Zombie.class, false), steve, hit(6, 2.4)).getFinalDamage(), 1e-9);
		java.util.Map<DamageModifier, Double> hit = hit(6, 2.4);
		hit.put(DamageModifier.RESISTANCE, -1.0);
		hit.put(DamageModifier.BLOCKING, -3.0);
		// Unmarked, base 6 with armour -2.4 gives 3.6; marked, armour and blocking are dropped but
		// resistance stays, so 6 - 1 = 5.
		assertEquals(5, server.attack(monster(Zombie.class, true), steve, hit).getFinalDamage(), 1e-9);

		// Each hit below starts from 2 health so it kills. The server then sends the death message
		// to every player, and it lands in steve.messages.
		steve.setHealth(2);
		server.attack(monster(Zombie.class, true), steve, hit(6, 2.4));
		Arrow arrow = world.spawn(at(2, 65, 0), Arrow.class);
		arrow.setShooter(monster(Skeleton.class, true));
		steve.setHealth(2);
		server.attack(arrow, steve, hit(6, 2.4));
		steve.setHealth(2);
		server.attack(monster(Zombie.class, false), steve, hit(6, 0));
		assertEquals("[Steve was slain by Zombie Arma Vulnerans, Steve was shot by Skeleton Arma Vulnerans,"
				+ " Steve was slain by Zombie]", steve.messages.toString());
	}

	@Test
	public void killingMarkedMonstersGivesTheAchievementAndAParchmentEachKillWhitens() {
		kill(steve, monster(Zombie.class, false));
		assertTrue(papers().isEmpty());
		assertTrue(AchievementManager.getAchievement(steve).achievements.isEmpty());

		kill(steve, monster(Zombie.class, true));
		assertEquals("[Arma Vulnerans]", AchievementManager.getAchievement(steve).achievements.toString());
		Item dropped = papers().get(0);
		assertEquals(10, dropped.getItemStack().getDurability());
		assertEquals("[" + BLACK + "]", lore(dropped.getItemStack()));
		// The parchment moves to slot 0 and its entity is removed, so papers() afterwards sees
		// only new drops and the kills below whiten the carried copy.
		steve.getInventory().addItem(dropped.getItemStack());
		dropped.remove();

		for (int kill = 1; kill <= 5; kill++) {
			if (kill == 3) {
				Arrow arrow = world.spawn(at(2, 65, 0), Arrow.class);
				arrow.setShooter(steve);
				// Kill 3 is an arrow shot by Steve, so the shooter gets the credit; it expects
				// WHITE.substring(0, 9) + BLACK.substring(9).
				kill(arrow, monster(Skeleton.class, true));
			} else {
				kill(steve, monster(Zombie.class, true));
			}
			assertEquals("[" + WHITE.substring(0, 3 * kill) + BLACK.substring(3 * kill) + "]",
					lore(steve.getInventory().getItem(0)));
		}
		assertTrue(papers().isEmpty());
	}

	/** A table at (0, 64, 1), beside the player, with that many bookshelves around it. */
	Block table(int bookshelves) {
		Block table = world.getBlockAt(0, 64, 1);
		table.setType(Material.ENCHANTMENT_TABLE);
		// Twelve spots lie two blocks from the table along x or z, and from the 13th shelf on, i /
		// 12 stacks them a layer higher. So 15 shelves are 12 at y 64 plus 3 at y 65, and
		// table(15) after table(14) reuses the same blocks and adds one.
		int[][] spots = { { -1, 2 }, { 0, 2 }, { 1, 2 }, { -1, -2 }, { 0, -2 }, { 1, -2 }, { 2, 1 }, { 2, 0 },
				{ 2, -1 }, { -2, 1 }, { -2, 0 }, { -2, -1 } };
		for (int i = 0; i < bookshelves; i++)
			world.getBlockAt(spots[i % 12][0], 64 + i / 12, 1 + spots[i % 12][1]).setType(Material.BOOKSHELF);
		return table;
	}

	void rightClick(Block table, ItemStack held) {
		steve.getInventory().setItemInHand(held);
		fire(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, held, table));
	}

	@Test
	public void aWhitenedParchmentIsDecryptedAtATableWith15BookshelvesAndPickedUpAfterTheAnimation() {
		// Fourteen shelves are too few, and with 15 a parchment whose last mark is still black is
		// refused; neither attempt drops a paper.
		rightClick(table(14), paper(10, WHITE));
		rightClick(table(15), paper(10, "\u00a7f#\u00a7f#\u00a7f#\u00a7f#\u00a70#"));
		assertTrue(papers().isEmpty());

		rightClick(table(15), paper(10, WHITE));
		assertNull(steve.getInventory().getItem(0));
		assertEquals("[" + WHITE + ", Decrypted]", lore(papers().get(0).getItemStack()));
		// The paper stays on the ground through tick 244 with no achievement given; on tick 245 it
		// is back in slot 0, together with Decrypter.
		server.tick(244);
		assertEquals(1, papers().size());
		assertTrue(AchievementManager.getAchievement(steve).achievements.isEmpty());
		server.tick(1);
		assertTrue(papers().isEmpty());
		assertEquals("[" + WHITE + ", Decrypted]", lore(steve.getInventory().getItem(0)));
		assertEquals("[Decrypter]", AchievementManager.getAchievement(steve).achievements.toString());
		server.tick(15);
		assertTrue(steve.particles.containsAll(java.util.Arrays.asList(Effect.FLYING_GLYPH, Effect.CLOUD,
				Effect.TILE_DUST, Effect.FIREWORKS_SPARK)));
	}

	@Test
	public void aSwordAndADecryptedParchmentForgeArmaVulneransI() {
		// forge fires an ExpBottleEvent worth 7; forging sets that to 0 and consumes the
		// parchment.
		ExpBottleEvent bottle = forge(new ItemStack(Material.IRON_SWORD, 1), paper(10, WHITE, "Decrypted"));
		assertEquals(0, bottle.getExperience());
		assertEquals("[\u00a77Arma Vulnerans I]", lore(forged.getItemStack()));
		assertTrue(papers().isEmpty());
		// Flames start within a tick. After 41 ticks the list is cleared, and ticks 42 to 46 add
		// no flame.
		server.tick(1);
		assertTrue(steve.particles.contains(Effect.FLAME));
		server.tick(40);
		steve.particles.clear();
		server.tick(5);
		assertFalse(steve.particles.contains(Effect.FLAME));

		// forge rebinds forged to a new drop of the already forged sword: the bottle keeps its 7,
		// the lore is unchanged and the parchment stays on the ground.
		assertEquals(7, forge(forged.getItemStack(), paper(10, WHITE, "Decrypted")).getExperience());
		assertEquals("[\u00a77Arma Vulnerans I]", lore(forged.getItemStack()));
		assertEquals(1, papers().size());
	}

	@Test
	public void anArmaVulneransSwordIgnoresArmourAndBlocking() {
		forge(new ItemStack(Material.DIAMOND_SWORD, 1), paper(10, WHITE, "Decrypted"));
		// Base 7, armour -3 and blocking -2 give 7 - 3 - 2 = 2 before the sword is in hand; once
		// it is held, both are ignored and 7 lands.
		java.util.Map<DamageModifier, Double> hit = hit(7, 3);
		hit.put(DamageModifier.BLOCKING, -2.0);
		assertEquals(2, server.attack(steve, monster(Zombie.class, false), hit).getFinalDamage(), 1e-9);
		steve.getInventory().setItemInHand(forged.getItemStack());
		assertEquals(7, server.attack(steve, monster(Zombie.class, false), hit).getFinalDamage(), 1e-9);
	}
}
