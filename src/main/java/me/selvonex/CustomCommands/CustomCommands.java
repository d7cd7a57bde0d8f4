/*
 * Loads command definitions from config.yml and registers each one in the server's command map,
 * which onEnable reaches by reflection. setupConfig and reload walk the Commands section and build
 * one CustomCommand per key. Each CustomCommand constructor wraps itself in a CustomCMD, and
 * registerCommand turns that into a Bukkit Command. When such a command runs, the wrapper checks
 * that the sender is a player holding any configured permission, then sends the formatted message
 * and runs the configured player and console commands. reload deregisters every stored CustomCMD,
 * clears the state, rereads the file and builds everything again.
 */
package me.selvonex.CustomCommands;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selvonex.CustomCommands.Fanciful.FancyMessage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Also the executor for the customcommands command; pl holds the running instance so static code
 * and the anonymous wrappers can name the owning plugin.
 */
public class CustomCommands extends JavaPlugin implements CommandExecutor{
	

	
    /**
     * Every CustomCMD made by register, in creation order; reload walks it to deregister them.
     */
    private ArrayList<CustomCMD> registeredCMDS = new ArrayList<CustomCMD>();
    /**
     * Set by onEnable from CraftServer's private commandMap field; registerCommand adds commands
     * to it.
     */
    public static CommandMap cmap;
    /**
     * Command map held by the plugin manager; deregisterCommand reads its knownCommands field.
     */
    public static SimpleCommandMap scmap;
    public static SimplePluginManager spm;
    /**
     * Links each CustomCMD to the Command wrapper made for it, so deregisterCommand knows which
     * map entries to remove.
     */
    private static HashMap<CustomCMD, Command> registeredCommands = new HashMap<CustomCMD, Command>();
	/**
	 * One CustomCommand per key of the Commands section, cleared and refilled by reload.
	 */
	HashMap<String, CustomCommand> commands = new HashMap<String, CustomCommand>();
	FileManager fileManager;
	public static CustomCommands pl;
	
