// Stand-in for Bukkit's Server: only the members that Bukkit calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.SimplePluginManager;

public interface Server {
	SimplePluginManager getPluginManager();

	CommandSender getConsoleSender();

	int getMaxPlayers();

	Collection<? extends Player> getOnlinePlayers();

	boolean dispatchCommand(CommandSender sender, String commandLine);
}
