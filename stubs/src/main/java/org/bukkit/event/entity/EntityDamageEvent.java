// Stand-in for the Bukkit API, not the real one: damage about to be dealt to a player, unless a handler cancels it.
package org.bukkit.event.entity;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class EntityDamageEvent {
	private final Player entity;
	private final double damage;
	private boolean cancelled;

	public EntityDamageEvent(Player entity, double damage) {
		this.entity = entity;
		this.damage = damage;
	}

	public Player getEntity() {
		return entity;
	}

	public EntityType getEntityType() {
		return EntityType.PLAYER;
	}

	public double getFinalDamage() {
		return damage;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
