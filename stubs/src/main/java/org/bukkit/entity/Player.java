// Stand-in for the Bukkit API, not the real one: an online player; what the player receives or undergoes is printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final UUID id;
	private final Map<String, FixedMetadataValue> metadata = new HashMap<>();
	private Location location;
	private double health = 20;
	private boolean op;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	public Location getLocation() {
		return location;
	}

	// the place a walk ends at, before the move event fires
	public void setLocation(Location location) {
		this.location = location;
	}

	public void teleport(Location location) {
		this.location = location;
		server.print(name, "teleported to " + location.getWorld().getName() + " " + location.getX() + " "
				+ location.getY() + " " + location.getZ());
	}

	public double getHealth() {
		return health;
	}

	/**
	 * Any value is kept here, below zero too; Bukkit throws IllegalArgumentException for health
	 * below zero or above the maximum.
	 */
	public void setHealth(double health) {
		this.health = health;
		server.print(name, "health " + health);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/**
	 * Every permission is granted exactly when op is set in this stub; Bukkit also weighs
	 * attachments and each permission's default.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public void setMetadata(String key, FixedMetadataValue value) {
		metadata.put(key, value);
	}

	public List<FixedMetadataValue> getMetadata(String key) {
		return metadata.containsKey(key) ? List.of(metadata.get(key)) : List.of();
	}

	public boolean hasMetadata(String key) {
		return metadata.containsKey(key);
	}

	public void removeMetadata(String key, JavaPlugin owner) {
		metadata.remove(key);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		server.print(name, "sound " + sound);
	}

	@Override
	public void sendMessage(String message) {
		server.print(name, message);
	}
}
