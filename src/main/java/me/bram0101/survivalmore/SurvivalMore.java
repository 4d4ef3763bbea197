/*
 * Runs a Bukkit plugin that adds a per-player experience tally, marked monsters whose hits ignore
 * armor, coded parchments, forging with thrown experience bottles, zombie spawns near forests at
 * night or in bad weather, and cows and sheep that eat crops. onEnable loads the static EXP map
 * from EXP.dat in the data folder, enables the achievement manager, registers this object as the
 * event listener and schedules a TimerTask to run every tick; onDisable writes EXP back unless the
 * load failed. Three collections tie the handlers together: markedMonsters is filled on spawn and
 * emptied on death, deathMessages is filled by the damage handler when a hit will kill a player
 * and read once by onPlayerDeath, and launchedItems is filled by onExpBottle and drained by
 * updateLaunchedItems. A parchment is dropped on a kill, gets one segment turned white per further
 * kill, is decrypted at an enchanting table, and is then used up where a thrown experience bottle
 * breaks.
 */
package me.bram0101.survivalmore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import me.bram0101.survivalmore.achievement.AchievementIcons;
import me.bram0101.survivalmore.achievement.AchievementManager;
import me.bram0101.survivalmore.entity.util.EntityUtil;
import me.bram0101.survivalmore.util.Experience;
import me.bram0101.survivalmore.util.Particles;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTargetEvent.TargetReason;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class SurvivalMore extends JavaPlugin implements Listener {

	/**
	 * Plugin-wide tally keyed by player UUID, static so code outside this class can reach it as
	 * SurvivalMore.EXP. onEnable replaces it with the map read from EXP.dat and onDisable
	 * serializes the whole map, so every Experience value must survive Java serialization. Entries
	 * are only added, by getEXP, and this class never removes one.
	 */
	public static HashMap<UUID, Experience> EXP = new HashMap<UUID, Experience>();

	/**
	 * UUIDs of monsters picked at spawn with a 5 in 40 chance each. Their melee hits and arrows
	 * keep only base damage against players, a player kill of one advances or drops a parchment,
	 * and updateMarkedMonsters flashes them. It is a list, so contains is a linear scan on each
	 * damage event and for each nearby entity in every effect pass.
	 */
	public ArrayList<UUID> markedMonsters = new ArrayList<UUID>();
	/**
	 * Player name to a pair: index 0 is the text to find in that player's next death message and
	 * index 1 is its replacement. The damage handler writes it when a hit is judged lethal,
	 * onPlayerDeath reads and removes it, and a later lethal hit overwrites the pair.
	 */
	private HashMap<String, String[]> deathMessages = new HashMap<String, String[]>();
	/**
	 * Item entity UUID to the item's location at the moment it was thrown upward after forging.
	 * updateLaunchedItems draws flames on each tracked item and drops the entry once the item is
	 * lower than this stored height.
	 */
	private HashMap<UUID, Location> launchedItems = new HashMap<UUID, Location>();

	/**
	 * Data folder path with a trailing slash, set in onEnable before any file access; it prefixes
	 * EXP.dat and is handed to AchievementManager on enable and on disable.
	 */
	public static String DIR;
	/**
	 * Set when EXP.dat is there but cannot be read, so onDisable leaves it as it is.
	 */
	private boolean expReadFailed = false;

	/**
	 * EXP is saved first, unless EXP.dat could not be read. A write failure is only printed, so
	 * achievements are still disabled.
	 */
	public void onDisable() {
		FileOutputStream fileOut;
		if (!expReadFailed) {
			try {
				// The file is truncated and rewritten with the whole map as one serialized object,
				// which matches the single readObject call in onEnable.
				File file = new File(SurvivalMore.DIR + "EXP.dat");
				fileOut = new FileOutputStream(file);
				// Closing the ObjectOutputStream also closes the FileOutputStream it wraps.
				ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
				objectOut.writeObject(SurvivalMore.EXP);
				objectOut.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		AchievementManager.Disable(DIR);
	}

	/**
	 * Order matters here: the data folder must exist and DIR must be set before EXP.dat is read
	 * and before AchievementManager.Enable receives DIR. The listener and the per-tick timer start
	 * only after EXP is loaded, so no handler runs before the stored map is in place.
	 */
	@SuppressWarnings("unchecked")
	public void onEnable() {
		if (!this.getDataFolder().exists())
			this.getDataFolder().mkdir();
		// getPath has no trailing separator, so one is appended; a folder path a/b gives DIR a/b/.
		DIR = this.getDataFolder().getPath() + "/";
		// Load Exp
		if (new File(SurvivalMore.DIR + "EXP.dat").exists()) {
			File file = new File(SurvivalMore.DIR + "EXP.dat");
			// try-with-resources closes the file stream even when readObject throws.
			try (FileInputStream fileIn = new FileInputStream(file)) {
				ObjectInputStream objectIn = new ObjectInputStream(fileIn);

				// The cast is unchecked: a file holding a different top-level type throws
				// ClassCastException here and is caught below, but because of erasure a map with
				// other key or value types is not detected at this line.
				SurvivalMore.EXP = (HashMap<UUID, Experience>) objectIn
						.readObject();
				objectIn.close();
			} catch (Exception ex) {
				// The map in memory did not receive the file's contents, so this flag makes
				// onDisable keep the file instead of overwriting it with that map.
				expReadFailed = true;
				ex.printStackTrace();
			}
		}
		// The achievement manager gets DIR and this plugin. It is enabled after EXP is loaded and
		// before events are registered, so handlers that call getAchievement only run after it is
		// enabled.
		AchievementManager.Enable(DIR, this);
		// Registers every @EventHandler method of this class. The timer below then runs a new
		// TimerTask, given this plugin, from the next tick and on every tick after that.
		getServer().getPluginManager().registerEvents(this, this);

		// Timers
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this,
				new TimerTask(this), 1, 1);
	}

	/**
	 * Handles commands by label. '/sm exp' from a player replies with the level and exp held in
	 * this plugin's own Experience tally, which is a separate object from the game's experience
	 * bar.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Returns true for any use of "sm", so the usage text is never shown for it. Only a player
		// is answered.
		if (label.equalsIgnoreCase("sm")) {
			// The reply needs exactly one argument, 'exp' in any case, from a player. getEXP
			// creates a fresh Experience for a player who has none, so the reply never reads a
			// null entry.
			if (args.length == 1 && args[0].equalsIgnoreCase("exp")
					&& sender instanceof Player) {
				sender.sendMessage("Your Experience is: "
						+ getEXP(((Player) sender)).getLEVEL() + " levels and "
						+ getEXP(((Player) sender)).getEXP() + " Exp");
			}
			return true;
		}
		// Any other label is left unhandled, so Bukkit shows that command's usage text.
		return false;
	}

	// On Entity Death
	@EventHandler(priority = EventPriority.LOWEST)
	public void onEntityDeath(EntityDeathEvent event) {
		// Remove from the marked monsters
		if (markedMonsters.contains(event.getEntity().getUniqueId())) {
			// The UUID argument selects List.remove(Object), which removes the first matching
			// entry; because of the contains check, a UUID that is not in the list changes
			// nothing.
			markedMonsters.remove(event.getEntity().getUniqueId());
		}
	}

	// On Player Death
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerDeath(PlayerDeathEvent event) {
		// Replace part of the death message
		if (deathMessages.containsKey(event.getEntity().getName())) {
			// String.replace swaps every occurrence of index 0 for index 1. For a pair {X, X Arma
			// Vulnerans}, each X in the message gains the suffix.
			event.setDeathMessage(event.getDeathMessage().replace(
					deathMessages.get(event.getEntity().getName())[0],
					deathMessages.get(event.getEntity().getName())[1]));
			// Removed after one use so the same pair is not applied to a later death.
			deathMessages.remove(event.getEntity().getName());
		}
	}

	// Mark some spawned monsters
	@EventHandler(priority = EventPriority.LOWEST)
	public void onCreatureSpawn(CreatureSpawnEvent event) {
		// Only monsters other than witches and creepers are eligible, and only if no handler that
		// ran earlier has cancelled the spawn.
		if (!event.isCancelled() && event.getEntity() instanceof Monster
				&& !(event.getEntity() instanceof Witch)
				&& !(event.getEntity() instanceof Creeper)) {
			try {
				// nextInt(40) returns 0 to 39, so the values 0 to 4 mark the monster: a 5 in 40,
				// or 12.5%, chance.
				if (new Random().nextInt(40) < 5) {
					markedMonsters.add(event.getEntity().getUniqueId());
				}
			} catch (Exception e) {
			}
		}
	}

	// Item [PAPER] Pickup handler
	@EventHandler
	public void onPlayerPickupItem(PlayerPickupItemEvent event) {
		// Only items whose spitem1 metadata holds the value 1 count. The decryption at the
		// enchanting table below sets that tag on the paper it drops, so picking that paper up
		// grants the DECRYPTING achievement.
		if (event.getItem().getMetadata("spitem1") != null
				&& !event.getItem().getMetadata("spitem1").isEmpty()
				&& event.getItem().getMetadata("spitem1").get(0).asInt() == 1) {
			// Player picked up the paper from enchantment
			AchievementManager.getAchievement(event.getPlayer())
					.addAchievement(AchievementIcons.DECRYPTING);
		}
	}

	// Enchanting Table Use
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Decryption needs a right click on an enchanting table while holding paper whose
		// durability is above 9 (this class makes 10 and 11). Its lore must have no Decrypted
		// line, and its first line must have no black '#' segment left. Writing W and B for the
		// white and black codes, a paper at W#W#B#B#B# is refused and one at W#W#W#W#W# passes.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK
				&& event.getClickedBlock().getType() == Material.ENCHANTMENT_TABLE
				&& event.getItem() != null
				&& event.getItem().getType() == Material.PAPER
				&& event.getItem().getDurability() > 9
				&& !event.getItem().getItemMeta().getLore()
						.contains("Decrypted")
				&& !event.getItem().getItemMeta().getLore().get(0)
						.contains(ChatColor.BLACK + "#")) {

			// Get Enchanting Table
			Block b = event.getClickedBlock();
			// Collects bookshelf positions on a ring two blocks out from the table: three blocks
			// along each of the four sides, skipping the corners, at the table's level and one
			// block above, for at most 24 spots. Each spot is tested once, so the list size is the
			// number of bookshelves found, and at least 15 are needed to decrypt.
			ArrayList<Location> bookcases = new ArrayList<Location>();
			// y = 0 is the table's own level and y = 1 is one block up.
			for (int y = 0; y < 2; y++) {
				// Positive Z
				World w = b.getWorld();
				Location check = b.getLocation().clone();

				// Location.add changes the location it is called on and returns it, so
				// check.add(-1, y, 2) leaves check at the offset spot, and that spot is what gets
				// stored. The later tests assign a fresh clone to check for each spot.
				if (w.getBlockAt(check.add(-1, y, 2)).getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
				if (w.getBlockAt(check = b.getLocation().clone().add(0, y, 2))
						.getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
				if (w.getBlockAt(check = b.getLocation().clone().add(1, y, 2))
						.getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
				// Same but Negative Z
				if (w.getBlockAt(check = b.getLocation().clone().add(-1, y, -2))
						.getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
				if (w.getBlockAt(check = b.getLocation().clone().add(0, y, -2))
						.getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
				if (w.getBlockAt(check = b.getLocation().clone().add(1, y, -2))
						.getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
				// Same but Positive X
				if (w.getBlockAt(check = b.getLocation().clone().add(2, y, 1))
						.getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
				if (w.getBlockAt(check = b.getLocation().clone().add(2, y, 0))
						.getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
				if (w.getBlockAt(check = b.getLocation().clone().add(2, y, -1))
						.getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
				// Same but Negative X
				if (w.getBlockAt(check = b.getLocation().clone()
						.add(-2, y, 1)).getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
				if (w.getBlockAt(check = b.getLocation().clone()
						.add(-2, y, 0)).getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
				if (w.getBlockAt(check = b.getLocation().clone().add(-2, y, -1))
						.getType() == Material.BOOKSHELF) {
					// Found One
					bookcases.add(check);
				}
			}
			// Check Bookshelves
			if (bookcases.size() >= 15) {
				// Decipher Code
				event.setCancelled(true);
				// The clone is taken before the held stack is taken out, so the dropped copy keeps
				// the paper's meta.
				final ItemStack is = event.getItem().clone();
				// setItemInHand(null) clears the whole held stack, and the clone keeps the stack's
				// amount, so a stack of three undecrypted papers drops as one item of three
				// decrypted ones.
				event.getPlayer().getInventory().setItemInHand(null);
				ItemMeta im = is.getItemMeta();
				// The entry check already called methods on this lore list. The Decrypted line is
				// appended after the coded line, so index 0 stays the coded line.
				List<String> lores = im.getLore();
				lores.add("Decrypted");
				im.setLore(lores);
				is.setItemMeta(im);
				final Item item = b.getWorld().dropItem(
						b.getLocation().clone().add(0.5, 1, 0.5), is);
				// A pickup delay of 1,000,000 ticks keeps anyone from taking the paper while the
				// effects run; the last run of the timer below sets it back to 0.
				item.setPickupDelay(1000000);
				// This tag lets onPlayerPickupItem recognise this paper and grant DECRYPTING.
				item.setMetadata("spitem1", new FixedMetadataValue(this, 1));
				item.setVelocity(new Vector(0, 0, 0));
				// Zero velocity and a teleport to the block centre one above the table place the
				// paper there, without the random throw of a normal drop.
				item.teleport(b.getLocation().clone().add(0.5, 1, 0.5));

				// The sound plays for every online player, at the table's location one block up.
				for (Player p : Bukkit.getServer().getOnlinePlayers()) {
					p.playSound(b.getLocation().clone().add(0.0, 1.0, 0.0),
							Sound.ENDERDRAGON_DEATH, 1, 1);
				}
				// The anonymous runnables below need the plugin to schedule the inner timer, and
				// inside them plain this would refer to the runnable.
				final SurvivalMore plugin = this;
				// Starts 5 ticks after the click and repeats every 5 ticks. state counts the runs
				// from 0, and the two numeric particle arguments grow with it as 1 + state/10 and
				// 25 + 3·state, so they are 2.0 and 55 at state 10. State 48 is the 49th run, 245
				// ticks after the click, and it ends the effects.
				new BukkitRunnable() {
					int state = 0;

					public void run() {
						for (Player p : Bukkit.getServer().getOnlinePlayers()) {
							Particles.ENCHANTMENT_TABLE.createEffect(p, b
									.getLocation().clone()
									.add(0.5, 2.5, 0.5), 1 + state / 10f,
									25 + state * 3);
						}
						// state > 24 holds from state 25, the 26th run, onward, so clouds are
						// added for the second half of the effects.
						if (state > 24) {
							for (Player p : Bukkit.getServer()
									.getOnlinePlayers()) {
								Particles.CLOUD.createEffect(
										p,
										b.getLocation().clone().add(0.5, 1.0,
												0.5), 1 + state / 10f, 5
												+ state);
							}
						}
						// On the last run this starts a burst timer of 15 runs, shows one spark
						// burst, lets the paper be picked up and stops this timer. state++ below
						// still executes after cancel(), but the timer does not run again.
						if (state == 48) {
							// Runs every tick. soundIndex wraps every 5 runs, so an explosion sound
							// plays on runs 5, 10 and 15. cancel() does not end the current run,
							// so particles are still drawn on the 15th run.
							new BukkitRunnable() {
								int index = 0;
								int soundIndex = 0;

								public void run() {
									index++;
									soundIndex++;
									if (soundIndex == 5) {
										soundIndex = 0;
										for (Player p : Bukkit.getServer()
												.getOnlinePlayers()) {
											p.playSound(b.getLocation()
													.clone()
													.add(0.0, 1.0, 0.0),
													Sound.EXPLODE, 0.6f, 1f);
										}
									}
									if (index == 15) {
										cancel();
									}
									for (Player p : Bukkit.getServer()
											.getOnlinePlayers()) {
										Particles.BLOCKDUST.createEffect(
												p,
												b.getLocation().clone()
														.add(0.5, 1.0, 0.5),
												1, 40,
												Material.COAL_BLOCK.getId(), 0);
									}
									for (Player p : Bukkit.getServer()
											.getOnlinePlayers()) {
										Particles.FIREWORKS_SPARK.createEffect(
												p,
												b.getLocation().clone()
														.add(0.5, 1.0, 0.5),
												2, 40);
									}
								}
							}.runTaskTimer(plugin, 1, 1);
							for (Player p : Bukkit.getServer()
									.getOnlinePlayers()) {
								Particles.FIREWORKS_SPARK.createEffect(p, b
										.getLocation().clone()
										.add(0.5, 1.0, 0.5), 1, 60);
							}
							item.setPickupDelay(0);
							cancel();
						}
						state++;
					}
				}.runTaskTimer(this, 5, 5);
			}
		}
	}

	@EventHandler
	public void onEntityTarget(EntityTargetEvent event) {
		// Only cancels retaliation targeting (TARGET_ATTACKED_ENTITY), and only checks the
		// chestplate slot, where forging puts EnderSpiritus I.
		if (event.getReason() == TargetReason.TARGET_ATTACKED_ENTITY
				&& event.getTarget() instanceof Player) {
			Player p = (Player) event.getTarget();
			if (p.getInventory().getChestplate() != null) {
				ItemStack chestplate = p.getInventory().getChestplate();
				// contains matches whole lines only, so the lore needs exactly the GRAY code
				// followed by 'EnderSpiritus I', as onExpBottle writes it.
				if (chestplate.getItemMeta().getLore() != null
						&& chestplate.getItemMeta().getLore()
								.contains(ChatColor.GRAY + "EnderSpiritus I")) {
					// Player has an EnderSpiritus Chestplate
					event.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onEntityTargetLivingEntity(EntityTargetLivingEntityEvent event) {
		// Same chestplate check as onEntityTarget, for the living-entity target event.
		if (event.getReason() == TargetReason.TARGET_ATTACKED_ENTITY
				&& event.getTarget() instanceof Player) {
			Player p = (Player) event.getTarget();
			if (p.getInventory().getChestplate() != null) {
				ItemStack chestplate = p.getInventory().getChestplate();
				if (chestplate.getItemMeta().getLore() != null
						&& chestplate.getItemMeta().getLore()
								.contains(ChatColor.GRAY + "EnderSpiritus I")) {
					// Player has an EnderSpiritus Chestplate
					event.setCancelled(true);
				}
			}
		}
	}

	/**
	 * Forges lore onto gear where a thrown experience bottle breaks. Two independent passes run:
	 * one for a sword plus a decrypted paper of durability 10, which adds Arma Vulnerans I, and
	 * one for a chestplate plus a decrypted paper of durability 11, which adds EnderSpiritus I.
	 * Only item entities in the bottle's own block count, although the search box reaches 2 blocks
	 * out.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onExpBottle(ExpBottleEvent event) {
		// Area of effect 2 blocks
		Item sword = null;
		Item paper = null;
		// getNearbyEntities(2, 2, 2) searches a box 2 blocks out in each direction, and
		// isSameBlock narrows that to the bottle's block. When several swords or papers match, the
		// last one found is used.
		for (Entity e : event.getEntity().getNearbyEntities(2, 2, 2)) {
			if (e instanceof Item
					&& isSameBlock(e.getLocation(), event.getEntity()
							.getLocation())) {
				// continue skips the paper test, which a sword could not match anyway.
				if (((Item) e).getItemStack().getType() == Material.WOOD_SWORD
						|| ((Item) e).getItemStack().getType() == Material.STONE_SWORD
						|| ((Item) e).getItemStack().getType() == Material.GOLD_SWORD
						|| ((Item) e).getItemStack().getType() == Material.IRON_SWORD
						|| ((Item) e).getItemStack().getType() == Material.DIAMOND_SWORD) {
					sword = (Item) e;
					continue;
				}
				// Durability 10 marks the Arma Vulnerans paper from marked-monster kills. The
				// getLore null check comes before contains, so paper without lore is skipped
				// instead of failing.
				if (((Item) e).getItemStack().getType() == Material.PAPER
						&& ((Item) e).getItemStack().getDurability() == 10
						&& ((Item) e).getItemStack().getItemMeta().getLore() != null
						&& ((Item) e).getItemStack().getItemMeta().getLore()
								.contains("Decrypted")) {
					paper = (Item) e;
					continue;
				}
			}
		}
		// Both a sword and a paper are needed. The paper entity is removed only when lore is
		// actually added, so a sword that already has the line leaves the paper lying on the
		// ground.
		if (sword != null && paper != null) {
			// Create Modifier
			ItemStack is = sword.getItemStack();
			ItemMeta meta = is.getItemMeta();
			// A sword with no lore gets a new one-line list. A sword that has lore gets the line
			// appended, and its other lines are kept.
			if (meta.getLore() == null) {
				paper.remove();
				List<String> lores = new ArrayList<String>();
				lores.add(ChatColor.GRAY + "Arma Vulnerans I");
				meta.setLore(lores);
				is.setItemMeta(meta);
				sword.setItemStack(is);
				sword.setVelocity(new Vector(0.0, 0.5, 0.0));
				// The item's height at launch is stored so updateLaunchedItems can show flames until
				// it falls below that height.
				launchedItems.put(sword.getUniqueId(), sword.getLocation().clone());
				// With zero experience the bottle releases no orbs, so forging uses the bottle up.
				event.setExperience(0);
				for (Player p : Bukkit.getServer().getOnlinePlayers()) {
					p.playSound(event.getEntity().getLocation().clone(),
							Sound.BLAZE_BREATH, 1, 0.4f);
				}
			} else {
				// An item that already carries the line is left alone, so forging twice adds
				// nothing and does not use up the paper.
				if (!meta.getLore().contains(
						ChatColor.GRAY + "Arma Vulnerans I")) {
					paper.remove();
					List<String> lores = meta.getLore();
					lores.add(ChatColor.GRAY + "Arma Vulnerans I");
					meta.setLore(lores);
					is.setItemMeta(meta);
					sword.setItemStack(is);
					sword.setVelocity(new Vector(0, 2, 0));
					launchedItems.put(sword.getUniqueId(), sword.getLocation().clone());
					event.setExperience(0);
					for (Player p : Bukkit.getServer().getOnlinePlayers()) {
						p.playSound(event.getEntity().getLocation().clone(),
								Sound.BLAZE_BREATH, 1, 0.4f);
					}
				}
			}
		}

		// Area of effect 2 blocks
		Item chestplate = null;
		Item chestPaper = null;
		for (Entity e : event.getEntity().getNearbyEntities(2, 2, 2)) {
			if (e instanceof Item
					&& isSameBlock(e.getLocation(), event.getEntity()
							.getLocation())) {
				// Same pass for chestplates of the five listed materials.
				if (((Item) e).getItemStack().getType() == Material.LEATHER_CHESTPLATE
						|| ((Item) e).getItemStack().getType() == Material.CHAINMAIL_CHESTPLATE
						|| ((Item) e).getItemStack().getType() == Material.GOLD_CHESTPLATE
						|| ((Item) e).getItemStack().getType() == Material.IRON_CHESTPLATE
						|| ((Item) e).getItemStack().getType() == Material.DIAMOND_CHESTPLATE) {
					chestplate = (Item) e;
					continue;
				}
				// Durability 11 marks the EnderSpiritus paper from enderghost kills.
				if (((Item) e).getItemStack().getType() == Material.PAPER
						&& ((Item) e).getItemStack().getDurability() == 11
						&& ((Item) e).getItemStack().getItemMeta().getLore() != null
						&& ((Item) e).getItemStack().getItemMeta().getLore()
								.contains("Decrypted")) {
					chestPaper = (Item) e;
					continue;
				}
			}
		}
		// Both passes can succeed on one bottle; each one sets the experience to zero by itself.
		if (chestplate != null && chestPaper != null) {
			// Create Modifier
			ItemStack is = chestplate.getItemStack();
			ItemMeta meta = is.getItemMeta();
			if (meta.getLore() == null) {
				chestPaper.remove();
				List<String> lores = new ArrayList<String>();
				lores.add(ChatColor.GRAY + "EnderSpiritus I");
				meta.setLore(lores);
				is.setItemMeta(meta);
				chestplate.setItemStack(is);
				chestplate.setVelocity(new Vector(0.0, 0.5, 0.0));
				launchedItems.put(chestplate.getUniqueId(), chestplate.getLocation()
						.clone());
				event.setExperience(0);
				for (Player p : Bukkit.getServer().getOnlinePlayers()) {
					p.playSound(event.getEntity().getLocation().clone(),
							Sound.BLAZE_BREATH, 1, 0.4f);
				}
			} else {
				if (!meta.getLore().contains(
						ChatColor.GRAY + "EnderSpiritus I")) {
					chestPaper.remove();
					List<String> lores = meta.getLore();
					lores.add(ChatColor.GRAY + "EnderSpiritus I");
					meta.setLore(lores);
					is.setItemMeta(meta);
					chestplate.setItemStack(is);
					chestplate.setVelocity(new Vector(0, 2, 0));
					launchedItems.put(chestplate.getUniqueId(), chestplate.getLocation()
							.clone());
					event.setExperience(0);
					for (Player p : Bukkit.getServer().getOnlinePlayers()) {
						p.playSound(event.getEntity().getLocation().clone(),
								Sound.BLAZE_BREATH, 1, 0.4f);
					}
				}
			}
		}
	}

	/**
	 * Walks every item entity in every world on each call, so its cost grows with all dropped
	 * items, not only the tracked ones. For an item launched from y = 64, flames follow it while
	 * it stays at or above 64. The first call that sees it below 64 removes the entry and still
	 * draws one last flame.
	 */
	public void updateLaunchedItems() {
		for (World w : Bukkit.getServer().getWorlds()) {
			for (Item i : w.getEntitiesByClass(Item.class)) {
				if (launchedItems.containsKey(i.getUniqueId())) {
					Location oldloc = launchedItems.get(i.getUniqueId());
					Location newloc = i.getLocation().clone();
					// The test is strictly lower, so an item resting at exactly the launch height
					// stays tracked and keeps getting flames.
					if (newloc.getY() < oldloc.getY()) {
						launchedItems.remove(i.getUniqueId());
					}
					for (Player p : Bukkit.getServer().getOnlinePlayers()) {
						Particles.FLAME.createEffect(p, newloc, 1, 20);
					}
				}
			}
		}
	}

	/**
	 * getBlockX and the similar methods floor the coordinate, so x = 10.9 and x = 10.1 share block
	 * 10, while x = -0.5 falls in block -1, not 0.
	 */
	public static boolean isSameBlock(Location first, Location second) {
		if (first.getBlockX() == second.getBlockX()
				&& first.getBlockY() == second.getBlockY()
				&& first.getBlockZ() == second.getBlockZ()
				&& first.getWorld().getName() == second.getWorld().getName()) {
			return true;
		}
		return false;
	}

	// On Entity Damage by Entity
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		if (event.getEntity() instanceof LivingEntity) {
			LivingEntity e = (LivingEntity) event.getEntity();
			if (event.getEntity() instanceof Player) {
				// Arrows are checked by their shooter's UUID, so an arrow from a marked skeleton
				// counts like that skeleton's melee hit.
				if (event.getDamager() instanceof Arrow) {
					if (((Arrow) event.getDamager()).getShooter() != null
							&& markedMonsters.contains(((Arrow) event.getDamager())
									.getShooter().getUniqueId())) {
						// Disable Damage
						for (DamageModifier dm : DamageModifier.values()) {
							// Keep only the base damage
							try {
								// Every modifier other than ABSORPTION, RESISTANCE and MAGIC is
								// zeroed, and BASE is set to its own value. setDamage throws for a
								// modifier this event does not carry, and the empty catch moves on
								// to the next one. A hit with base 6 and armor −2.4 keeps 6 before
								// absorption, resistance and magic are applied.
								if (dm != DamageModifier.ABSORPTION
										&& dm != DamageModifier.RESISTANCE
										&& dm != DamageModifier.MAGIC)
									event.setDamage(dm, dm == DamageModifier.BASE ? event
											.getDamage(DamageModifier.BASE)
											: 0.0);
							} catch (Exception exception) {
							}
						}
						// Lethality is judged from the victim's health minus the final damage
						// after the changes above. Health 4 and final damage 5 give −1, so the
						// pair {shooter type name, that name + ' Arma Vulnerans'} is stored for
						// onPlayerDeath.
						if ((e instanceof Player)
								&& EntityUtil.getHealth(e)
										- event.getFinalDamage() <= 0) {
							deathMessages.put(((Player) e).getName(),
									new String[] {
											((Arrow) event.getDamager())
													.getShooter().getType()
													.getName(),
											((Arrow) event.getDamager())
													.getShooter().getType()
													.getName()
													+ " Arma Vulnerans" });
						}
					}
				} else if (markedMonsters.contains(event.getDamager().getUniqueId())) {
					// Disable Damage
					for (DamageModifier dm : DamageModifier.values()) {
						// Keep only the base damage
						try {
							if (dm != DamageModifier.ABSORPTION
									&& dm != DamageModifier.RESISTANCE
									&& dm != DamageModifier.MAGIC)
								event.setDamage(dm,
										dm == DamageModifier.BASE ? event
												.getDamage(DamageModifier.BASE)
												: 0.0);
						} catch (Exception exception) {
						}
					}
					if ((e instanceof Player)
							&& EntityUtil.getHealth(e) - event.getFinalDamage() <= 0) {
						deathMessages
								.put(((Player) e).getName(),
										new String[] {
												event.getDamager().getType()
														.getName(),
												event.getDamager().getType()
														.getName()
														+ " Arma Vulnerans" });
					}
				} else if ((event.getDamager() instanceof Enderman)
						&& ((Enderman) event.getDamager())
								.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
					// Enderghost
					if (EntityUtil.getHealth(e) - event.getFinalDamage() <= 0) {
						// Here the replacement drops the type name entirely, so the enderman's
						// type name in the death message becomes EnderSpiritus. This branch
						// changes only the message, not the damage.
						deathMessages.put(((Player) e).getName(), new String[] {
								event.getDamager().getType().getName(),
								"EnderSpiritus" });
					}
				}
			} else {
				// A non-player living entity was attacked
				if (markedMonsters.contains(event.getEntity().getUniqueId())) {
					// Zombie
					if (event.getDamager() instanceof Player) {
						// Death by player
						if (EntityUtil.getHealth(e) - event.getFinalDamage() <= 0) {
							// Player melee kill of a marked monster. ARMOR_PIERCING is granted on
							// the hit judged lethal, before the entity actually dies.
							Player p = (Player) event.getDamager();
							AchievementManager.getAchievement(p).addAchievement(
									AchievementIcons.ARMOR_PIERCING);
							// looting_level stays 0 unless the held item's meta has Looting.
							int looting_level = 0;
							if (p.getItemInHand() != null
									&& p.getItemInHand().getItemMeta() != null) {
								if (p.getItemInHand().getItemMeta()
										.hasEnchant(Enchantment.LOOT_BONUS_MOBS)) {
									looting_level = p
											.getItemInHand()
											.getItemMeta()
											.getEnchantLevel(
													Enchantment.LOOT_BONUS_MOBS);
								}
							}
							// nextInt(100) < 1 + 5·looting gives a 1% chance without Looting, 6%
							// at level 1 and 16% at level 3, for one experience bottle dropped at
							// the body.
							if (new Random().nextInt(100) < 1 + looting_level * 5) {
								e.getWorld().dropItemNaturally(
										e.getLocation(),
										new ItemStack(Material.EXP_BOTTLE, 1));
							}
							// Give Unusual Looking Parchment
							ItemStack is = new ItemStack(Material.PAPER, 1);
							// The new parchment is named Arma Vulnerans, has durability 10 and one
							// lore line of five black '#' segments. It is dropped only if the
							// player holds no undecrypted paper of durability 10.
							ItemMeta im = is.getItemMeta();
							im.setDisplayName("Arma Vulnerans");
							ArrayList<String> lore = new ArrayList<String>();
							lore.add(""
									+ ChatColor.BLACK
									+ "#"
									+ ChatColor.BLACK
									+ "#"
									+ ChatColor.BLACK
									+ "#"
									+ ChatColor.BLACK
									+ "#"
									+ ChatColor.BLACK
									+ "#");
							im.setLore(lore);
							is.setItemMeta(im);
							is.setDurability((short) 10);
							boolean hadPaper = false;
							// Every undecrypted paper in the inventory that matches is advanced,
							// not only the first one. The new paper is dropped only when no match
							// was found.
							for (int i = 0; i < p.getInventory().getContents().length; i++) {
								ItemStack item = p.getInventory().getItem(i);
								if (item != null) {
									StringBuilder sb = null;
									if (item.getType() == Material.PAPER
											&& item.getDurability() == 10
											&& !item.getItemMeta().getLore()
													.contains("Decrypted")) {
										hadPaper = true;
										String slore = item.getItemMeta()
												.getLore().get(0);
										boolean whiteUsed = false;
										// Rebuilds the line, writing W and B for the white and
										// black codes: leading W segments stay W, the first non-W
										// segment turns W, and every segment after it becomes B.
										// From B#B#B#B#B# one kill gives W#B#B#B#B#, the next
										// gives W#W#B#B#B#, and after five kills it is W#W#W#W#W#,
										// which further kills leave as it is. split drops the
										// trailing empty piece, so there are still five segments.
										for (String word : slore.split("#")) {
											if (!word.equalsIgnoreCase(""
													+ ChatColor.WHITE)
													&& !whiteUsed) {
												whiteUsed = true;
												word = ""
														+ ChatColor.WHITE;
											} else if (!whiteUsed) {
												word = ""
														+ ChatColor.WHITE;
											} else {
												word = ""
														+ ChatColor.BLACK;
											}
											if (sb == null)
												sb = new StringBuilder();
											sb.append(word + "#");
										}
									}
									// The rebuilt lore holds only this one line, so any other lore
									// lines on the paper are not carried over.
									if (sb != null) {
										ItemMeta itemmeta = item.getItemMeta();
										ArrayList<String> lorelist = new ArrayList<String>();
										lorelist.add(sb.toString());
										itemmeta.setLore(lorelist);
										item.setItemMeta(itemmeta);
									}
								}
								// Called once for every slot, empty or not, which sends the
								// changed inventory to the client.
								p.updateInventory();
							}
							// Any match sets hadPaper, so a player who holds such a paper gets
							// progress instead of a new drop; a new paper is dropped one block
							// above the body.
							if (!hadPaper) {
								e.getWorld().dropItemNaturally(
										e.getLocation().clone()
												.add(0.0, 1.0, 0.0), is);
							}
						}
					} else if ((event.getDamager() instanceof Arrow)
							&& ((Arrow) event.getDamager()).getShooter() instanceof Player) {
						// Death by player
						if (EntityUtil.getHealth(e) - event.getFinalDamage() <= 0) {
							// Arrow kill of a marked monster by a player: the same achievement and
							// parchment handling as the melee kill, but there is no roll for an
							// experience bottle.
							Player p = (Player) ((Arrow) event.getDamager())
									.getShooter();
							AchievementManager.getAchievement(p).addAchievement(
									AchievementIcons.ARMOR_PIERCING);
							ItemStack is = new ItemStack(Material.PAPER, 1);
							ItemMeta im = is.getItemMeta();
							im.setDisplayName("Arma Vulnerans");
							ArrayList<String> lore = new ArrayList<String>();
							lore.add(""
									+ ChatColor.BLACK
									+ "#"
									+ ChatColor.BLACK
									+ "#"
									+ ChatColor.BLACK
									+ "#"
									+ ChatColor.BLACK
									+ "#"
									+ ChatColor.BLACK
									+ "#");
							im.setLore(lore);
							is.setItemMeta(im);
							is.setDurability((short) 10);
							boolean hadPaper = false;
							for (int i = 0; i < p.getInventory().getContents().length; i++) {
								ItemStack item = p.getInventory().getItem(i);
								if (item != null) {
									StringBuilder sb = null;
									if (item.getType() == Material.PAPER
											&& item.getDurability() == 10
											&& !item.getItemMeta().getLore()
													.contains("Decrypted")) {
										hadPaper = true;
										String slore = item.getItemMeta()
												.getLore().get(0);
										boolean whiteUsed = false;
										for (String word : slore.split("#")) {
											if (!word.equalsIgnoreCase(""
													+ ChatColor.WHITE)
													&& !whiteUsed) {
												whiteUsed = true;
												word = ""
														+ ChatColor.WHITE;
											} else if (!whiteUsed) {
												word = ""
														+ ChatColor.WHITE;
											} else {
												word = ""
														+ ChatColor.BLACK;
											}
											if (sb == null)
												sb = new StringBuilder();
											sb.append(word + "#");
										}
									}
									if (sb != null) {
										ItemMeta itemmeta = item.getItemMeta();
										ArrayList<String> lorelist = new ArrayList<String>();
										lorelist.add(sb.toString());
										itemmeta.setLore(lorelist);
										item.setItemMeta(itemmeta);
									}
								}
								p.updateInventory();
							}
							if (!hadPaper) {
								e.getWorld().dropItemNaturally(
										e.getLocation().clone()
												.add(0.0, 1.0, 0.0), is);
							}
						}
					}
				} else if (event.getEntity() instanceof Enderman) {
					// Enderghost
					if (event.getDamager() instanceof Player) {
						// Death by player
						if (EntityUtil.getHealth(e) - event.getFinalDamage() <= 0) {
							// Only endermen that are not marked reach here. An invisible one
							// counts as an enderghost and gives ENDERGHOST plus progress on the
							// EnderSpiritus parchment, which has durability 11.
							if (((Enderman) event.getEntity())
									.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
								// Enderghost
								Player p = (Player) event.getDamager();
								AchievementManager.getAchievement(p)
										.addAchievement(
												AchievementIcons.ENDERGHOST);
								ItemStack is = new ItemStack(Material.PAPER, 1);
								ItemMeta im = is.getItemMeta();
								im.setDisplayName("EnderSpiritus");
								ArrayList<String> lore = new ArrayList<String>();
								lore.add(""
										+ ChatColor.BLACK
										+ "#"
										+ ChatColor.BLACK
										+ "#"
										+ ChatColor.BLACK
										+ "#"
										+ ChatColor.BLACK
										+ "#"
										+ ChatColor.BLACK
										+ "#");
								im.setLore(lore);
								is.setItemMeta(im);
								// Durability 11 keeps EnderSpiritus papers apart from the
								// durability-10 Arma Vulnerans papers, both in the progress loop
								// and in onExpBottle.
								is.setDurability((short) 11);
								boolean hadPaper = false;
								for (int i = 0; i < p.getInventory()
										.getContents().length; i++) {
									ItemStack item = p.getInventory().getItem(
											i);
									if (item != null) {
										StringBuilder sb = null;
										if (item.getType() == Material.PAPER
												&& item.getDurability() == 11
												&& !item.getItemMeta()
														.getLore()
														.contains("Decrypted")) {
											hadPaper = true;
											String slore = item.getItemMeta()
													.getLore().get(0);
											boolean whiteUsed = false;
											for (String word : slore
													.split("#")) {
												if (!word
														.equalsIgnoreCase(""
																+ ChatColor.WHITE)
														&& !whiteUsed) {
													whiteUsed = true;
													word = ""
															+ ChatColor.WHITE;
												} else if (!whiteUsed) {
													word = ""
															+ ChatColor.WHITE;
												} else {
													word = ""
															+ ChatColor.BLACK;
												}
												if (sb == null)
													sb = new StringBuilder();
												sb.append(word + "#");
											}
										}
										if (sb != null) {
											ItemMeta itemmeta = item
													.getItemMeta();
											ArrayList<String> lorelist = new ArrayList<String>();
											lorelist.add(sb.toString());
											itemmeta.setLore(lorelist);
											item.setItemMeta(itemmeta);
										}
									}
									p.updateInventory();
								}
								if (!hadPaper) {
									e.getWorld().dropItemNaturally(
											e.getLocation().clone()
													.add(0.0, 1.0, 0.0), is);
								}
							} else if (new Random().nextInt(40) < getEXP(
									(Player) event.getDamager()).getLEVEL()) {
								// Respawn as an invisible Enderman
								final SurvivalMore plugin = this;
								// This branch is reached with the chance from nextInt(40) < level,
								// using the killer's tally: never at level 0, one in four at level
								// 10, and always at level 40 or more. Both sounds play at the
								// death spot for every online player.
								for (Player pl : Bukkit.getServer()
										.getOnlinePlayers()) {
									pl.playSound(event.getEntity()
											.getLocation().clone(),
											Sound.ENDERMAN_SCREAM, 1, 1);
								}
								for (Player pl : Bukkit.getServer()
										.getOnlinePlayers()) {
									pl.playSound(event.getEntity()
											.getLocation().clone(),
											Sound.WITHER_DEATH, 1, 1);
								}
								// Waits 15 ticks before starting the countdown timer inside.
								Bukkit.getScheduler()
										.scheduleSyncDelayedTask(plugin,
												new Runnable() {
													public void run() {
														
														// Starts 15 ticks after the kill, then runs every 5
														// ticks. The scream volume is 1 − (10 − time)/10,
														// rising from 0.1 to 0.9. On the 9th run the
														// enderman spawns one block up, invisible for
														// 1,000,000 ticks and carrying air.
														new BukkitRunnable() {
															int time = 0;
															public void run() {
																time++;
																for (Player pl : Bukkit.getServer().getOnlinePlayers()) {
																	pl.playSound(
																			event.getEntity().getLocation().clone(),
																			Sound.ENDERMAN_SCREAM, 1.0f - (10-time)/10.0f, 1.0f);
																	Particles.PORTAL.createEffect(
																			pl, event
																					.getEntity()
																					.getLocation()
																					.clone(),
																			1, 100);
																	Particles.PORTAL.createEffect(
																			pl,
																			event.getEntity()
																					.getLocation()
																					.clone()
																					.add(0.0,
																							1.0,
																							0.0),
																			1, 100);
																	Particles.PORTAL.createEffect(
																			pl,
																			event.getEntity()
																					.getLocation()
																					.clone()
																					.add(0.0,
																							2.0,
																							0.0),
																			1, 100);
																}
																if (time > 8) {
																	this.cancel();
																	// Because the new enderman is invisible, a later
																	// player kill of it counts as an enderghost kill in
																	// this handler.
																	Enderman em = event.getEntity().getWorld().spawn(event.getEntity().getLocation().clone().add(0.0, 1.0, 0.0), Enderman.class);
																	em.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 1000000, 1, true), true);
																	em.setCarriedMaterial(new MaterialData(Material.AIR, (byte) 0));
																}
															}
														}.runTaskTimer(plugin, 5, 5);
														
													}
												}, 15);
							}
						}
					} else if ((event.getDamager() instanceof Arrow)
							&& ((Arrow) event.getDamager()).getShooter() instanceof Player) {
						// Death by player
						if (EntityUtil.getHealth(e) - event.getFinalDamage() <= 0) {
							if (((Enderman) event.getEntity())
									.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
								// Enderghost
								Player p = (Player) ((Arrow) event.getDamager())
										.getShooter();
								// Arrow kill of an invisible enderman: handled like the melee
								// case, with the arrow's shooter as the player.
								AchievementManager.getAchievement(p)
										.addAchievement(
												AchievementIcons.ENDERGHOST);
								ItemStack is = new ItemStack(Material.PAPER, 1);
								ItemMeta im = is.getItemMeta();
								im.setDisplayName("EnderSpiritus");
								ArrayList<String> lore = new ArrayList<String>();
								lore.add(""
										+ ChatColor.BLACK
										+ "#"
										+ ChatColor.BLACK
										+ "#"
										+ ChatColor.BLACK
										+ "#"
										+ ChatColor.BLACK
										+ "#"
										+ ChatColor.BLACK
										+ "#");
								im.setLore(lore);
								is.setItemMeta(im);
								is.setDurability((short) 11);
								boolean hadPaper = false;
								for (int i = 0; i < p.getInventory()
										.getContents().length; i++) {
									ItemStack item = p.getInventory().getItem(i);
									if (item != null) {
										StringBuilder sb = null;
										if (item.getType() == Material.PAPER
												&& item.getDurability() == 11
												&& !item.getItemMeta()
														.getLore()
														.contains("Decrypted")) {
											hadPaper = true;
											String slore = item.getItemMeta()
													.getLore().get(0);
											boolean whiteUsed = false;
											for (String word : slore
													.split("#")) {
												if (!word
														.equalsIgnoreCase(""
																+ ChatColor.WHITE)
														&& !whiteUsed) {
													whiteUsed = true;
													word = ""
															+ ChatColor.WHITE;
												} else if (!whiteUsed) {
													word = ""
															+ ChatColor.WHITE;
												} else {
													word = ""
															+ ChatColor.BLACK;
												}
												if (sb == null)
													sb = new StringBuilder();
												sb.append(word + "#");
											}
										}
										if (sb != null) {
											ItemMeta itemmeta = item
													.getItemMeta();
											ArrayList<String> lorelist = new ArrayList<String>();
											lorelist.add(sb.toString());
											itemmeta.setLore(lorelist);
											item.setItemMeta(itemmeta);
										}
									}
									p.updateInventory();
								}
								if (!hadPaper) {
									e.getWorld().dropItemNaturally(
											e.getLocation().clone()
													.add(0.0, 1.0, 0.0), is);
								}
							} else if (new Random().nextInt(40) < getEXP(
									(Player) ((Arrow) event.getDamager()).getShooter()).getLEVEL()) {
								// Respawn as an invisible Enderman
								final SurvivalMore plugin = this;
								// Same level/40 roll as in the melee branch, using the shooter's
								// tally.
								for (Player pl : Bukkit.getServer()
										.getOnlinePlayers()) {
									pl.playSound(event.getEntity()
											.getLocation().clone(),
											Sound.ENDERMAN_SCREAM, 1, 1);
								}
								for (Player pl : Bukkit.getServer()
										.getOnlinePlayers()) {
									pl.playSound(event.getEntity()
											.getLocation().clone(),
											Sound.WITHER_DEATH, 1, 1);
								}
								Bukkit.getScheduler()
										.scheduleSyncDelayedTask(plugin,
												new Runnable() {
													public void run() {
														
														// Same nine-run countdown as in the melee branch,
														// ending with a new invisible enderman one block
														// above the death spot.
														new BukkitRunnable() {
															int time = 0;
															public void run() {
																time++;
																for (Player pl : Bukkit.getServer().getOnlinePlayers()) {
																	pl.playSound(
																			event.getEntity().getLocation().clone(),
																			Sound.ENDERMAN_SCREAM, 1.0f - (10-time)/10.0f, 1.0f);
																	Particles.PORTAL.createEffect(
																			pl, event
																					.getEntity()
																					.getLocation()
																					.clone(),
																			1, 100);
																	Particles.PORTAL.createEffect(
																			pl,
																			event.getEntity()
																					.getLocation()
																					.clone()
																					.add(0.0,
																							1.0,
																							0.0),
																			1, 100);
																	Particles.PORTAL.createEffect(
																			pl,
																			event.getEntity()
																					.getLocation()
																					.clone()
																					.add(0.0,
																							2.0,
																							0.0),
																			1, 100);
																}
																if (time > 8) {
																	this.cancel();
																Enderman em = event.getEntity().getWorld().spawn(event.getEntity().getLocation().clone().add(0.0, 1.0, 0.0), Enderman.class);
																em.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 1000000, 1, true), true);
																em.setCarriedMaterial(new MaterialData(Material.AIR, (byte) 0));
																}
															}
														}.runTaskTimer(plugin, 5, 5);
														
													}
												}, 15);
							}
						}
					}
				}
			}
		}
		// Modifiers
		if (event.getDamager() instanceof Player) {
			Player p = (Player) event.getDamager();
			if (p.getItemInHand() != null) {
				ItemStack is = p.getItemInHand();
				// Applies to every victim, player or not. If the attacker holds one of the five
				// sword types whose lore has the exact GRAY 'Arma Vulnerans I' line, the ARMOR and
				// BLOCKING modifiers are set to 0, so those reductions no longer lower the damage.
				if ((is.getType() == Material.WOOD_SWORD
						|| is.getType() == Material.STONE_SWORD
						|| is.getType() == Material.GOLD_SWORD
						|| is.getType() == Material.IRON_SWORD
						|| is.getType() == Material.DIAMOND_SWORD)
						&& is.getItemMeta().getLore() != null
						&& is.getItemMeta().getLore()
								.contains(ChatColor.GRAY + "Arma Vulnerans I")) {
					// Weapon
					event.setDamage(DamageModifier.ARMOR, 0.0);
					event.setDamage(DamageModifier.BLOCKING, 0.0);
				}
			}
		}
	}

	/**
	 * Spawns zombies that go after players whose tally level is above 5, at night, in downfall or
	 * in thunder. For each such player, rings with radii of 32 and 64 blocks are sampled;
	 * forest-biome points on a ring pick chunks, and zombies spawn on the grass columns of each
	 * picked chunk up to a cap.
	 */
	public void updateSpawn() {
		System.out.println("Update");
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			Experience exp = getEXP(p);
			// Night means world time strictly between 12300 and 23850. DOWNFALL is the player's
			// own weather setting, while thundering is read from the world. Level 5 does not
			// qualify; level 6 does.
			if ((((p.getWorld().getTime() > 12300 && p.getWorld().getTime() < 23850)
					|| p.getPlayerWeather() == WeatherType.DOWNFALL || p
					.getWorld().isThundering())
					&& exp.getLEVEL() > 5)) {
				// times = 1 and times = 2 give radii of 32 and 64 blocks.
				for (int times = 1; times <= 2; times++) {
					System.out.println("Update 2");
					Location loc = p.getLocation();

					// The biome is sampled at the player's own block height on the ring.
					int y = loc.getBlockY();
					int maxchunks = 10;
					int chunks = 0;
					// Steps of 0.1 degrees give about 3600 samples per ring. Neighbouring samples
					// often fall in the same chunk, so one chunk can be picked several times.
					for (double degrees = 0.0; degrees < 360.0f; degrees += 0.1) {
						double angle = (degrees * Math.PI) / 180;
						// The int cast truncates toward zero, so x = -3.7 becomes -3, not -4.
						int x = (int) (loc.getX() + (times * 32) * Math.cos(angle));
						int z = (int) (loc.getZ() + (times * 32) * Math.sin(angle));
						// Only the eight listed forest, birch forest and roofed forest biomes
						// count.
						if (p.getWorld().getBlockAt(x, y, z).getBiome()
								.equals(Biome.BIRCH_FOREST)
								|| p.getWorld().getBlockAt(x, y, z).getBiome()
										.equals(Biome.BIRCH_FOREST_HILLS)
								|| p.getWorld()
										.getBlockAt(x, y, z)
										.getBiome()
										.equals(Biome.BIRCH_FOREST_HILLS_MOUNTAINS)
								|| p.getWorld()
										.getBlockAt(x, y, z)
										.getBiome()
										.equals(Biome.BIRCH_FOREST_MOUNTAINS)
								|| p.getWorld().getBlockAt(x, y, z).getBiome()
										.equals(Biome.FOREST)
								|| p.getWorld().getBlockAt(x, y, z).getBiome()
										.equals(Biome.FOREST_HILLS)
								|| p.getWorld().getBlockAt(x, y, z).getBiome()
										.equals(Biome.ROOFED_FOREST)
								|| p.getWorld()
										.getBlockAt(x, y, z)
										.getBiome()
										.equals(Biome.ROOFED_FOREST_MOUNTAINS)) {
						

						
						// chunks is checked before it is incremented, so up to maxchunks chunks
						// are picked per ring. The same chunk can be picked more than once.
						if (chunks >= maxchunks) {
							break;
						}
						// A forest sample becomes a chunk pick with a 1 in 4 chance.
						if (new Random().nextInt(4) == 0) {
							if (chunks >= maxchunks) {
								break;
							}
							System.out.println("Update 3");
							// maxchunks is 10, so each ring gives at most 10 picks per player per
							// call.
							chunks++;
							
								Chunk c = p.getWorld().getBlockAt(x, y, z).getChunk();
								// The cap per picked chunk is 1 + level/7 (integer division) plus
								// a weather bonus. At night with player downfall the bonus is 3 in
								// thunder and 2 otherwise; in other cases thunder gives 2 and
								// anything else gives 1. Level 14 at night in rain without
								// thunder: 1 + 2 + 2 = 5. Level 6 on a clear night: 1 + 0 + 1 = 2.
								int maxZombies = 1
										+ exp.getLEVEL() / 7
										+ ((p.getPlayerWeather() == WeatherType.DOWNFALL && (p
												.getWorld().getTime() > 12300 && p
												.getWorld().getTime() < 23850)) ? ((p
												.getWorld().isThundering()) ? 3
												: 2)
												: ((p.getWorld()
														.isThundering()) ? 2
														: 1));
								// zombies starts again at 0 for each pick, so a chunk picked twice
								// can get a second batch.
								int zombies = 0;
								
								// Scans all 256 columns of the chunk in order, so the cap tends to
								// fill from the chunk's low-x, low-z corner.
								for (int offsetX = 0; offsetX < 16; offsetX++) {
									for (int offsetZ = 0; offsetZ < 16; offsetZ++) {
										System.out.println("Update 4");
										// Chunk coordinates times 16 plus the offset give block
										// coordinates. With skipTrees set, getHighestBlock looks
										// for grass below any tree canopy.
										Block b = this.getHighestBlock(
												p.getWorld(),
												c.getX() * 16 + offsetX, c.getZ()
														* 16 + offsetZ, true);
										// A zombie needs two empty blocks above the chosen block.
										// Each such column spawns one with a 2 in 3 chance, until
										// the spawn cap is reached.
										if (b.getWorld()
												.getBlockAt(
														b.getLocation().clone()
																.add(0.0, 1.0, 0.0))
												.isEmpty()
												&& b.getWorld()
														.getBlockAt(
																b.getLocation()
																		.clone()
																		.add(0.0,
																				2.0,
																				0.0))
														.isEmpty()) {
											System.out.println("Update 5");
											if (zombies < maxZombies
													&& new Random().nextInt(3) < 2) {
												Zombie zombie = b.getWorld().spawn(
														b.getLocation().clone().add(0.0, 1.0, 0.0),
														Zombie.class);
												// Each zombie targets the player who triggered it,
												// and setRemoveWhenFarAway(false) keeps it from
												// despawning because of distance.
												zombie.setTarget(p);
												zombie.setRemoveWhenFarAway(false);
												zombie.setCustomName("Zombie111");
												zombie.setCustomNameVisible(true);
												zombies++;
												System.out.println("Spawned "
														+ zombie.toString()
														+ " @ X:"
														+ b.getLocation()
																.getBlockX()
														+ " Y:"
														+ (b.getLocation()
																.getBlockY()
														+ 1) + " Z:"
														+ b.getLocation()
																.getBlockZ());
											}
										}
									}
								}

							}
						}
					}
				}
			}
		}
	}

	/**
	 * With skipTrees it walks down from the highest block to y = 1 and returns the first grass
	 * block. y = 0 is never checked. With no grass in the column, or without skipTrees, it returns
	 * the world's highest block. The y of loc is ignored.
	 */
	public Block getHighestBlock(Location loc, boolean skipTrees) {
		if (skipTrees) {
			int y = loc.getWorld().getHighestBlockYAt(loc);
			for (int i = y; i > 0; i--) {
				if (loc.getWorld()
						.getBlockAt(loc.getBlockX(), i, loc.getBlockZ())
						.getType() == Material.GRASS) {
					// Found the first grass block going down
					return loc.getWorld().getBlockAt(loc.getBlockX(), i,
							loc.getBlockZ());
				}
			}
		}
		return loc.getWorld().getHighestBlockAt(loc);
	}

	/**
	 * Builds a Location at y = 0. The other overload ignores y, so only the column matters.
	 */
	public Block getHighestBlock(World w, int x, int z, boolean skipTrees) {
		return this.getHighestBlock(new Location(w, x, 0, z), skipTrees);
	}

	/**
	 * Creates and stores a new Experience the first time a player is looked up, so callers never
	 * get null.
	 */
	public Experience getEXP(Player p) {
		if (EXP.get(p.getUniqueId()) == null) {
			EXP.put(p.getUniqueId(), new Experience());
		}

		return EXP.get(p.getUniqueId());
	}

	// On Player Exp Change
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerExpChange(PlayerExpChangeEvent event) {
		// Every game experience gain is also added to this plugin's tally; this handler leaves the
		// game's own level alone. At LOWEST priority the amount is read before handlers of higher
		// priority can change it.
		getEXP(event.getPlayer()).addEXP(event.getAmount());
	}

	// Effects

	public void updateMarkedMonsters() {
		// Skips the scan when nothing is marked. Otherwise the 128-block box around each online
		// player is searched, so a marked monster near two players gets the HURT effect twice per
		// call, and one farther than 128 blocks from every player gets none.
		if (!markedMonsters.isEmpty()) {
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				for (Entity e : p.getNearbyEntities(128, 128, 128)) {
					if (markedMonsters.contains(e.getUniqueId())) {
						e.playEffect(EntityEffect.HURT);
					}
				}
			}
		}
	}

	/**
	 * Cows and sheep eat crops at eye height or one block below. When a crop is eaten it becomes
	 * air and the time is stored as SP_SHEEP_LASTEAT metadata; if the crop's data value is 7, a
	 * coin flip sets the animal ready to breed. An animal that has a stored time must wait more
	 * than 60 seconds between meals.
	 */
	public void updateAnimals() {
		for (World w : Bukkit.getWorlds()) {
			// Cow pass; the sheep pass below repeats the same rules.
			for (Entity e : w.getEntitiesByClasses(new Class[] { Cow.class })) {
				Cow animal = (Cow) e;
				// At eye height, an animal with no stored time eats on a 50% roll, one whose last
				// meal was more than 60,000 ms ago eats without a roll, and one that ate within
				// the last minute does nothing.
				if (w.getBlockAt(animal.getEyeLocation().clone()).getType() == Material.CROPS) {
					if (animal.getMetadata("SP_SHEEP_LASTEAT") != null) {
						if (!animal.getMetadata("SP_SHEEP_LASTEAT").isEmpty()) {
							// With stored time T, nothing happens at T + 30 s; at T + 61 s the
							// crop is eaten and T is replaced.
							if (System.currentTimeMillis()
									- animal.getMetadata("SP_SHEEP_LASTEAT")
											.get(0).asLong() > 60 * 1000) {
								animal.setMetadata("SP_SHEEP_LASTEAT",
										new FixedMetadataValue(this, System
												.currentTimeMillis()));
								if (animal instanceof Sheep)
									animal.playEffect(EntityEffect.SHEEP_EAT);
								// Breeding needs data value 7 and a second coin flip, so on such a
								// crop an animal with no stored time becomes ready to breed one
								// time in four per check.
								if (w.getBlockAt(animal.getEyeLocation())
										.getData() == 7) {
									if (new Random().nextBoolean()) {
										animal.setBreed(true);
									}
								}
								// The crop is removed whether or not breeding was set.
								w.getBlockAt(animal.getEyeLocation().clone())
										.setType(Material.AIR);
							}
						} else {
							// Eat
							if (new Random().nextInt(2) < 1) {
								animal.setMetadata("SP_SHEEP_LASTEAT",
										new FixedMetadataValue(this, System
												.currentTimeMillis()));
								if (animal instanceof Sheep)
									animal.playEffect(EntityEffect.SHEEP_EAT);
								if (w.getBlockAt(animal.getEyeLocation())
										.getData() == 7) {
									if (new Random().nextBoolean()) {
										animal.setBreed(true);
									}
								}
								w.getBlockAt(animal.getEyeLocation().clone())
										.setType(Material.AIR);
							}
						}
					} else {
						// Eat
						if (new Random().nextInt(2) < 1) {
							animal.setMetadata("SP_SHEEP_LASTEAT",
									new FixedMetadataValue(this, System
											.currentTimeMillis()));
							if (animal instanceof Sheep)
								animal.playEffect(EntityEffect.SHEEP_EAT);
							if (w.getBlockAt(animal.getEyeLocation()).getData() == 7) {
								if (new Random().nextBoolean()) {
									animal.setBreed(true);
								}
							}
							w.getBlockAt(animal.getEyeLocation().clone())
									.setType(Material.AIR);
						}
					}
				} else if (w.getBlockAt(
						animal.getEyeLocation().clone()
								.add(0.0, -1.0, 0.0)).getType() == Material.CROPS) {
					// For a crop one block below the eyes, even an animal past its 60-second wait
					// eats only on a 50% roll.
					if (animal.getMetadata("SP_SHEEP_LASTEAT") != null) {
						if (!animal.getMetadata("SP_SHEEP_LASTEAT").isEmpty()) {
							if (System.currentTimeMillis()
									- animal.getMetadata("SP_SHEEP_LASTEAT")
											.get(0).asLong() > 60 * 1000) {
								if (new Random().nextInt(2) < 1) {
									animal.setMetadata("SP_SHEEP_LASTEAT", new FixedMetadataValue(this, System.currentTimeMillis()));
									if (animal instanceof Sheep)
										animal.playEffect(EntityEffect.SHEEP_EAT);
									if (w.getBlockAt(animal.getEyeLocation().clone().add(0.0,-1.0,0.0)).getData() == 7) {
										if (new Random().nextBoolean()) {
											animal.setBreed(true);
										}
									}
									w.getBlockAt(animal.getEyeLocation().clone().add(0.0, -1.0, 0.0)).setType(Material.AIR);
								}
							}
						} else {
							// Eat
							if (new Random().nextInt(2) < 1) {
								animal.setMetadata(
										"SP_SHEEP_LASTEAT",
										new FixedMetadataValue(this, System
												.currentTimeMillis()));
								if (animal instanceof Sheep)
									animal.playEffect(EntityEffect.SHEEP_EAT);
								if (w.getBlockAt(
										animal.getEyeLocation().clone()
												.add(0.0, -1.0, 0.0))
										.getData() == 7) {
									if (new Random().nextBoolean()) {
										animal.setBreed(true);
									}
								}
								w.getBlockAt(
										animal.getEyeLocation().clone()
												.add(0.0, -1.0, 0.0))
										.setType(Material.AIR);
							}
						}
					} else {
						// Eat
						if (new Random().nextInt(2) < 1) {
							animal.setMetadata(
									"SP_SHEEP_LASTEAT",
									new FixedMetadataValue(this, System
											.currentTimeMillis()));
							if (animal instanceof Sheep)
								animal.playEffect(EntityEffect.SHEEP_EAT);
							if (w.getBlockAt(
									animal.getEyeLocation().clone()
											.add(0.0, -1.0, 0.0)).getData() == 7) {
								if (new Random().nextBoolean()) {
									animal.setBreed(true);
								}
							}
							w.getBlockAt(
									animal.getEyeLocation().clone()
											.add(0.0, -1.0, 0.0)).setType(
									Material.AIR);
						}
					}
				}
			}
			// Sheep pass with the same rules. Here the instanceof Sheep check always holds, so the
			// eating effect plays.
			for (Entity e : w
					.getEntitiesByClasses(new Class[] { Sheep.class })) {
				Sheep animal = (Sheep) e;
				if (w.getBlockAt(animal.getEyeLocation().clone()).getType() == Material.CROPS) {
					if (animal.getMetadata("SP_SHEEP_LASTEAT") != null) {
						if (!animal.getMetadata("SP_SHEEP_LASTEAT").isEmpty()) {
							if (System.currentTimeMillis()
									- animal.getMetadata("SP_SHEEP_LASTEAT")
											.get(0).asLong() > 60 * 1000) {
								animal.setMetadata("SP_SHEEP_LASTEAT",
										new FixedMetadataValue(this, System
												.currentTimeMillis()));
								if (animal instanceof Sheep)
									animal.playEffect(EntityEffect.SHEEP_EAT);
								if (w.getBlockAt(animal.getEyeLocation())
										.getData() == 7) {
									if (new Random().nextBoolean()) {
										animal.setBreed(true);
									}
								}
								w.getBlockAt(animal.getEyeLocation().clone())
										.setType(Material.AIR);
							}
						} else {
							// Eat
							if (new Random().nextInt(2) < 1) {
								animal.setMetadata("SP_SHEEP_LASTEAT",
										new FixedMetadataValue(this, System
												.currentTimeMillis()));
								if (animal instanceof Sheep)
									animal.playEffect(EntityEffect.SHEEP_EAT);
								if (w.getBlockAt(animal.getEyeLocation())
										.getData() == 7) {
									if (new Random().nextBoolean()) {
										animal.setBreed(true);
									}
								}
								w.getBlockAt(animal.getEyeLocation().clone())
										.setType(Material.AIR);
							}
						}
					} else {
						// Eat
						if (new Random().nextInt(2) < 1) {
							animal.setMetadata("SP_SHEEP_LASTEAT",
									new FixedMetadataValue(this, System
											.currentTimeMillis()));
							if (animal instanceof Sheep)
								animal.playEffect(EntityEffect.SHEEP_EAT);
							if (w.getBlockAt(animal.getEyeLocation()).getData() == 7) {
								if (new Random().nextBoolean()) {
									animal.setBreed(true);
								}
							}
							w.getBlockAt(animal.getEyeLocation().clone())
									.setType(Material.AIR);
						}
					}
				} else if (w.getBlockAt(
						animal.getEyeLocation().clone()
								.add(0.0, -1.0, 0.0)).getType() == Material.CROPS) {
					if (animal.getMetadata("SP_SHEEP_LASTEAT") != null) {
						if (!animal.getMetadata("SP_SHEEP_LASTEAT").isEmpty()) {
							if (System.currentTimeMillis()
									- animal.getMetadata("SP_SHEEP_LASTEAT")
											.get(0).asLong() > 60 * 1000) {
								if (new Random().nextInt(2) < 1) {
									animal.setMetadata("SP_SHEEP_LASTEAT", new FixedMetadataValue(this, System.currentTimeMillis()));
									if (animal instanceof Sheep)
										animal.playEffect(EntityEffect.SHEEP_EAT);
									if (w.getBlockAt(animal.getEyeLocation().clone().add(0.0,-1.0,0.0)).getData() == 7) {
										if (new Random().nextBoolean()) {
											animal.setBreed(true);
										}
									}
									w.getBlockAt(animal.getEyeLocation().clone().add(0.0, -1.0, 0.0)).setType(Material.AIR);
								}
							}
						} else {
							// Eat
							if (new Random().nextInt(2) < 1) {
								animal.setMetadata(
										"SP_SHEEP_LASTEAT",
										new FixedMetadataValue(this, System
												.currentTimeMillis()));
								if (animal instanceof Sheep)
									animal.playEffect(EntityEffect.SHEEP_EAT);
								if (w.getBlockAt(
										animal.getEyeLocation().clone()
												.add(0.0, -1.0, 0.0))
										.getData() == 7) {
									if (new Random().nextBoolean()) {
										animal.setBreed(true);
									}
								}
								w.getBlockAt(
										animal.getEyeLocation().clone()
												.add(0.0, -1.0, 0.0))
										.setType(Material.AIR);
							}
						}
					} else {
						// Eat
						if (new Random().nextInt(2) < 1) {
							animal.setMetadata(
									"SP_SHEEP_LASTEAT",
									new FixedMetadataValue(this, System
											.currentTimeMillis()));
							if (animal instanceof Sheep)
								animal.playEffect(EntityEffect.SHEEP_EAT);
							if (w.getBlockAt(
									animal.getEyeLocation().clone()
											.add(0.0, -1.0, 0.0)).getData() == 7) {
								if (new Random().nextBoolean()) {
									animal.setBreed(true);
								}
							}
							w.getBlockAt(
									animal.getEyeLocation().clone()
											.add(0.0, -1.0, 0.0)).setType(
									Material.AIR);
						}
					}
				}
			}
		}
	}

}
