/*
 * Launches connections through SessionLauncher against local peers: an Apache SSHD server that
 * accepts one user and password and allows port forwarding, and a socket service that writes
 * SERVICE to each client. hosts() builds the data from the ports those peers got, which is why the
 * rule chain starts the folder, then the peers, then StandIn. The launched program is a bash
 * script that records its arguments and, taking the first two as host and port, the first line the
 * service sends back. Each test can therefore see both what the program was given and whether that
 * route reached the service. trustTheSshServer accepts the SSH host key once before the tests.
 */
package com.privaren.mconnect.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privaren.mbtconnect.api.to.Host;
import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.StandIn;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;

public class SessionLauncherTest {

	private static final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set in peers.before and read by hosts(), which runs later in the rule chain.
	 */
	private static SshServer sshd;

	private static ServerSocket service;

	/** An SSH server that takes mconnect / Tunnel#2024 and forwards ports, and a service that answers SERVICE. */
	private static final ExternalResource peers = new ExternalResource() {
		@Override
		protected void before() throws Throwable {
			sshd = SshServer.setUpDefaultServer();
			sshd.setHost("127.0.0.1");
			// The host key is generated into a file in the temporary folder, which the outer rule
			// has already created.
			sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(folder.newFile("hostkey").toPath()));
			// Only mconnect with Tunnel#2024 is accepted; the refused host sends the route wrong
			// and is turned away.
			sshd.setPasswordAuthenticator((user, password, session) -> "mconnect".equals(user) && "Tunnel#2024".equals(password));
			sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
			sshd.start();
			// Port 0 lets the system choose a free port, with a backlog of 10, on loopback only.
			service = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
			// Each accepted client gets one line and is then closed. The loop ends after after()
			// closes the socket: accept then fails, and isClosed becomes true.
			Thread answer = new Thread(() -> {
				while (!service.isClosed()) {
					try (Socket client = service.accept(); OutputStream out = client.getOutputStream()) {
						out.write("SERVICE\n".getBytes());
					} catch (Exception e) {
						// closed at the end
					}
				}
			});
			// As a daemon, the thread does not keep the JVM alive if it is still blocked in
			// accept.
			answer.setDaemon(true);
			answer.start();
		}

