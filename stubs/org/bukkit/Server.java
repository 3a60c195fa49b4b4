// Stand-in for the Minecraft server, and the start: it enables the plug-in that plugin.yml names, runs
// console lines from standard input until stop or their end, then disables it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit's Server is an interface; here it is a class with its own main that acts as the whole
 * server.
 */
public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = System.out::println;
	private boolean stopped;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
		PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
		Server server = new Server();
		Bukkit.server = server;
		for (String name : description.getCommands().keySet()) {
			server.commands.put(name, new Command());
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!server.stopped && (line = in.readLine()) != null) {
			server.dispatchCommand(server.console, line);
		}
		plugin.onDisable();
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (commands.containsKey(words[0])) {
			return commands.get(words[0]).execute(sender, words[0], args);
		}
		String rest = String.join(" ", args);
		if (words[0].equals("say")) {
			System.out.println("[Server] " + rest);
		} else if (words[0].equals("stop")) {
			stopped = true;
		} else if (args.length > 0 && words[0].equals("op")) {
			player(args[0]).setOp(true);
		} else if (args.length > 0 && words[0].equals("join")) {
			pluginManager.callEvent(new PlayerJoinEvent(player(args[0])));
		} else if (args.length > 0 && words[0].equals("sudo")) {
			return dispatchCommand(player(args[0]), rest.substring(args[0].length()).trim());
		} else {
			sender.sendMessage("Unknown command: " + line);
			return false;
		}
		return true;
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}
}
