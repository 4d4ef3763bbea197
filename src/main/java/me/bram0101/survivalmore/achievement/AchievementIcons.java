/*
 * Lists the achievements that can be granted, each with a display name and the text rows of its
 * sidebar icon.
 */
package me.bram0101.survivalmore.achievement;

public enum AchievementIcons {
	
	ARMOR_PIERCING("Arma Vulnerans",
			"\u00a78###\u00a74#\u00a78####",
			"\u00a78###\u00a74#\u00a78####",
			"\u00a78###\u00a74##\u00a78###",
			"\u00a78###\u00a74##\u00a78##",
			"\u00a78##\u00a74####\u00a78##",
			"\u00a78##\u00a74####\u00a78##",
			"\u00a78##\u00a74###\u00a78###",
			"\u00a78#####\u00a78#\u00a78##"),
	
	ENDERGHOST("EnderSpiritus", 
			"\u00a78###\u00a74#\u00a78####",
			"\u00a78###\u00a74#\u00a78####",
			"\u00a78###\u00a74##\u00a78###",
			"\u00a78###\u00a74##\u00a78##",
			"\u00a78##\u00a74####\u00a78##",
			"\u00a78##\u00a74####\u00a78##",
			"\u00a78##\u00a74###\u00a78###",
			"\u00a78#####\u00a78#\u00a78##"),
	
	DECRYPTING("Decrypter",
			"\u00a78###\u00a78#\u00a78####",
			"\u00a78###\u00a7f#\u00a78####",
			"\u00a78##\u00a7f####\u00a78##",
			"\u00a78#\u00a7f######\u00a78#",
			"\u00a7f#####\u00a78#\u00a78#",
			"\u00a78#\u00a7f####\u00a78###",
			"\u00a78##\u00a7f##\u00a78####",
			"\u00a78#####\u00a78#\u00a78##");
	
	public String[] icons;
	public String name;
	
	/**
	 * The lines array is kept as passed, so icons[0] ends up as the top row; Achievement shows at
	 * most 15 characters of each row, counting its two-space prefix.
	 */
	private AchievementIcons(String name, String... lines){
		this.name = name;
		this.icons = lines;
	}
}
