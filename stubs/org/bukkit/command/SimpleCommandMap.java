// Stand-in for Bukkit's SimpleCommandMap: the commands known by label, and their dispatch.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SimpleCommandMap implements CommandMap {
	protected final Map<String, Command> knownCommands = new HashMap<>();

	@Override
	public boolean register(String fallbackPrefix, Command command) {
		String name = command.getName().toLowerCase();
		knownCommands.put(fallbackPrefix.toLowerCase() + ":" + name, command);
		return knownCommands.putIfAbsent(name, command) == null;
	}

	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] args = commandLine.split(" ");
		Command command = knownCommands.get(args[0].toLowerCase());
		// Sends the unknown-command text itself; in Bukkit the map only returns false and
		// CraftServer sends it.
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
	}
}
