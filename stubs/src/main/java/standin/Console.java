// Stand-in for a Bukkit server's console, not the real one: starts the stand-in server with a plug-in and plays it from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Console {
	private final Server server;
	private final CommandSender sender;

	// the server keeps its plug-ins' folders in plugins/ of folder
	public Console(File folder, PrintStream out, File pluginJar) throws Exception {
		server = new Server(folder, out);
		sender = message -> server.print("console", message);
		server.load(pluginJar);
	}

	// usage: java -jar bukkit-standin.jar PLUGIN.jar, then one action a line
	public static void main(String[] args) throws Exception {
		Console console = new Console(new File("."), System.out, new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				console.perform(line);
			} catch (RuntimeException e) {
				System.err.println("cannot do " + line + ": " + e);
			}
		}
		console.perform("stop");
	}

	public void perform(String line) {
		String[] words = line.trim().split(" +");
		Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
		switch (words[0]) {
			case "":
				break;
			case "join":
				server.join(words[1]);
				break;
			case "op":
				player.setOp(true);
				break;
			case "move":
				Location from = player.getLocation();
				boolean turned = words.length > 6;
				// The player is moved before the event fires, and the event cannot cancel the
				// move, unlike Bukkit's PlayerMoveEvent, which fires first and can be cancelled.
				player.setLocation(new Location(from.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
						Double.parseDouble(words[4]), turned ? Float.parseFloat(words[5]) : from.getYaw(),
						turned ? Float.parseFloat(words[6]) : from.getPitch()));
				server.getPluginManager().callEvent(new PlayerMoveEvent(player, from));
				break;
			case "damage":
				EntityDamageEvent damage = new EntityDamageEvent(player, Double.parseDouble(words[2]));
				server.getPluginManager().callEvent(damage);
				if (!damage.isCancelled()) player.setHealth(player.getHealth() - damage.getFinalDamage());
				break;
			case "quit":
				server.disconnect(new PlayerQuitEvent(player));
				break;
			case "kick":
				server.disconnect(new PlayerKickEvent(player));
				break;
			case "tick":
				server.getScheduler().tick(Integer.parseInt(words[1]));
				break;
			case "stop":
				server.stop();
				break;
			default:
				if (words[0].startsWith("/")) server.dispatch(sender, line);
				else server.dispatch(server.getPlayer(words[0]), line.trim().substring(words[0].length()));
		}
	}
}
