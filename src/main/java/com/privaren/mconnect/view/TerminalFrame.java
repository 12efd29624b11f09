package com.privaren.mconnect.view;

import com.jcraft.jcterm.Connection;
import com.jcraft.jcterm.JCTermSwingFrame;
import com.jcraft.jcterm.JSchSession;
import com.jcraft.jcterm.Term;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelShell;

import java.awt.event.WindowListener;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The built-in terminal: a JCTerm window that opens an SSH shell to the host set on it,
 * asking only for the password.
 */
public class TerminalFrame extends JCTermSwingFrame {

	private static final Logger LOG = LoggerFactory.getLogger(TerminalFrame.class);

	private String user;
	private String host;
	/**
	 * Used when setPort is never called.
	 */
	private int port = 22;

	public TerminalFrame(String name) {
		super(name);
		// JCTerm ends the whole program when its window closes: this one only closes
		for (WindowListener listener : getWindowListeners()) {
			removeWindowListener(listener);
		}
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** JCTerm's constructor opens a session that asks for user@host; this frame waits for openConnection. */
	@Override
	public void openSession() {
	}

	public void openConnection() {
		kick();
	}

	@Override
	public void run() {
		Channel channel = null;
		try {
			// User and host must be set before this runs; the password comes through MyUserInfo.
			JSchSession session = JSchSession.getSession(user, null, host, port, new MyUserInfo(), null);
			final ChannelShell shell = (ChannelShell) session.getSession().openChannel("shell");
			final InputStream in = shell.getInputStream();
			final OutputStream out = shell.getOutputStream();
			shell.connect();
			// Set only after connect succeeds, so a failure before that point leaves no channel to
			// disconnect below.
			channel = shell;
			setTitle(user + "@" + host + ":" + port);
			getTerm().start(new Connection() {
				public InputStream getInputStream() {
					return in;
				}

				public OutputStream getOutputStream() {
					return out;
				}

				public void requestResize(Term term) {
					int c = term.getColumnCount();
					int r = term.getRowCount();
					// The pixel size is the cell count times the character size: 80 columns of 7
					// px give 560.
					shell.setPtySize(c, r, c * term.getCharWidth(), r * term.getCharHeight());
				}

				public void close() {
					shell.disconnect();
				}
			});
		} catch (Exception e) {
			LOG.error("terminal " + user + "@" + host + ":" + port, e);
			// The error reaches the user as well as the log.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		if (channel != null) channel.disconnect();
		// Only this frame closes; the program keeps running.
		if (getCloseOnExit()) {
			setVisible(false);
			dispose();
		}
	}
}
