/*
 * Checks that disabling writes experience and achievements to EXP.dat and Achievements.dat and
 * that a new enable reads them back. It also checks that unreadable files survive a disable
 * untouched, the /sm exp reply and the level curve. The static stores are emptied before
 * re-enabling, so only the files can restore the data.
 */
package me.bram0101.survivalmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import me.bram0101.survivalmore.achievement.AchievementIcons;
import me.bram0101.survivalmore.achievement.AchievementManager;

import org.bukkit.Server;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.junit.Test;

/** Enable and disable keep the data, /sm exp, the plug-in's own levels. */
public class CoreTest extends PluginTest {
	@Test
	public void disableWritesTheDataAndTheNextEnableReadsItBack() throws Exception {
		// 250 exp is one level (200) plus 50 left over.
		fire(new PlayerExpChangeEvent(steve, 250));
		AchievementManager.getAchievement(steve).addAchievement(AchievementIcons.DECRYPTING);
		server.disablePlugin(plugin);
		File data = new File(folder.getRoot(), "plugins/SurvivalMore");
		assertTrue(new File(data, "EXP.dat").isFile() && new File(data, "Achievements.dat").isFile());

		SurvivalMore.EXP.clear();
		AchievementManager.getAchievements().clear();
		// A new Server registers itself with Bukkit, so the re-enabled plug-in starts on a fresh
		// server.
		server = new Server(new File(folder.getRoot(), "plugins"));
		plugin = enable();
		assertEquals(1, plugin.getEXP(steve).getLEVEL());
		assertEquals(50, plugin.getEXP(steve).getEXP());
		assertEquals("[Decrypter]", AchievementManager.getAchievement(steve).achievements.toString());
	}

	@Test
	public void dataFilesThatCannotBeReadAreNotOverwritten() throws Exception {
		server.disablePlugin(plugin);
		File data = new File(folder.getRoot(), "plugins/SurvivalMore");
		for (String name : new String[] { "EXP.dat", "Achievements.dat" })
			Files.write(new File(data, name).toPath(), name.getBytes());
		plugin = enable();
		fire(new PlayerExpChangeEvent(steve, 250));
		AchievementManager.getAchievement(steve).addAchievement(AchievementIcons.DECRYPTING);
		server.disablePlugin(plugin);
		for (String name : new String[] { "EXP.dat", "Achievements.dat" })
			assertEquals(name, new String(Files.readAllBytes(new File(data, name).toPath())));
	}

	@Test
	public void smExpAnswersWithLevelAndExp() {
		fire(new PlayerExpChangeEvent(steve, 230));
		server.dispatchCommand(steve, "sm exp");
		// A bare sm adds no message, so only one reply is listed.
		server.dispatchCommand(steve, "sm");
		assertEquals("[Your Experience is: 1 levels and 30 Exp]", steve.messages.toString());
	}

	@Test
	public void aLevelTakes200Minus5TimesLevelExpUpTo20() {
		fire(new PlayerExpChangeEvent(steve, 199));
		assertEquals(0, plugin.getEXP(steve).getLEVEL());
		fire(new PlayerExpChangeEvent(steve, 1));
		assertEquals(1, plugin.getEXP(steve).getLEVEL());
		assertEquals(0, plugin.getEXP(steve).getEXP());
		for (int level = 1; level < 20; level++)
			fire(new PlayerExpChangeEvent(steve, 200 - 5 * level));
		assertEquals(20, plugin.getEXP(steve).getLEVEL());
		fire(new PlayerExpChangeEvent(steve, 500));
		assertEquals(20, plugin.getEXP(steve).getLEVEL());
		assertEquals(0, plugin.getEXP(steve).getEXP());
	}
}
