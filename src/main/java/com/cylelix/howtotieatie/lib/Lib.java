package com.cylelix.howtotieatie.lib;

/**
 * Keeps the screen size the chooser measured.
 */
public class Lib {
	private int screenWidth, screenHeight;

	/**
	 * Sizes are kept as passed; nothing is checked or scaled.
	 */
	public Lib(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
}
