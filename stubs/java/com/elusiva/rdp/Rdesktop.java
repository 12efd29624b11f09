/*
 * Stand-in for com.elusiva.rdp.Rdesktop of the elusiva RDP client, which no package registry serves.
 * It hands the session on to com.sshtools:rdp (com.sshtools.javardp.client.Rdesktop) in a child java
 * process on the same class path: that client calls System.exit when its session ends or fails,
 * which must not end MConnect.
 */
package com.elusiva.rdp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class Rdesktop {

	/** Takes the elusiva arguments: [-T title] host:port [options]. */
	public static void main(String[] args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("com.sshtools.javardp.client.Rdesktop");
		for (int i = 0; i < args.length; i++) {
			if ("-T".equals(args[i])) {
				// the window title: the sshtools client has no such option
				i++;
			} else {
				command.add(args[i]);
			}
		}
		int exitCode = new ProcessBuilder(command).inheritIO().start().waitFor();
		if (Constants.SystemExit) {
			System.exit(exitCode);
		} else if (exitCode != 0) {
			JOptionPane.showMessageDialog(null, "The RDP connection failed or ended with an error (" + String.join(" ", args) + ")",
					"RDP", JOptionPane.ERROR_MESSAGE);
		}
	}
}
