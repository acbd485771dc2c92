/*
 * Formats and delivers roleplay chat from static state that setup and setPlugin must fill before
 * any send method runs. Each send method fills a configured template with format, echoes the
 * result to the console, delivers it to its own audience and cancels the event. The local, shout
 * and whisper variants share one routine that scrambles the text per listener by their fluency in
 * the speaker's language and may raise that fluency.
 */
package com.renvimex.caeda.engine.chat;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CaedaPlayer;
import com.renvimex.caeda.engine.player.Language;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatUtils {
	
	private static CaedaEngine plugin;
	/**
	 * Templates read by the send methods; format fills {player_name}, {card_full_name},
	 * {card_first_name} and {message}, and formatInsideQuotes fills {quote}.
	 */
	private static String oocFormat,
		localFormat,
		notGreyFormat,
		muffledMessage,
		shoutFormat,
		whisperFormat,
		emoteQuoteFormat,
		emoteFormat;
	/**
	 * Chance per heard local message of gaining fluency, compared against Math.random() in [0, 1),
	 * so 0.05 gives about one gain in twenty hearings.
	 */
	private static double percentToGainFluency;
	private static int localDistance, shoutDistance, whisperDistance;
	
	public static void setup(String _oocFormat,
			String _localFormat,
			int _localDistance,
			int _shoutDistance,
			int _whisperDistance,
			String _notGreyFormat,
			String _muffledMessage,
			String _shoutFormat,
			String _whisperFormat,
			double _percentToGainFluency,
			String _emoteQuoteFormat,
			String _emoteFormat) {
		oocFormat = _oocFormat;
		localFormat = _localFormat;
		localDistance = _localDistance;
		shoutDistance = _shoutDistance;
		whisperDistance = _whisperDistance;
		notGreyFormat = _notGreyFormat;
		muffledMessage = _muffledMessage;
		whisperFormat = _whisperFormat;
		shoutFormat = _shoutFormat;
		percentToGainFluency = _percentToGainFluency;
		emoteQuoteFormat = _emoteQuoteFormat;
		emoteFormat = _emoteFormat;
	}
	
	public static void setPlugin(CaedaEngine _plugin) {
		plugin = _plugin;
	}
	
	public static void sendOOCMessage(AsyncPlayerChatEvent e) {
		String formatted = format(oocFormat, e);
		sendConsoleMessage(formatted);
		e.getPlayer().sendMessage(formatted);
		// The speaker is sent the text first and skipped in this loop, so they see it once even
		// when they are in the OOC list.
		for (Player player : plugin.getOOCPlayers()) if (!player.equals(e.getPlayer())) player.sendMessage(formatted);
		e.setCancelled(true);
	}
	
	public static void sendLocalEmoteMessage(AsyncPlayerChatEvent e) {
		CaedaPlayer cPlayer = plugin.getPlayer(e.getPlayer());
		String formatted = format(emoteFormat, e);
		formatted = formatInsideQuotes(formatted);
		sendConsoleMessage(formatted);
		// Emotes reach everyone within localDistance with no line-of-sight check and no
		// scrambling.
		for (Player player : cPlayer.getPlayersWithinRadius(localDistance)) player.sendMessage(formatted);
		e.setCancelled(true);
	}
	
	public static void sendLocalMessage(AsyncPlayerChatEvent e, int distance, String format) {
		CaedaPlayer cPlayer = plugin.getPlayer(e.getPlayer());
		// The event's message is overwritten for each listener, so the unscrambled text is kept
		// here and every scramble starts from it; the event ends holding the last listener's
		// version, while the console line above used the unscrambled text.
		String original = e.getMessage();
		sendConsoleMessage(format(format, e));
		for (Player player : cPlayer.getPlayersWithinRadius(distance)) {
			if (player.hasLineOfSight(cPlayer.getPlayer())) {
				Language lang = cPlayer.getCurrentLanguage();
				e.setMessage(Language.scramble(original, plugin.getPlayer(player).getFluencyIn(lang)));
				player.sendMessage(format(format, e));
				// A speaker without a card speaks no language, so there is nothing to learn.
				if (lang != null && plugin.getPlayer(player).getFluencyIn(lang) < Language.maxFluency && Math.random() < percentToGainFluency) {
					plugin.getPlayer(player).increaseFluencyIn(lang, 1);
					player.sendMessage(ChatColor.GREEN + "+ 1 fluency in " + lang.getName());
				}
			}
			else player.sendMessage(muffledMessage);
		}
		e.setCancelled(true);
	}
	
	public static void sendLocalMessage(AsyncPlayerChatEvent e) {
		sendLocalMessage(e, localDistance, localFormat);
	}
	
	public static void shoutLocalMessage(AsyncPlayerChatEvent e) {
		sendLocalMessage(e, shoutDistance, shoutFormat);
	}
	
	public static void whisperLocalMessage(AsyncPlayerChatEvent e) {
		sendLocalMessage(e, whisperDistance, whisperFormat);
	}
	
	public static void sendNotGreyMessage(AsyncPlayerChatEvent e) {
		String formatted = format(notGreyFormat, e);
		sendConsoleMessage(formatted);
		for (Player player : plugin.getUnGreyListedPlayers()) player.sendMessage(formatted);
		e.setCancelled(true);
	}
	
	public static String format(String format, AsyncPlayerChatEvent e) {
		CaedaPlayer cPlayer = plugin.getPlayer(e.getPlayer());
		// The & to § swap runs before the placeholders are filled, so an & in a name or typed
		// message stays literal: template &e{message} with message &chi gives §e&chi.
		return format.replace('&', '§')
				.replace("{player_name}", cPlayer.getIGN())
				.replace("{card_full_name}", cPlayer.getFullName())
				.replace("{card_first_name}", cPlayer.getFirstName())
				.replace("{message}", e.getMessage());
	}
	
	public static String formatInsideQuotes(String message) {
		String out = "";
		boolean inQuotes = false;
		String temp = "";
		// Each double quote toggles quoting, and on closing the collected text replaces {quote} in
		// emoteQuoteFormat: for nods "hi" then, the output is nods, the filled quote template,
		// then the rest as typed.
		for (char c:message.toCharArray()) {
			if (c == '"') {
				inQuotes = !inQuotes;
				if (!inQuotes) {
					out += emoteQuoteFormat.replace("{quote}", temp);
					temp = "";
				}
			}
			else if (inQuotes) temp += c;
			else out += c;
		}
		// A quote left open keeps its mark and what follows it as typed.
		if (inQuotes) out += "\"" + temp;
		// Unlike format, this swap also covers the player's own text, so & codes typed in an emote
		// take effect.
		return out.replace('&', '§');
	}
	
	public static void sendConsoleMessage(String message) {
		plugin.getServer().getConsoleSender().sendMessage(message);
	}
	
	public static String stringArrayToString(String[] array, String spacer) {
		String out = "";
		for (String s:array) out += s + spacer;
		// Appends spacer after every element, then trims the last one; Chat only calls it with at
		// least one argument.
		return out.substring(0, out.length() - spacer.length());
	}
	
	public static String stringArrayToString(String[] array) {
		return stringArrayToString(array, " ");
	}

}
