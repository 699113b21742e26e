// Stand-in for the Bukkit API, not the real one: chat colours as the section-sign codes a client renders.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), GREEN('a'), GOLD('6'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
