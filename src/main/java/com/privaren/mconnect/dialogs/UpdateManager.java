/*
 * Downloads an installer jar for a chosen version into the install directory while a modal dialog
 * shows progress, then checks it against a downloaded MD5 file and runs it. showUpdateDialog
 * builds and centres the dialog, and its window-opened event calls startDownload. startDownload
 * reads the content length and starts a DownloadWorker on a new thread. The worker saves the jar
 * and then its ".md5" file, reporting percent through the "progress" property to ProgressListener,
 * which moves the bar. When the worker ends, done hides the dialog, verifies the jar and, on a
 * match, runs the installer and exits the JVM.
 */
package com.privaren.mconnect.dialogs;

import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.theme.ScreenUtils;
import com.privaren.mconnect.view.ProgressPanel;

import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;

public class UpdateManager {
	
	/**
	 * Set this before showUpdateDialog, because getJarName puts it into the download URL and into
	 * both local file names.
	 */
	private String version = null;
	private JDialog dialog = null;
	private ProgressPanel progressPanel = null;

	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The dialog is modal, so setVisible blocks the caller until done hides it. The download
	 * starts from the window-opened event, so the progress panel is already showing when updates
	 * arrive.
	 */
	public void showUpdateDialog() {
		
		dialog = new JDialog();
		dialog.setModal(true);
		dialog.getContentPane().setLayout(new GridLayout(1, 1, 0, 0));
		progressPanel = new ProgressPanel();
		dialog.getContentPane().add(progressPanel);
		dialog.setSize(600, 300);
		
		GraphicsConfiguration config = ScreenUtils.getPrimaryConfiguration();
		
		Rectangle screen = config.getBounds();
		
		// Centres the dialog on the primary screen's size; for example, a 1920x1080 screen and a
		// 600x300 dialog give x=660 and y=390.
		int x = (screen.width - dialog.getWidth()) / 2, y = (screen.height - dialog.getHeight()) / 2;
		
		dialog.setLocation(x, y);
		dialog.addWindowListener(new WindowOpenListener());
		dialog.setVisible(true);
	}
	
