/*
 * Shows a modal settings window for the paths and argument templates of external tools and for the
 * loopback port, all kept in the shared application configuration. show builds the panel, wires
 * each button, copies config values into the fields, then blocks in setVisible until Save or
 * Cancel hides the dialog. Only Save writes the fields back and saves the file, so Cancel discards
 * edits. Browse and Search buttons fill a path field, and reset buttons put a fixed template into
 * an arguments field.
 */
package com.privaren.mconnect.dialogs;

import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.theme.ScreenUtils;
import com.privaren.mconnect.view.ConnectionSettingsPanel;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.FileConfiguration;
import org.jfree.ui.about.AboutDialog;
import org.jfree.ui.about.ProjectInfo;

public class SettingsDialog {
	/**
	 * Recreated by each show call, so the listeners built there refer to the current dialog and
	 * panel.
	 */
	private JDialog dialog = null;
	private ConnectionSettingsPanel settingsPanel;
	
	public SettingsDialog () {
	}
	
	public void show(JFrame parentDialog) {
		// Modal, so setVisible(true) at the end of show blocks the caller until the dialog is
		// hidden.
		dialog = new JDialog(parentDialog, "Settings", true);
		dialog.getContentPane().setLayout(new GridLayout(1,1,0,0));

		settingsPanel = new ConnectionSettingsPanel();
		settingsPanel.getVersionLabel().setText("MConnect Version "+MConnect.getInstance().getVersion());
		dialog.getContentPane().add(settingsPanel);

		settingsPanel.getCancelButton().addActionListener(new CancelListener());
		settingsPanel.getSaveButton().addActionListener(new SaveListener());
		settingsPanel.getSetPasswordButton().addActionListener(new PasswordResetListener());

		settingsPanel.getVncBrowseButton().addActionListener(new BrowseListener(settingsPanel.getVncField()));
		settingsPanel.getRdpBrowseButton().addActionListener(new BrowseListener(settingsPanel.getRdpField()));
		settingsPanel.getPuttyBrowseButton().addActionListener(new BrowseListener(settingsPanel.getPuttyField()));
		settingsPanel.getCieBrowseButton().addActionListener(new BrowseListener(settingsPanel.getCieField()));
		settingsPanel.getAlternateCieBrowseButton().addActionListener(new BrowseListener(settingsPanel.getAlternateCieField()));
		settingsPanel.getSpiderBrowseButton().addActionListener(new BrowseListener(settingsPanel.getSpiderField()));
		settingsPanel.getTransferBrowseButton().addActionListener(new BrowseListener(settingsPanel.getTransferField()));
		
		settingsPanel.getVncSearchButton().addActionListener(new SearchListener(settingsPanel.getVncField(), dialog ,"VNC"));
		settingsPanel.getPuttySearchButton().addActionListener(new SearchListener(settingsPanel.getPuttyField(), dialog,"PUTTY"));
		settingsPanel.getRdpSearchButton().addActionListener(new SearchListener(settingsPanel.getRdpField(), dialog,"RDP"));
		settingsPanel.getCieSearchButton().addActionListener(new SearchListener(settingsPanel.getCieField(), dialog ,"CIE"));
		// The alternate CIE field is searched with the same "CIE" tool name; the transfer tool has
		// a browse button but no search button.
		settingsPanel.getAlternateCieSearchButton().addActionListener(new SearchListener(settingsPanel.getAlternateCieField(), dialog ,"CIE"));
		settingsPanel.getSpiderSearchButton().addActionListener(new SearchListener(settingsPanel.getSpiderField(), dialog ,"SPIDER"));

		// Templates are computed once when the dialog opens; pressing a reset button overwrites
		// any edits in its field.
		settingsPanel.getVncArgsResetButton().addActionListener(new SetDefaultListener(settingsPanel.getVncArgsField(), commandTemplate("VNC")));
		settingsPanel.getPuttyArgsResetButton().addActionListener(new SetDefaultListener(settingsPanel.getPuttyArgsField(), commandTemplate("PUTTY")));
		settingsPanel.getRdpArgsResetButton().addActionListener(new SetDefaultListener(settingsPanel.getRdpArgsField(), commandTemplate("RDP")));
		settingsPanel.getCieArgsResetButton().addActionListener(new SetDefaultListener(settingsPanel.getCieArgsField(), commandTemplate("CIE")));
		settingsPanel.getSpiderArgsResetButton().addActionListener(new SetDefaultListener(settingsPanel.getSpiderArgsField(), commandTemplate("SPIDER")));
		settingsPanel.getTransferArgsResetButton().addActionListener(new SetDefaultListener(settingsPanel.getTransferArgsField(), commandTemplate("TRANSFER")));
		
		settingsPanel.getAboutButton().addActionListener(new AboutListener());
		
		// The change-password button is hidden for users who signed in by SSO.
		if (MConnect.getInstance().getUser().isSso()) {
			// hide password button
			settingsPanel.getSetPasswordButton().setVisible(false);
		}
		
		// Centered over the parent and clamped at 0: a parent at x 0 and 600 wide gives x =
		// (600-800)/2 = -100, which becomes 0.
		Rectangle parent = parentDialog.getBounds();
		dialog.setSize(800, 700);
		Dimension d = dialog.getSize();
		int x = parent.x + (parent.width - d.width)/2;
		int y = parent.y + (parent.height - d.height)/2;
		if(x<0) x = 0;
		if(y<0) y = 0;
		dialog.setLocation(x, y);
		// Loaded before the modal show, since setVisible blocks until the dialog closes.
		loadSettings();		
		ScreenUtils.setAppIcon(dialog);
		dialog.setVisible(true);
	}
	
