/*
 * Tests what the plug-in's repeating task shows and does. An achievement gets a sidebar whose
 * title and lines appear letter by letter before the player's earlier scoreboard comes back. Cows
 * and sheep eat crops at or below their eyes. Game time passes only through server.tick, and the
 * sidebar tests also check that the animation survives a second achievement, a player quitting,
 * and a disable and enable.
 */
package me.bram0101.survivalmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.bram0101.survivalmore.achievement.AchievementIcons;
import me.bram0101.survivalmore.achievement.AchievementManager;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Sheep;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.standin.StandinEntity;
import org.bukkit.standin.StandinPlayer;
import org.junit.Test;

/** Run by the TimerTask: the achievement sidebar, and cows and sheep grazing. */
public class TimerTaskTest extends PluginTest {
	@Test
	public void aNewAchievementIsRevealedLetterByLetterThenTheMainScoreboardReturns() {
		Scoreboard main = steve.getScoreboard();
		AchievementManager.getAchievement(steve).addAchievement(AchievementIcons.ARMOR_PIERCING);
		server.tick(5);
		Objective sidebar = steve.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
		assertEquals("\u00a7a A", sidebar.getDisplayName());
		// After 5 ticks the title shows one letter and the name line three, at score 9.
		assertEquals(9, (int) sidebar.getScores().get(" Arm"));
		server.tick(11);
		assertEquals("\u00a7a ACHIEVEMENT ", sidebar.getDisplayName());
		assertEquals(9, (int) sidebar.getScores().get(" Arma Vulnerans"));
		// By tick 16 the name is complete at score 9, and icon rows fill scores 8 down to 1, each
		// one two spaces plus an icon row cut to 15 characters.
		assertEquals(8, (int) sidebar.getScores().get(("  " + AchievementIcons.ARMOR_PIERCING.icons[0]).substring(0, 15)));
		assertEquals(1, (int) sidebar.getScores().get(("  " + AchievementIcons.ARMOR_PIERCING.icons[7]).substring(0, 15)));
		// The sidebar is still up after 96 ticks and gone by 106.
		server.tick(80);
		assertNotSame(main, steve.getScoreboard());
		server.tick(10);
		assertSame(main, steve.getScoreboard());

		// Adding an achievement already held shows no sidebar.
		AchievementManager.getAchievement(steve).addAchievement(AchievementIcons.ARMOR_PIERCING);
		server.tick(5);
		assertSame(main, steve.getScoreboard());
	}

	@Test
	public void theSidebarAnimationGoesOnWhenANewOneStartsAPlayerLeavesOrThePluginReloads() throws Exception {
		Scoreboard main = steve.getScoreboard();
		StandinPlayer alex = server.join("Alex", at(3.5, 64, 0.5));
		AchievementManager.getAchievement(steve).addAchievement(AchievementIcons.ARMOR_PIERCING);
		AchievementManager.getAchievement(alex).addAchievement(AchievementIcons.ARMOR_PIERCING);
		// The player updated first leaves, so a failure on them would stop the other's update.
		boolean steveFirst = AchievementManager.getAchievements().iterator().next() == AchievementManager.getAchievement(steve);
		StandinPlayer leaver = steveFirst ? steve : alex, stayer = steveFirst ? alex : steve;
		server.quit(leaver);
		server.tick(60);
		AchievementManager.getAchievement(stayer).addAchievement(AchievementIcons.DECRYPTING);
		server.tick(16);
		// The stayer's new Decrypter line is at score 9, so the leaver's quitting did not stop the
		// updates.
		assertEquals(9, (int) stayer.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScores().get("   Decrypter   "));

		server.disablePlugin(plugin);
		plugin = enable();
		// After the disable and enable, the new task still returns the stayer's original
		// scoreboard.
		server.tick(120);
		assertSame(main, stayer.getScoreboard());
	}

	/** An animal at (x, 64, z) with a crop of that data in its eye block, or one below it. */
	<T extends Animals> T grazer(Class<T> kind, int x, int z, boolean atEye, int data) {
		T animal = world.spawn(at(x + 0.5, 64, z + 0.5), kind);
		Block crop = world.getBlockAt(animal.getEyeLocation().add(0, atEye ? 0 : -1, 0));
		crop.setType(Material.CROPS);
		crop.setData((byte) data);
		return animal;
	}

	Material crop(Animals animal, int below) {
		return world.getBlockAt(animal.getEyeLocation().add(0, -below, 0)).getType();
	}

	@Test
	public void cowsAndSheepEatCropsAtEyeLevelOrBelowOncePerMinuteAndRipeOnesLetThemBreed() {
		Cow atEye = grazer(Cow.class, 3, 3, true, 0), below = grazer(Cow.class, 6, 3, false, 0);
		Cow fed = grazer(Cow.class, 9, 3, true, 0);
		// This cow is marked as having eaten 50 seconds ago. server.tick does not move
		// System.currentTimeMillis, so under a minute has passed when the ticks run, and it must
		// not eat.
		fed.setMetadata("SP_SHEEP_LASTEAT", new FixedMetadataValue(plugin, System.currentTimeMillis() - 50000));
		Sheep sheep = grazer(Sheep.class, 12, 3, false, 0);
		List<Cow> ripe = new ArrayList<Cow>();
		for (int i = 0; i < 20; i++)
			ripe.add(grazer(Cow.class, -14 + i, -8, true, 7));
		long before = System.currentTimeMillis();
		// 320 ticks are 16 seconds of game time.
		server.tick(20 * 16);

		assertEquals(Material.AIR, crop(atEye, 0));
		assertEquals(Material.AIR, crop(below, 1));
		assertEquals(Material.AIR, crop(sheep, 1));
		assertEquals(Material.CROPS, crop(fed, 0));
		assertTrue(atEye.getMetadata("SP_SHEEP_LASTEAT").get(0).asLong() >= before);
		assertEquals("[SHEEP_EAT]", ((StandinEntity) sheep).effects.toString());
		assertTrue(((StandinEntity) atEye).effects.isEmpty());
		// Eating unripe crops lets no animal breed. Ripe ones do so at random, so of 20 cows only
		// a band strictly between 0 and 20 is asserted.
		assertFalse(atEye.canBreed() || below.canBreed() || sheep.canBreed());
		int bred = 0;
		for (Cow c : ripe)
			bred += c.canBreed() ? 1 : 0;
		assertTrue(bred + " of 20", bred > 0 && bred < 20);
	}
}
