/*
 * Wraps a Bukkit player with an ordered list of character cards and the index of the active one.
 * Most card getters delegate to the active card and fall back to a default when the index points
 * past the end of the list. Switching cards first snapshots the outgoing card's live state with
 * logInfo, then applies the incoming card's stored state, then redraws the nametag. The static
 * view formats must be set through setupViewFormat before cardsToString is called. Chat type and
 * mute are plain flags kept here.
 */
package com.renvimex.caeda.engine.player;

import com.renvimex.caeda.engine.chat.ChatType;
import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.util.PlayerUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.agentlv.namemanager.api.NameManagerAPI;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CaedaPlayer {
	
	private final Player player;
	/**
	 * Order matters: currentCard indexes into this list, and removeCard replaces the whole list
	 * object.
	 */
	private List<CharacterCard> cards = new ArrayList<CharacterCard>();
	/**
	 * May point past the end of cards to mean no active card, which makes getCurrentCard return
	 * null.
	 */
	private int currentCard;
	private boolean isDisplayingRPName = true;
	private ChatType chatType = ChatType.NOT_GRAY;
	private boolean isMute = false;
	
	/**
	 * Shared by every player; cardsToString reads them without a null check, so setupViewFormat
	 * has to run first.
	 */
	private static String viewCardHeaderFormat;
	private static String viewCardFormat;
	private static String viewCurrentCardFormat;
	
	public CaedaPlayer(Player _player, List<CharacterCard> _cards, int _currentCard){
		player = _player;
		cards = _cards;
		currentCard = _currentCard;
	}
	
	public static void setupViewFormat(String _viewCardHeaderFormat, String _viewCardFormat,
			String _viewCurrentCardFormat){
		viewCardHeaderFormat = _viewCardHeaderFormat;
		viewCardFormat = _viewCardFormat;
		viewCurrentCardFormat = _viewCurrentCardFormat;
	}
	
	public List<Player> getPlayersWithinRadius(int radius){
		return PlayerUtils.getPlayersAround(this.player, radius);
	}
	
	/**
	 * Ages every card the player owns, not only the active one.
	 */
	public void incrementAge(){
		for(CharacterCard card : this.cards)
			card.incrementAge();
	}
	
	/**
	 * Returns null when the index is at or past the size, for example index 3 with three cards
	 * after addCard on a card-less player.
	 */
	public CharacterCard getCurrentCard(){
		if(currentCard >= this.cards.size())
			return null;
		return this.cards.get(currentCard);
	}
	
	public Language getCurrentLanguage(){
		if(getCurrentCard() == null)
			return null;
		return getCurrentCard().getCurrentLanguage();
	}
	
	/**
	 * Silently does nothing when there is no active card.
	 */
	public void setFluencyIn(Language lang, int fluency){
		if(getCurrentCard() == null)
			return;
		getCurrentCard().setFluency(lang, fluency);
	}
	
	/**
	 * A player with no active card counts as 0 fluency in every language.
	 */
	public int getFluencyIn(Language lang){
		if(getCurrentCard() == null)
			return 0;
		return getCurrentCard().getFluencyIn(lang);
	}
	
	public void increaseFluencyIn(Language lang){
		increaseFluencyIn(lang, 1);
	}
	
	public void increaseFluencyIn(Language lang, int num){
		if(getCurrentCard() != null)
			getCurrentCard().addFluency(lang, num);
	}
	
	/**
	 * Unlike its neighbours this has no null guard, so it needs an active card. It returns false
	 * when the card's fluency is below Language.maxFluency.
	 */
	public boolean setCurrentLanguage(Language lang){
		return getCurrentCard().setCurrentLanguage(lang);
	}
	
	public boolean hasLineOfSight(Player inPlayer){
		return player.hasLineOfSight(inPlayer);
	}
	
	public boolean hasLineOfSight(CaedaPlayer inPlayer){
		return hasLineOfSight(inPlayer.getPlayer());
	}
	
	public boolean isMute(){
		return isMute;
	}
	
	public void setMute(boolean bool){
		isMute = bool;
	}
	
	public Player getPlayer(){
		return this.player;
	}
	
	/**
	 * Returns "Unknown" instead of null so callers can print it directly.
	 */
	public String getFullName(){
		if(getCurrentCard() == null)
			return "Unknown";
		return getCurrentCard().fullName();
	}
	
	public String getFirstName(){
		if(getCurrentCard() == null)
			return "Unknown";
		return getCurrentCard().getFirstName();
	}
	
	public ChatType getChatType(){
		return chatType;
	}
	
	public void setChatType(ChatType _chatType){
		chatType = _chatType;
	}
	
	public String getIGN(){
		return player.getName();
	}
	
	/**
	 * Shows the card's first name on the nametag while isDisplayingRPName is set, otherwise the
	 * account name; a switch to another card shows that card's first name.
	 */
	public void changeName(){
		if(isDisplayingRPName){
			NameManagerAPI.clearNametag(player);
			NameManagerAPI.setNametag(player, this.getFirstName(), "");
			isDisplayingRPName = true;
		} else {
			NameManagerAPI.clearNametag(player);
			NameManagerAPI.setNametag(player, getIGN(), "");
			isDisplayingRPName = false;
		}
	}
	
	public boolean isDisplayingRPName(){
		return this.isDisplayingRPName;
	}
	
	public void setDisplayingRPName(boolean in){
		this.isDisplayingRPName = in;
	}
	
	/**
	 * Only flips the flag; changeName must be called afterwards for the nametag to show the
	 * change.
	 */
	public void toggleDisplayingRPName(){
		isDisplayingRPName = !isDisplayingRPName;
	}
	
	/**
	 * Builds one line per card, using viewCurrentCardFormat for the active index and
	 * viewCardFormat for the rest. With an empty list it returns a gold notice instead.
	 */
	public String cardsToString(){
		if(cards.size() > 0){
			// The header only supports the {player_name} placeholder.
			String out = viewCardHeaderFormat.replace("{player_name}", getIGN()) + "\n";
			for(int i = 0;i < cards.size(); i++){
				CharacterCard card = cards.get(i);
				if(i == currentCard){
					out += viewCurrentCardFormat.replace('&', ChatColor.COLOR_CHAR)
							.replace("{first_name}", card.getFirstName())
							.replace("{last_name}", card.getLastName())
							.replace("{gender}", card.getGenderString())
							.replace("{age}", card.getAge()+"")
							.replace("{race}", card.getRace().toString())
							.replace("{description}", card.getDescription());
				} else {
					out += viewCardFormat.replace('&', ChatColor.COLOR_CHAR)
							.replace("{first_name}", card.getFirstName())
							.replace("{last_name}", card.getLastName())
							.replace("{gender}", card.getGenderString())
							.replace("{age}", card.getAge()+"")
							.replace("{race}", card.getRace().toString())
							.replace("{description}", card.getDescription());
				}
				out += "\n";
			}
			// Converts '&' in the header too, since the header line was not converted when it was
			// built.
			return out.replace('&', ChatColor.COLOR_CHAR);
		} else {
			return ChatColor.GOLD + player.getName() + " does not have any cards!";
		}
	}
	
	public int getCurrentCardIndex(){
		return this.currentCard;
	}
	
	public List<CharacterCard> getCards(){
		return this.cards;
	}
	
	public int cardAmount(){
		return this.cards.size();
	}
	
	/**
	 * Matching follows indexOfCard, so it ignores case and colour codes in cardName.
	 */
	public boolean hasCard(String cardName){
		if(indexOfCard(cardName) != -1)
			return true;
		return false;
	}
	
	public void addCard(CharacterCard card){
		// A player with no current card keeps none (an index past the end) until switchTo enters
		// the new card, so the new card is not stored over as the outgoing one.
		if(getCurrentCard() == null)
			this.currentCard = this.cards.size() + 1;
		this.cards.add(card);
	}
	
	/**
	 * An index of -1, as returned for an unknown name, or any out-of-range index is ignored. The
	 * active card is tracked by full name, not position. With cards A, B, C, active index 2 (C),
	 * removing 0 re-finds C at index 1.
	 */
	public void removeCard(int index, CaedaEngine plugin){
		if(index == -1 || index >= this.cards.size())
			return;
		// An empty tempName marks "no active card"; in that case the index is reset to 0, which
		// makes the first remaining card active.
		String tempName = "";
		if(this.getCurrentCard() != null)
			tempName = this.getCurrentCard().fullName();
		List<CharacterCard> newCards = new ArrayList<CharacterCard>();
		this.cards.remove(index);
		for(CharacterCard card : this.cards)
			newCards.add(card);
		this.cards = newCards;
		if(!tempName.equals(""))
			this.currentCard = this.indexOfCard(tempName);
		else
			this.currentCard = 0;
		// the current card itself was removed
		if(this.currentCard < 0)
			this.currentCard = 0;
		// Persists the changed list through the plugin. A failed save is only printed, and the
		// in-memory removal stays.
		try {
			plugin.savePlayer(player);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void removeCard(String fullName, CaedaEngine plugin){
		this.removeCard(this.indexOfCard(fullName), plugin);
	}
	
	public void logInfo(){
		this.logInfo(this.currentCard);
	}
	
	/**
	 * Does nothing when cardIndex is past the end, for example index 2 with two cards (1 < 2).
	 * This covers the "no active card" index.
	 */
	public void logInfo(int cardIndex){
		if(this.cards.size()-1 < cardIndex)
			return;
		this.cards.get(cardIndex).logPlayerInformation();
	}
	
	/**
	 * Stores the live state into the outgoing card before the index changes, so that card resumes
	 * where it was left. cardIndex must be within the list, or get throws.
	 */
	public void switchTo(int cardIndex){
		this.logInfo();
		this.currentCard = cardIndex;
		try {
			this.cards.get(currentCard).changeTo();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Done last so the nametag shows the new card's first name.
		this.changeName();
	}
	
	/**
	 * Uses the card's first name only while the RP name flag is on and a card is active; otherwise
	 * it uses the account name.
	 */
	public String getName(){
		if(getCurrentCard() != null && this.isDisplayingRPName)
			return getCurrentCard().getFirstName();
		return player.getName();
	}
	
	public void sendMessage(String message){
		player.sendMessage(message);
	}
	
	/**
	 * Returns false and changes nothing when no card matches.
	 */
	public boolean switchTo(String fullName){
		int index = this.indexOfCard(fullName);
		if(index < 0)
			return false;
		switchTo(index);
		return true;
	}
	
	/**
	 * Linear search returning the first match or -1. The comparison ignores case, and colour codes
	 * are stripped from the argument only, so duplicate full names always resolve to the earliest
	 * card.
	 */
	private int indexOfCard(String fullName){
		int index = -1;
		for(int i = 0; i < this.cards.size(); i++){
			if(this.cards.get(i).fullName().equalsIgnoreCase(ChatColor.stripColor(fullName))){
				index = i;
				break;
			}
		}
		return index;
	}
	
}
