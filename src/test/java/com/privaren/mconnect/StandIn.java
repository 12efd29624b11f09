package com.privaren.mconnect;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import server.MConnectServer;

/**
 * What the tests share: the server stand-in with stubs/server.json, user.home in a temporary folder
 * and MConnect's config pointed at the stand-in.
 */
public class StandIn {

	public static MConnectServer start() throws Exception {
		File home = Files.createTempDirectory("mconnect-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		MConnectServer server = new MConnectServer(new File("stubs/server.json"), 0);
		MConnect.getInstance().getConfig().setProperty("mconnect.server.url", "http://127.0.0.1:" + server.getPort());
		return server;
	}

	/** The first component of the given type in a visible frame with the given title, waiting up to 10 s. */
	public static <T> T find(String frameTitle, Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame.isVisible() && frameTitle.equals(frame.getTitle())) {
					T found = find(frame, type);
					if (found != null) return found;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
