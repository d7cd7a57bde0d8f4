// Stand-in for Bukkit's SimplePluginManager: loads and enables the plug-in from its plugin.yml, and disables it.
package org.bukkit.plugin;

import java.io.File;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class SimplePluginManager {
	private final SimpleCommandMap commandMap;

	public SimplePluginManager(SimpleCommandMap commandMap) {
		this.commandMap = commandMap;
	}

	/**
	 * Reads plugin.yml from the classpath and enables the plug-in at once; Bukkit's loadPlugin
	 * takes a jar and does not enable it.
	 */
	public JavaPlugin loadPlugin(File pluginsFolder) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		String name = (String) description.get("name");
		plugin.init(name, new File(pluginsFolder, name));
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
			commandMap.register(name, new PluginCommand((String) command, plugin));
		}
		plugin.setEnabled(true);
		return plugin;
	}

	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}
}
