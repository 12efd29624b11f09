/*
 * Shows a modal dialog where the signed-in user changes their password, checking the input locally
 * and then through MCClient. showPasswordDialog builds a PasswordChangePanel and gives each of its
 * three password fields a show/hide toggle. It hooks OK to submitPassword and Cancel to dispose.
 * submitPassword first re-authenticates the current password with the server, then checks the new
 * password's length, its confirmation and inner whitespace. Only then does it ask the server to
 * set the new password and turn the reply code into a message. The dialog is disposed on success
 * or Cancel, while each failed check shows an error and leaves it open to retry.
 */
package com.privaren.mconnect.dialogs;

import com.privaren.mbtconnect.api.to.MCUser;
import com.privaren.mconnect.MCClient;
import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.theme.ScreenUtils;
import com.privaren.mconnect.view.PasswordChangePanel;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.jfree.util.Log;

public class PasswordDialog {

	/**
	 * Both fields are set by showPasswordDialog and read by the listeners and submitPassword, so
	 * they refer to the most recently shown dialog.
	 */
	private PasswordChangePanel panel = null;
	private JDialog dialog = null;

	public void showPasswordDialog(Window owner) {
		showPasswordDialog(owner, "Set password");
	}
	
	public void showPasswordDialog(Window owner, String title) {
		JDialog d = null;
		// Without an owner the dialog is built parentless and given its title and modality
		// separately; either way it is application-modal, so setVisible blocks until dispose.
		if (owner != null) {
			d  = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		} else {
			d = new JDialog();
			d.setTitle(title);
			d.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		}
		dialog = d;
		d.getContentPane().setLayout(new GridLayout(1,1,0,0));							
		panel = new PasswordChangePanel();
		d.getContentPane().add(panel);
		//wire up buttons
		//shows current button
		panel.getShowCurrentButton().addActionListener(new EchoToggleListener(panel.getShowCurrentButton(), panel.getCurrentPasswordField()));
		//show new button
		panel.getShowNewButton().addActionListener(new EchoToggleListener(panel.getShowNewButton(), panel.getNewPasswordField()));
		//show confirm button
		panel.getShowConfirmButton().addActionListener(new EchoToggleListener(panel.getShowConfirmButton(), panel.getConfirmPasswordField()));
		//ok button
		panel.getOkButton().addActionListener(new SubmitListener());
		//cancel button
		panel.getCancelButton().addActionListener(new CancelListener());
		//pack, show
		d.pack();
		d.setLocationRelativeTo(owner);
		ScreenUtils.setAppIcon(d);
		d.setVisible(true);
	}
	
	private void submitPassword() {
		Log.info("setPassword");
        //authenticate current
		Log.info("setPassword authenticate");
        // The current password is checked against the server before any local rule, so a wrong
        // current password is reported even when the new one would also fail. A null user and an
        // unsuccessful authentication flag both count as a mismatch.
        MCUser testUser = MCClient.getInstance().getUserWithCredentials(MConnect.getInstance().getUserId(), new String(panel.getCurrentPasswordField().getPassword()));
        if (testUser == null || !testUser.isAuthenticationSuccessful() ) {
			Log.info("setPassword authentication failed");
			JOptionPane.showMessageDialog(dialog, "Current password does not match.", "Set password", JOptionPane.ERROR_MESSAGE);
			return;
        }
        // Length is counted on the raw text before any trimming, so leading or trailing spaces
        // count toward the minimum: 7 characters fail, 8 pass.
        if (new String(panel.getNewPasswordField().getPassword()).length() < 8) {
			JOptionPane.showMessageDialog(dialog, "New password is too short.\nMust be 8 characters or more.", "Set password", JOptionPane.ERROR_MESSAGE);
        	return;
        }
        //if the new password and confirm do not match, return
        if (! (new String(panel.getNewPasswordField().getPassword()).equals(new String(panel.getConfirmPasswordField().getPassword()))) ) {
			JOptionPane.showMessageDialog(dialog, "Passwords do not match", "Set password", JOptionPane.ERROR_MESSAGE);
        	return;
        }
        // Runs after the match check, so only the new value needs testing here.
        if (!hasNoEmbeddedSpaces(new String(panel.getNewPasswordField().getPassword()))) {
			JOptionPane.showMessageDialog(dialog, "Passwords must not contain embedded spaces", "Set password", JOptionPane.ERROR_MESSAGE);
        	return;
        }
        Log.info("setPassword call setPassword service");
        // Sends the current and new passwords; the reply is the literal string true on success,
        // otherwise a code or message.
        String result = MCClient.getInstance().setPassword(MConnect.getInstance().getUserId(), new String(panel.getCurrentPasswordField().getPassword()), new String(panel.getNewPasswordField().getPassword()));
        if ("true".equals(result)) {
        	//all is well
        	dialog.dispose();
        } else {
        	// Replies are matched by prefix, so F3 followed by any text still maps to the
        	// invalid-character message; F5 and F6 both produce the same sequence message.
        	if (result != null && result.startsWith("F3")) {
    			JOptionPane.showMessageDialog(dialog, "Password contains invalid character(s)", "Set password", JOptionPane.ERROR_MESSAGE);
        	} else if (result != null && result.startsWith("F2")) {
    			JOptionPane.showMessageDialog(dialog, "Password must contain 3 of the 4 character types", "Set password", JOptionPane.ERROR_MESSAGE);
        	} else if (result != null && result.startsWith("F4")) {
    			JOptionPane.showMessageDialog(dialog, "Password must not have repeating characters (e.g. aa, Aa, aA, bb, etc...) more than two characters long.", "Set password", JOptionPane.ERROR_MESSAGE);
        	} else if (result != null && result.startsWith("F5")) {
    			JOptionPane.showMessageDialog(dialog, "Password cannot include patterns or sequences of more than three characters", "Set password", JOptionPane.ERROR_MESSAGE);
        	} else if (result != null && result.startsWith("F6")) {
    			JOptionPane.showMessageDialog(dialog, "Password cannot include patterns or sequences of more than three characters", "Set password", JOptionPane.ERROR_MESSAGE);
        	} else {
    			// Any other reply, including null (which prints as the word null), is shown
    			// verbatim after the generic prefix.
    			JOptionPane.showMessageDialog(dialog, "Unable to change password: " + result, "Set password", JOptionPane.ERROR_MESSAGE);
        	}
        }
	}

	/**
	 * Trims first, so only spaces or tabs between other characters fail: " abc " trims to abc and
	 * passes, while "ab c" returns false.
	 */
	private boolean hasNoEmbeddedSpaces(String newPassword) {
		String trimmed = newPassword.trim();
		if (trimmed.contains(" ") || trimmed.contains("\t")) {
			System.out.println("Password must not have embedded spaces");
			return false;
		}
		return true;
	}
	
	class CancelListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			dialog.dispose();
		}
	}
	
	class SubmitListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			submitPassword();
		}
		
	}
	
	class EchoToggleListener implements ActionListener {
		
		private JButton toggleButton;
		private JPasswordField passwordField;
		
		public EchoToggleListener(JButton but, JPasswordField pwf) {
			toggleButton = but;
			passwordField = pwf;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// An echo char of 0 means the text is shown in clear. Each click flips between that
			// and masking with an asterisk, and the button label names the action the next click
			// will take.
			if (passwordField.getEchoChar() == 0) {
				//show as dots
				toggleButton.setText("Show");
				passwordField.setEchoChar('*');
			} else {
				//show as text
				toggleButton.setText("Hide");
				passwordField.setEchoChar((char) 0);
			}
		}
		
	}
	
}