		@Override
		protected void after() {
			// The service is closed first so that its thread leaves the loop, and then the SSH
			// server is stopped.
			try {
				service.close();
				sshd.stop();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	};

	private static String hosts() {
		// Fields shared by every SSH host: the SSH server's address and port, and the gateway
		// mconnect, which is the user the server accepts.
		String ssh = "\"host\": \"127.0.0.1\", \"port\": \"" + sshd.getPort() + "\", \"gateway\": \"mconnect\", ";
		String target = "\"location\": \"Lab\", \"group\": \"Lab\", \"type\": \"vnc\", ";
		// cipherKey has to equal the mconnect.cipher.key set in trustTheSshServer, because the
		// gateway and route values are encrypted with it. untrusted differs from tunnel only in
		// naming the SSH server localhost, which gives it a key entry not yet accepted, and
		// refused differs only in its wrong route.
		return "{ \"cipherKey\": \"Lab key\","
				+ " \"users\": [ { \"id\": \"alice\", \"password\": \"Start#2024\", \"kind\": \"password\" } ],"
				+ " \"hosts\": ["
				+ " { \"hostID\": \"_RELAY_\", \"method\": \"ssh\", " + ssh + "\"route\": \"Tunnel#2024\" },"
				+ " { \"hostID\": \"direct\", " + target + "\"method\": \"dir\", \"host\": \"127.0.0.1\", \"port\": \"" + service.getLocalPort() + "\" },"
				+ " { \"hostID\": \"tunnel\", " + target + "\"method\": \"ssh\", " + ssh + "\"route\": \"Tunnel#2024\", \"remotePort\": \"" + service.getLocalPort() + "\" },"
				+ " { \"hostID\": \"relayed\", " + target + "\"method\": \"dir\", \"host\": \"127.0.0.1\", \"port\": \"" + service.getLocalPort() + "\", \"viaRelay\": true },"
				+ " { \"hostID\": \"untrusted\", " + target + "\"method\": \"ssh\", " + ssh.replace("127.0.0.1", "localhost") + "\"route\": \"Tunnel#2024\", \"remotePort\": \"" + service.getLocalPort() + "\" },"
				+ " { \"hostID\": \"helpdesk\", \"type\": \"teamviewer\", \"method\": \"dir\", \"host\": \"123456789\", \"port\": \"0\" },"
				+ " { \"hostID\": \"console\", \"type\": \"spider\", \"method\": \"dir\", \"host\": \"127.0.0.1\", \"port\": \"" + service.getLocalPort() + "\", \"user\": \"admin\", \"password\": \"Spider#2024\" },"
				+ " { \"hostID\": \"cie\", \"type\": \"cie\", \"method\": \"ssh\", " + ssh + "\"route\": \"Tunnel#2024\", \"remotePort\": \"" + service.getLocalPort() + "\" },"
				+ " { \"hostID\": \"refused\", " + target + "\"method\": \"ssh\", " + ssh + "\"route\": \"wrong\", \"remotePort\": \"" + service.getLocalPort() + "\" }"
				+ " ] }";
	}

	/**
	 * hosts is passed as a method reference so that it runs after peers has set sshd and service.
	 */
	private static final StandIn standIn = new StandIn(SessionLauncherTest::hosts);

	@ClassRule
	public static final RuleChain rules = RuleChain.outerRule(folder).around(peers).around(standIn);

	/**
	 * Connects to the host with a script as the VNC, Spider and TeamViewer program: it writes its arguments and what the
	 * service answers at the first two ("-" when none).
	 */
	private static List<String> connect(String hostId) throws Exception {
		// Each call gets its own output and script files, so one launch never reads another's
		// output.
		File output = folder.newFile();
		File script = folder.newFile();
		// The script writes all its arguments on the first line. It then opens a TCP connection to
		// $1:$2 through bash's /dev/tcp and appends the first line the service sends, or - when
		// the connection fails.
		Files.writeString(script.toPath(), "#!/bin/bash\necho \"$@\" > " + output + "\n(exec 3<>/dev/tcp/$1/$2 && head -1 <&3 || echo -) >> " + output + "\n");
		script.setExecutable(true);
		// Signs in again before each launch, so the host list and relay come from this class's
		// data.
		StandIn.signIn("alice", "Start#2024");
		for (String program : new String[] { "vnc", "spider", "teamviewer" }) {
			MConnect.getInstance().getConfig().setProperty(program + ".exe", script.getAbsolutePath());
		}
		// {0} and {1} give VNC the host and port. For spider, {3} and {4} are the console host's
		// user and password, as its expected output shows. The teamviewer program gets --id,
		// followed by the host.
		MConnect.getInstance().getConfig().setProperty("vnc.args", "{0} {1}");
		MConnect.getInstance().getConfig().setProperty("spider.args", "{0} {1} {3} {4}");
		MConnect.getInstance().getConfig().setProperty("teamviewer.args", "--id");

		SessionLauncher.getInstance().connect(host(hostId), false);
		// Waits up to about ten seconds for both lines. When nothing is launched the file stays
		// empty, and the empty list is returned after the wait, as the refused and untrusted cases
		// expect.
		for (int i = 0; i < 100 && Files.readAllLines(output.toPath()).size() < 2; i++) {
			Thread.sleep(100);
		}
		return Files.readAllLines(output.toPath());
	}

	private static Host host(String hostId) {
		// get throws when no host has that id.
		return MConnect.getInstance().getHostList().getHosts().stream().filter(h -> hostId.equals(h.getHostID())).findFirst().get();
	}

	/** Connects on another thread, as the connections window does, so that the test can answer the questions. */
	private static FutureTask<List<String>> connecting(String hostId) {
		// Running connect on a new thread leaves this thread free to answer the dialogs the launch
		// opens; get then returns the recorded lines.
		FutureTask<List<String>> connection = new FutureTask<List<String>>(() -> connect(hostId));
		new Thread(connection).start();
		return connection;
	}

	/** The key that decrypts the hosts' SSH user and password is a setting; the first tunnel asks whether to trust the SSH server. */
	@BeforeClass
	public static void trustTheSshServer() throws Exception {
		MConnect.getInstance().getConfig().setProperty("mconnect.cipher.key", "Lab key");
		FutureTask<List<String>> connection = connecting("tunnel");
		assertTrue(String.valueOf(StandIn.answer("Yes", null)).startsWith("The authenticity of host '[127.0.0.1]:" + sshd.getPort() + "'"));
		// get waits for this launch to finish, so the tests start with the key already accepted.
		connection.get();
	}

	@Test
	public void directLaunchStartsTheProgramOnTheHost() throws Exception {
		// A direct host gets its own address and port, and the script reaches the service there.
		assertEquals(List.of("127.0.0.1 " + service.getLocalPort(), "SERVICE"), connect("direct"));
	}

	@Test
	public void tunnelForwardsALocalPortToTheServiceBehindTheSshServer() throws Exception {
		List<String> output = connect("tunnel");
		// The tunnel hands the program localhost and a forwarded local port whose number is not
		// known in advance, so only the prefix is checked; SERVICE shows that the forward reached
		// the service.
		assertTrue(output.get(0), output.get(0).startsWith("localhost "));
		assertEquals("SERVICE", output.get(1));
	}

	@Test
	public void relayedHostIsReachedThroughTheRelayHost() throws Exception {
		// The relayed host also ends up on localhost, behind the relay host _RELAY_.
		List<String> output = connect("relayed");
		assertTrue(output.get(0), output.get(0).startsWith("localhost "));
		assertEquals("SERVICE", output.get(1));
	}

	@Test
	public void spiderAndTeamViewerGetTheirArgumentsAndTheLogShowsNoPassword() throws Exception {
		assertEquals(List.of("127.0.0.1 " + service.getLocalPort() + " admin Spider#2024", "SERVICE"), connect("console"));
		// The EXEC log line has to end in a path under the temporary folder rather than in the
		// arguments, whose last one is Spider#2024.
		assertTrue(StandIn.lastWordOf("EXEC: ").startsWith(folder.getRoot().getPath()));
		assertEquals("--id 123456789", connect("helpdesk").get(0));
	}

	@Test
	public void wrongSshPasswordOrAnUntrustedServerShowsTheErrorAndStartsNothing() throws Exception {
		FutureTask<List<String>> connection = connecting("refused");
		// With the wrong route the SSH login is refused, the error starts with Auth, and the
		// script never runs, so the output stays empty.
		assertTrue(String.valueOf(StandIn.answer("OK", null)).startsWith("Auth"));
		assertEquals(List.of(), connection.get());

		connection = connecting("untrusted");
		// Answering No to the unknown key of [localhost]:port rejects it, and a second dialog
		// reports the rejection before anything starts.
		assertTrue(String.valueOf(StandIn.answer("No", null)).startsWith("The authenticity of host '[localhost]:"));
		assertTrue(String.valueOf(StandIn.answer("OK", null)).startsWith("reject HostKey: [localhost]:"));
		assertEquals(List.of(), connection.get());
	}

	@Test
	public void anUnreachableRelayOrAMissingProgramIsReported() throws Exception {
		StandIn.signIn("alice", "Start#2024");
		// Setting the current host's port to 1 makes the relay unreachable.
		MConnect.getInstance().getCurrentHost().setPort("1");
		// The relayed launch runs on its own thread so that this thread can answer its error,
		// while the direct launch below is called in place and its dialog answered afterwards.
		FutureTask<Void> relayed = new FutureTask<Void>(() -> SessionLauncher.getInstance().connect(host("relayed"), false), null);
		new Thread(relayed).start();
		assertEquals("Unable to connect to relayed through the relay host", StandIn.answer("OK", null));
		relayed.get();

		// A program path that does not exist makes the process fail to start, and the message
		// begins with the Cannot run program text of ProcessBuilder.
		MConnect.getInstance().getConfig().setProperty("vnc.exe", folder.getRoot() + "/missing");
		SessionLauncher.getInstance().connect(host("direct"), false);
		assertTrue(String.valueOf(StandIn.answer("OK", null)).startsWith("Cannot run program"));
	}

	@Test
	public void cieTunnelIsClosedWhenTheProgramEnds() throws Exception {
		// /bin/true exits at once, so the end of the program should close its tunnel's SSH
		// session.
		MConnect.getInstance().getConfig().setProperty("cie.exe", "/bin/true");
		SessionLauncher.getInstance().connect(host("cie"), false);
		// Counts the sessions right after connect, then waits up to about ten seconds for there to
		// be one fewer.
		int open = sshd.getActiveSessions().size();
		for (int i = 0; i < 100 && sshd.getActiveSessions().size() == open; i++) {
			Thread.sleep(100);
		}
		assertEquals(open - 1, sshd.getActiveSessions().size());
	}
}
