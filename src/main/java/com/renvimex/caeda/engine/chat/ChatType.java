/*
 * Chat channels a player's default messages can be set to through setChatType.
 */
package com.renvimex.caeda.engine.chat;

public enum ChatType {

	NOT_GRAY, OOC, LOCAL, WHISPER, SHOUT;

}
