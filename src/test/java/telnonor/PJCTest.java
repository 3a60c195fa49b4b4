/*
 * End-to-end tests for the PJC plug-in: each test starts org.bukkit.Server in a separate JVM,
 * types console lines into it, and checks both the printed text and the PJC table in the pjc_test
 * MySQL database. emptyTable runs before every test, so each run starts with no table and a config
 * holding the right password. A test that needs other settings overwrites that config afterwards.
 * rows() and abortedClients() open their own JDBC connections and read the database only after the
 * server process has exited.
 */
package telnonor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs the stand-in server as the README's start does, on the database that .ci/run prepares.
class PJCTest {

	/**
	 * The path is relative to the working directory, which the server process inherits from
	 * ProcessBuilder, so both processes see the same file.
	 */
	private static final File CONFIG = new File("plugins/PJC/config.yml");

	@BeforeEach
	void emptyTable() throws Exception {
		try (Connection connection = connect()) {
			// Dropping the table instead of deleting its rows means rows() would throw unless the
			// server run creates PJC again.
			connection.createStatement().executeUpdate("DROP TABLE IF EXISTS PJC");
		}
		writeConfig("pjc");
	}

	@Test
	void firstStartWritesTheConfigAndStops() throws Exception {
		// With no config present, the run must write one containing all five keys.
		CONFIG.delete();
		String output = run("say after");
		String config = new String(Files.readAllBytes(CONFIG.toPath()));
		for (String key : Arrays.asList("DB-HOST", "DB-PORT", "DB-USER", "DB-PASS", "DB-NAME")) {
			assertTrue(config.contains(key + ": "), key);
		}
		assertTrue(output.contains("PLEASE EDIT THE CONFIG"), output);
		assertTrue(output.contains("PJC has been disabled!"), output);
		// Standard error is merged into the output, so any stack trace shows up here; "[Server]
		// after" must never be echoed, which means the process ends before it reads that line.
		assertFalse(output.contains("[Server] after") || output.contains("Exception"), output);
	}

	@Test
	void addStoresTheCommandForThePlayer() throws Exception {
		// Aborted_clients is a global MySQL counter of connections dropped without a proper close,
		// so an unchanged value means the run closed every connection it opened.
		long aborted = abortedClients();
		// Sixty x's make a command the run has to refuse.
		String output = run("op alice", "sudo alice pjc add bob say hello bob",
				"sudo alice pjc add bob say " + String.join("", Collections.nCopies(60, "x")));
		assertTrue(output.contains("[PJC] You've added 'say hello bob' to the player 'bob'!"), output);
		assertTrue(output.contains("could not be added!") && !output.contains("added 'say xx"), output);
		assertEquals(Arrays.asList("bob: say hello bob"), rows());
		assertEquals(aborted, abortedClients(), "connections left open");
	}

	@Test
	void refusalsStoreNothing() throws Exception {
		String output = run("pjc", "pjc add bob say x", "sudo carol pjc add bob say x", "op alice", "sudo alice pjc add bob",
				"sudo alice pjc foo");
		assertTrue(output.contains("[PJC] TelnoNor - Help"), output);
		assertTrue(output.contains("this command cannot be done in console"), output);
		assertTrue(output.contains("You do not have permission to perform this command!"), output);
		// Three pieces from split mean the phrase occurs exactly twice.
		assertEquals(3, output.split("Please supply all the arguments").length, output);
		assertEquals(Collections.emptyList(), rows());
	}

	@Test
	void joinRunsEachQueuedCommandOnce() throws Exception {
		String output = run("op alice", "sudo alice pjc add bob say hello bob", "sudo alice pjc add carol say hi carol", "join bob",
				"join bob", "stop", "say after");
		int ran = output.indexOf("[Server] hello bob");
		// The first and last match are equal, so the command ran exactly once even though bob
		// joined twice.
		assertTrue(ran >= 0 && ran == output.lastIndexOf("[Server] hello bob"), output);
		assertTrue(output.contains("[PJC] Executed command: 'say hello bob'"), output);
		// stop ends the console loop, which disables the plug-in, so "say after" is never read.
		assertTrue(output.contains("PJC has been disabled!") && !output.contains("[Server] after"), output);
		// Only bob's row is removed; carol has not joined.
		assertEquals(Arrays.asList("carol: say hi carol"), rows());
	}

	@Test
	void wrongSettingsStillEnableAndJoin() throws Exception {
		writeConfig("wrong");
		String output = run("op alice", "sudo alice pjc add bob say hi", "join bob", "say still up");
		assertTrue(output.contains("PLUGIN ENABLED!") && output.contains("[Server] still up"), output);
		assertTrue(output.contains("Could not set up the database: Access denied"), output);
		assertFalse(output.contains("Exception"), output);
	}

	private static Connection connect() throws SQLException {
		// These are the same database and credentials that writeConfig puts in the config.
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/pjc_test", "pjc", "pjc");
	}

	private static void writeConfig(String password) throws Exception {
		CONFIG.getParentFile().mkdirs();
		Files.write(CONFIG.toPath(),
				Arrays.asList("DB-HOST: localhost", "DB-PORT: 3306", "DB-USER: pjc", "DB-PASS: " + password, "DB-NAME: pjc_test"));
	}

	// Types the lines on the server's console and returns all that it printed.
	private static String run(String... lines) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		// Reusing the test's class path lets the child JVM load the plug-in, these classes and
		// plugin.yml.
		Process server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "org.bukkit.Server")
				.redirectErrorStream(true).start();
		// Closing the writer closes the child's standard input, so readLine returns null after the
		// last line and the loop ends; without this, reading the output would block forever.
		try (OutputStreamWriter console = new OutputStreamWriter(server.getOutputStream())) {
			console.write(String.join("\n", lines) + "\n");
		}
		try (BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
			return output.lines().collect(Collectors.joining("\n"));
		}
	}

	private static long abortedClients() throws SQLException {
		try (Connection connection = connect()) {
			ResultSet result = connection.createStatement().executeQuery("SHOW GLOBAL STATUS LIKE 'Aborted_clients'");
			result.next();
			// SHOW STATUS rows are (Variable_name, Value), so the count is in column 2.
			return result.getLong(2);
		}
	}

	private static List<String> rows() throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection connection = connect()) {
			// Ordering by id lists rows in insertion order.
			ResultSet result = connection.createStatement().executeQuery("SELECT username, command FROM PJC ORDER BY id");
			while (result.next()) {
				rows.add(result.getString("username") + ": " + result.getString("command"));
			}
		}
		return rows;
	}
}
