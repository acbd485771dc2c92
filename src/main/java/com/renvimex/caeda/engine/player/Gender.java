/*
 * The genders a card can record; NULL covers unrecognised text.
 */
package com.renvimex.caeda.engine.player;

public enum Gender {

	MALE, FEMALE, NULL
	
}
