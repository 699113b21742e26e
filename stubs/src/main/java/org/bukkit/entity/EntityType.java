// Stand-in for the Bukkit API, not the real one: the one kind of entity the stand-in server has.
package org.bukkit.entity;

public enum EntityType {
	PLAYER
}