	private void startDownload() {
		try {
			progressPanel.getProgressBar().setMaximum(100);
			progressPanel.getMessageLabel().setText("Downloading update");
			URL url = new URL(getDownloadUrl());
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Returns -1 when the server sends no length, and the worker then reports 0%
			// throughout.
			int downloadSize = con.getContentLength();
			DownloadWorker worker = new DownloadWorker();
			worker.totalBytes = downloadSize;
			ProgressListener progress = new ProgressListener();
			progress.totalBytes = downloadSize;
			worker.addPropertyChangeListener(progress);
			// SwingWorker is a Runnable, so a plain thread can run it, and done is still delivered
			// on the event dispatch thread.
			new Thread(worker).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hashes the saved jar and reads the first line of its ".md5" file. A match only needs that
	 * line to start with the hex digest, so a line such as "<digest>  filename" also passes. A
	 * mismatch shows an error dialog and returns false; an exception, such as a missing file,
	 * returns false with only a stack trace.
	 */
	private boolean verifyDownload() {
		try (FileInputStream fin = new FileInputStream(MConnect.getInstance().getInstallPath() + "/" + getJarName());
				BufferedReader reader = new BufferedReader(new FileReader(MConnect.getInstance().getInstallPath() + "/" + getJarName() + ".md5"))) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			String hash = computeDigest(fin, digest, 2048);
			
			String expectedHash = reader.readLine();
			
			if (hash.length() > 0 && expectedHash.startsWith(hash)) {
				return true;
			} else {
				JOptionPane.showMessageDialog(null, "The download was not successful.\nTry again later.", "Error", JOptionPane.ERROR_MESSAGE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Reads the stream in bufferSize chunks until end of stream and returns the digest as
	 * lowercase hex, 32 characters for MD5. The caller closes the stream.
	 */
	private String computeDigest(InputStream fileToDigest, MessageDigest messageDigest, int bufferSize) throws NoSuchAlgorithmException, IOException {
		// Clears any earlier state so the digest covers only this stream.
		messageDigest.reset();
		/* Get digest for file */
		byte[] bytes = new byte[bufferSize];
		int numBytes;

		while ((numBytes = fileToDigest.read(bytes)) != -1) {
			messageDigest.update(bytes, 0, numBytes);
		}

		byte[] digest = messageDigest.digest();

		return new String(Hex.encodeHex(digest));
	}
	
	class WindowOpenListener extends WindowAdapter {

		@Override
		public void windowOpened(WindowEvent e) {
			startDownload();
		}
	}
	
	class DownloadWorker extends SwingWorker<String, Object> {
		
		public int totalBytes = 0;
		
		@Override
		protected String doInBackground() throws Exception {
			System.out.println("in doInBackground");
			String urlPath = getDownloadUrl();
			// Open streams
			BufferedInputStream in = null;
			FileOutputStream out = null;
			try {
				in = new BufferedInputStream(new URL(urlPath).openStream());
				out = new FileOutputStream(getJarPath());
				final byte data[] = new byte[1024];
				int bytesRead = 0, count = 0, percent = 0, lastPercent = 0;

				while ((bytesRead = in.read(data, 0, 1024)) != -1) {
					out.write(data, 0, bytesRead);
					count += bytesRead;
					// For example, 512000 of 1024000 bytes gives round(0.5 * 100) = 50.
					percent = totalBytes > 0 ? (int) Math.round(count * 1.0 / (totalBytes * 1.0) * 100.0) : 0;
					setProgress(percent);
					firePropertyChange("progress", lastPercent, percent);
				}
			} finally {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			}
			// Fetches the checksum from the jar URL plus ".md5" and saves it beside the jar, where
			// verifyDownload looks for it.
			try {
				in = new BufferedInputStream(new URL(urlPath + ".md5").openStream());
				out = new FileOutputStream(MConnect.getInstance().getInstallPath() + "/" + getJarName() + ".md5");
				final byte data[] = new byte[1024];
				int bytesRead = 0;

				while ((bytesRead = in.read(data, 0, 1024)) != -1) {
					out.write(data, 0, bytesRead);
				}
			} finally {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			}
			return "ok";
		}

		@Override
		protected void done() {
			// Runs after doInBackground ends, even if it threw. Hiding the dialog releases the
			// blocked showUpdateDialog call, and missing files make the check fail.
			dialog.setVisible(false);
			if (verifyDownload()) {
				runInstaller();
			}
		}
	}
	
	class ProgressListener implements PropertyChangeListener {
		
		public int totalBytes = 0;
		

		@Override
		public void propertyChange(PropertyChangeEvent event) {

			if ("progress".equals(event.getPropertyName())) {

				// The worker sends percent values from 0 to 100, matching the maximum that
				// startDownload sets.
				int percent = (Integer) event.getNewValue();
				progressPanel.getProgressBar().setValue(percent);
			}
		}
	}
	
	private String getDownloadUrl() {
		return MConnect.getInstance().getUpdateUrl() + "/" + getJarName();
	}
	
	protected String getJarName() {
		return "mconnect-install-" + getVersion() + ".jar";
	}
	
	protected String getJarPath() {
		return MConnect.getInstance().getInstallPath() + "/" + getJarName();
	}

	protected void runInstaller() {
		CommandLine cmdLine = null;
		// Picks the launch form from the file extension; with getJarName as written here, the path
		// ends in ".jar", so the installer runs through "java -jar".
		if (getJarPath().trim().endsWith(".jar")) {
			cmdLine = new CommandLine("java").addArgument("-jar").addArgument(getJarPath(), false);						
		} else if (getJarPath().trim().endsWith(".exe")) {
			cmdLine = new CommandLine(getJarPath());						
		}
		if (cmdLine != null) {
			DefaultExecutor exec = new DefaultExecutor();
			// execute waits for the installer to finish, and any exit value other than 0 throws.
			// That shows the error dialog and skips System.exit.
			exec.setExitValue(0);
			try {
				exec.execute(cmdLine);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "The update could not be installed.\nTry again later.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			System.exit(0);
		}
	}
}
