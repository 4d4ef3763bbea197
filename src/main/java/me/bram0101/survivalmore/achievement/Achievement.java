/*
 * Animates a per-player achievement popup on its own sidebar scoreboard. addAchievement stores a
 * padded name and the icon rows, then sets state to 0; each later update call advances state,
 * drawing growing prefixes, holding, then drawing them shrinking, and finally restores the main
 * scoreboard.
 */
package me.bram0101.survivalmore.achievement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class Achievement implements Serializable {
	private static final long serialVersionUID = 1L;
	public Achievement(UUID player) {
		this.sb = Bukkit.getScoreboardManager().getNewScoreboard();
		this.player = player;
	}
	
	public Achievement updatePlayerInfo(Player p){
		this.player = p.getUniqueId();
		return this;
	}
	
	private String displayname = ChatColor.GREEN + " ACHIEVEMENT  ";
	
	private Scoreboard sb;
	public ArrayList<String> achievements = new ArrayList<String>();
	
	private int state = -1;
	private String message;
	private String oldmessage = null;
	private boolean reversing = false;
	
	private UUID player;
	
	public void addAchievement(AchievementIcons achievementIcon){
		if(sb == null)
			sb = Bukkit.getScoreboardManager().getNewScoreboard();
		// A name already earned is ignored, so a repeat neither restarts the animation nor adds a
		// duplicate.
		if(!achievements.contains(achievementIcon.name)){
			message = achievementIcon.name;
			if(message.length() > 16){
				message = message.substring(0,  15);
			} else if(message.length() < 16){
				int amount = 16 - message.length();
				if(amount != 1){
					for(int i = 0; i < (amount / 2); i++){
						message = (" " + message + " ");
					}
				} else {
					message = message + " ";
				}
			}
			achievements.add(achievementIcon.name);
			icon = new String[achievementIcon.icons.length];
			// Rows are stored in reverse, so icon[i] gets score i+1 and the enum's first line gets
			// the highest score, which puts it at the top of the sidebar.
			for(int i = 0; i < achievementIcon.icons.length; i++){
				icon[i] = ("  " + achievementIcon.icons[(achievementIcon.icons.length-1)-i]);
			}
			state = 0;
			reversing = false;
		}
	}
	
	private String[] icon;
	private String[] oldicon;
	
	// Reveals the sidebar one character per tick, holds it, then hides it again in reverse.
	public void update(){
		if(state >= 0){
			if(sb == null)
				sb = Bukkit.getScoreboardManager().getNewScoreboard();
			// States 0 to 15 draw prefixes of length state, 16 to 50 change nothing and act as a
			// hold, and above 50 the count turns and runs back down to -1.
			if(state < 16){
				Objective o = sb.getObjective("achievement");
				if(o == null){
					o = sb.registerNewObjective("achievement", "Dummy");
				}
				o.setDisplaySlot(DisplaySlot.SIDEBAR);
				o.setDisplayName(displayname.substring(0, state));
				// Each prefix is its own score entry, so the previous one is removed first;
				// otherwise every prefix length would stack up on the sidebar.
				if(oldmessage != null)
					sb.resetScores(Bukkit.getServer().getOfflinePlayer(oldmessage));
				o.getScore(Bukkit.getServer().getOfflinePlayer(message.substring(0, state))).setScore(9);
				oldmessage = message.substring(0, state);
				if(oldicon != null){
					for (String oldLine : oldicon) {
						sb.resetScores(Bukkit.getServer().getOfflinePlayer(oldLine));	
					}
				} else {
					oldicon = new String[icon.length];
				}
				for(int i = 0; i < icon.length; i++){
					try {
						o.getScore(Bukkit.getServer().getOfflinePlayer(icon[i].substring(0, state))).setScore(i+1);
						oldicon[i] = icon[i].substring(0, state);
					} catch (Exception ex){
						ex.printStackTrace();
					}
				}
			} else if(state > 50){
				reversing = true;
			}
			state = (reversing) ? state-1 : state+1;
			Player p = Bukkit.getPlayer(player);
			if(p != null)
				p.setScoreboard(sb);
		} else {
			// Runs on every update while idle; Bukkit.getPlayer gives null for an offline player,
			// and the resulting exception is swallowed.
			reversing = false;
			try{
				Bukkit.getPlayer(player).setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
			} catch (Exception e){}
		}
	}
	
	/**
	 * Drops the scoreboard before saving; addAchievement and update make a new one when it is null.
	 */
	public void disable(){
		sb = null;
	}
}
