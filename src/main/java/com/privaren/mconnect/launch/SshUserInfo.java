package com.privaren.mconnect.launch;

import com.jcraft.jsch.UserInfo;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers JSch's questions for a tunnel with the password from the host list; whether to trust the SSH server's key, the user answers.
 */
public class SshUserInfo implements UserInfo {

	private static final Logger LOG = LoggerFactory.getLogger(SshUserInfo.class);

	private final String password;
	private final String passphrase;

	public SshUserInfo(String password, String passphrase) {
		this.password = password;
		this.passphrase = passphrase;
	}

	@Override
	public String getPassphrase() {
		return passphrase;
	}

	@Override
	public String getPassword() {
		return password;
	}

	/** JSch asks again only after the password was refused: the same one again would only be refused again. */
	@Override
	public boolean promptPassword(String message) {
		return false;
	}

	@Override
	public boolean promptPassphrase(String message) {
		// True only when a passphrase was given, so JSch then reads it from getPassphrase.
		return passphrase != null;
	}

	@Override
	public boolean promptYesNo(String message) {
		LOG.info(message);
		// Only an explicit Yes trusts the key; No or closing the dialog refuses it.
		return JOptionPane.showConfirmDialog(null, message, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
	}

	@Override
	public void showMessage(String message) {
		// Only logged, not shown to the user.
		LOG.info(message);
	}
}
