package me.selvonex.CustomCommands.Fanciful;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * One chat message made of parts; hover text and links apply to the last part.
 */
public class FancyMessage {
	
	/**
	 * Parts are sent in the order added. The constructor always adds one part, so the list is
	 * never empty when last() is called.
	 */
	private List<BaseComponent> parts = new ArrayList<BaseComponent>();
	
	public FancyMessage(String text){
		this.then(text);
	}
	
	//Start a new part
	public FancyMessage then(String text){
		this.parts.add(new TextComponent(text));
		return this;
	}
	
	public FancyMessage tooltip(List<String> lines){
		// The lines are joined with newlines into one hover text.
		this.last().setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{new TextComponent(String.join("\n", lines))}));
		return this;
	}
	
	//A null url leaves the part without a link
	public FancyMessage link(String url){
		if(url != null){
			this.last().setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
		}
		return this;
	}
	
	public void send(Player p){
		// All parts go out as a single chat message.
		p.spigot().sendMessage(this.parts.toArray(new BaseComponent[0]));
	}
	
	private BaseComponent last(){
		return this.parts.get(this.parts.size() - 1);
	}
}
