/*
 * Holds the application's named RGB colours and button style keys, and applies a style to a button
 * on request.
 */
package com.privaren.mconnect.theme;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;

public class Theme {
	
	//colors
	public final static Color DARK_INDIGO = new Color(33,19,89);
	public final static Color PRIMARY_PURPLE = new Color(70,30,150);
	public final static Color MID_PURPLE = new Color(140,126,215);
	public final static Color LIGHT_PURPLE = new Color(193,187,238);
	public final static Color PALE_LAVENDER = new Color(221,219,247);
	public final static Color PALE_YELLOW = new Color(255,248,186);
	public final static Color AMBER = new Color(255,164,0);
	public final static Color SALMON = new Color(248,134,109);
	public final static Color CORAL_RED = new Color(243,84,57);
	public final static Color SILVER = new Color(202,202,202);
	public final static Color LIGHT_GRAY = new Color(232,232,232);
	public final static Color WHITE = new Color(255,255,255);
	public final static Color CHARCOAL = new Color(59,59,59);
	
	//styles
	public final static String PRIMARY_BUTTON_STYLE = "CENCORA_PRIMARY_BUTTON";
	public final static String LOGIN_BUTTON_STYLE = "CENCORA_LOGIN_BUTTON";
	
	/**
	 * Only the login style changes a button: a purple background, white text and a bold version of
	 * its current font that keeps its family and size. The primary style, and any other or null
	 * value, leave the button untouched.
	 */
	public static void applyStyle(JButton button, String style) {
		if (! LOGIN_BUTTON_STYLE.equals(style)) return;
		button.setBackground(PRIMARY_PURPLE);
		button.setForeground(WHITE);
		button.setFont(button.getFont().deriveFont(Font.BOLD));
	}
}
