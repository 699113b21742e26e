// Stand-in for the Bukkit API, not the real one: a value a plug-in keeps on a player.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue {
	private final Object value;

	public FixedMetadataValue(JavaPlugin owner, Object value) {
		this.value = value;
	}

	public boolean asBoolean() {
		return (Boolean) value;
	}
}
