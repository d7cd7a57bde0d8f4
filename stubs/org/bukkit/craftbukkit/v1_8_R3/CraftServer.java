// Stand-in for CraftBukkit's CraftServer: the server's players, console and command map; prints all it is sent.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.SimplePluginManager;

public class CraftServer implements Server {
	public final List<String> log = new ArrayList<>();
	private final SimpleCommandMap commandMap = new SimpleCommandMap();
	private final SimplePluginManager pluginManager = new SimplePluginManager(commandMap);
	private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print("to CONSOLE: " + message);
		}

		public boolean isOp() {
			return true;
		}
	};

	public void print(String line) {
		System.out.println(line);
		log.add(line);
	}

	// A player joins on first use.
	public CraftPlayer getPlayer(String name) {
		// Creates a player for any new name, where Bukkit gives null for one not online.
		return players.computeIfAbsent(name, n -> new CraftPlayer(this, n));
	}

	@Override
	public SimplePluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CommandSender getConsoleSender() {
		return console;
	}

	@Override
	public int getMaxPlayers() {
		// Always 20 here, whereas CraftBukkit reads the limit from the server settings.
		return 20;
	}

	@Override
	public Collection<CraftPlayer> getOnlinePlayers() {
		return players.values();
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		print(sender.getName() + " issued command: /" + commandLine);
		return commandMap.dispatch(sender, commandLine);
	}
}
