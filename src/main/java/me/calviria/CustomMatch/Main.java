package me.calviria.CustomMatch;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles /match and keeps queued and fighting players consistent across quit, kick, movement and
 * damage.
 */
public class Main extends JavaPlugin implements Listener {
	// static locations
	static Location spawn;

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);

		// remove all the metadata for the players online
		for (Player player : getServer().getOnlinePlayers())
			if (player.hasMetadata("Match"))
				player.removeMetadata("Match", this);

		// Match reaches the plugin through this static field, so it is set before any player can
		// queue.
		Match.plugin = this;

		// reads config and converts to location
		if (!getConfig().contains("Spawn")) spawn = new Location(getServer().getWorlds().get(0), 0, 0, 0);

		else {
			// spawn is read here on enable, and set again by /match setspawn.
			// Without the section, spawn is 0, 0, 0 in the first loaded world.
			ConfigurationSection spsec = getConfig().getConfigurationSection("Spawn");
			spawn = new Location(getServer().getWorld(spsec.getString("World")), spsec.getDouble("X"),
					spsec.getDouble("Y"), spsec.getDouble("Z"), (float) spsec.getDouble("Yaw"),
					(float) spsec.getDouble("Pitch"));
			saveConfig();
		}

		// loads the config file of the plugin
		Config.loadConfig(this);
	}

	@Override
	public void onDisable() {
		// same as reloading the plugin
		for (UUID id : Match.allPlayers) {
			Player player = getServer().getPlayer(id);

			player.teleport(spawn);
			player.removeMetadata("Match", this);
		}

		// cleaning the lists
		Match.allPlayers.clear();
		Match.allMatches.clear();
		Match.locations.clear();
		Match.playing.clear();
		Match.recruiting.clear();
	}

	// this method executes when /match is used
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// only /match in any case is handled here
		if (label.equalsIgnoreCase("match")) {
			// The console is rejected because queueing, teleporting and positions all need a
			// Player.
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "You must be a player to execute this command");
				return true;
			}

			Player player = (Player) sender;

			// if a player has permission match.edit
			// this if statement will run and check for all the sub commands
			if (player.hasPermission("match.edit")) {
				// if a command like this is executed: /match sub_comand arena
				if (args.length == 2) {
					if (args[0].equalsIgnoreCase("create")) {
						Config.createArena(args[1]);
						player.sendMessage(ChatColor.GREEN + "Successfully added arena: " + args[1]);
					}

					else if (args[0].equalsIgnoreCase("setpos1")) {
						if (Config.setPosition(1, args[1], player))
							player.sendMessage(ChatColor.GREEN + "Successfully set the first position for " + args[1]);
					}

					else if (args[0].equalsIgnoreCase("setpos2")) {
						if (Config.setPosition(2, args[1], player))
							player.sendMessage(ChatColor.GREEN + "Successfully set the second position for " + args[1]);
					}

					// anything else
					else {
						player.sendMessage(ChatColor.RED + "USAGE:");
						player.sendMessage(ChatColor.RED + "  /match create <arena>");
						player.sendMessage(ChatColor.RED + "  /match setpos1 <arena>");
						player.sendMessage(ChatColor.RED + "  /match setpos2 <arena>");
						player.sendMessage(ChatColor.RED + "  /match setspawn");
						player.sendMessage(ChatColor.RED + "  /match reload");
					}

					// Returning here keeps editors using two arguments out of the queue. With any
					// other argument count they fall through and are queued like everyone else.
					return true;
				}

				// this command does not need an arena
				else if (args.length == 1) {
					// sub command setspawn
					if (args[0].equalsIgnoreCase("setspawn")) {
						Config.setSpawn(player);
						player.sendMessage(ChatColor.GREEN + "Successfully set the position for the spawn");
					}

					// sub command reload
					else if (args[0].equalsIgnoreCase("reload")) {
						// Reload sends everyone in allPlayers to spawn and rebuilds all arena
						// indices from Arenas.yml.
						Config.reload(this);
						player.sendMessage(ChatColor.GREEN + "Successfully reloaded the arena's");
					}

					// anything else
					else {
						player.sendMessage(ChatColor.RED + "USAGE:");
						player.sendMessage(ChatColor.RED + "  /match create <arena>");
						player.sendMessage(ChatColor.RED + "  /match setpos1 <arena>");
						player.sendMessage(ChatColor.RED + "  /match setpos2 <arena>");
						player.sendMessage(ChatColor.RED + "  /match setspawn");
						player.sendMessage(ChatColor.RED + "  /match reload");
					}

					return true;
				}
			}

			// if the user doesnt use any of the sub commands above
			// then match the person

			// checks if the player is already in a match through 2 methods
			if (Match.allPlayers.contains(player.getUniqueId())
					|| (player.getMetadata("Match").size() != 0
							&& player.getMetadata("Match").get(0).asBoolean())) {
				// allPlayers holds both players of a match, the joiner added in match(). "Match" =
				// true, set in start(), marks them too.
				player.sendMessage(ChatColor.RED + "You are already in the queue.");
			}

			// match the player
			else Match.match(player);
		}

		return true;
	}

	// if a player quits in a match or joining one
	// this can also trigger if the player leaves while matching
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();

		// a player waiting in the queue has no "Match" flag yet, so the loop below finds him as
		// well; it passes over a player who is in no match
		player.removeMetadata("Match", this);

		for (Match m : Match.allMatches) {
			if (m == null) continue;

			if (!m.players.contains(player.getUniqueId())) continue;

			// if there is 1 player or 2
			// 1 means that the player leaves before playing in the initial queue
			// 2 means that the player leaves after being paired with 1 player
			if (m.players.size() != 2) {
				// recruiting holds Integer indices. remove(Integer) removes that value, whereas
				// remove(int) would remove by position.
				Match.recruiting.remove(Integer.valueOf(m.index));
				Match.allMatches.set(m.index, null);

				player.teleport(spawn);

				Match.allPlayers.remove(player.getUniqueId());
				player.setMetadata("Match", new FixedMetadataValue(this, false));
				player.setHealth(20);
			}

			else {
				// The countdown is cancelled first so it stops messaging both players once the
				// match ends.
				m.stopCountdown();
				m.players.remove(player.getUniqueId());
				// Removing the leaver leaves the opponent at position 0. Adding the leaver back
				// restores two entries, because stop() reads both.
				Player winner = getServer().getPlayer(m.players.get(0));
				m.players.add(player.getUniqueId());

				player.teleport(spawn);
				winner.teleport(spawn);

				winner.sendMessage(ChatColor.GREEN + "You won the battle!");
				winner.playSound(winner.getLocation(), Sound.FIREWORK_LAUNCH, 1, 0);
				m.stop();

				// Only the first match holding the player is ended.
				return;
			}
		}
	}

	// if a player is kicked or banned from the server while matching
	// exact copy of the quit event
	@EventHandler
	public void onPlayerKick(PlayerKickEvent event) {
		Player player = event.getPlayer();

		// a player waiting in the queue has no "Match" flag yet, so the loop below finds him as
		// well; it passes over a player who is in no match
		player.removeMetadata("Match", this);

		for (Match m : Match.allMatches) {
			if (m == null) continue;

			if (!m.players.contains(player.getUniqueId())) continue;

			// if there is 1 player or 2
			// 1 means that the player leaves before playing in the initial queue
			// 2 means that the player leaves after being paired with 1 player
			if (m.players.size() != 2) {
				// This handler mirrors onPlayerQuit, so a change to either one belongs in both.
				Match.recruiting.remove(Integer.valueOf(m.index));
				Match.allMatches.set(m.index, null);

				player.teleport(spawn);

				Match.allPlayers.remove(player.getUniqueId());
				player.setMetadata("Match", new FixedMetadataValue(this, false));
				player.setHealth(20);
			}

			else {
				m.stopCountdown();
				m.players.remove(player.getUniqueId());
				Player winner = getServer().getPlayer(m.players.get(0));
				m.players.add(player.getUniqueId());

				player.teleport(spawn);
				winner.teleport(spawn);

				winner.sendMessage(ChatColor.GREEN + "You won the battle!");
				winner.playSound(winner.getLocation(), Sound.FIREWORK_LAUNCH, 1, 0);
				m.stop();

				return;
			}
		}
	}

	// event to not allow movement till the timer ends
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();

		if (player.getMetadata("Match").size() == 0
				|| player.getMetadata("unMovable").size() == 0) return;

		if (!player.getMetadata("Match").get(0).asBoolean()) return;

		// Teleporting back to the move's origin holds the player still. This applies only when
		// both "Match" and "unMovable" are present and true.
		if (player.getMetadata("unMovable").get(0).asBoolean()) player.teleport(event.getFrom());
	}

	// event for player death
	@EventHandler
	public void onPlayerDamage(EntityDamageEvent event) {
		if (!event.getEntityType().equals(EntityType.PLAYER)) return;

		Player loser = (Player) event.getEntity();

		// Damage to players outside a started match passes through untouched.
		if (loser.getMetadata("Match").size() == 0
				|| !loser.getMetadata("Match").get(0).asBoolean()) return;

		Player winner = null;
		Match match = null;

		for (Match m : Match.allMatches) {
			if (m == null) continue;

			if (!m.players.contains(loser.getUniqueId())) continue;

			// The same remove, get(0) and add sequence finds the opponent while keeping two
			// entries for stop().
			m.players.remove(loser.getUniqueId());
			winner = getServer().getPlayer(m.players.get(0));
			m.players.add(loser.getUniqueId());

			match = m;
			break;
		}

		// if the health - damage <= 0 then its gonna die
		// to prevent death from happening it will first check if
		// he would die in the hypothetical scenario

		// if he will die then it will teleport him to spawn
		// and set his metadata "Match" to false

		if (loser.getHealth() - event.getFinalDamage() <= 0) {
			loser.teleport(spawn);
			winner.teleport(spawn);

			loser.sendMessage(ChatColor.RED + "You lost the battle!");
			loser.playSound(loser.getLocation(), Sound.WITHER_DEATH, 1, 0);

			winner.sendMessage(ChatColor.GREEN + "You won the battle!");
			winner.playSound(winner.getLocation(), Sound.FIREWORK_LAUNCH, 1, 0);

			// Only lethal damage is cancelled. For example, health 4 and final damage 5 give -1,
			// so the hit is blocked, both players go to spawn, and stop() restores 20 health.
			event.setCancelled(true);

			match.stop();
		}
	}
}
