/*
 * A language identified by name: two instances are equal when their names match. scramble garbles
 * text one character at a time in proportion to the speaker's missing fluency.
 */
package com.renvimex.caeda.engine.player;

public class Language {
	
	private String name;
	/**
	 * Top of the fluency scale.
	 */
	public static final int maxFluency = 100;
	
	public Language(String _name){
		name = _name;
	}
	
	public String getName(){
		return name;
	}
	
	@Override
	public String toString(){
		return this.name;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj instanceof Language && ((Language)obj).getName().equals(this.name))
			return true;
		return false;
	}
	
	private static char[] scramblerString = "AJHkdfhasfnAAZnmMLpOiuyeruqtTQtqwyteuQUYWYRIWPLlmfkjsdafjkjdsjflAUIOIFnmzxvmcSJFDJIIEUQOjkdHFJNMXVM".toCharArray();
	public static String scramble(String message, int fluency){
		String out = "";
		for(char c : message.toCharArray())
			out += scramble(c, fluency);
		return out;
	}
	
	/**
	 * roll lands in 1 to 100 for nearly every draw, so fluency 100 keeps every character and 40
	 * keeps about four in ten. Any other character is replaced by a random pick from the table.
	 */
	private static char scramble(char c, int fluency){
		int roll = (int)Math.ceil(Math.random()*100);
		if(roll <= fluency)
			return c;
		int randIndex = (int)Math.floor(Math.random()*Language.scramblerString.length);
		return Language.scramblerString[randIndex];
	}

}
