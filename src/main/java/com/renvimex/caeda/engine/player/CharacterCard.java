/*
 * Holds one character's identity, language fluencies and a snapshot of the player's live state:
 * location, facing, velocity, inventory, health, exhaustion and experience. logPlayerInformation
 * captures that state from the player, and changeTo applies it back. toString and fromString turn
 * a card into a positional text record and back, optionally Base64-wrapped. setPlugin must be
 * called before any constructor that sets default fluencies or resolves a race, and before
 * fromString, because they all use the static plugin.
 */
package com.renvimex.caeda.engine.player;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.util.InventoryUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class CharacterCard {
	
	private final Player player;
	private String firstName;
	private String lastName;
	private String description;
	private int age;
	private Race race;
	private Gender gender;
	private Location location;
	/**
	 * Two Base64 strings: index 0 holds the inventory contents and index 1 holds the armor, as
	 * changeTo and toString expect.
	 */
	private String[] inventory;
	private float exhaustion;
	private double health;
	private float experience;
	private Vector velocity;
	private static CaedaEngine plugin;
	/**
	 * Fluency per language, on a 0 to Language.maxFluency scale; a language missing from the map
	 * reads as 0.
	 */
	private Map<Language,Integer> languageFluencies = new HashMap<Language,Integer>();
	private Language currentLanguage;
	
	/**
	 * Snapshots the player's current state at creation, then resets fluencies from the race. The
	 * race must be non-null and the plugin set.
	 */
	public CharacterCard(Player _player, String _firstName, String _lastName,
			String _description, int _age, Race _race, Gender _gender, Language _currentLanguage){
		player = _player;
		firstName = _firstName;
		lastName = _lastName;
		description = _description;
		age = _age;
		race = _race;
		gender = _gender;
		currentLanguage = _currentLanguage;
		logPlayerInformation();
		this.setDefaultFluencies();
	}
	
	public CharacterCard(Player _player, String _firstName, String _lastName,
			String _description, int _age, String _race, Gender _gender, Language _currentLanguage){
		player = _player;
		firstName = _firstName;
		lastName = _lastName;
		description = _description;
		currentLanguage = _currentLanguage;
		age = _age;
		// Resolves the race by name through the plugin, with colour codes stripped. This must
		// happen before setDefaultFluencies, which reads race.
		race = plugin.getRace(ChatColor.stripColor(_race));
		gender = _gender;
		logPlayerInformation();
		this.setDefaultFluencies();
	}
	
	/**
	 * The snapshot runs first and the given location is assigned after it, so the given location
	 * replaces the player's current one.
	 */
	public CharacterCard(Player _player, Location _location, String _firstName,
			String _lastName, String _description, int _age, Race _race, Gender _gender, Language _currentLanguage){
		player = _player;
		firstName = _firstName;
		lastName = _lastName;
		description = _description;
		age = _age;
		race = _race;
		gender = _gender;
		currentLanguage = _currentLanguage;
		logPlayerInformation();
		location = _location;
		this.setDefaultFluencies();
	}
	
	/**
	 * Uses the supplied state as is, with no snapshot, but still resets fluencies to the race
	 * defaults.
	 */
	public CharacterCard(Player _player, String _firstName, String _lastName,
			String _description, int _age, Race _race, Gender _gender, Location _location,
			String[] _inventory, float _exhaustion, double _health, float _experience,
			Vector _velocity, Language _currentLanguage){
		player = _player;
		firstName = _firstName;
		lastName = _lastName;
		description = _description;
		age = _age;
		race = _race;
		gender = _gender;
		location = _location;
		inventory = _inventory;
		exhaustion = _exhaustion;
		currentLanguage = _currentLanguage;
		health = _health;
		experience = _experience;
		velocity = _velocity;
		this.setDefaultFluencies();
	}
	
	/**
	 * Keeps the supplied fluency map instead of calling setDefaultFluencies; fromString relies on
	 * this so saved fluencies survive loading.
	 */
	public CharacterCard(Player _player, String _firstName, String _lastName,
			String _description, int _age, Race _race, Gender _gender, Location _location, String[] _inventory,
			float _exhaustion, double _health, float _experience, Vector _velocity, Language _currentLanguage,
			Map<Language, Integer> _languageFluencies){
		player = _player;
		firstName = _firstName;
		lastName = _lastName;
		description = _description;
		age = _age;
		race = _race;
		gender = _gender;
		location = _location;
		inventory = _inventory;
		exhaustion = _exhaustion;
		health = _health;
		experience = _experience;
		velocity = _velocity;
		currentLanguage = _currentLanguage;
		languageFluencies = _languageFluencies;
	}
	
	public static void setPlugin(CaedaEngine _plugin){
		plugin = _plugin;
	}
	
	public Language getCurrentLanguage(){
		return this.currentLanguage;
	}
	
	public Gender getGender(){
		return this.gender;
	}
	
	/**
	 * Gender.NULL becomes "NULL", which getGenderFromString maps back to NULL, so all three values
	 * round-trip.
	 */
	public String getGenderString(){
		if(this.gender.equals(Gender.MALE))
			return "Male";
		else if(this.gender.equals(Gender.FEMALE))
			return "Female";
		return "NULL";
	}
	
	/**
	 * Only a language at full fluency (Language.maxFluency) can be made current; otherwise it
	 * returns false and the current language stays.
	 */
	public boolean setCurrentLanguage(Language lang){
		if(!(getFluencyIn(lang) >= Language.maxFluency))
			return false;
		this.currentLanguage = lang;
		return true;
	}
	
	/**
	 * Gives every language the plugin knows 0 fluency, except the race's native ones, which get
	 * full fluency. Earlier entries are cleared first.
	 */
	public void setDefaultFluencies(){
		languageFluencies.clear();
		for(Language lang : plugin.getLanguages()){
			if(race.isNativeLanguage(lang)){
				languageFluencies.put(lang, Language.maxFluency);
			} else {
				languageFluencies.put(lang, 0);
			}
		}
	}
	
	public void setFluency(Language lang, Integer f){
		languageFluencies.put(lang, f);
	}
	
	/**
	 * Caps at maxFluency but has no lower bound. For example, 95 plus 10 stores 100.
	 */
	public void addFluency(Language lang, Integer f){
		int current = languageFluencies.get(lang) != null ? languageFluencies.get(lang) : 0;
		languageFluencies.put(lang, current + f <= Language.maxFluency ? current + f : Language.maxFluency);
	}
	
	/**
	 * Clamps at zero by adding the negated amount: with fluency 30, subtracting 50 adds -30 and
	 * leaves 0.
	 */
	public void subFluency(Language lang, Integer f){
		int current = getFluencyIn(lang);
		addFluency(lang, current - f >= 0 ? 0-f : 0-current);
	}
	
	public int getFluencyIn(Language lan){
		return languageFluencies.get(lan) != null ? languageFluencies.get(lan) : 0;
	}
	
	/**
	 * The card keeps its own Location and Vector objects rather than holding the player's.
	 * setDirection restores yaw and pitch, which this Location constructor leaves at zero.
	 */
	public void logPlayerInformation(){
		Location loc = player.getLocation();
		this.location = new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ());
		this.location.setDirection(loc.getDirection());
		Vector vel = player.getVelocity();
		this.velocity = new Vector(vel.getX(), vel.getY(), vel.getZ());
		inventory = InventoryUtils.playerInventoryToBase64(player.getInventory());
		health = player.getHealth();
		exhaustion = player.getExhaustion();
		experience = player.getExp();
	}
	
	/**
	 * Decoding the inventory strings can throw IOException before any later step runs. The armor
	 * is set first, then the contents, then position, motion and stats.
	 */
	public void changeTo() throws IOException{
		player.getInventory().setArmorContents(InventoryUtils.itemStackArrayFromBase64(inventory[1]));
		player.getInventory().setContents(InventoryUtils.itemStackArrayFromBase64(inventory[0]));
		player.teleport(this.location);
		player.setVelocity(this.velocity);
		player.setExhaustion(this.exhaustion);
		player.setExp(this.experience);
		player.setHealth(this.health);
	}
	
	@Override
	public String toString(){
		// Fields are comma-separated "key:value" pairs read back by position in fromString, so
		// this order must not change; the description, the one free text, is kept in Base64 so
		// its commas cannot shift the later fields.
		String out = "pl:" + player.getUniqueId().toString()
				+ ",fn:" + this.firstName
				+ ",ln:" + this.lastName
				+ ",desc:" + new String(Base64.encodeBase64(this.description.getBytes()))
				+ ",age:" + this.age
				+ ",race:" + this.race.toString()
				+ ",locw:" + this.location.getWorld().getUID().toString()
				+ ",locx:" + this.location.getX()
				+ ",locy:" + this.location.getY()
				+ ",locz:" + this.location.getZ()
				+ ",dirx:" + this.location.getDirection().getX()
				+ ",diry:" + this.location.getDirection().getY()
				+ ",dirz:" + this.location.getDirection().getZ()
				+ ",armor:" + inventory[1]
				+ ",inv:" + inventory[0]
				+ ",exh:" + this.exhaustion
				+ ",heal:" + this.health
				+ ",exp:" + this.experience
				+ ",velx:" + this.velocity.getX()
				+ ",vely:" + this.velocity.getY()
				+ ",velz:" + this.velocity.getZ()
				+ ",gender:" + this.getGenderString()
				+ ",curlang:" + this.currentLanguage.getName();
		for(Language lang : this.languageFluencies.keySet()){
			out += "," + lang.getName() + ":" + this.languageFluencies.get(lang);
		}
		return out;
	}
	
	/**
	 * "b64", in any case, wraps the whole record in Base64; any other type gives the plain record.
	 */
	public String toString(String type){
		if(type.equalsIgnoreCase("b64"))
			return new String(Base64.encodeBase64(this.toString().getBytes()));
		else
			return this.toString();
	}
	
	/**
	 * Fields are read by position, matching toString: 0 to 22 are fixed, and everything from 23 on
	 * is a language:fluency pair.
	 */
	public static CharacterCard fromString(String string){
		String[] list = string.split(",");
		// Bukkit.getPlayer returns null when that UUID is not online.
		Player player = Bukkit.getPlayer(UUID.fromString(getValue(list[0])));
		String fn = getValue(list[1]);
		String ln = getValue(list[2]);
		String desc = new String(Base64.decodeBase64(getValue(list[3])));
		int age = Integer.parseInt(getValue(list[4]));
		// The race is rebuilt from its name alone, so it carries no native languages.
		Race race = new Race(getValue(list[5]));
		Location loc = new Location(plugin.getServer().getWorld(UUID.fromString(getValue(list[6]))),
				Double.parseDouble(getValue(list[7])), 
				Double.parseDouble(getValue(list[8])), 
				Double.parseDouble(getValue(list[9])));
		Vector dir = new Vector(Double.parseDouble(getValue(list[10])),
				Double.parseDouble(getValue(list[11])),
				Double.parseDouble(getValue(list[12])));
		loc.setDirection(dir);
		// Position 14 (inv) becomes index 0 and position 13 (armor) becomes index 1, restoring the
		// layout toString wrote.
		String[] inv = { getValue(list[14]), getValue(list[13]) };
		float exh = Float.parseFloat(getValue(list[15]));
		double health = Double.parseDouble(getValue(list[16]));
		float exp = Float.parseFloat(getValue(list[17]));
		Vector vel = new Vector(Double.parseDouble(getValue(list[18])),
				Double.parseDouble(getValue(list[19])),
				Double.parseDouble(getValue(list[20])));
		Gender gen = getGenderFromString(getValue(list[21]));
		Language curLang = plugin.getLanguage(getValue(list[22]));
		Map<Language, Integer> flu = new HashMap<Language, Integer>();
		// Language names the plugin does not know are skipped, so stale entries are dropped on
		// load.
		for(int i = 23; i < list.length; i++){
			Language lang = plugin.getLanguage(getKey(list[i]));
			if(lang != null)
				flu.put(lang, Integer.parseInt(getValue(list[i])));
		}
		return new CharacterCard(player, fn, ln, desc, age, race, gen, loc, inv, exh, health, exp, vel, curLang, flu);
	}
	
	/**
	 * Case-insensitive; any text other than male or female yields Gender.NULL.
	 */
	public static Gender getGenderFromString(String string){
		if(string.equalsIgnoreCase("male"))
			return Gender.MALE;
		else if(string.equalsIgnoreCase("female"))
			return Gender.FEMALE;
		else
			return Gender.NULL;
	}
	
	public static CharacterCard fromString(String string, String type){
		if(type.equalsIgnoreCase("b64"))
			return fromString(new String(Base64.decodeBase64(string)));
		else
			return fromString(string);
	}
	
	public String fullName(){
		return this.firstName + " " + this.lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
	
	public int getAge(){
		return this.age;
	}
	
	public void incrementAge(){
		this.age++;
	}
	
	public Race getRace(){
		return this.race;
	}
	
	/**
	 * Descriptions up to 20 characters are returned whole. A 25-character one becomes its first 20
	 * characters plus "...", 23 in all.
	 */
	public String getShortDescription(){
		if(this.description.length() < 21)
			return this.description;
		return this.description.substring(0, 20) + "...";
	}
	
	public String getDescription(){
		return this.description;
	}
	
	/**
	 * Splits at the first colon, so values may themselves contain colons.
	 */
	private static String getValue(String string){
		return string.substring(string.indexOf(':')+1);
	}
	
	private static String getKey(String string){
		return string.substring(0,string.indexOf(':'));
	}

}
