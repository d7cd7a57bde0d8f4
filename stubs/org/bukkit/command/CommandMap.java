// Stand-in for Bukkit's CommandMap: only register, which CustomCommands calls.
package org.bukkit.command;

public interface CommandMap {
	boolean register(String fallbackPrefix, Command command);
}
