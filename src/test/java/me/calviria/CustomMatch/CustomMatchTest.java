/*
 * Runs the CustomMatch plug-in end to end: before each test a new Console loads it from
 * target/classes into a fresh temporary folder, and each test feeds console lines and compares
 * what was printed. All output goes to one in-memory stream, and play returns only the text added
 * since its previous call, so each assertion sees just the effect of the lines it performed. start
 * joins an op admin plus alice and bob, and arena builds the arena duel at x 10 and x 20. The
 * plug-in's YAML files are read back to check what it saved.
 */
package me.calviria.CustomMatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Plays the plug-in through the stand-in server's console, which loads it from its plugin.yml.
 */
class CustomMatchTest {
	@TempDir
	File folder;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Length of the output already returned by play; the next call starts reading there.
	 */
	private int seen;
	private Console console;

	@BeforeEach
	void start() throws Exception {
		// target/classes must hold the compiled plug-in with its plugin.yml, so the main classes
		// have to be built before these tests run.
		console = new Console(folder, new PrintStream(out, true, StandardCharsets.UTF_8), new File("target/classes"));
		// Only admin is made op; alice and bob stay plain players.
		play("join admin", "op admin", "join alice", "join bob");
	}

	// performs the console lines and gives what was printed meanwhile
	private String play(String... lines) {
		for (String line : lines) console.perform(line);
		String all = out.toString(StandardCharsets.UTF_8);
		// Example: if 40 characters were returned before and the stream now holds 95, the 55 new
		// ones are returned and seen becomes 95.
		String printed = all.substring(seen);
		seen = all.length();
		return printed;
	}

	private void arena() {
		// setpos1 and setpos2 take admin's current place, so Position1 is world 10 64 0 and
		// Position2 is world 20 64 0, the points the queued players are later teleported to.
		play("admin /match create duel", "move admin 10 64 0", "admin /match setpos1 duel", "move admin 20 64 0",
				"admin /match setpos2 duel", "admin /match reload");
	}

	private File data(String name) {
		// The server gives each plug-in plugins/<name from plugin.yml> as its data folder, so this
		// path holds only while that name is CustomMatch.
		return new File(folder, "plugins/CustomMatch/" + name);
	}

	@Test
	void enableReadsArenasAndSpawn() throws Exception {
		// Stops the plug-in loaded by start, so the files below are written before a second start
		// loads a new copy and joins the three players again.
		play("stop");
		data("").mkdirs();
		Files.writeString(data("Arenas.yml").toPath(), "Arenas:\n  pit:\n"
				+ "    Position1: {World: world, X: 1, Y: 65, Z: 1}\n    Position2: {World: world, X: 2, Y: 65, Z: 2}\n");
		Files.writeString(data("config.yml").toPath(), "Spawn: {World: world, X: 5, Y: 70, Z: 5, Yaw: 0, Pitch: 0}\n");
		start();

		String started = play("alice /match", "bob /match");
		// The first player to queue goes to Position1 and the second to Position2.
		assertTrue(started.contains("[alice] teleported to world 1.0 65.0 1.0\n[bob] teleported to world 2.0 65.0 2.0\n"));
		// 25 damage on 20 health ends the match and sends alice to the Spawn read from config.yml.
		assertTrue(play("damage alice 25").contains("[alice] teleported to world 5.0 70.0 5.0\n"));
	}

	@Test
	void createWritesTheArena() {
		assertEquals("[admin] Successfully added arena: duel\n", play("admin /match create duel"));
		assertTrue(YamlConfiguration.loadConfiguration(data("Arenas.yml")).contains("Arenas.duel"));
	}

	@Test
	void setPositionsWritesThemOrNamesTheUnknownArena() {
		assertTrue(play("admin /match setpos1 nowhere").contains("[admin] ERROR: Cannot find a arena with the name: nowhere\n"));

		arena();
		YamlConfiguration arenas = YamlConfiguration.loadConfiguration(data("Arenas.yml"));
		assertEquals("world", arenas.getString("Arenas.duel.Position1.World"));
		assertEquals(10, arenas.getDouble("Arenas.duel.Position1.X"));
		assertEquals(20, arenas.getDouble("Arenas.duel.Position2.X"));
		// The failed setpos1 on nowhere left no entry behind.
		assertFalse(arenas.contains("Arenas.nowhere"));
	}

