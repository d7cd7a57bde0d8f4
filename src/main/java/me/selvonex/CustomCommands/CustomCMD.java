/*
 * Base type whose methods return null or false until a subclass supplies a name, an owning plugin
 * and call handling.
 */
package me.selvonex.CustomCommands;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class CustomCMD {

	public String getName() {
		return null;
	}
	
	public Plugin getUser(){ return null; }

	public boolean onCall(CommandSender sender, String label, String[] arguments) {
		return false;
	}

}
