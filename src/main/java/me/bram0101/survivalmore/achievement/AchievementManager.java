package me.bram0101.survivalmore.achievement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AchievementManager {
	private static HashMap<UUID, Achievement> achievements = new HashMap<UUID, Achievement>();
	/**
	 * Set when Achievements.dat is there but cannot be read, so Disable leaves it as it is.
	 */
	private static boolean readFailed = false;
	
	/**
	 * Creates the entry on first lookup, so it never returns null.
	 */
	public static Achievement getAchievement(Player p){
		if(!achievements.containsKey(p.getUniqueId()))
			achievements.put(p.getUniqueId(), new Achievement(p.getUniqueId()));
		return achievements.get(p.getUniqueId()).updatePlayerInfo(p);
	}
	
	/**
	 * Live view of the map, not a copy; adding a player while it is iterated throws
	 * ConcurrentModificationException.
	 */
	public static Collection<Achievement> getAchievements(){
		return achievements.values();
	}
	
	/**
	 * DIR is joined without a separator, so it must end with one. Each scoreboard is cleared,
	 * then the whole map is serialized, unless Achievements.dat could not be read.
	 */
	public static void Disable(String DIR){
		try{
			for(Object obj : achievements.keySet().toArray()){
	    		Achievement achievement = achievements.get((UUID) obj);
	    		achievement.disable();
	    		achievements.put((UUID) obj, achievement);
	    	}
	    	if(readFailed)
	    		return;
	    	File file = new File(DIR + "Achievements.dat");
	    	FileOutputStream fileStream = new FileOutputStream(file);
	    	ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
	    	objectStream.writeObject(achievements);
	    	objectStream.close();
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    }
	}
	
	@SuppressWarnings("unchecked")
	public static void Enable(String DIR, JavaPlugin plugin){
		// With no file or a failed read, the current map is kept.
		readFailed = false;
		if(new File(DIR + "Achievements.dat").exists()){
	    	File file = new File(DIR + "Achievements.dat");
	    	try(FileInputStream fileStream = new FileInputStream(file)){
	        	ObjectInputStream objectStream = new ObjectInputStream(fileStream);
	        	achievements = (HashMap<UUID, Achievement>) objectStream.readObject();
	        	objectStream.close();
	    	} catch(Exception ex){
	    		readFailed = true;
	    		ex.printStackTrace();
	    	}
	    }
	}
	
}
