package me.calviria.CustomMatch;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * locations, playing and allMatches are parallel lists indexed by arena, filled together by
 * Config.loadConfig. A null in allMatches marks a free slot.
 */
public class Match {
	// static stuffs
	public static List<List<Location>> locations = new ArrayList<List<Location>>();
	public static List<Boolean> playing = new ArrayList<Boolean>();
	public static List<Match> allMatches = new ArrayList<Match>();
	/**
	 * recruiting holds the indices of matches with one waiting player, oldest first.
	 */
	public static List<Integer> recruiting = new ArrayList<Integer>();
	public static Main plugin;
	public static List<UUID> allPlayers = new ArrayList<UUID>();

	// this particular matches indecies in lists
	public int index;

	// list of all the people in the match
	public List<UUID> players = new ArrayList<UUID>();

	// ID of the timer during countdown
	private int Countdownid;

	/**
	 * The opening player is added to allPlayers here, the joiner in match(), and stop() removes
	 * both.
	 */
	public Match(int index, Player player) {
		this.index = index;

		players.add(player.getUniqueId());
		allPlayers.add(player.getUniqueId());
	}

	// matches the provided person
	public static void match(Player player) {
		int i = 0;

		player.sendMessage(ChatColor.YELLOW + "Joined the 1v1 queue");

		// if there are no recruiting players
		if (recruiting.size() <= 0) {
			// find an empty arena and start the match
			for (Boolean b : playing) {
				// This finds the first arena not in play. For example, playing [true, false, true]
				// gives i = 1. If every entry is true, or there is none, the player is turned away.
				if (!b) break;
				i++;
			}
			if (i == playing.size()) {
				player.sendMessage(ChatColor.RED + "All arena's are full. Try again later.");
				return;
			}
			Match match = new Match(i, player);
			allMatches.set(i, match);
			recruiting.add(i);
		}

		// fill the first recruiting player
		else {
			// A new player always fills the oldest waiting match before any fresh arena is taken.
			i = recruiting.get(0);
			allMatches.get(i).players.add(player.getUniqueId());
			allPlayers.add(player.getUniqueId());
			recruiting.remove(0);

			Match match = allMatches.get(i);
			match.start();
		}
	}

	// start a match
	public void start() {
		// The arena is marked busy only once two players are in. While recruiting it stays false,
		// but match() never scans for a free arena while recruiting is non-empty.
		playing.set(index, true);

		Player p1, p2;
		// convert uuids to Player objects
		p1 = plugin.getServer().getPlayer(players.get(0));
		p2 = plugin.getServer().getPlayer(players.get(1));

		// set the metadata for the plugin so that the plugin can find the players come
		// across
		// if he is currently in a match

		// true stands for that the person is in a match
		p1.setMetadata("Match", new FixedMetadataValue(plugin, true));
		p2.setMetadata("Match", new FixedMetadataValue(plugin, true));

		// informing the players
		p1.sendMessage(ChatColor.GOLD + "1v1 starting in 10 seconds…");
		p1.sendMessage(ChatColor.BLUE + p1.getName() + ChatColor.YELLOW + " vs " + ChatColor.BLUE + p2.getName());
		p2.sendMessage(ChatColor.GOLD + "1v1 starting in 10 seconds…");
		p2.sendMessage(ChatColor.BLUE + p1.getName() + ChatColor.YELLOW + " vs " + ChatColor.BLUE + p2.getName());

		// teleport the players
		p1.teleport(locations.get(index).get(0));
		// The opener goes to Position1 and the joiner to Position2.
		p2.teleport(locations.get(index).get(1));

		// setting the unmoveable metadata to true
		p1.setMetadata("unMovable", new FixedMetadataValue(plugin, true));
		p2.setMetadata("unMovable", new FixedMetadataValue(plugin, true));

		// This runs every 20 ticks after a 20-tick delay. It sends 10 down to 1 on ticks 20 to 200
		// and GO on tick 220, then cancels itself.
		Countdownid = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			// a new counter is created every time a match starts
			int i = 10;

			@Override
			public void run() {
				if (i != 0) {
					p1.sendMessage(ChatColor.YELLOW + "" + i);
					p2.sendMessage(ChatColor.YELLOW + "" + i);
					i--;
				}

				else {
					p1.sendMessage(ChatColor.GREEN + "GO!!!");
					p2.sendMessage(ChatColor.GREEN + "GO!!!");

					stopCountdown();
				}
			}
		}, 20, 20);

		// let the players move again once the countdown is over
		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				// This fires at tick 220, the same tick as GO, and unlocks movement for both
				// players.
				p1.setMetadata("unMovable", new FixedMetadataValue(plugin, false));
				p2.setMetadata("unMovable", new FixedMetadataValue(plugin, false));
			}
		}, 220);
	}

	// method to stop the countdown
	public void stopCountdown() {
		plugin.getServer().getScheduler().cancelTask(Countdownid);
	}

	// method to stop a match
	public void stop() {
		Player p1, p2;

		// stop() expects exactly two entries in players, so callers re-add a removed player before
		// calling it.
		p1 = plugin.getServer().getPlayer(players.get(0));
		p2 = plugin.getServer().getPlayer(players.get(1));

		allPlayers.remove(p1.getUniqueId());
		allPlayers.remove(p2.getUniqueId());

		p1.setMetadata("Match", new FixedMetadataValue(plugin, false));
		p2.setMetadata("Match", new FixedMetadataValue(plugin, false));

		p1.setHealth(20);
		p2.setHealth(20);

		// Clearing the slot and its playing flag frees the arena for the next match() call.
		allMatches.set(index, null);
		playing.set(index, false);
	}
}
