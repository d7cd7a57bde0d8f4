// Stand-in for Bukkit's CommandExecutor: what a PluginCommand calls.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
