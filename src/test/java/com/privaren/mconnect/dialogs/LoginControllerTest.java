package com.privaren.mconnect.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.privaren.mconnect.MCClient;
import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.StandIn;
import com.privaren.mconnect.view.LoginPanel;
import com.privaren.mconnect.view.MainPanel;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.MConnectServer;

public class LoginControllerTest {

	private static MConnectServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandIn.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void passwordLoginShowsTheServersHostsAndRemembersTheUser() throws Exception {
		SwingUtilities.invokeAndWait(() -> LoginController.getInstance().show());
		LoginPanel login = StandIn.find("Micro Connect", LoginPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			login.getUserIdField().setText("alice");
			login.getPasswordField().setText("Start#2024");
			login.getRememberCheckBox().setSelected(true);
			login.getLoginButton().doClick();
		});

		MainPanel connections = StandIn.find("Micro Connection Gateway", MainPanel.class);
		assertNotNull(connections);
		// the relay host is kept aside, the other 15 hosts of stubs/server.json are listed
		assertEquals("_RELAY_", MConnect.getInstance().getCurrentHost().getHostID());
		assertEquals(15, connections.getTable().getRowCount());
		assertEquals("alice", MConnect.getInstance().getConfig().getString("user.id"));
	}

	@Test
	public void wrongPasswordAndIncompleteLoginAreRefused() {
		assertNull(MCClient.getInstance().getUserWithCredentials("alice", "wrong"));
		MCClient.getInstance().setAuthToken(MCClient.getInstance().getUserWithCredentials("bob", "Second#2024").getToken());
		// bob has not given his one-time code yet
		assertNull(MCClient.getInstance().getHostList());
	}
}
