// Stand-in for the Bukkit API, not the real one: a configuration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	// a missing or empty file gives an empty configuration
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (!file.exists()) return config;
		try {
			Map<?, ?> map = new Yaml().load(Files.readString(file.toPath()));
			if (map != null) config.fromMap(map);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return config;
	}
}
