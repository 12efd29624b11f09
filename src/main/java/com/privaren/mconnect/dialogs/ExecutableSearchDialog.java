/*
 * Shows a modal dialog that helps the user find a tool's executable on disk and copies the chosen
 * path into a caller-supplied text field. showSearchDialog builds the panel and wires its buttons
 * and result list to the inner listeners. It then seeds start folders and a file pattern for the
 * current OS and tool name, and blocks in setVisible until the dialog is hidden. Pressing search
 * runs a SearchWorker, which calls runSearch off the event thread and restores the cursor when
 * finished. The fields are shared by all the listeners and are only set up once showSearchDialog
 * has run.
 */
package com.privaren.mconnect.dialogs;

import com.privaren.mbtconnect.api.to.Host;
import com.privaren.mconnect.theme.FileSearcher;
import com.privaren.mconnect.view.FileSearchPanel;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExecutableSearchDialog {

	private Window owner = null;
	private JTextField targetField = null;
	private FileSearchPanel panel = null;
	private JDialog dialog;
	/**
	 * Compared against fixed upper-case keys (VNC, PUTTY, CIE, RDP, SPIDER) to choose the default
	 * folders and search pattern.
	 */
	private String toolName = null;
	/**
	 * Backs the result list; runSearch clears and refills it on the event thread.
	 */
	private DefaultListModel<String> resultModel;

	public ExecutableSearchDialog(JTextField field, Window owner, String toolName) {
		targetField = field;
		this.owner  = owner;
		this.toolName = toolName;
	}
	
	public void showSearchDialog() {
		// A new dialog and panel are built on every call, so listeners added by an earlier call
		// stay attached to the old panel only.
		dialog = new JDialog(owner);
		dialog.setTitle("Search");
		// Because the dialog is modal, the setVisible call at the end does not return until Cancel
		// or Select hides it.
		dialog.setModal(true);
		dialog.getContentPane().setLayout(new GridLayout(1, 1, 0, 0));
		panel = new FileSearchPanel();
		dialog.getContentPane().add(panel);
		resultModel = new DefaultListModel<String>();
		panel.getResultList().setModel(resultModel);
		// wire up buttons
		//cancel
		panel.getCancelButton().addActionListener(new DismissListener());
		//select
		panel.getSelectButton().addActionListener(new SelectResultListener());
		//search
		panel.getSearchButton().addActionListener(new StartSearchListener());
		//selected result
		panel.getResultList().addListSelectionListener(new ResultSelectionListener());
		//browse
		panel.getBrowseButton().addActionListener(new BrowseListener());
		resultModel.clear();
		dialog.setSize(600,400);
		dialog.setLocationRelativeTo(owner);
		//set default locations
		populateLocations("");
		//show modal
		dialog.setVisible(true);

	}

	/**
	 * Refills the location combo box and sets the pattern field from the os.name property and
	 * toolName; the argument is not read. For example, on Windows with tool RDP the combo holds
	 * C:\Windows, C:\Program Files and, if it exists, C:\Program Files (x86), and the pattern
	 * becomes mstsc.exe. A tool name with no branch leaves the pattern text unchanged, and an OS
	 * matching none of WIN, LINUX or MAC leaves the combo empty.
	 */
	private void populateLocations(String initialFilter) {
		String os = System.getProperty("os.name");
		panel.getLocationComboBox().removeAllItems();
		if (os.toUpperCase().contains("WIN")) {
			//windows
			//if it is vnc
			if (toolName.equals("VNC")) {
				panel.getLocationComboBox().addItem("C:\\Program Files");
				// The x86 folder is offered only when it exists on this machine.
				if (new File("C:\\Program Files (x86)").exists()) panel.getLocationComboBox().addItem("C:\\Program Files (x86)");
				panel.getPatternField().setText(".*vnc.*view.*.exe");
			} else if (toolName.equals("PUTTY")) {
				panel.getLocationComboBox().addItem("C:\\Program Files");
				if (new File("C:\\Program Files (x86)").exists()) panel.getLocationComboBox().addItem("C:\\Program Files (x86)");
				panel.getPatternField().setText("putty.exe");
			} else if (toolName.equals("CIE")) {
				panel.getLocationComboBox().addItem("C:\\opt\\mbt\\cie");
				panel.getPatternField().setText("cie.*.exe");
			} else if (toolName.equals("RDP")) {
				panel.getLocationComboBox().addItem("C:\\Windows");
				panel.getLocationComboBox().addItem("C:\\Program Files");
				if (new File("C:\\Program Files (x86)").exists()) panel.getLocationComboBox().addItem("C:\\Program Files (x86)");
				panel.getPatternField().setText("mstsc.exe");
			} else if (toolName.equals("SPIDER")) {
				panel.getLocationComboBox().addItem("C:\\Program Files");
				if (new File("C:\\Program Files (x86)").exists()) panel.getLocationComboBox().addItem("C:\\Program Files (x86)");
				panel.getPatternField().setText("SecureLinx Spider View.exe");
			}
		} else if (os.toUpperCase().contains("LINUX")) {
			// On Linux both folders are offered for every tool; only the pattern depends on
			// toolName.
			panel.getLocationComboBox().addItem("/usr/bin");
			panel.getLocationComboBox().addItem("/usr/local/bin");
			if (toolName.equals("VNC")) {
				panel.getPatternField().setText(".*vnc.*view.*");
			} else if (toolName.equals("PUTTY")) {
				panel.getPatternField().setText("putty");
			} else if (toolName.equals("RDP")) {
				panel.getPatternField().setText("rdesktop");
			}
		} else if (os.toUpperCase().contains("MAC")) {
			panel.getLocationComboBox().addItem("/Applications");
			if (toolName.equals("VNC")) {
				panel.getPatternField().setText(".*vnc.*view.*");
			} else if (toolName.equals("PUTTY")) {
				panel.getPatternField().setText("putty");
			} else if (toolName.equals("RDP")) {
				panel.getPatternField().setText("rdesktop");
			} else if (toolName.equals("CIE")) {
				panel.getPatternField().setText("cie.*");
			}
		}
		
	}

	/**
	 * Runs on the SearchWorker's background thread, so list model changes are posted to the event
	 * thread. The clear is posted before the search starts and the additions after it ends, and
	 * the event queue keeps that order, so old results are gone before new ones appear.
	 */
	private void runSearch() {
		//do search
		SwingUtilities.invokeLater(resultModel::clear);
		FileSearcher searcher = new FileSearcher();
		// The pattern is lower-cased before it reaches FileSearcher, and the search starts in
		// whichever location is selected in the combo box. With no location selected,
		// getSelectedItem returns null and toString throws, which SearchWorker reports as a failed
		// search.
		searcher.search(panel.getPatternField().getText().toLowerCase(), new File(panel.getLocationComboBox().getSelectedItem().toString()));
		SwingUtilities.invokeLater(() -> {
			// getResults is read on the event thread, and this task is only queued after search
			// has returned.
			for (String s : searcher.getResults()) {
				resultModel.addElement(s);
			}
		});
	}
	
	class DismissListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			dialog.setVisible(false);
		}
		
	}
	
	class SelectResultListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// With nothing selected the target field keeps its text, but the dialog still closes.
			if (panel.getResultList().getSelectedValue() != null) {
				String selectedValue = panel.getResultList().getSelectedValue().toString();
				targetField.setText(selectedValue);
			}
			dialog.setVisible(false);
		}
		
	}

	class StartSearchListener implements ActionListener {

		/**
		 * Shows the wait cursor, which stays until SearchWorker.done resets it after success or
		 * failure, then runs a new SearchWorker on a plain thread. SwingWorker is a Runnable, so
		 * doInBackground runs on that thread and done still runs on the event thread.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			//set cursor
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			//call runSearch in background thread
			new Thread(new SearchWorker()).start();
		}
		
	}
	
	class BrowseListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int result = chooser.showOpenDialog(dialog);
			if (result == JFileChooser.APPROVE_OPTION) {
				// A chosen folder replaces every default location, so the combo then holds just
				// that one path.
				panel.getLocationComboBox().removeAllItems();
				panel.getLocationComboBox().addItem(chooser.getSelectedFile().getAbsolutePath());
			}
		}
		
	}
	
	class ResultSelectionListener implements ListSelectionListener {

		/**
		 * Keeps the Select button enabled only while a result row is selected.
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			//enable/disable the select button
			panel.getSelectButton().setEnabled(panel.getResultList().getSelectedIndex() >= 0);
		}
		
	}
	
	/**
	 * Wraps runSearch so its work happens off the event thread; the returned string only marks
	 * completion and is checked through get in done.
	 */
	class SearchWorker extends SwingWorker<String, Object> {
		
		public Host host = null;
		
		@Override
		protected String doInBackground() throws Exception {
			runSearch();
			return "ok";
		}
		
		@Override 
		protected void done() {
			// get rethrows any exception from runSearch wrapped in an ExecutionException, which
			// sends control to the failure message.
			try {
				get();
				JOptionPane.showMessageDialog(owner, "Search complete", "Search", JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				// getCause is the exception thrown inside runSearch, so its message is shown
				// rather than the wrapper's.
				JOptionPane.showMessageDialog(owner, "Search failed: " + e.getCause().getMessage(), "Search", JOptionPane.ERROR_MESSAGE);
			}
			dialog.setCursor(Cursor.getDefaultCursor());
		}
	}
}