	/**
	 * pl and fileManager are set first because registering needs pl through getUser and the config
	 * needs fileManager; the command maps are fetched before setupConfig registers anything.
	 */
	public void onEnable(){
		pl = this;
		this.fileManager = new FileManager(this);
	    try {
	    	// The maps are fetched only for a CraftServer; if reflection throws, the stack trace
	    	// is printed and enabling goes on.
	    	if(Bukkit.getServer() instanceof CraftServer){
				Field f = CraftServer.class.getDeclaredField("commandMap");
				f.setAccessible(true);
				CustomCommands.cmap = (CommandMap)f.get(Bukkit.getServer());
	        		SimplePluginManager spm = (SimplePluginManager)Bukkit.getServer().getPluginManager();
	                Field f2 = SimplePluginManager.class.getDeclaredField("commandMap");
	                f2.setAccessible(true);
	                CustomCommands.scmap = (SimpleCommandMap)f2.get(spm);
	                f2.setAccessible(false);
	        }
	    }
	    catch (Exception e) {
	            e.printStackTrace();
	    }
		// The config is read before any command is built, so a disabled plugin registers none.
		this.copyConfig();
		if(fileManager.getConfig("config.yml").get().getBoolean("Enabled") == false){
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		this.setupConfig();
		// A Commands section with no keys leaves the map empty, and the only effect is a console
		// message.
		if(commands.isEmpty()){
			Bukkit.getConsoleSender().sendMessage("FAIL");
		}
	}
	
	public void onDisable(){}
	
    /**
     * knownCommands maps each name the server resolves to a Command; removing through its values
     * view deletes the entries from that map itself.
     */
    @SuppressWarnings("unchecked")
	public static void deregisterCommand(CustomCMD command) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
    	// Every key that holds the command registered for this CustomCMD is removed, and no other.
    	Field f = CustomCommands.scmap.getClass().getDeclaredField("knownCommands");
    	f.setAccessible(true);
    		Map<String, Command> commands = (Map<String, Command>) f.get(CustomCommands.scmap);
    		// registeredCommands.remove both forgets this CustomCMD and yields its Command, which
    		// is the value matched here.
    		commands.values().removeAll(Collections.singleton(registeredCommands.remove(command)));
    		// Prints the number of known commands left.
    		Bukkit.getConsoleSender().sendMessage(commands.size() +"");
    }

	
	/**
	 * Only when exists() reports false are defaults copied and saved, so an existing file keeps
	 * its contents.
	 */
	public void copyConfig(){
		if(!fileManager.getConfig("config.yml").exists()){
			fileManager.getConfig("config.yml").copyDefaults(true).save();
		}
	}
	
	
	/**
	 * Reads Commands.<name> sections; for example, Commands.spawn with Permission.Enabled true
	 * becomes a command named spawn that checks Permission.Permission. Each CustomCommand
	 * registers in its constructor, before its features are set; this works because the wrapper
	 * reads those fields only when the command runs.
	 */
	public void setupConfig(){
		this.copyConfig();
		for(String cmd : this.fileManager.getConfig("config.yml").get().getConfigurationSection("Commands").getKeys(false)){
			CustomCommand cc;
			if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".Permission.Enabled")){
				cc = new CustomCommand(cmd, this.fileManager.getConfig("config.yml").get().getString("Commands." + cmd + ".Permission.Permission"));
			}else{
				cc = new CustomCommand(cmd);
			}
			if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".Message.Enabled")){
				cc.textEnabled(this.fileManager.getConfig("config.yml").get().getStringList("Commands." + cmd + ".Message.Messages"));
				if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".Message.Hover.Enabled")){
					HashMap<Integer, List<String>> hs = new HashMap<Integer, List<String>>();
					// Keys under Hover.Text are line numbers starting at 1, which executeOnPlayer
					// matches to message lines; a key that is not an integer makes parseInt throw,
					// and the empty catch skips it. Example: key 2 supplies the tooltip of the
					// second message line.
					for(String nums : this.fileManager.getConfig("config.yml").get().getConfigurationSection("Commands." + cmd + ".Message.Hover.Text").getKeys(false)){
						try{
							List<String> strs = new ArrayList<String>();
							for(String str : this.fileManager.getConfig("config.yml").get().getStringList("Commands." + cmd + ".Message.Hover.Text." + Integer.parseInt(nums))){
								// & colour codes in hover text are translated here, when the
								// config is read.
								strs.add(ChatColor.translateAlternateColorCodes('&', str));
							}
							hs.put(Integer.parseInt(nums), strs);
						}catch(Exception e){}
					}
					cc.hoverEnabled(hs);
				}
				if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".Message.Link.Enabled")){
					HashMap<Integer, String> ls = new HashMap<Integer, String>();
					// Same numbering as hover: key 1 is the link of the first message line, and
					// non-integer keys are skipped.
					for(String nums : this.fileManager.getConfig("config.yml").get().getConfigurationSection("Commands." + cmd + ".Message.Link.Link").getKeys(false)){
						try{
							ls.put(Integer.parseInt(nums), this.fileManager.getConfig("config.yml").get().getString("Commands." + cmd + ".Message.Link.Link." + Integer.parseInt(nums)));
						}catch(Exception e){}
					}
					cc.linkEnabled(ls);
				}
			}
			if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".LocalPlayerCommands.Enabled")){
				List<String> lc = new ArrayList<String>();
				for(String cmds : this.fileManager.getConfig("config.yml").get().getStringList("Commands." + cmd + ".LocalPlayerCommands.Commands")){
					lc.add(cmds);
				}
				cc.localCommands(lc);
			}
			if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".ConsoleCommands.Enabled")){
				List<String> conc = new ArrayList<String>();
				for(String cmds : this.fileManager.getConfig("config.yml").get().getStringList("Commands." + cmd + ".ConsoleCommands.Commands")){
					conc.add(cmds);
				}
				cc.consoleCommands(conc);
			}
			// Stored under its config key; the command was already registered with the server by
			// the constructor.
			commands.put(cmd, cc);
		}
		
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Handles only the customcommands command; any other name returns false. Exactly one
		// argument equal to reload, ignoring case, reloads for senders with customcommands.reload
		// or op; any other single word, or any other argument count, shows help. Example:
		// /customcommands reload now has two arguments, so it shows help.
		if(cmd.getName().equalsIgnoreCase("customcommands")){
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("reload")){
					if(sender.hasPermission("customcommands.reload") || sender.isOp()){
						this.reload();
						sender.sendMessage(ChatColor.GOLD + "CustomCommands Have Been Reloaded!");
						return true;
					}else{
						sender.sendMessage(ChatColor.RED + "You Do Not Have Permission To Do This!");
						return true;
					}
				}else{
					sender.sendMessage(ChatColor.GOLD + "CustomCommands Help:");
					sender.sendMessage(ChatColor.GRAY + "/customcommands " + ChatColor.YELLOW + "reload"  + ChatColor.GOLD + " - " + ChatColor.GRAY + "Reload CustomCommands!");
					return true;
				}
			}else{
				sender.sendMessage(ChatColor.GOLD + "CustomCommands Help:");
				sender.sendMessage(ChatColor.GRAY + "/customcommands " + ChatColor.YELLOW + "reload"  + ChatColor.GOLD + " - " + ChatColor.GRAY + "Reload CustomCommands!");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * One configured command, as a non-static inner class so register can reach registeredCMDS and
	 * pl. Each feature flag starts false and is turned on by its setter together with its data, so
	 * executeOnPlayer only reads data whose flag is set.
	 */
	public class CustomCommand{
		
		//The name of the Command
		String command;
		//If console commands are enabled
		boolean consoleCommands = false;
		//If local commands are enabled
		boolean localCommands = false;
		//If a specific permission is needed
		boolean perm = false;
		//If text is enabled
		boolean text = false;
		//If a hover event is enabled
		boolean hover = false;
		//If a link is enabled
		boolean link = false;
		
		//The configured console commands
		List<String> consoleCommandsA;
		//The configured local commands
		List<String> localCommandsA;
		//The configured permission
		String permA;
		//The configured text message
		List<String> textA;
		//The configured hovers
		HashMap<Integer, List<String>> hoverA;
		//The configured links
		HashMap<Integer, String> linkA;
		
		//Create a command with no needed permission
		private CustomCommand(String command){
			this.command = command;
			this.register();
		}
		
		//Create a command with a needed permission
		private CustomCommand(String command, String perm){
			// The permission is checked by hasPermission before executeOnPlayer.
			this.command = command;
			this.perm = true;
			this.permA = perm;
			this.register();
		}
		
		//Allow Console Commands
		private void consoleCommands(List<String> cc){
			this.consoleCommands = true;
			this.consoleCommandsA = cc;
		}
		
		//Allow a Local Player to Run commands automatically
		private void localCommands(List<String> lc){
			this.localCommands = true;
			this.localCommandsA = lc;
		}
		
		//Allow text
		private void textEnabled(List<String> t){
			this.text = true;
			this.textA = t;
		}
		
		//Allow Hovers
		private void hoverEnabled(HashMap<Integer, List<String>> h){
			this.hover = true;
			this.hoverA = h;
		}
		
		//Allow Links
		private void linkEnabled(HashMap<Integer, String> l){
			this.link = true;
			this.linkA = l;
		}
		
		//Does the player have a certain permission
		private boolean hasPermission(Player p){
			// With no configured permission every player passes.
			if(this.perm){
				return p.hasPermission(this.permA);
			}
			return true;
		}
		
		//What happens when the command is ran
		private void executeOnPlayer(Player p){
			// Fills the static PlaceHolders map with this player's name and the server counts; it
			// must run before any filtering below, since the filters read that shared map.
			new PlaceHolders(p);
			if(this.text){
				FancyMessage msg = new FancyMessage("");
				// Each config line becomes its own message part so it can carry its own tooltip
				// and link, and a newline is added to every part but the last. Example: three
				// lines give parts a plus newline, b plus newline, and c, and part i uses hover
				// and link key i+1.
				for(int i = 0; i < this.textA.size(); i++){
					String st = this.textA.get(i);
					if(i+1 < this.textA.size()){
						st = st + "\n";
					}
					msg.then(PlaceHolders.filterPlaceHoldersChatColor(st));
					// A line with no hover text of its own gets none.
					if(this.hover && this.hoverA.containsKey(i+1)){
						msg.tooltip(PlaceHolders.filterPlaceHolders(this.hoverA.get(i+1)));
					}
					if(this.link){
						msg.link(this.linkA.get(i+1));
					}
				}
				// Sent once, after all parts are built.
				msg.send(p);
			}
			// Player commands run after the message, as the player and so under the player's own
			// permissions; console commands run last, as the console.
			if(this.localCommands){
				for(String lc : this.localCommandsA){
					p.performCommand(PlaceHolders.filterPlaceHolders(lc));
				}
			}
			if(this.consoleCommands){
				for(String cc : this.consoleCommandsA){
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), PlaceHolders.filterPlaceHolders(cc));
				}
			}
		}
		
		//Register this command
		private void register(){
			// The wrapper reads command, hasPermission and executeOnPlayer from this CustomCommand
			// at call time, so setters applied after the constructor still take effect.
			CustomCMD cmd = new CustomCMD() {
				public Plugin getUser(){
					return pl;
				}
				
				public String getName(){
					return command;
				}
				
				// Non-players get a message, players lacking the permission get a refusal and
				// nothing runs, and true is returned in every case.
				public boolean onCall(CommandSender sender, String label, String[] args){
					if(sender instanceof Player){
						if(!hasPermission((Player)sender)){
							sender.sendMessage(ChatColor.RED + "You Do Not Have Permission To Do This!");
							return true;
						}
						executeOnPlayer((Player)sender);
						return true;
					}else{
						sender.sendMessage("Only Players Can Currently Do This!");
						return true;
					}
				}
			};
			// Registered with the server first, then recorded so reload can deregister it.
			CustomCommands.registerCommand(cmd);
			registeredCMDS.add(cmd);
		}
		
		
	}
	
	
	//Reload commands and config values
	public void reload(){
		Bukkit.getConsoleSender().sendMessage("WEIRD");
		// Each failed deregistration is reported to the console, and the loop moves on to the next
		// command.
		for(CustomCMD cmd : registeredCMDS){
			try {
				CustomCommands.deregisterCommand(cmd);
				Bukkit.getConsoleSender().sendMessage("WEIRD");
			} catch (Exception e) {
				Bukkit.getConsoleSender().sendMessage(e.toString());
			}
		}
		// Cleared only after the loop, since clearing inside it would change the list being
		// iterated.
		registeredCMDS.clear();
		commands.clear();
		// After this point reload checks Enabled as onEnable does, so a disabled plugin registers
		// none, then repeats setupConfig step by step except for copyConfig, so a
		// change in one copy must also be made in the other.
		this.fileManager.reloadConfig("config.yml");
		if(fileManager.getConfig("config.yml").get().getBoolean("Enabled") == false){
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		for(String cmd : this.fileManager.getConfig("config.yml").get().getConfigurationSection("Commands").getKeys(false)){
			CustomCommand cc;
			if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".Permission.Enabled")){
				cc = new CustomCommand(cmd, this.fileManager.getConfig("config.yml").get().getString("Commands." + cmd + ".Permission.Permission"));
			}else{
				cc = new CustomCommand(cmd);
			}
			if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".Message.Enabled")){
				cc.textEnabled(this.fileManager.getConfig("config.yml").get().getStringList("Commands." + cmd + ".Message.Messages"));
				if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".Message.Hover.Enabled")){
					HashMap<Integer, List<String>> hs = new HashMap<Integer, List<String>>();
					for(String nums : this.fileManager.getConfig("config.yml").get().getConfigurationSection("Commands." + cmd + ".Message.Hover.Text").getKeys(false)){
						try{
							List<String> strs = new ArrayList<String>();
							for(String str : this.fileManager.getConfig("config.yml").get().getStringList("Commands." + cmd + ".Message.Hover.Text." + Integer.parseInt(nums))){
								strs.add(ChatColor.translateAlternateColorCodes('&', str));
							}
							hs.put(Integer.parseInt(nums), strs);
						}catch(Exception e){}
					}
					cc.hoverEnabled(hs);
				}
				if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".Message.Link.Enabled")){
					HashMap<Integer, String> ls = new HashMap<Integer, String>();
					for(String nums : this.fileManager.getConfig("config.yml").get().getConfigurationSection("Commands." + cmd + ".Message.Link.Link").getKeys(false)){
						try{
							ls.put(Integer.parseInt(nums), this.fileManager.getConfig("config.yml").get().getString("Commands." + cmd + ".Message.Link.Link." + Integer.parseInt(nums)));
						}catch(Exception e){}
					}
					cc.linkEnabled(ls);
				}
			}
			if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".LocalPlayerCommands.Enabled")){
				List<String> lc = new ArrayList<String>();
				for(String cmds : this.fileManager.getConfig("config.yml").get().getStringList("Commands." + cmd + ".LocalPlayerCommands.Commands")){
					lc.add(cmds);
				}
				cc.localCommands(lc);
			}
			if(this.fileManager.getConfig("config.yml").get().getBoolean("Commands." + cmd + ".ConsoleCommands.Enabled")){
				List<String> conc = new ArrayList<String>();
				for(String cmds : this.fileManager.getConfig("config.yml").get().getStringList("Commands." + cmd + ".ConsoleCommands.Commands")){
					conc.add(cmds);
				}
				cc.consoleCommands(conc);
			}
			commands.put(cmd, cc);
		}
	}
	
	//Register a Command in the server's command map
    public static void registerCommand(CustomCMD command) {
        // Wraps the CustomCMD in an anonymous Command whose execute hands the call to onCall.
        // cmap.register files it under getName with the owning plugin's name as the fallback
        // prefix, so cmap must already be set by onEnable. The mapping is kept so
        // deregisterCommand can find this same Command object.
        Command cmd = new Command(command.getName()){
            public boolean execute(CommandSender sender, String label, String[] args) {
                return command.onCall(sender, label, args);
            }
        };
        CustomCommands.cmap.register(command.getUser().getName(), cmd);
        registeredCommands.put(command, cmd);
    }
}