	@Test
	void setSpawnWritesTheSpawn() {
		// The six-word move also sets yaw 90 and pitch 0, which setspawn stores along with the
		// place.
		assertEquals("[admin] Successfully set the position for the spawn\n",
				play("move admin 3 70 4 90 0", "admin /match setspawn"));
		YamlConfiguration config = YamlConfiguration.loadConfiguration(data("config.yml"));
		assertEquals(4, config.getDouble("Spawn.Z"));
		assertEquals(90, config.getDouble("Spawn.Yaw"));

		arena();
		play("alice /match", "bob /match");
		// 20 damage on 20 health counts as lethal: both players go to the new spawn, the loser bob
		// first.
		assertTrue(play("damage bob 20").startsWith("[bob] teleported to world 3.0 70.0 4.0\n[alice] teleported to world 3.0 70.0 4.0\n"));
	}

	@Test
	void reloadLoadsNewArenasAndSendsThePlayersToSpawn() {
		// no arena yet, then one without positions and a player who queued for it and left
		assertEquals("[admin] Successfully reloaded the arena's\n", play("admin /match reload"));
		play("admin /match create duel", "join carol", "carol /match", "quit carol");
		assertEquals("[admin] Successfully reloaded the arena's\n", play("admin /match reload"));

		arena();
		play("alice /match", "bob /match", "tick 40");
		String reload = play("admin /match reload");
		// With no Spawn in config.yml, players are sent to world 0 0 0; only the two players in
		// the match are moved and told.
		assertEquals("[alice] teleported to world 0.0 0.0 0.0\n[alice] Reloading CustomMatch...\n"
				+ "[alice] Teleporting back to spawn\n[bob] teleported to world 0.0 0.0 0.0\n[bob] Reloading CustomMatch...\n"
				+ "[bob] Teleporting back to spawn\n[admin] Successfully reloaded the arena's\n", reload);
		// By tick 40 the countdown had shown only 10 and 9; nothing of it follows now, so the
		// reload ended it.
		assertEquals("", play("tick 200"));
		// After the reload the arena is free again for a new match.
		assertTrue(play("alice /match", "bob /match").contains("[bob] alice vs bob\n"));
	}

	@Test
	void otherSubCommandsGetTheUsage() {
		String usage = "[admin] USAGE:\n[admin]   /match create <arena>\n[admin]   /match setpos1 <arena>\n"
				+ "[admin]   /match setpos2 <arena>\n[admin]   /match setspawn\n[admin]   /match reload\n";
		// Any subcommand not in the usage gets the usage, whatever its argument.
		assertEquals(usage, play("admin /match remove duel"));
		assertEquals(usage, play("admin /match list"));
	}

	@Test
	void theConsoleIsRefused() {
		// A line starting with / is dispatched for the console rather than for a player.
		assertEquals("[console] You must be a player to execute this command\n", play("/match create duel"));
		// A file never written reads as an empty configuration, so nothing was saved.
		assertFalse(YamlConfiguration.loadConfiguration(data("Arenas.yml")).contains("Arenas"));
	}

	@Test
	void twoQueuedPlayersStartAMatchWithACountdown() {
		arena();
		assertEquals("[alice] Joined the 1v1 queue\n", play("alice /match"));
		// The second player fills the arena: both get the countdown notice and the pairing, then
		// are teleported to Position1 and Position2.
		assertEquals("[bob] Joined the 1v1 queue\n[alice] 1v1 starting in 10 seconds…\n[alice] alice vs bob\n"
				+ "[bob] 1v1 starting in 10 seconds…\n[bob] alice vs bob\n[alice] teleported to world 10.0 64.0 0.0\n"
				+ "[bob] teleported to world 20.0 64.0 0.0\n", play("bob /match"));

		StringBuilder countdown = new StringBuilder();
		// Each number comes on the 20th tick after the previous one: 10 at tick 20, down to 1 at
		// tick 200, then GO!!! at tick 220 and nothing after, as the final tick 100 shows.
		for (int i = 10; i > 0; i--) {
			assertEquals("", play("tick 19"));
			assertEquals("[alice] " + i + "\n[bob] " + i + "\n", play("tick 1"));
		}
		assertEquals("", play("tick 19"));
		assertEquals("[alice] GO!!!\n[bob] GO!!!\n", play("tick 1"));
		assertEquals("", play("tick 100"));
	}

