/*
 * Caches one Config handle per file name, each tied to a file of that name in the plugin's data
 * folder. A Config loads its YAML lazily on the first get: from disk, or from the jar's bundled
 * resource when copyDefaults(true) ran first. reloadConfig clears the loaded copy so the next get
 * reads the file again, and save writes the in-memory copy back after creating the folder.
 */
package me.selvonex.CustomCommands;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class FileManager {
	
	private JavaPlugin plugin;
	private HashMap<String, Config> configs = new HashMap<String, Config>();
	
	public FileManager(JavaPlugin plugin){
		this.plugin = plugin;
	}
	
	//The same handle is given for a name each time
	public Config getConfig(String name){
		if(!configs.containsKey(name)){
			configs.put(name, new Config(name));
		}
		return configs.get(name);
	}
	
	//Read the file again from disk
	public void reloadConfig(String name){
		getConfig(name).config = null;
	}
	
	public class Config{
		
		String name;
		File file;
		YamlConfiguration config;
		
		private Config(String name){
			this.name = name;
			this.file = new File(plugin.getDataFolder(), name);
		}
		
		//Is the file in the plugin's data folder
		public boolean exists(){
			return this.file.exists();
		}
		
		//Take the defaults bundled in the jar under the same name
		public Config copyDefaults(boolean copy){
			if(copy){
				this.config = load(plugin.getResource(this.name));
			}
			return this;
		}
		
		public void save(){
			plugin.getDataFolder().mkdirs();
			try{
				this.get().save(this.file);
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
		public YamlConfiguration get(){
			if(this.config == null){
				try{
					// A missing or unreadable file prints its stack trace and leaves an empty
					// configuration, which a later save would write over the file.
					this.config = load(new FileInputStream(this.file));
				}catch(IOException e){
					e.printStackTrace();
					this.config = new YamlConfiguration();
				}
			}
			return this.config;
		}
		
		private YamlConfiguration load(InputStream in){
			return YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
	}
}
