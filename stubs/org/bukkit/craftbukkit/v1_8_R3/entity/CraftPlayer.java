// Stand-in for CraftBukkit's CraftPlayer: prints what the player is sent, chat messages as their JSON.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.md_5.bungee.chat.ComponentSerializer;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
	private final CraftServer server;
	private final String name;
	private boolean op;

	public CraftPlayer(CraftServer server, String name) {
		this.server = server;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		server.print("to " + name + ": " + message);
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	@Override
	public Spigot spigot() {
		// Prints the components as JSON instead of sending them to a client as CraftBukkit does.
		return components -> sendMessage(ComponentSerializer.toString(components));
	}
}
