// Stand-in for Bukkit's PluginCommand: a plugin.yml command, run by the plug-in's onCommand while it is enabled.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
	private final JavaPlugin plugin;

	public PluginCommand(String name, JavaPlugin plugin) {
		super(name);
		this.plugin = plugin;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// If disabled, false; Bukkit throws.
		return plugin.isEnabled() && ((CommandExecutor) plugin).onCommand(sender, this, label, args);
	}
}
