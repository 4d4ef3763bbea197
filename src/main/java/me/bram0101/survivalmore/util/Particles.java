package me.bram0101.survivalmore.util;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Particle kinds the plug-in shows. createEffect sends one player amount particles of that kind,
 * spread within radius of the location.
 */
public enum Particles {
	ENCHANTMENT_TABLE(Effect.FLYING_GLYPH),
	CLOUD(Effect.CLOUD),
	BLOCKDUST(Effect.TILE_DUST),
	FIREWORKS_SPARK(Effect.FIREWORKS_SPARK),
	FLAME(Effect.FLAME),
	PORTAL(Effect.PORTAL);
	
	private Effect effect;
	
	private Particles(Effect effect){
		this.effect = effect;
	}
	
	public void createEffect(Player p, Location loc, float radius, int amount){
		createEffect(p, loc, radius, amount, 0, 0);
	}
	
	/**
	 * id and data choose the block of BLOCKDUST.
	 */
	public void createEffect(Player p, Location loc, float radius, int amount, int id, int data){
		p.spigot().playEffect(loc, effect, id, data, radius, radius, radius, 0, amount, 64);
	}
}
