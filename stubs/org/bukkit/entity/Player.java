// Stand-in for Bukkit's Player: only the members that CustomCommands and the start call.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	boolean performCommand(String command);

	Spigot spigot();

	interface Spigot {
		void sendMessage(BaseComponent... components);
	}
}
