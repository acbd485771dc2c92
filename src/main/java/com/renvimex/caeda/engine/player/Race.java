/*
 * A race by name with its native languages, which setDefaultFluencies starts at full fluency. The
 * name-only constructor gives an empty list, so isNativeLanguage is false for everything.
 */
package com.renvimex.caeda.engine.player;

import java.util.ArrayList;
import java.util.List;

public class Race {
	
	private final String name;
	private final List<Language> nativeLanguages;
	
	public Race(String _name){
		name = _name;
		nativeLanguages = new ArrayList<Language>();
	}
	
	public Race(String _name, List<Language> _languages){
		name = _name;
		nativeLanguages = _languages;
	}
	
	public List<Language> getNativeLanguages(){
		return nativeLanguages;
	}
	
	public boolean isNativeLanguage(Language lang){
		return nativeLanguages.contains(lang);
	}
	
	public String getName(){
		return this.name;
	}
	
	@Override
	public String toString(){
		return this.name;
	}

}
