/*
 * Stand-in for com.elusiva.rdp.Constants of the elusiva RDP client, which no package registry serves:
 * only the setting that MConnect uses.
 */
package com.elusiva.rdp;

public class Constants {

	/** Whether the end of an RDP session ends the program that started it. */
	public static boolean SystemExit = true;
}
