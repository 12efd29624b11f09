/*
 * Signs in through the login window in each way the test users take: a password with the user id
 * remembered, a password followed by a one-time code, and single sign-on completed by opening the
 * sign-in page. The failures met on the way are checked too. login fills and submits the login
 * panel in one event-thread step, and later steps find the next window by its title and answer
 * dialogs through StandIn. Windows are closed after each test, and each test starts by showing the
 * login window itself.
 */
package com.privaren.mconnect.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privaren.mconnect.MCClient;
import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.StandIn;
import com.privaren.mconnect.view.LoginPanel;
import com.privaren.mconnect.view.MainPanel;
import com.privaren.mconnect.view.WaitingPanel;

import java.io.InputStream;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

public class LoginControllerTest {

	@ClassRule
	public static final StandIn standIn = new StandIn();

	@After
	public void closeWindows() throws Exception {
		StandIn.closeWindows();
	}

	/**
	 * Shows the login window and submits it in a single invokeAndWait; remember sets the check box
	 * whose effect the first test reads back as the user.id setting.
	 */
	static void login(String userId, String password, boolean remember) throws Exception {
		SwingUtilities.invokeAndWait(() -> LoginController.getInstance().show());
		LoginPanel login = StandIn.find("Micro Connect", LoginPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			login.getUserIdField().setText(userId);
			login.getPasswordField().setText(password);
			login.getRememberCheckBox().setSelected(remember);
			login.getLoginButton().doClick();
		});
	}

	@Test
	public void passwordLoginShowsTheServersHostsAndRemembersTheUser() throws Exception {
		login("alice", "Start#2024", true);

		MainPanel connections = StandIn.find("Micro Connection Gateway", MainPanel.class);
		assertNotNull(connections);
		// the relay host is kept aside, the other 15 hosts of stubs/server.json are listed
		assertEquals("_RELAY_", MConnect.getInstance().getCurrentHost().getHostID());
		assertEquals(15, connections.getTable().getRowCount());
		// With remember chosen, the user id is written to the user.id setting.
		assertEquals("alice", MConnect.getInstance().getConfig().getString("user.id"));
		// A successful login also brings up a NOTICE dialog at the information level.
		assertEquals(JOptionPane.INFORMATION_MESSAGE, StandIn.find("NOTICE", JOptionPane.class).getMessageType());
	}

	@Test
	public void oneTimeCodeIsAskedAgainAfterAWrongOne() throws Exception {
		login("bob", "Second#2024", false);

		// The wrong code 000000 gets an error, after which the prompt comes back; the right code
		// is the last word of the line that reports bob's code.
		assertEquals("Enter your one-time code:", StandIn.answer("OK", "000000"));
		assertEquals("Incorrect Authentication Entered", StandIn.answer("OK", null));
		StandIn.answer("OK", StandIn.lastWordOf("one-time code for bob"));
		assertNotNull(StandIn.find("Micro Connection Gateway", MainPanel.class));
	}

	@Test
	public void singleSignOnWaitsUntilTheSessionIsSignedInAndCanBeCancelled() throws Exception {
		// carol signs in with no password, and a window that waits for her single sign-on session
		// opens.
		login("carol", "", false);
		WaitingPanel waiting = StandIn.find("Waiting...", WaitingPanel.class);
		SwingUtilities.invokeAndWait(() -> waiting.getCancelButton().doClick());
		// the wait ends at its next poll, a second apart: the login window stays for another try
		Thread.sleep(2000);
		assertFalse(waiting.isShowing());
		LoginPanel login = StandIn.find("Micro Connect", LoginPanel.class);
		// Pressing login again starts a new session for the waiting window to poll.
		SwingUtilities.invokeAndWait(() -> login.getLoginButton().doClick());

		assertNotNull(StandIn.find("Waiting...", WaitingPanel.class));
		// The last word of the printed session line is the sign-in path with its session id and
		// user id, so opening it at the server's address completes the session being waited on.
		String signIn = StandIn.lastWordOf("single sign-on session");
		try (InputStream page = new URL(standIn.getUrl() + signIn).openStream()) {
			page.readAllBytes();
		}
		assertNotNull(StandIn.find("Micro Connection Gateway", MainPanel.class));
		// A login reached this way is marked as single sign-on.
		assertTrue(MConnect.getInstance().getUser().isSso());
	}

	@Test
	public void unreachableServerOrWrongPasswordCanBeTriedAgainAndIncompleteLoginIsRefused() throws Exception {
		// Port 1 on loopback is expected to refuse the connection, which gives the
		// unreachable-server message rather than a password error.
		MConnect.getInstance().getConfig().setProperty("mconnect.server.url", "http://127.0.0.1:1");
		login("alice", "wrong", false);
		assertEquals("Unable to connect to server", StandIn.answer("OK", null));
		// With the right URL back, pressing login on the same panel retries with the password that
		// is still wrong.
		MConnect.getInstance().getConfig().setProperty("mconnect.server.url", standIn.getUrl());
		LoginPanel login = StandIn.find("Micro Connect", LoginPanel.class);
		SwingUtilities.invokeAndWait(() -> login.getLoginButton().doClick());
		assertEquals("Authentication was not successful.  Please try again...", StandIn.answer("OK", null));
		SwingUtilities.invokeAndWait(() -> {
			login.getPasswordField().setText("Start#2024");
			login.getLoginButton().doClick();
		});
		assertNotNull(StandIn.find("Micro Connection Gateway", MainPanel.class));

		// The client calls are also checked directly: wrong credentials give no user at all.
		assertNull(MCClient.getInstance().getUserWithCredentials("alice", "wrong"));
		// bob's password-only token becomes the client's token, so the next call is made as his
		// login.
		MCClient.getInstance().setAuthToken(MCClient.getInstance().getUserWithCredentials("bob", "Second#2024").getToken());
		// bob has not given his one-time code yet
		assertNull(MCClient.getInstance().getHostList());
	}
}
