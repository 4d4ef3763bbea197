/*
 * Drives the plugin's repeating work: each run updates launched items and every achievement
 * animation, and every twentieth run also updates marked monsters, animals and spawn.
 */
package me.bram0101.survivalmore;

import me.bram0101.survivalmore.achievement.Achievement;
import me.bram0101.survivalmore.achievement.AchievementManager;

public class TimerTask implements Runnable {
	SurvivalMore plugin;

	public TimerTask(SurvivalMore plugin) {
		this.plugin = plugin;
	}

	int ticks = 0;

	@Override
	public void run() {
		ticks++;
		if (ticks == 20) {
			ticks = 0;
			plugin.updateMarkedMonsters();
			plugin.updateAnimals();
			plugin.updateSpawn();
		}
		plugin.updateLaunchedItems();
		for(Achievement a : AchievementManager.getAchievements()){
			a.update();
		}
	}

}
