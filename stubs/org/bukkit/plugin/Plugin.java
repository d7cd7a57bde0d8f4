// Stand-in for Bukkit's Plugin: only getName, which CustomCommands calls.
package org.bukkit.plugin;

public interface Plugin {
	String getName();
}
