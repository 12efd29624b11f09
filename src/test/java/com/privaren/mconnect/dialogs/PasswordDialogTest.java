/*
 * Checks password changes from two entry points. The first is the forgotten-password link on the
 * login window, which swaps the password for a temporary one that forces a change at the next
 * login. The second is the password dialog opened directly, where each refusal message is provoked
 * in turn. submit fills the three fields, presses OK later on the event thread and then polls
 * until the panel closes or a message dialog shows, which it answers. Results are checked in the
 * windows and by logging in through MCClient with the old and the new passwords.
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
import com.privaren.mconnect.view.PasswordChangePanel;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

public class PasswordDialogTest {

	@ClassRule
	public static final StandIn standIn = new StandIn();

	@After
	public void closeWindows() throws Exception {
		StandIn.closeWindows();
	}

	/** Fills the password dialog, presses OK and returns the message shown, or null when the dialog closed. */
	private Object submit(PasswordChangePanel panel, String current, String password, String confirm) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			panel.getCurrentPasswordField().setText(current);
			panel.getNewPasswordField().setText(password);
			panel.getConfirmPasswordField().setText(confirm);
		});
		// OK is pressed with invokeLater and not invokeAndWait, because a modal message dialog
		// opened by the click would keep invokeAndWait from returning until someone answered it.
		SwingUtilities.invokeLater(() -> panel.getOkButton().doClick());
		// Polls up to 100 times at 100 ms, about ten seconds; a panel that is no longer showing
		// means the change was accepted, and null is returned.
		for (int i = 0; i < 100; i++) {
			if (!panel.isShowing()) return null;
			for (Window window : Window.getWindows()) {
				// A message dialog is recognised as a showing JDialog whose first content
				// component is a JOptionPane.
				if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
					return StandIn.answer("OK", null);
				}
			}
			Thread.sleep(100);
		}
		// Neither closed nor answered in time: this text fails any comparison with an expected
		// message or with null.
		return "still open";
	}

	@Test
	public void forgottenPasswordIsReplacedByATemporaryOneThatMustBeChanged() throws Exception {
		SwingUtilities.invokeAndWait(() -> LoginController.getInstance().show());
		LoginPanel login = StandIn.find("Micro Connect", LoginPanel.class);
		SwingUtilities.invokeAndWait(() -> login.getUserIdField().setText("alice"));
		// The link reacts to mouse clicks, so a MOUSE_CLICKED event is sent to the label directly.
		// It is posted with invokeLater because it opens a modal choice.
		Runnable forgot = () -> login.getForgotPasswordLabel().dispatchEvent(
				new MouseEvent(login.getForgotPasswordLabel(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		// closing the choice sends nothing
		SwingUtilities.invokeLater(forgot);
		// The choice dialog is found by its title and closed with a window-closing event, as its
		// close box would do.
		Window choice = SwingUtilities.getWindowAncestor(StandIn.find("Password Reset", JOptionPane.class));
		SwingUtilities.invokeAndWait(() -> choice.dispatchEvent(new WindowEvent(choice, WindowEvent.WINDOW_CLOSING)));
		// An empty invokeAndWait returns only after the event thread has handled the close, so the
		// check below sees its outcome.
		SwingUtilities.invokeAndWait(() -> {});
		// The old password still works, which shows that closing the choice changed nothing.
		assertNotNull(MCClient.getInstance().getUserWithCredentials("alice", "Start#2024"));

		SwingUtilities.invokeLater(forgot);
		// Choosing Email replaces the password: the old one stops working, and the temporary one
		// is read from the line that reports it.
		StandIn.answer("Email", null);
		String temporary = StandIn.lastWordOf("temporary password for alice sent by mail");
		assertNull(MCClient.getInstance().getUserWithCredentials("alice", "Start#2024"));

		SwingUtilities.invokeAndWait(() -> {
			login.getPasswordField().setText(temporary);
			login.getLoginButton().doClick();
		});
		// Logging in with the temporary password leads to the mandatory reset window instead of
		// the connections window.
		PasswordChangePanel reset = StandIn.find("Mandatory Password Reset", PasswordChangePanel.class);
		assertNotNull(reset);
		// The temporary password serves as the current one, and null means the panel closed once
		// the change was accepted.
		assertNull(submit(reset, temporary, "Nice#Pass72", "Nice#Pass72"));
		assertTrue(MCClient.getInstance().getUserWithCredentials("alice", "Nice#Pass72").isAuthenticationSuccessful());
	}

	@Test
	public void passwordDialogAnswersLocalChecksAndEachServerCode() throws Exception {
		// The dialog changes the password of the user id set here, whose current password is
		// Second#2024.
		MConnect.getInstance().setUserId("bob");
		// Opened with invokeLater so that this thread goes on to find the panel while the dialog
		// is up.
		SwingUtilities.invokeLater(() -> new PasswordDialog().showPasswordDialog(null));
		PasswordChangePanel panel = StandIn.find("Set password", PasswordChangePanel.class);
		String current = "Second#2024";

		// Each refused try leaves the panel open, so the same panel takes the next try.
		assertEquals("Current password does not match.", submit(panel, "wrong", "Nice#Pass72", "Nice#Pass72"));
		assertEquals("New password is too short.\nMust be 8 characters or more.", submit(panel, current, "Ni#2", "Ni#2"));
		assertEquals("Passwords do not match", submit(panel, current, "Nice#Pass72", "Nice#Pass73"));
		assertEquals("Passwords must not contain embedded spaces", submit(panel, current, "Nice Pass72", "Nice Pass72"));
		// qwertzui has only lower-case letters, one kind out of the four.
		assertEquals("Password must contain 3 of the 4 character types", submit(panel, current, "qwertzui", "qwertzui"));
		// Qwer(ty12 has all four kinds and no run or sequence, so the ( is what the
		// invalid-character message is about.
		assertEquals("Password contains invalid character(s)", submit(panel, current, "Qwer(ty12", "Qwer(ty12"));
		// Lower-cased, QwaAa#12 holds aaa, so mixing cases does not hide a run of three.
		assertEquals("Password must not have repeating characters (e.g. aa, Aa, aA, bb, etc...) more than two characters long.",
				submit(panel, current, "QwaAa#12", "QwaAa#12"));
		// 4321 is four characters, each one less than the one before.
		assertEquals("Password cannot include patterns or sequences of more than three characters", submit(panel, current, "Qw#4321x", "Qw#4321x"));
		// Good#Word73 passes every rule; its oo is a run of only two.
		assertNull(submit(panel, current, "Good#Word73", "Good#Word73"));
		// Not displayable means the dialog was disposed, not merely hidden.
		assertFalse(SwingUtilities.getWindowAncestor(panel).isDisplayable());
		assertNotNull(MCClient.getInstance().getUserWithCredentials("bob", "Good#Word73"));
	}
}