	/**
	 * Missing keys fall back to empty text and to port 16000.
	 */
	private void loadSettings() {
		Configuration config = MConnect.getInstance().getConfig();
		
		settingsPanel.getVncField().setText(config.getString("vnc.exe","")) ;
		settingsPanel.getVncArgsField().setText(config.getString("vnc.args","")) ;
		settingsPanel.getPuttyField().setText(config.getString("putty.exe","")) ;
		settingsPanel.getPuttyArgsField().setText(config.getString("putty.args","")) ;
		settingsPanel.getRdpField().setText(config.getString("rdp.exe","")) ;
		settingsPanel.getRdpArgsField().setText(config.getString("rdp.args","")) ;
		settingsPanel.getCieField().setText(config.getString("cie.exe","")) ;
		settingsPanel.getCieArgsField().setText(config.getString("cie.args","")) ;
		settingsPanel.getAlternateCieField().setText(config.getString("altcie.exe","")) ;
		settingsPanel.getSpiderField().setText(config.getString("spider.exe","")) ;
		settingsPanel.getSpiderArgsField().setText(config.getString("spider.args","")) ;
		settingsPanel.getTransferField().setText(config.getString("xfer","")) ;
		settingsPanel.getTransferArgsField().setText(config.getString("xfer.args","")) ;
		settingsPanel.getPortSpinner().setValue(config.getInteger("loopback.port",16000));
	}

