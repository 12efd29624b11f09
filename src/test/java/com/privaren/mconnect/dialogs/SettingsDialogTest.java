/*
 * Tests the settings window and the executable search dialog. The first test saves a VNC path with
 * the default VNC arguments, reads both back from the config and from the properties file in the
 * install folder, reopens the window to see the path again, and then blocks the file by putting a
 * folder in its place. The second test builds a file tree in a temporary folder, runs a pattern
 * that is not a valid regular expression and then a valid one twice, and picks the single match
 * into a text field.
 */
package com.privaren.mconnect.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privaren.mbtconnect.api.to.MCUser;
import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.StandIn;
import com.privaren.mconnect.view.ConnectionSettingsPanel;
import com.privaren.mconnect.view.FileSearchPanel;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsDialogTest {

	@ClassRule
	public static final StandIn standIn = new StandIn();

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception {
		StandIn.closeWindows();
	}

	private ConnectionSettingsPanel openSettings() throws Exception {
		// Shown with invokeLater so that this thread can go on to find the panel while the window
		// is up; each call gives the dialog a new JFrame as its owner.
		SwingUtilities.invokeLater(() -> new SettingsDialog().show(new JFrame()));
		return StandIn.find("Settings", ConnectionSettingsPanel.class);
	}

	@Test
	public void savedSettingsAreInTheConfigAndShownAgain() throws Exception {
		MConnect.getInstance().setUser(new MCUser());
		ConnectionSettingsPanel settings = openSettings();
		SwingUtilities.invokeAndWait(() -> {
			settings.getVncField().setText("/opt/vnc/viewer");
			// The reset button restores the default arguments, which the saved file shows as
			// {0}::{1}.
			settings.getVncArgsResetButton().doClick();
			settings.getSaveButton().doClick();
		});
		assertEquals("/opt/vnc/viewer", MConnect.getInstance().getConfig().getString("vnc.exe"));
		String saved = Files.readString(new File(MConnect.getInstance().getInstallPath(), "mconnect.properties").toPath());
		// Passing the file text as the assertion message prints the whole file when the check
		// fails.
		assertTrue(saved, saved.contains("vnc.args = {0}::{1}"));

		ConnectionSettingsPanel again = openSettings();
		SwingUtilities.invokeAndWait(() -> assertEquals("/opt/vnc/viewer", again.getVncField().getText()));

		// a config that cannot be written is reported
		File config = new File(MConnect.getInstance().getInstallPath(), "mconnect.properties");
		// A folder under the file's name keeps the file from being written. It is deleted at the
		// end, which works because it is empty, so later saves can write the file again.
		config.delete();
		config.mkdir();
		// invokeLater here because the save now opens a modal error message that this thread has
		// to answer.
		SwingUtilities.invokeLater(() -> again.getSaveButton().doClick());
		assertTrue(String.valueOf(StandIn.answer("OK", null)).startsWith("The settings could not be saved"));
		config.delete();
	}

	@Test
	public void executableSearchFindsMatchesDeepInTheTreeAndPicksOne() throws Exception {
		// The one match lies three folders down, next to a file in the root that must not match.
		File deep = new File(folder.newFolder("a", "b", "c"), "TightVNCViewer");
		deep.createNewFile();
		folder.newFile("notes.txt");
		JTextField target = new JTextField();
		SwingUtilities.invokeLater(() -> new ExecutableSearchDialog(target, null, "VNC").showSearchDialog());
		FileSearchPanel search = StandIn.find("Search", FileSearchPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			// Making the temporary folder the only location limits the search to it.
			search.getLocationComboBox().removeAllItems();
			search.getLocationComboBox().addItem(folder.getRoot().getAbsolutePath());
			// *vnc* is a glob rather than a regular expression: the leading * has nothing to
			// repeat, which is the error java.util.regex reports.
			search.getPatternField().setText("*vnc*");
			search.getSearchButton().doClick();
		});
		assertTrue(String.valueOf(StandIn.answer("OK", null)).startsWith("Search failed: Dangling meta character '*'"));
		SwingUtilities.invokeAndWait(() -> {
			// The pattern is in lower case while the file is TightVNCViewer, so the one expected
			// result means the search ignores case.
			search.getPatternField().setText(".*vnc.*view.*");
			search.getSearchButton().doClick();
		});
		assertEquals("Search complete", StandIn.answer("OK", null));
		// a second search shows its own results only
		SwingUtilities.invokeAndWait(() -> search.getSearchButton().doClick());
		assertEquals("Search complete", StandIn.answer("OK", null));

		SwingUtilities.invokeAndWait(() -> {
			// One entry after two searches shows that the first results were replaced, and Select
			// stays disabled until an entry is chosen.
			assertEquals(1, search.getResultList().getModel().getSize());
			assertFalse(search.getSelectButton().isEnabled());
			search.getResultList().setSelectedIndex(0);
			search.getSelectButton().doClick();
		});
		// Selecting writes the full path of the match into the target field.
		assertEquals(deep.getAbsolutePath(), target.getText());
	}
}
