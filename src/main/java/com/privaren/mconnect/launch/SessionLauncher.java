/*
 * Opens a remote session for a Host by picking a client for its type (terminal, file transfer,
 * VNC, RDP, browser, CIE, TeamViewer or spider) and running it as a configured external command or
 * a built-in viewer. connect can first tunnel through the current relay host. It then either
 * launches against the host directly ("dir" method), or opens an SSH session, forwards a new local
 * port to the remote service and points the client at localhost. Command templates come from
 * configuration and are filled by formatCommand, and ExecTask runs each one on its own thread. For
 * tunnelled CIE, a ConnectionMonitor polls the SSH session every second and rebuilds a dropped
 * forward on the same port. The singleton shares one loopback port counter and one daemon timer.
 */
package com.privaren.mconnect.launch;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.privaren.mbtconnect.DataX;
import com.privaren.mbtconnect.api.to.Host;
import com.privaren.mconnect.rdp.RdpConnector;
import com.privaren.mconnect.vnc.VncLauncher;
import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.view.TerminalFrame;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.PumpStreamHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionLauncher {

	private static final Logger LOG = LoggerFactory.getLogger(SessionLauncher.class);

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static SessionLauncher instance = null;
	/**
	 * One JSch instance creates every SSH session this class opens.
	 */
	private static final JSch jsch = new JSch();

	// port for portforwarding
	private int loopbackPort = 15000;

	/**
	 * A daemon timer, so pending ConnectionMonitor checks do not keep the JVM alive.
	 */
	private Timer timer = null;

	private SessionLauncher() {

		// The counter is incremented before each use, so with the default the first forward uses
		// port 15001.
		loopbackPort = MConnect.getInstance().getConfig().getInt("loopback.port", 15000);

		timer = new Timer(true);
	}

	public static SessionLauncher getInstance() {
		if (instance == null) {
			instance = new SessionLauncher();
		}

		return instance;
	}

	public void connect(Host host, final boolean alternate) {
		Host target = host;

		MConnect.getInstance().logConnection(target);

		// The relay session forwards a fresh local port to host:port. The rest of the method then
		// works on a copy of the host that points at localhost and that port, so the caller's Host
		// is left unchanged.
		if (host.isViaRelay()) {

			Host relayHost = MConnect.getInstance().getCurrentHost();

			if (relayHost == null) {
				return;
			}

			LOG.info("connecting to relay host " + relayHost.getHost() + ":" + relayHost.getPort());

			Session session = connectSsh(MConnect.getInstance().getCurrentHost(), false);

			int localPort = ++loopbackPort;

			try {
				LOG.info("setup forward L " + localPort + ":" + host.getHost() + ":" + host.getPort());
				session.setPortForwardingL(localPort, host.getHost(), Integer.parseInt(host.getPort()));
				session.setTimeout(30 * 1000);

				Host forwardedHost = copyHost(host);
				// connection is back on this host through port localPort
				forwardedHost.setHost("localhost");
				forwardedHost.setPort(Integer.toString(localPort));

				target = forwardedHost;
			} catch (Exception e) {
				LOG.error("relay setup", e);
				showError("Unable to connect to " + host.getHostID() + " through the relay host");
				return;
			}
		}

		// "dir" hosts are contacted at their own address and port, with no SSH tunnel opened by
		// this branch.
		if ("dir".equals(target.getMethod())) {
			if ("tty".equals(target.getType())) {
				// For terminal hosts, alternate chooses the file-transfer client instead of a
				// terminal; for CIE it chooses the alternate CIE executable.
				if (alternate) {
					connectTransferFor(target);
				} else {
					openTerminal(target);
				}
			} else if ("vnc".equals(target.getType())) {
				launchVnc(target.getHost(), Integer.parseInt(target.getPort()));
			} else if ("rdp".equals(target.getType())) {
				launchRdp(target.getHost(), Integer.parseInt(target.getPort()));
			} else if ("http".equals(target.getType()) || "https".equals(target.getType())) {
				openUrl(target);
			} else if ("cie".equals(target.getType())) {
				launchCie(target.getHost(), Integer.parseInt(target.getPort()), null, alternate);
			} else if ("teamviewer".equals(target.getType())) {
				connectTeamViewer(target);
			} else if ("spider".equals(target.getType())) {
				connectSpider(target, target.getHost(), Integer.parseInt(target.getPort()));
			}
		} else {
			// Tunnels through the target itself. A failed login returns null, forwardPort then
			// returns -1, and no client starts.
			Session session = connectSsh(target, true);

			int port = forwardPort(session, target);

			if (port > 0) {
				if ("vnc".equals(target.getType())) {

					launchVnc("localhost", port);

				} else if ("port".equals(target.getType())) {
					JOptionPane.showMessageDialog(null, "Port forwarded to localhost:" + port);

				} else if ("tty".equals(target.getType())) {
					if (alternate) {
						connectTransferIfSet(target, "localhost", "" + port);
					} else {
						connectPuttyIfSet(target, "localhost", "" + port);
					}
				} else if ("rdp".equals(target.getType())) {
					launchRdp("localhost", port);
				} else if ("cie".equals(target.getType())) {

					// Polling starts after 1 s and repeats every 1 s. Passing the monitor to
					// launchCie links it to the CIE process, so each can reach the other.
					ConnectionMonitor monitor = new ConnectionMonitor(target, session, port);
					timer.schedule(monitor, 1000, 1000);

					launchCie("localhost", port, monitor, alternate);

				} else if ("http".equals(target.getType()) || "https".equals(target.getType())) {
					openBrowser(target, "localhost", port);
				} else if ("spider".equals(target.getType())) {
					connectSpider(target, "localhost", port);
				}
			}
		}
	}

	private void connectSpider(Host target, String host, int port) {
		String cmd = formatCommand(spiderCommand(), host, port, target.getUser(), target.getPassword());

		runCommandAsync(cmd, 1);
	}

	/**
	 * Runs on the timer thread when a monitor sees a dropped session, so its 5 s sleeps also delay
	 * other monitors. It makes up to 5 attempts to reconnect and forward the same local port, so
	 * the running CIE client can keep using it. A successful attempt attaches a new monitor to the
	 * existing process and ends the loop.
	 */
	private void reconnectCie(Host target, int port, ExecTask process) {

		LOG.info("reconnectCIE " + target.getHostID() + ":" + port);

		int localPort = -1;
		int retries = 0;

		while (retries < 5 && localPort <= 0) {
			Session session = connectSsh(target, false);
			localPort = forwardPort(session, target, port);

			if (localPort == port) {
				ConnectionMonitor monitor = new ConnectionMonitor(target, session, localPort);
				process.setMonitor(monitor);
				monitor.setProcess(process);

				timer.schedule(monitor, 1000, 1000);
			} else {
				if (session != null) session.disconnect();
				try {
					Thread.sleep(5000);
				} catch (Exception e) {
				}
			}

			++retries;
		}

		if (localPort <= 0) {
			JOptionPane.showMessageDialog(null, "Connection to " + target.getHostID() + " was lost");
		}
	}

	private void launchCie(String ip, int port, ConnectionMonitor monitor, boolean altCie) {

		if (hasCie()) {
			// The CIE client gets the address and port as key=value arguments, and an exit value
			// of 1 counts as normal.
			runCommandMonitored(cieCommand(altCie) + " ipAddress=" + ip + " port=" + port, 1, monitor);
		}
	}

	private void launchVnc(String ip, int port) {
		if (hasVnc()) {
			String cmd = formatCommand(vncCommand(), ip, port, null, null);

			runCommandAsync(cmd, 1);
		} else {
			// Without a configured VNC command, the built-in viewer is used with an empty
			// password.
			String[] args = { "HOST", ip, "PORT", port + "", "PASSWORD", "" };

			new VncLauncher(args);
		}
	}

	/**
	 * Fills a MessageFormat template: {0} host, {1} port, {2} empty, {3} user, {4} password, {5} a
	 * value typed by the user, asked only when the template contains {5}. The port is passed as
	 * text so it is not digit-grouped. For example, "x.exe -P {1} {0}" with localhost and 15002
	 * gives "x.exe -P 15002 localhost". Single quotes in templates follow MessageFormat quoting
	 * rules.
	 */
	private String formatCommand(String format, String host, int port, String user, String password) {

		String input = "";

		if (format.contains("{5}")) {
			input = JOptionPane.showInputDialog("Enter value");
		}

		return new MessageFormat(format).format(new Object[] { host, port + "", "", user, password, input });
	}

	private void connectPutty(Host target) {
		runPutty(target.getHost(), target.getPort());
	}

	private void openTerminalFrame(Host target) {
		openTerminalFrame(target, target.getPort());
	}

	private void openBrowser(Host target, String host, int port) {
		String url = target.getType() + "://" + host + ":" + port + target.getUrl();

		LOG.info(url);

		// Shows the URL in a selectable field so it can be copied. The browser opens only after
		// this dialog is closed.
		JTextField f = new JTextField();
		f.setText(url);
		JOptionPane.showMessageDialog(null, f);
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			showError(e.getMessage());
			LOG.error("connecting " + target.getHostID(), e);
		}
	}

	private void launchRdp(String ip, int port) {
		if (hasRdp()) {
			String cmd = formatCommand(rdpCommand(), ip, port, null, null);

			runCommandAsync(cmd, 0);
		} else {
			RdpConnector connector = new RdpConnector();
			// Without a configured RDP command, the built-in connector is used with the "rdp.args"
			// setting.
			connector.connect(ip, port, MConnect.getInstance().getConfig().getString("rdp.args", null));
		}
	}

	/**
	 * Decrypts the login name from the gateway field and the password from the route field using
	 * the configured key. Connecting times out after 10 s. Keep-alives go every 20 s, and the
	 * session is dropped after 4 unanswered ones. Any failure returns null, with a dialog only
	 * when showErrors is set.
	 */
	private Session connectSsh(Host target, boolean showErrors) {
		try {
			LOG.info("connectSsh " + target.getHostID() + " " + target.getUser() + "@" + target.getHost() + ":" + target.getPort());

			Session session = jsch.getSession(DataX.decrypt(target.getGateway(), getCipherKey()), target.getHost(), Integer.parseInt(target.getPort()));
			String password = DataX.decrypt(target.getRoute(), getCipherKey());

			session.setUserInfo(new SshUserInfo(password, null));
			session.setPassword(password);
			session.setTimeout(10 * 1000);
			session.setServerAliveInterval(20 * 1000);
			session.setServerAliveCountMax(4);

			session.connect();

			return session;
		} catch (Exception e) {
			LOG.error("connectSsh", e);
			if (showErrors) {
				showError(e.getMessage());
			}
			return null;
		}
	}

	private int forwardPort(Session session, Host target) {
		// Uses up the next loopback port even if forwarding then fails.
		return forwardPort(session, target, ++loopbackPort);
	}

	/**
	 * The remote host is resolved on the SSH server side. It defaults to localhost there unless
	 * the host names another. Returns the local port, or -1 if there is no session or JSch refuses
	 * the forward.
	 */
	private int forwardPort(Session session, Host target, int localPort) {

		if (session == null) {
			return -1;
		}

		try {
			String remoteHost = "localhost";

			if (target.getRemoteHost() != null && target.getRemoteHost().trim().length() > 0) {
				remoteHost = target.getRemoteHost();
			}

			LOG.info("forwarding " + remoteHost + ":" + target.getRemotePort() + "@" + target.getHost() + " to localhost port " + localPort);

			session.setPortForwardingL(localPort, remoteHost, Integer.parseInt(target.getRemotePort()));

			return localPort;
		} catch (JSchException e) {
			LOG.error("tunnel " + target.getHostID(), e);
			showError(e.getMessage());
		}

		return -1;
	}

	private void connectPuttyIfSet(Host target, String host, String port) {
		if (hasPutty()) {
			runPutty(host, port);
		}
	}

	private void connectTransferIfSet(Host target, String host, String port) {
		if (hasTransfer()) {
			runTransfer(host, port);
		}
	}

	private void connectTransferFor(Host target) {
		if (hasTransfer()) {
			runTransfer(target.getHost(), target.getPort());
		}
	}

	private void connectTeamViewer(Host target) {
		if (hasTeamViewer()) {
			runCommandAsync(teamViewerCommand() + " " + target.getHost(), 1);
		}
	}

	private void openTerminal(Host target) {
		if (hasPutty()) {
			connectPutty(target);
		} else {
			openTerminalFrame(target);
		}
	}

	private void openTerminalFrame(Host target, String port) {

		TerminalFrame terminalFrame = new TerminalFrame("JCTerm");
		// SSH hosts use getUrl as the terminal user name; other hosts ask for one.
		if ("ssh".equals(target.getMethod())) {
			terminalFrame.setUser(target.getUrl());
		} else {
			terminalFrame.setUser(JOptionPane.showInputDialog("Enter user name"));
		}
		terminalFrame.setCloseOnExit(true);
		terminalFrame.setHost(target.getHost());
		terminalFrame.setPort(Integer.parseInt(port));
		terminalFrame.setVisible(true);
		terminalFrame.setResizable(true);
		terminalFrame.openConnection();
	}

	private void openUrl(Host target) {
		openBrowser(target, target.getHost(), Integer.parseInt(target.getPort()));
	}

	private void runPutty(String host, String port) {
		String cmd = formatCommand(puttyCommand(), host, Integer.parseInt(port), null, null);

		runCommandAsync(cmd, 0);
	}

	private void runTransfer(String host, String port) {
		String cmd = formatCommand(transferCommand(), host, Integer.parseInt(port), null, null);

		runCommandAsync(cmd, 0);
	}

	/**
	 * Each command runs on its own thread. exitCode is the exit value treated as success; any
	 * other value is only logged as a warning.
	 */
	private void runCommandAsync(String cmd, int exitCode) {
		Thread t = new Thread(new ExecTask(cmd, exitCode));
		t.start();
	}

	private void runCommandMonitored(String cmd, int exitCode, final ConnectionMonitor monitor) {

		ExecTask task = new ExecTask(cmd, exitCode);

		// Links task and monitor both ways: the task can stop the monitor when the process exits,
		// and the monitor can hand the process to reconnectCie.
		if (monitor != null) {
			task.setMonitor(monitor);
			monitor.setProcess(task);
		}

		Thread t = new Thread(task);
		t.start();
	}

	/**
	 * A client counts as configured only when its command is non-blank.
	 */
	private boolean hasTransfer() {
		String cmd = transferCommand();

		return (cmd != null && cmd.trim().length() > 0);
	}

	private boolean hasPutty() {
		String cmd = puttyCommand();

		return (cmd != null && cmd.trim().length() > 0);
	}

	private boolean hasTeamViewer() {
		String cmd = teamViewerCommand();

		return (cmd != null && cmd.trim().length() > 0);
	}

	private boolean hasVnc() {
		String cmd = vncCommand();

		return (cmd != null && cmd.trim().length() > 0);
	}

	private boolean hasCie() {
		// The command falls back to a platform default path, so on macOS and Windows this is true
		// unless "cie.exe" is set to blank.
		String cmd = cieCommand(false);

		return (cmd != null && cmd.trim().length() > 0);
	}

	private boolean hasRdp() {
		String cmd = rdpCommand();

		return (cmd != null && cmd.trim().length() > 0);
	}

	private String transferCommand() {

		String cmd = MConnect.getInstance().getConfig().getString("xfer", "");

		if (cmd.trim().length() > 0) {
			// quote the path
			cmd = quoteArg(cmd) + " " + MConnect.getInstance().getConfig().getString("xfer.args", "");
		}

		return cmd;
	}

	private String puttyCommand() {

		String cmd = MConnect.getInstance().getConfig().getString("putty.exe", "");

		if (cmd.trim().length() > 0) {
			// quote the path
			cmd = quoteArg(cmd) + " " + MConnect.getInstance().getConfig().getString("putty.args", "");
		}

		return cmd;
	}

	private String vncCommand() {

		String cmd = MConnect.getInstance().getConfig().getString("vnc.exe", "");

		if (cmd.trim().length() > 0) {
			// quote the path
			cmd = quoteArg(cmd) + " " + MConnect.getInstance().getConfig().getString("vnc.args", "");
		}

		return cmd;
	}

	private String spiderCommand() {

		String cmd = MConnect.getInstance().getConfig().getString("spider.exe", "");

		if (cmd.trim().length() > 0) {
			// quote the path
			cmd = quoteArg(cmd) + " " + MConnect.getInstance().getConfig().getString("spider.args", "");
		}

		return cmd;
	}

	private String rdpCommand() {

		String cmd = MConnect.getInstance().getConfig().getString("rdp.exe", "");

		if (cmd.trim().length() > 0) {
			// quote the path
			cmd = quoteArg(cmd) + " " + MConnect.getInstance().getConfig().getString("rdp.args", "");
		}

		return cmd;
	}

	private String cieCommand(boolean altCie) {
		String cmd = "";

		if (altCie) {
			cmd = MConnect.getInstance().getConfig().getString("altcie.exe", defaultAltCiePath());
		} else {
			cmd = MConnect.getInstance().getConfig().getString("cie.exe", defaultCiePath());
		}

		// No extra arguments are added here; launchCie appends the address and port.
		cmd = quoteArg(cmd);

		return cmd;
	}

	private String defaultCiePath() {
		if (MConnect.getInstance().isMac()) {
			return "/Applications/Example Vendor/CIE/CIE.app/Contents/MacOS/CIE";
		} else if (MConnect.getInstance().isWindows()) {
			return "C:\\opt\\examplevendor\\cie\\CIE\\CIE.exe";
		}

		return "";
	}

	private String defaultAltCiePath() {
		if (MConnect.getInstance().isMac()) {
			return "/Applications/Example Vendor/CIE/CIE Dual.app/Contents/MacOS/CIE Dual";
		} else if (MConnect.getInstance().isWindows()) {
			return "C:\\opt\\examplevendor\\cie\\CIE Dual\\CIE Dual.exe";
		}

		return "";
	}

	private String teamViewerCommand() {

		String cmd = MConnect.getInstance().getConfig().getString("teamviewer.exe", "");

		if (cmd.trim().length() > 0) {
			// quote the path
			cmd = quoteArg(cmd) + " " + MConnect.getInstance().getConfig().getString("teamviewer.args", "");
		}

		return cmd;
	}

	private String getCipherKey() {
		return MConnect.getInstance().getConfig().getString("mconnect.cipher.key", "CHANGE_ME_CIPHER_KEY");
	}

	/**
	 * Wraps a trimmed path that contains a space in double quotes, unless it already starts with
	 * one, so CommandLine.parse keeps it as one token. For example, C:\My Tools\app.exe becomes
	 * "C:\My Tools\app.exe".
	 */
	private String quoteArg(String arg) {
		String trimmed = arg.trim();

		if (trimmed.contains(" ")) { // paths got quotes
			if (trimmed.charAt(0) != '"') {
				return "\"" + arg.trim() + "\"";
			}
		}

		return trimmed.trim();
	}

	private void showError(String msg) {
		JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Makes a deep copy by serialising and then deserialising the host, and returns null on any
	 * failure.
	 */
	private Host copyHost(Host h) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(h);
			ByteArrayInputStream bins = new ByteArrayInputStream(bos.toByteArray());

			ObjectInputStream oin = new ObjectInputStream(bins);
			return (Host) oin.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	// ========================================================================
	// inner classes

	class ExecTask implements Runnable {

		String cmd = null;
		private int exitCode = 0;
		private ConnectionMonitor monitor = null;

		/**
		 * PumpStreamHandler with one stream sends both the process's standard output and its error
		 * output here.
		 */
		private final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		public ExecTask(String cmd, int exitCode) {
			this.cmd = cmd;
			this.exitCode = exitCode;
		}

		public void setMonitor(ConnectionMonitor monitor) {
			this.monitor = monitor;
		}

		@Override
		public void run() {
			LOG.info("EXEC: " + CommandLine.parse(cmd).getExecutable());

			CommandLine cmdl = CommandLine.parse(cmd);
			DefaultExecutor executor = new DefaultExecutor();

			executor.setExitValue(exitCode);

			executor.setStreamHandler(new PumpStreamHandler(outputStream));

			try {
				// Blocks until the process exits. An unexpected exit value raises ExecuteException
				// and is only logged; other failures, such as a missing executable, also show a
				// dialog.
				executor.execute(cmdl);
			} catch (ExecuteException e) {
				LOG.warn(cmdl.getExecutable() + ": " + e.getMessage());
			} catch (Exception e) {
				LOG.error(cmdl.getExecutable(), e);
				showError(e.getMessage());
			}

			// When the client exits, polling stops and the monitor's tunnel session closes. purge
			// drops cancelled tasks from the timer queue.
			if (monitor != null) {
				System.out.println("cancel monitor");
				monitor.cancel();
				monitor.session.disconnect();

				timer.purge();
			}
		}
	}

	/**
	 * Holds the tunnel session, local port and client process for one CIE connection, so a dropped
	 * session can be rebuilt for the same process.
	 */
	class ConnectionMonitor extends TimerTask {

		private Host host = null;
		private Session session = null;
		private ExecTask process = null;
		private int port = 0;

		public ConnectionMonitor(Host host, Session session, int port) {
			super();
			this.host = host;
			this.session = session;
			this.port = port;

			System.out.println("ConnectionMonitor " + host.getHostID() + " " + port);
		}

		public void setProcess(ExecTask p) {
			this.process = p;
		}

		@Override
		public void run() {

			System.out.println("check " + host.getHostID() + " " + System.currentTimeMillis());

			// Cancels itself first so it does not fire again, closes the dead session, then
			// reconnects on the same port. A successful reconnect schedules a fresh monitor.
			if (!session.isConnected()) {
				System.out.println("connection lost " + host.getHostID());

				cancel();
				timer.purge();

				session.disconnect();

				reconnectCie(host, port, process);
			}
		}
	}
}
