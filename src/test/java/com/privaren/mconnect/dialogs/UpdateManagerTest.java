/*
 * Runs the update dialog against an update folder built in a temporary directory, with
 * runInstaller overridden to count down a latch. data() writes two installers with their .md5
 * files and points the update folder of stubs/server.json at the temporary one, and the rule chain
 * creates that folder before the StandIn rule uses the data. The test downloads 2.0 first from a
 * small HTTP server that sends no length, then from the default source, and checks that 2.1, whose
 * checksum does not match, is refused without running the installer.
 */
package com.privaren.mconnect.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privaren.mconnect.MCClient;
import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.StandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;

public class UpdateManagerTest {

	private static final TemporaryFolder updates = new TemporaryFolder();

	/** stubs/server.json with an update folder that holds a good 2.0 and a 2.1 whose .md5 does not match. */
	private static String data() {
		try {
			// Both versions get the same bytes; only the .md5 of 2.1 is computed from other text,
			// so only its check fails.
			byte[] installer = "an installer".getBytes();
			Files.write(updates.newFile("mconnect-install-2.0.jar").toPath(), installer);
			// Each .md5 line is the hex digest, two spaces and the file name, the layout md5sum
			// writes.
			Files.writeString(updates.newFile("mconnect-install-2.0.jar.md5").toPath(), DigestUtils.md5Hex(installer) + "  mconnect-install-2.0.jar\n");
			Files.write(updates.newFile("mconnect-install-2.1.jar").toPath(), installer);
			Files.writeString(updates.newFile("mconnect-install-2.1.jar.md5").toPath(), DigestUtils.md5Hex("another") + "  mconnect-install-2.1.jar\n");
			String data = Files.readString(new File("stubs/server.json").toPath());
			// Only the quoted value "stubs/update" is replaced, so the data file has to contain
			// exactly that string for the update folder to move.
			return data.replace("\"stubs/update\"", "\"" + updates.getRoot().getAbsolutePath() + "\"");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * data is passed as a method reference so that it can run once the folder rule has created the
	 * folder; newFile called before that would fail.
	 */
	private static final StandIn standIn = new StandIn(UpdateManagerTest::data);

	@ClassRule
	public static final RuleChain rules = RuleChain.outerRule(updates).around(standIn);

	/** Runs the update to the version; counts down instead of starting the installer and ending the program. */
	private CountDownLatch update(String version) {
		CountDownLatch installerRun = new CountDownLatch(1);
		UpdateManager updateManager = new UpdateManager() {
			@Override
			protected void runInstaller() {
				installerRun.countDown();
			}
		};
		updateManager.setVersion(version);
		// invokeLater returns at once; the caller waits on the returned latch instead.
		SwingUtilities.invokeLater(() -> updateManager.showUpdateDialog());
		return installerRun;
	}

	@Test
	public void verifiedDownloadRunsTheInstallerAndAWrongMd5IsRefused() throws Exception {
		// The offered version is 2.1, the higher of the two installers in the folder.
		assertEquals("2.1", MCClient.getInstance().getClientVersion());

		// from a server that sends no length
		HttpServer unsized = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		unsized.createContext("/", exchange -> {
			// A length of 0 in sendResponseHeaders makes the JDK server use chunked encoding with
			// no Content-Length, so the download has to cope with an unknown size.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream body = exchange.getResponseBody()) {
				// Only the last segment of the request path is used, to pick the file from the
				// update folder.
				Files.copy(new File(updates.getRoot(), new File(exchange.getRequestURI().getPath()).getName()).toPath(), body);
			}
		});
		unsized.start();
		MConnect.getInstance().getConfig().setProperty("update.url", "http://127.0.0.1:" + unsized.getAddress().getPort());
		assertTrue(update("2.0").await(10, TimeUnit.SECONDS));
		unsized.stop(0);
		// With update.url cleared, the next download comes from the default source.
		MConnect.getInstance().getConfig().clearProperty("update.url");

		assertTrue(update("2.0").await(10, TimeUnit.SECONDS));
		// The downloaded installer is kept in the install path under its own file name.
		assertEquals("an installer", Files.readString(new File(MConnect.getInstance().getInstallPath(), "mconnect-install-2.0.jar").toPath()));

		CountDownLatch installerRun = update("2.1");
		assertEquals("The download was not successful.\nTry again later.", StandIn.answer("OK", null));
		// A second with no count-down shows that the installer was never run after the refused
		// download.
		assertFalse(installerRun.await(1, TimeUnit.SECONDS));
	}
}
