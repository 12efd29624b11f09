package com.privaren.mconnect;

import static org.junit.Assert.fail;

import com.privaren.mbtconnect.api.to.HostList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

import server.MConnectServer;

/**
 * What the tests share, as a class rule: the server stand-in with stubs/server.json, user.home in a temporary folder,
 * MConnect's config pointed at the stand-in, what the stand-in and the log print, and the windows that MConnect shows.
 */
public class StandIn extends ExternalResource {

	/**
	 * Static, so every rule shares it and nothing clears it; lastWordOf reads from the end to find
	 * the newest line.
	 */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private final Supplier<String> data;

	private MConnectServer server;

	/** The stand-in with stubs/server.json. */
	public StandIn() {
		this(null);
	}

	/** The stand-in with the data that the supplier gives when the rule starts. */
	public StandIn(Supplier<String> data) {
		this.data = data;
	}

	@Override
	protected void before() throws Exception {
		File home = Files.createTempDirectory("mconnect-home").toFile();
		// Must happen before MConnect's first getInstance, or the config stays in the real home
		// folder.
		System.setProperty("user.home", home.getAbsolutePath());
		System.setOut(tee(System.out));
		System.setErr(tee(System.err));
		File dataFile = new File("stubs/server.json");
		if (data != null) {
			dataFile = new File(home, "server.json");
			Files.writeString(dataFile.toPath(), data.get());
		}
		server = new MConnectServer(dataFile, 0);
		// Changes only the config in memory; nothing is saved.
		MConnect.getInstance().getConfig().setProperty("mconnect.server.url", "http://127.0.0.1:" + server.getPort());
	}

	/** Writes to the console and to what the tests read. */
	private static PrintStream tee(PrintStream console) {
		// Autoflush is on and each byte goes to both streams, so tests see output as soon as it is
		// written.
		return new PrintStream(new OutputStream() {
			public void write(int b) {
				printed.write(b);
				console.write(b);
			}
		}, true);
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Signs in as MCClient does and keeps the host list, the relay host aside, as LoginController does. */
	public static void signIn(String userId, String password) {
		// A failed login gives a null user, so this throws NullPointerException.
		MCClient.getInstance().setAuthToken(MCClient.getInstance().getUserWithCredentials(userId, password).getToken());
		HostList hosts = MCClient.getInstance().getHostList();
		MConnect.getInstance().setUserId(userId);
		// The first host in the list is taken as the relay host and removed from the list.
		MConnect.getInstance().setCurrentHost(hosts.getHosts().remove(0));
		MConnect.getInstance().setHostList(hosts);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getPort();
	}

	/** The last word of the last printed line that contains the text (what the stand-in "sent"), waiting up to 10 s. */
	public static String lastWordOf(String text) throws InterruptedException {
		// 100 tries, 100 ms apart, about 10 s in all.
		for (int i = 0; i < 100; i++) {
			String[] lines = printed.toString().split("\n");
			for (int l = lines.length - 1; l >= 0; l--) {
				if (lines[l].contains(text)) return lines[l].substring(lines[l].trim().lastIndexOf(' ') + 1).trim();
			}
			Thread.sleep(100);
		}
		fail("not printed: " + text);
		return null;
	}

	/** The first component of the given type in a showing window with the given title, waiting up to 10 s. */
	public static <T> T find(String windowTitle, Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				// Windows that are neither frames nor dialogs match only an empty title.
				String title = window instanceof Frame ? ((Frame) window).getTitle() : window instanceof Dialog ? ((Dialog) window).getTitle() : "";
				T found = window.isShowing() && windowTitle.equals(title) ? find(window, type, null) : null;
				if (found != null) return found;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Answers the option pane that shows next: types the input (when not null) and presses the button;
	 * returns the pane's message.
	 */
	public static Object answer(String button, String input) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class, null) : null;
				if (pane != null) {
					AtomicReference<Object> message = new AtomicReference<Object>();
					// Runs on the event thread. The message is read before the click, because the
					// click closes the pane.
					SwingUtilities.invokeAndWait(() -> {
						message.set(pane.getMessage());
						if (input != null) find(pane, JTextField.class, null).setText(input);
						find(pane, AbstractButton.class, button).doClick();
					});
					return message.get();
				}
			}
			Thread.sleep(100);
		}
		fail("no option pane");
		return null;
	}

	public static void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				// Disposes every window, including those not showing.
				window.dispose();
			}
		});
	}

	private static <T> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			// A non-null text is read as a button's text, so pass text only with a button type.
			// The search is depth-first, and the first match wins.
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
