// Example (stubs/): plays the host's part for the built plug-in on the stand-in server, and no more.
package example;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.standin.StandinPlayer;

public class Example {
	/** args[0]: the plug-in jar. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(Files.createTempDirectory("server").toFile(), "plugins"));
		World world = server.createWorld("world");
		StandinPlayer steve = server.join("Steve", new Location(world, 0.5, 64, 0.5));
		JavaPlugin plugin = server.loadPlugin(new File(args[0]));
		server.enablePlugin(plugin);
		server.getPluginManager().callEvent(new PlayerExpChangeEvent(steve, 250));
		server.dispatchCommand(steve, "sm exp");
		server.tick(40);
		server.disablePlugin(plugin);
		System.out.println("Steve was shown: " + steve.messages);
		System.out.println("Data files written: " + Arrays.toString(plugin.getDataFolder().list()));
	}
}