	@Test
	void movementIsHeldUntilTick220() {
		arena();
		play("alice /match", "bob /match", "tick 219");
		// Before GO, a match player who moves is teleported back to their position; admin, in no
		// match, moves freely.
		assertEquals("[alice] teleported to world 10.0 64.0 0.0\n", play("move alice 12 64 0"));
		assertEquals("", play("move admin 5 64 0"));
		play("tick 1");
		// From tick 220 the move stands and prints nothing.
		assertEquals("", play("move alice 12 64 0"));
	}

	@Test
	void aPlayerQueuesOnlyOnce() {
		arena();
		assertTrue(play("alice /match", "alice /match").endsWith("[alice] You are already in the queue.\n"));
		assertTrue(play("bob /match", "bob /match").endsWith("[bob] You are already in the queue.\n"));
	}

	@Test
	void aPlayerIsTurnedAwayWhenAllArenasAreFull() {
		arena();
		play("alice /match", "bob /match", "join carol");
		// carol is queued but told to retry, since the only arena is taken by alice and bob.
		assertEquals("[carol] Joined the 1v1 queue\n[carol] All arena's are full. Try again later.\n", play("carol /match"));
	}

	@Test
	void aLethalHitEndsTheMatchWhileALightOnePasses() {
		arena();
		play("alice /match", "bob /match", "tick 220");
		// 5 damage leaves 15 and the match goes on.
		assertEquals("[bob] health 15.0\n", play("damage bob 5"));
		// The next 15 would bring bob to 0: the hit is cancelled (no health 0.0 line), both go to
		// spawn, each gets the result and a sound, then both are healed to 20.
		assertEquals("[bob] teleported to world 0.0 0.0 0.0\n[alice] teleported to world 0.0 0.0 0.0\n"
				+ "[bob] You lost the battle!\n[bob] sound WITHER_DEATH\n[alice] You won the battle!\n"
				+ "[alice] sound FIREWORK_LAUNCH\n[alice] health 20.0\n[bob] health 20.0\n", play("damage bob 15"));
		// Out of a match the hit is no longer cancelled: 20 - 30 leaves -10.
		assertEquals("[bob] health -10.0\n", play("damage bob 30"));
	}

	@Test
	void leavingAMatchLetsTheOpponentWin() {
		arena();
		play("alice /match", "bob /match");
		String quit = play("quit alice");
		// alice's quit hands bob the win and sends him to spawn.
		assertTrue(quit.contains("[bob] teleported to world 0.0 0.0 0.0\n[bob] You won the battle!\n"));
		// No countdown or GO follows, so leaving also ended the match's timed messages.
		assertEquals("", play("tick 220"));

		play("join alice", "alice /match", "bob /match");
		assertTrue(play("kick bob").contains("[alice] You won the battle!\n"));
		// alice is free to queue again and, with bob gone, just waits.
		assertTrue(play("alice /match").endsWith("[alice] Joined the 1v1 queue\n"));
	}

	@Test
	void leavingTheQueueFreesTheArena() {
		arena();
		play("alice /match", "quit alice");
		// alice's quit removed her from the queue, so bob is queued alone and no match starts.
		assertEquals("[bob] Joined the 1v1 queue\n", play("bob /match"));
		play("kick bob", "join carol", "join dave", "carol /match");
		// bob, kicked while queued, also left the arena free for carol and dave.
		assertTrue(play("dave /match").contains("[dave] carol vs dave\n"));
	}

	@Test
	void disableSendsThePlayersInMatchesToSpawn() {
		arena();
		play("alice /match", "bob /match");
		// Stopping the server sends the two match players to spawn.
		assertEquals("[alice] teleported to world 0.0 0.0 0.0\n[bob] teleported to world 0.0 0.0 0.0\n", play("stop"));
	}
}
