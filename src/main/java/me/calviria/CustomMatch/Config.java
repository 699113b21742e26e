package me.calviria.CustomMatch;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Holds Arenas.yml in static fields. loadConfig must run before createArena, setPosition or save,
 * since they use customConfig and customConfigFile with no null check.
 */
public class Config {
	private static FileConfiguration customConfig = null;
	private static File customConfigFile = null;
	private static Main plugin = null;

	// this method loads the config
	public static void loadConfig(Main p) {
		plugin = p;

		if (customConfigFile == null) {
			customConfigFile = new File(plugin.getDataFolder(), "Arenas.yml");
			customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
			// Saving right after the first load creates Arenas.yml on disk if it is missing, so
			// later saves and reloads find a file.
			save(); // save the file initially
			
			// An empty file has no "Arenas" section, so returning here skips reading arenas from
			// it.
			if (customConfig.getKeys(false).isEmpty()) return;
		}
		else customConfig = YamlConfiguration.loadConfiguration(customConfigFile);

		// load the arena's; with no arena created yet there is no "Arenas" section to read
		if (customConfig.getConfigurationSection("Arenas") == null) return;
		Set<String> keys = customConfig.getConfigurationSection("Arenas").getKeys(false);

		// Each arena appends one entry to locations, allMatches and playing, so one index names
		// the same arena in all three lists.
		for (String key : keys) {
			plugin.getLogger().info(key);
			ConfigurationSection sec1 = customConfig.getConfigurationSection("Arenas." + key).getConfigurationSection("Position1");
			ConfigurationSection sec2 = customConfig.getConfigurationSection("Arenas." + key).getConfigurationSection("Position2");
			// an arena gets no index until both of its positions are set
			if (sec1 == null || sec2 == null) continue;

			// Yaw and Pitch are stored as doubles and narrowed back to float here.
			Location loc1 = new Location(plugin.getServer().getWorld(sec1.getString("World")), sec1.getDouble("X"), sec1.getDouble("Y"),
					sec1.getDouble("Z"), (float) sec1.getDouble("Yaw"), (float) sec1.getDouble("Pitch"));

			Location loc2 = new Location(plugin.getServer().getWorld(sec2.getString("World")), sec2.getDouble("X"), sec2.getDouble("Y"),
					sec2.getDouble("Z"), (float) sec2.getDouble("Yaw"), (float) sec2.getDouble("Pitch"));

			Match.locations.add(Arrays.asList(loc1, loc2));
			Match.allMatches.add(null);
			Match.playing.add(false);
		}
	}

	// getters
	public FileConfiguration getCustomConfig(Main plugin) {
		if (customConfig == null)
			loadConfig(plugin);

		return customConfig;
	}

	// adds an arena with the provided name
	public static void createArena(String name) {
		// The new arena only gets an index in Match's lists the next time loadConfig runs with both
		// positions set, which means after a reload. An arena of that name is kept as it is.
		if (!customConfig.contains("Arenas." + name)) customConfig.createSection("Arenas." + name);
		save();
	}

	public static boolean setPosition(int i, String name, Player player) {
		if (!customConfig.contains("Arenas." + name)) {
			player.sendMessage(ChatColor.RED + "ERROR: Cannot find a arena with the name: " + name);
			return false;
		}
		Location loc = player.getLocation();
		// An i of 1 or 2 writes Position1 or Position2, the two keys loadConfig reads back.
		customConfig.set("Arenas." + name + ".Position" + i + ".World", loc.getWorld().getName());
		customConfig.set("Arenas." + name + ".Position" + i + ".X", loc.getX());
		customConfig.set("Arenas." + name + ".Position" + i + ".Y", loc.getY());
		customConfig.set("Arenas." + name + ".Position" + i + ".Z", loc.getZ());
		customConfig.set("Arenas." + name + ".Position" + i + ".Yaw", loc.getYaw());
		customConfig.set("Arenas." + name + ".Position" + i + ".Pitch", loc.getPitch());

		save();
		return true;
	}

	// method for setSpawn command
	public static void setSpawn(Player player) {
		Location loc = player.getLocation();

		// createSection replaces any earlier Spawn section. This writes the plugin's main config,
		// not Arenas.yml, and the location is used as spawn at once.
		Main.spawn = loc;
		ConfigurationSection spsec = plugin.getConfig().createSection("Spawn");

		spsec.set("World", loc.getWorld().getName());
		spsec.set("X", loc.getX());
		spsec.set("Y", loc.getY());
		spsec.set("Z", loc.getZ());
		spsec.set("Yaw", loc.getYaw());
		spsec.set("Pitch", loc.getPitch());

		plugin.saveConfig();
	}

	public static void save() {
		try {
			customConfig.save(customConfigFile);
		} catch (IOException e) {
			// A failed save is only logged, and the change stays in memory.
			plugin.getLogger().warning(e.getMessage());
		}
	}

	// reloads the plugin
	// will reset all games in progress and load config file again
	public static void reload(Main plugin) {
		// stop all matches and teleport the players back to spawn
		for (Match m : Match.allMatches)
			if (m != null) m.stopCountdown();
		for (UUID id : Match.allPlayers) {
			Player player = plugin.getServer().getPlayer(id);

			player.teleport(Main.spawn);
			player.removeMetadata("Match", plugin);

			player.sendMessage(ChatColor.GOLD + "Reloading CustomMatch...");
			player.sendMessage(ChatColor.GOLD + "Teleporting back to spawn");
		}

		// clearing all lists
		Match.allPlayers.clear();
		// The lists must be cleared before loadConfig, because it appends. Without clearing, every
		// arena would get a second index.
		Match.allMatches.clear();
		Match.locations.clear();
		Match.playing.clear();
		Match.recruiting.clear();

		// reload the configuration
		loadConfig(plugin);
	}
}
