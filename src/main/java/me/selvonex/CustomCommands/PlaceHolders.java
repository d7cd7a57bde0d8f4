/*
 * Replaces the tokens %PLAYER%, %MAX% and %ONLINE% with values from a shared static map that the
 * constructor fills for one player, so later filtering uses that player's values; the ChatColor
 * and list variants first translate & colour codes.
 */
package me.selvonex.CustomCommands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class PlaceHolders {
	
	public static HashMap<String, Object> holders = new HashMap<String, Object>();
	public PlaceHolders(Player p){
		holders.put("%PLAYER%", p.getName());
		holders.put("%MAX%", Bukkit.getMaxPlayers());
		holders.put("%ONLINE%", Bukkit.getOnlinePlayers().size());
	}
	
	public static List<String> filterPlaceHolders(List<String> s){
		List<String> converted = new ArrayList<String>();
		for(String str : s){
			converted.add(PlaceHolders.filterPlaceHoldersChatColor(str));
		}
		return converted;
	}
	
	public static String filterPlaceHoldersChatColor(String s){
		return PlaceHolders.filterPlaceHolders(ChatColor.translateAlternateColorCodes('&', s));
	}
	
	public static String filterPlaceHolders(String s){
		for(String ph : holders.keySet()){
			if(s.contains(ph)){
				// Every occurrence of the token is replaced with its value's toString.
				s = s.replaceAll(ph, holders.get(ph).toString());
			}
		}
		return s;
	}

}
