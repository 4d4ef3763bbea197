package me.bram0101.survivalmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.WeatherType;
import org.bukkit.block.Biome;
import org.bukkit.entity.Zombie;
import org.junit.Test;

/** Zombie hordes come out of the forest chunks on the rings around a player. */
public class ZombieHordeTest extends PluginTest {
	/** The horde that came in this run; each one stands in a chunk with forest, targeting the player. */
	int horde() {
		List<Zombie> horde = new ArrayList<Zombie>();
		for (Zombie z : world.getEntitiesByClass(Zombie.class)) {
			assertEquals("Zombie111", z.getCustomName());
			assertSame(steve, z.getTarget());
			assertEquals(64, z.getLocation().getY(), 0);
			boolean forest = false;
			for (int x = 0; x < 16; x++)
				for (int zz = 0; zz < 16; zz++)
					forest |= world.getBiome((z.getLocation().getBlockX() & ~15) + x,
							(z.getLocation().getBlockZ() & ~15) + zz) == Biome.FOREST;
			assertTrue(forest);
			horde.add(z);
			z.remove();
		}
		return horde.size();
	}

	@Test
	public void hordesComeFromForestChunksForPlayersAboveLevel5AtNightOrInDownfall() {
		steve.teleport(at(500.5, 64, 500.5));
		for (int x = 420; x < 580; x++) {
			for (int z = 420; z < 580; z++) {
				world.getBlockAt(x, 63, z).setType(Material.GRASS);
				double r = Math.hypot(x - 500, z - 500);
				if (r > 26 && r < 38)
					world.setBiome(x, z, Biome.FOREST);
			}
		}
		level(5);
		world.setTime(18000);
		server.tick(20);
		assertEquals(0, horde());
		level(6);
		world.setTime(6000);
		server.tick(20);
		assertEquals(0, horde());

		// The cap is 2 at night or in daytime downfall, and ten chunks are picked on the one forest ring.
		world.setTime(18000);
		server.tick(20);
		int atNight = horde();
		assertTrue(atNight + " at night", atNight > 0 && atNight <= 10 * 2);
		world.setTime(6000);
		steve.setPlayerWeather(WeatherType.DOWNFALL);
		server.tick(20);
		int inDownfall = horde();
		assertTrue(inDownfall + " in downfall", inDownfall > 0 && inDownfall <= 10 * 2);
	}
}