	/**
	 * Writes every field under the same keys loadSettings reads, then saves the file; a save error
	 * is shown with its message, and SaveListener still closes the dialog afterward.
	 */
	private void saveSettings() {
		FileConfiguration config = MConnect.getInstance().getConfig();
		config.setProperty("vnc.exe", settingsPanel.getVncField().getText());
		config.setProperty("vnc.args", settingsPanel.getVncArgsField().getText());
		config.setProperty("putty.exe", settingsPanel.getPuttyField().getText());
		config.setProperty("putty.args", settingsPanel.getPuttyArgsField().getText());
		config.setProperty("rdp.exe", settingsPanel.getRdpField().getText());
		config.setProperty("rdp.args", settingsPanel.getRdpArgsField().getText());
		config.setProperty("cie.exe", settingsPanel.getCieField().getText());
		config.setProperty("cie.args", settingsPanel.getCieArgsField().getText());
		config.setProperty("altcie.exe", settingsPanel.getAlternateCieField().getText());
		config.setProperty("spider.exe", settingsPanel.getSpiderField().getText());
		config.setProperty("spider.args", settingsPanel.getSpiderArgsField().getText());
		// The spinner's value object is stored as returned, not converted to text.
		config.setProperty("loopback.port", settingsPanel.getPortSpinner().getValue());
		config.setProperty("xfer", settingsPanel.getTransferField().getText());
		config.setProperty("xfer.args", settingsPanel.getTransferArgsField().getText());
		try {
			config.save();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(dialog, "The settings could not be saved: " + ex.getMessage(), "Settings", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Hides without saving, so edits in the fields are dropped.
	 */
	class CancelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			dialog.setVisible(false);
		}
	}

	/**
	 * Opens a search dialog, owned by the settings dialog, that receives the field to fill and the
	 * tool name.
	 */
	class SearchListener implements ActionListener {
		private JTextField pathField = null;
		private Window owner = null;
		private String toolName = null;
		
		public SearchListener(JTextField t, Window owner, String toolName) {
			this.pathField = t;
			this.owner = owner;
			this.toolName = toolName;
		}
		public void actionPerformed(ActionEvent e) {
			ExecutableSearchDialog dialog = new ExecutableSearchDialog(pathField, owner, toolName);
			dialog.showSearchDialog();
		}
	}
	
	class SaveListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			saveSettings();
			dialog.setVisible(false);
		}
		
	}

	/**
	 * Only an approved selection replaces the path; cancelling the chooser leaves the field
	 * unchanged.
	 */
	class BrowseListener implements ActionListener {
		private JTextField pathField = null;
		
		public BrowseListener(JTextField pathField) {
			this.pathField = pathField;
		}
		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			int result = fc.showOpenDialog(dialog);
			if (result == JFileChooser.APPROVE_OPTION) {
				pathField.setText(fc.getSelectedFile().getAbsolutePath());
			}
			
		}
	}

	class SetDefaultListener implements ActionListener {
		private JTextField targetField = null;
		private String defaultText = "";
		
		public SetDefaultListener (JTextField targetField, String defaultText) {
			this.targetField = targetField;
			this.defaultText = defaultText;
		}
		
		public void actionPerformed(ActionEvent e) {
			targetField.setText(defaultText);
		}
	}
	
	class PasswordResetListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			showPasswordReset();
		}
	}
	
	/**
	 * Builds an about box with the application's version and icon and centres it on the primary
	 * screen.
	 */
	private class AboutListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		    //Get the ProjectInfo to display in the about dialog.
		    ProjectInfo projectInfo = new ProjectInfo();
		    projectInfo.setCopyright("Copyright Example Corp");
		    projectInfo.setName("Micro Connect");
		    projectInfo.setLogo(ScreenUtils.getAppIcon());
		    projectInfo.setVersion(MConnect.getInstance().getVersion());
		 
		    //Get the dialog and display it.
		    AboutDialog aboutDialog = new AboutDialog(dialog, "Micro Connect", projectInfo);

		    aboutDialog.setSize(800, 600);
		    centerWindow(aboutDialog);
		    aboutDialog.setVisible(true);
		}
		/**
		 * Adds the screen's origin, unlike show's placement over the parent: an 800x600 window on
		 * 1920x1080 bounds at 0,0 lands at (560, 240).
		 */
		private void centerWindow(Window window) {
			GraphicsConfiguration gc 
				= ScreenUtils.getPrimaryConfiguration();

			Rectangle bounds = gc.getBounds();
			Dimension size = window.getSize();

			int x = bounds.x + (bounds.width - size.width)/2;
			int y = bounds.y + (bounds.height - size.height)/2;
			window.setLocation(x, y);
			
		}
	}
	
	/**
	 * Returns the fixed argument template for a service name, or an empty string for any other
	 * name. The numbered placeholders are kept as written; for example, "PUTTY" yields "-P {1}
	 * {0}", with placeholder 1 first.
	 */
	private String commandTemplate(String serviceName) {
		String result = "";
		if ("VNC".equals(serviceName)) {
			result = "{0}::{1}";
		} else 
		if ("RDP".equals(serviceName)) {
			result = "/v:{0}:{1}";
		} else
		if ("PUTTY".equals(serviceName)) {
			result = "-P {1} {0}";
		} else
		if ("CIE".equals(serviceName)) {
			result = "ipAddress={0} port={1}";
		} else
		if ("SPIDER".equals(serviceName)) {
			result = "/ip {0} /port {1} /user {3} /password {4}";
		} else
		if ("TRANSFER".equals(serviceName)) {
			result = "-l ask sftp://{0}:{1}";
		}
		return result;
	}
	/**
	 * The password dialog is shown with no parent window.
	 */
	private void showPasswordReset () {
		PasswordDialog dialog = new PasswordDialog();
		dialog.showPasswordDialog(null);
	}
}
