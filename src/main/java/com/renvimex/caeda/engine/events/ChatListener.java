package com.renvimex.caeda.engine.events;

import com.renvimex.caeda.engine.chat.ChatType;
import com.renvimex.caeda.engine.chat.ChatUtils;
import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CaedaPlayer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Routes each chat message by its format and the sender's chat type to the matching ChatUtils
 * sender. The message-shape checks come before the chat type, so they override the player's chosen
 * mode.
 */
public class ChatListener implements Listener{
	
	private final CaedaEngine plugin;
	
	public ChatListener(CaedaEngine _plugin) {
		this.plugin = _plugin;
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		
		CaedaPlayer player = plugin.getPlayer(e.getPlayer());
		String msg = e.getMessage();
		
		// Muted players return at once, leaving the event untouched.
		if(player.isMute()){
			return;
		} else if(msg.length() > 1 && msg.startsWith("*") && msg.endsWith("*")){
			e.setMessage(msg.substring(1, msg.length() - 1));
			ChatUtils.sendLocalEmoteMessage(e);
		} else if(msg.startsWith("(") && msg.endsWith(")")){
			// "(hi)" is sent as local "hi" whatever the player's chat type.
			e.setMessage(msg.substring(1, msg.length() - 1));
			ChatUtils.sendLocalMessage(e);
		} else if(player.getChatType().equals(ChatType.LOCAL)){
			ChatUtils.sendLocalMessage(e);
		} else if(player.getChatType().equals(ChatType.WHISPER)){
			ChatUtils.whisperLocalMessage(e);
		} else if(player.getChatType().equals(ChatType.SHOUT)){
			ChatUtils.shoutLocalMessage(e);
		} else if(player.getChatType().equals(ChatType.NOT_GRAY)){
			ChatUtils.sendNotGreyMessage(e);
		} else if(player.getChatType().equals(ChatType.OOC)){
			ChatUtils.sendOOCMessage(e);
		}
	}

}
