/*
 * Defines note color themes, each pairing a string key with foreground, background and accent
 * colors packed as ARGB ints by Color.argb. fromKey maps a stored key back to a constant and falls
 * back to ORIGINAL for any key it does not match.
 */
package com.brineria.punchmemo;

import android.graphics.Color;

/**
 * Color themes for Note
 */
public enum NoteTheme {
	/**
	 * All three colors are zero, which is fully transparent black. fromKey never returns this
	 * constant, even for its own key.
	 */
	NO_THEME("no_theme", 0, 0, 0),
	ORIGINAL ("original", Color.argb(0xFF, 0, 0, 0), Color.argb(0xFF, 0xF8, 0xF8, 0x98), Color.argb(0xFF, 0x80, 0x40, 0)),
	/**
	 * Light text on black. The accent equals the foreground here, and also in BE_GREEN and
	 * ROSY_PINK.
	 */
	BLACK_AND_WHITE("black_and_white", Color.argb(0xFF, 0xF8, 0xF8, 0xF8), Color.argb(0xFF, 0, 0, 0), Color.argb(0xFF, 0xF8, 0xF8, 0xF8)),
	PLAIN_NOTE("plain_note", Color.argb(0xFF, 0, 0, 0), Color.argb(0xFF, 0xF8, 0xF8, 0xF8), Color.argb(0xFF, 0x78, 0x78, 0xF8)),
	BE_GREEN("be_green", Color.argb(0xFF, 0x30, 0x70, 0x40), Color.argb(0xFF, 0xD0, 0xE8, 0xC8), Color.argb(0xFF, 0x30, 0x70, 0x40)),
	ROSY_PINK("rosy_pink", Color.argb(0xFF, 0xC8, 0x30, 0x60), Color.argb(0xFF, 0xF8, 0xC8, 0xF8), Color.argb(0xFF, 0xC8, 0x30, 0x60))
	;
	
	/** String key of the theme */
	private String themeKey;
	
	/** Foreground color */
	public int foregroundColor;
	
	/** Background color */
	public int backgroundColor;
	
	/** Accent color */
	public int accentColor;
	
	/**
	 * Constructor
	 */
	private NoteTheme(String key, int foreground, int background, int line) {
		this.themeKey = key;
		this.foregroundColor = foreground;
		this.backgroundColor = background;
		// The constructor's line argument becomes the accent color.
		this.accentColor= line;
	}
	
	public static NoteTheme fromKey(String key) {
		// ORIGINAL is the default, so an unmatched key yields it; a null key throws on equals.
		NoteTheme theme = ORIGINAL;
		if (key.equals(ORIGINAL.themeKey))
			theme = ORIGINAL;
		else if (key.equals(BLACK_AND_WHITE.themeKey))
			theme = BLACK_AND_WHITE;
		else if (key.equals(PLAIN_NOTE.themeKey))
			theme = PLAIN_NOTE;
		else if (key.equals(BE_GREEN.themeKey))
			theme = BE_GREEN;
		else if (key.equals(ROSY_PINK.themeKey))
			theme = ROSY_PINK;
		return theme;
	}
}
