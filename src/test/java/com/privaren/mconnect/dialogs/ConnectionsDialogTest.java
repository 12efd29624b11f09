/*
 * Drives the connections window through Swing to check that its location, group and text filters
 * narrow the host table, that the chosen location and text return when the window is opened again,
 * and that a launch which cannot start is reported. Every change to a component runs on the event
 * thread through invokeAndWait. The text filter is read only after a fixed sleep on the test
 * thread, and both tests use the single sign-in made before them.
 */
package com.privaren.mconnect.dialogs;

import static org.junit.Assert.assertEquals;

import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.StandIn;
import com.privaren.mconnect.view.MainPanel;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

public class ConnectionsDialogTest {

	@ClassRule
	public static final StandIn standIn = new StandIn();

	@BeforeClass
	public static void loadHosts() throws Exception {
		// Signed in once for the whole class; each test then opens its own connections window on
		// top of that session.
		StandIn.signIn("alice", "Start#2024");
	}

	@Test
	public void locationGroupAndTextFiltersNarrowTheTableAndAreRestored() throws Exception {
		SwingUtilities.invokeAndWait(() -> new ConnectionsDialog().show());
		MainPanel panel = StandIn.find("Micro Connection Gateway", MainPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			// The counts narrow step by step: 15 hosts in all, 5 of them in Chicago, and 3 of
			// those in the Design group.
			assertEquals(15, panel.getTable().getRowCount());
			assertEquals(4, panel.getLocationComboBox().getItemCount());
			panel.getLocationComboBox().setSelectedItem("Chicago");
			assertEquals(5, panel.getTable().getRowCount());
			panel.getGroupComboBox().setSelectedItem("Design");
			assertEquals(3, panel.getTable().getRowCount());
			// matches the name design-relay and the application "Design desktop via relay"
			panel.getFilterField().setText("relay");
		});
		// The row count for the text is read only after a pause on the test thread, so that the
		// text filter has had time to apply; sleeping inside invokeAndWait would hold up the event
		// thread instead.
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> assertEquals(1, panel.getTable().getRowCount()));
		// Clearing removes only the text: the count returns to the 3 Chicago Design hosts, not to
		// all 15.
		SwingUtilities.invokeAndWait(() -> panel.getClearFilterButton().doClick());
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(3, panel.getTable().getRowCount());
			panel.getFilterField().setText("ssh");
			// the filters are saved when a box is chosen
			panel.getGroupComboBox().setSelectedItem("Design");
			SwingUtilities.getWindowAncestor(panel).dispose();
		});

		SwingUtilities.invokeAndWait(() -> new ConnectionsDialog().show());
		MainPanel restored = StandIn.find("Micro Connection Gateway", MainPanel.class);
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			// The reopened window shows the saved Chicago location and ssh text, and only one row
			// matches them together with whatever group was restored.
			assertEquals("Chicago", restored.getLocationComboBox().getSelectedItem());
			assertEquals("ssh", restored.getFilterField().getText());
			assertEquals(1, restored.getTable().getRowCount());
		});
	}

	@Test
	public void aConnectionThatCannotStartIsReported() throws Exception {
		// The arguments pattern {0 has no closing brace, and the expected text is the one
		// java.text.MessageFormat gives for unmatched braces, so the failure comes from building
		// the command rather than from running the program.
		MConnect.getInstance().getConfig().setProperty("vnc.exe", "/opt/vnc/viewer");
		MConnect.getInstance().getConfig().setProperty("vnc.args", "{0");
		SwingUtilities.invokeAndWait(() -> new ConnectionsDialog().show());
		MainPanel panel = StandIn.find("Micro Connection Gateway", MainPanel.class);
		// Filtering to design-desktop first makes row 0 the Design desktop host that the error
		// message names.
		SwingUtilities.invokeAndWait(() -> panel.getFilterField().setText("design-desktop"));
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			panel.getTable().setRowSelectionInterval(0, 0);
			panel.getConnectButton().doClick();
		});
		// The value compared here is the error text shown for the failed launch.
		assertEquals("Unable to connect to Design desktop: Unmatched braces in the pattern.", StandIn.answer("OK", null));
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(panel).dispose());
	}
}
