// Stand-in for CraftBukkit's Main: starts the server with CustomCommands and reads typed lines.
// "NAME: /command args" is typed by player NAME; any other line at the console, where "op NAME" makes NAME an operator.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public class Main {
	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer();
		Bukkit.setServer(server);
		server.getPluginManager().loadPlugin(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			int colon = line.indexOf(": /");
			if (colon > 0) {
				server.getPlayer(line.substring(0, colon)).performCommand(line.substring(colon + 3));
			} else if (line.startsWith("op ")) {
				server.getPlayer(line.substring(3)).setOp(true);
				server.getConsoleSender().sendMessage("Opped " + line.substring(3));
			} else if (!line.trim().isEmpty()) {
				server.dispatchCommand(server.getConsoleSender(), line);
			}
		}
	}
}
