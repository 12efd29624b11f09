/*
 * Runs the login window and the sign-in flow that ends in the connections view. The login button
 * is also the frame's default button, and it starts a LoginWorker. The worker's background step
 * asks the server for the user's auth type. It then either polls for a browser sign-in through
 * performSsoLogin or checks the password, with up to three one-time-code prompts for multi-factor
 * users. Results pass through the shared hostList field to done(), which either reports failure
 * and re-enables the button or stores the hosts and opens the connections view. The cancelled flag
 * links the wait dialog's Cancel button to the polling loop and to done().
 */
package com.privaren.mconnect.dialogs;

import com.privaren.mbtconnect.api.to.Auth;
import com.privaren.mbtconnect.api.to.HostList;
import com.privaren.mbtconnect.api.to.MCUser;
import com.privaren.mconnect.MCClient;
import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.view.LoginPanel;
import com.privaren.mconnect.view.WaitingPanel;
import com.privaren.mconnect.theme.ScreenUtils;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginController implements ActionListener {
	
	private final static Logger log = LoggerFactory.getLogger(LoginController.class);
	
	/**
	 * Set true only by the wait dialog's Cancel button, and reset to false by actionPerformed and
	 * again by performSsoLogin before polling starts.
	 */
	private boolean cancelled = false;
	private LoginPanel loginPanel = null;
	private JFrame frame;
	/**
	 * Written by the background login paths and returned as the worker's result; it is a field
	 * rather than a local so performSsoLogin can fill it.
	 */
	private HostList hostList = null;
	/**
	 * Non-null while the SSO wait dialog is up; the poll loop opens a dialog only when this is
	 * null, and Cancel clears it.
	 */
	private JDialog waitDialog;

	private static LoginController instance = null;
	
    private LoginController () {
    	
    }
    
    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static LoginController getInstance() {
    	if (instance == null) instance = new LoginController();
    	return instance;
    }
    
	/**
	 * Builds the frame and panel that the worker, listeners and dialogs here all refer to, so it
	 * has to run before any login click.
	 */
	public void show() {
		log.info("show login");
		
		frame = new JFrame("Micro Connect");
		frame.setResizable(false);
        // Closing the login window ends the whole process.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new GridLayout(1,1,0,0));

		loginPanel = new LoginPanel();
	    loginPanel.getForgotPasswordLabel().addMouseListener(new PasswordResetMouseListener());
	    loginPanel.setBorder(BorderFactory.createEmptyBorder(0, 50, 0, 0));
		frame.getContentPane().add(loginPanel);
		
		loginPanel.getLoginButton().addActionListener(this);

		// Frame size is 80% of the screen, capped at 1466x738; on a 1920x1080 screen 0.8 gives
		// 1536x864, which the caps cut to 1466x738.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int defaultWidth = (int)(screenSize.width*0.8);
		int defaultHeight = (int)(screenSize.height*0.8);		

		if (defaultWidth > 1466) defaultWidth = 1466;
		if (defaultHeight > 738) defaultHeight = 738;
		frame.setSize(defaultWidth, defaultHeight);

		// Centering uses the primary screen's bounds: for a 1920-wide screen and a 1466-wide
		// frame, x = (1920-1466)/2 = 227, and the bounds' own origin is not added.
		Dimension d = frame.getSize();
		Rectangle r = ScreenUtils.getPrimaryConfiguration().getBounds();
		int x = (r.width - d.width)/2;
		int y = (r.height - d.height)/2;
		frame.setLocation(x, y);
		frame.getRootPane().setDefaultButton(loginPanel.getLoginButton());
		ScreenUtils.setAppIcon(frame);
		
		// A user id stored by an earlier login with Remember checked is prefilled and focus moves
		// to the password field; with none stored, nothing is prefilled.
		String savedUserId = MConnect.getInstance().getConfig().getString("user.id");
		
		frame.addComponentListener(new ResizeListener());
		frame.setVisible(true);
		loginPanel.loadLogo();
		if (savedUserId != null) {
			loginPanel.getUserIdField().setText(savedUserId);
			loginPanel.getPasswordField().requestFocus();
		} 
		
	}
	
	/**
	 * Only writes the new frame size to standard output; the other component events are ignored.
	 */
	class ResizeListener implements ComponentListener {
		public void componentResized(ComponentEvent e) {
			Dimension d = frame.getSize();
			System.out.println("Resized "+d.width+" x "+d.height);
		}
		public void componentHidden(ComponentEvent e) {}
		public void componentMoved(ComponentEvent e) {}
		public void componentShown(ComponentEvent e) {}
	}

	/**
	 * Runs the login off the event thread; done() reads its result through get(). The password
	 * field holds the entered password for the later MFA and host-list calls.
	 */
	class LoginWorker extends SwingWorker<HostList, Object> {
		private String password = null;
		
		/**
		 * Returns the host list for done() to judge; the value may be null or may carry a
		 * failed-authentication flag.
		 */
		@Override
		protected HostList doInBackground() throws Exception {
		    String userId = loginPanel.getUserIdField().getText();
		    log.info("logging in as " + userId);
		    MConnect.getInstance().setUserId(userId);
		    password = String.valueOf(loginPanel.getPasswordField().getPassword());
		    
		    MCUser user;
		    
				try{
				    Auth auth = new Auth ();
				    auth.setUserId(userId);
				    // Any reply other than exactly "mconnect", null included since equals is
				    // called on the literal, is taken as single sign-on, and the reply itself is
				    // passed on as the session id in the SSO URL.
				    String authType = MCClient.getInstance().getAuthType(auth);
				    log.info("authType: "+authType);
				    if (!"mconnect".equals(authType)) {
				    	user = new MCUser();
				    	user.setUserId(userId);
				    	user.setPasswordExpired(false);
				    	auth.setClientVersion(MConnect.getInstance().getVersion());
				    	auth.setInstanceGuid(MConnect.getInstance().getGuid());
				    	auth.setMfaCode(authType);
				    	user.setSso(true);
				    	performSsoLogin(auth, user);
				    	// On success the frame is hidden; after a cancel it stays visible, and
				    	// hostList is null, which done() treats as a silent return.
				    	if (!cancelled) SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
				    	if (hostList != null) log.info(hostList.toString());
				    	return hostList;
				    }
				    // A null user means rejected credentials and is logged as "_LOGINFAIL"; a user
				    // whose isAuthenticationSuccessful() is false drops past this block and
				    // returns hostList as it stands.
				    user = MCClient.getInstance().getUserWithCredentials(userId, password);
				    if(user == null){
				    	hostList = new HostList();
						hostList.setAuthenticationSuccessful(false);
						log.info("authentication failed. login failure 1");
						MCClient.getInstance().logConnection(userId, "_LOGINFAIL");
						return hostList;
					} else if (user.isAuthenticationSuccessful()) {
						log.info("authentication successful.");
						MConnect.getInstance().setUser(user);
						// The user and token are stored before any code prompt, so they are set
						// even if the one-time-code step later fails.
						MCClient.getInstance().setAuthToken(user.getToken());
						if (user.isMfa()) {
							log.info("using multi factor authentication");
							// A false reply skips the code prompts, and hostList is returned
							// unchanged.
							boolean loginPending = MCClient.getInstance().sendAuthentication(userId, password, true, true);
							
							if (loginPending) {
								String authCode = "";
								auth.setInstanceGuid(MConnect.getInstance().getGuid());
								auth.setUserId(userId);
								// Up to three prompts: Cancel gives null and ends with a failed
								// result; a valid code fetches the host list and stops; each wrong
								// code shows an error and records a failed result, so three wrong
								// codes end as a failed login.
								for (int i=0; i<3; i++) {
									String[] entered = new String[1];
									// invokeAndWait shows the prompt on the event thread and
									// blocks this worker until it closes; the one-element array
									// carries the answer out of the lambda.
									SwingUtilities.invokeAndWait(() -> entered[0] = JOptionPane.showInputDialog(loginPanel, "Enter your one-time code:"));
									authCode = entered[0];
									if (authCode == null) {
										hostList = new HostList();
										hostList.setAuthenticationSuccessful(false);
										break;
									} else {

										auth.setMfaCode(authCode);
										boolean valid = MCClient.getInstance().checkMfaCode(auth);
										log.info(""+valid);

										if(valid) {
											log.info("mfa login");
											MCClient.getInstance().logConnection(userId, "_LOGIN_MFA");
											
											// get list of hosts
											hostList = fetchHostList(userId, password, user.isAdmin().booleanValue());
											break;
										} else {	
											SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(loginPanel, "Incorrect Authentication Entered", "Error", JOptionPane.ERROR_MESSAGE));
											MCClient.getInstance().logConnection(userId, "_LOGINFAIL_MFA");
											hostList = new HostList();		
											hostList.setAuthenticationSuccessful(false);
										}
										
									}
								}
							}
							
						} else {
							log.info("old login");
							MCClient.getInstance().logConnection(userId, "_LOGIN_OLD");
							// Users without MFA get the host list straight after the password
							// check.
							hostList = fetchHostList(userId, password, user.isAdmin().booleanValue());
						}
						return hostList;
					}
				} catch (Exception e) {
					// Logged and rethrown so get() in done() throws, which ends in done()'s
					// "Unable to connect to server" branch.
					log.error("getUser",e);
					throw e;
				}
				if (hostList != null) log.info(hostList.toString());
				return hostList;
		}
		
		/**
		 * Runs on the event thread. If get() throws, hosts stays null and the else branch reports
		 * "Unable to connect to server". A null result returns silently after a cancel; otherwise
		 * it shows the bad-password message and exits the process. A failed result re-enables the
		 * button, and an expired password opens the reset dialog. Anything else goes on to the
		 * connections view.
		 */
		@Override
		protected void done() {
			HostList hosts = null;
			try {
				hosts = get();
				
				if (hosts != null) {
					log.info(" "+hosts.isAuthenticationSuccessful());
				}
				
				if (hosts == null) {
					if (cancelled) return;
					log.info("showMessageDialog Incorrect user name or password, please try again...");
					JOptionPane.showMessageDialog(loginPanel, "Incorrect user name or password, please try again...", "Error", JOptionPane.ERROR_MESSAGE);
					loginPanel.getLoginButton().setEnabled(true);
					frame.setCursor(Cursor.getDefaultCursor());
					System.exit(-1);
					return;
				} 
				
				if(!hosts.isAuthenticationSuccessful()){
					log.info("showMessageDialog Authentication was not successful.  Please try again...");
					JOptionPane.showMessageDialog(loginPanel, "Authentication was not successful.  Please try again...", "Error", JOptionPane.ERROR_MESSAGE);
					loginPanel.getLoginButton().setEnabled(true);
					frame.setCursor(Cursor.getDefaultCursor());
					return;
				}
				
				// Reads the user stored by the background step; the SSO path stores one with
				// passwordExpired false.
				if(MConnect.getInstance().getUser().isPasswordExpired()){
					log.info("Mandatory Password Reset 2");
					PasswordDialog dialog = new PasswordDialog();
					dialog.showPasswordDialog(frame, "Mandatory Password Reset");

					loginPanel.getLoginButton().setEnabled(true);
					frame.setCursor(Cursor.getDefaultCursor());
					return;
				}
			} catch (Exception e) {
				log.error("error", e);
			}
			if (hosts != null) {
				MConnect.getInstance().setHostList(hosts);
				
				// A first entry with host id "_RELAY_" becomes the current host and is removed
				// from the list.
				if (hosts.getHosts() != null && !hosts.getHosts().isEmpty() && "_RELAY_".equals(hosts.getHosts().get(0).getHostID())) {
					log.info("found relay host");
					MConnect.getInstance().setCurrentHost(hosts.getHosts().get(0));
					hosts.getHosts().remove(0);
				}
				// The remembered id is saved only after a successful login, and show() prefills it
				// next time.
				if(loginPanel.getRememberCheckBox().isSelected()){
					log.info("save user id");		
					MConnect.getInstance().getConfig().setProperty("user.id", loginPanel.getUserIdField().getText());
					MConnect.getInstance().saveConfig();
				}
			    
				frame.setVisible(false);

				// A server URL returned with the hosts replaces the saved one, which getSsoUrl
				// builds from on the next SSO login.
				if (hosts.getServerURL() != null) {
					MConnect.getInstance().getConfig().setProperty("mconnect.server.url", hosts.getServerURL());
					MConnect.getInstance().saveConfig();
				}
				
				MConnect.getInstance().showConnections();
				JOptionPane.showMessageDialog(
						frame,
						"<html><center>NOTICE" +
								"<p>-Limited Access-<p>" +
								"</center>" +
								"<br>The following information is confidential and intended for authorized users. " +
								"<br>Unauthorized use is strictly prohibited and subject to legal action.</html>",
						"NOTICE",
						JOptionPane.INFORMATION_MESSAGE);

			} else {
				log.info("showMessageDialog Unable to connect to server");
				JOptionPane.showMessageDialog(frame, "Unable to connect to server", "Error", JOptionPane.ERROR_MESSAGE);
				loginPanel.getLoginButton().setEnabled(true);
				frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
	
	/**
	 * The button stays disabled with a wait cursor until done() or Cancel restores them; each
	 * click makes a new worker because a SwingWorker runs only once.
	 */
	public void actionPerformed(ActionEvent ae) {
		loginPanel.getLoginButton().setEnabled(false);
		frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		cancelled = false;
		new LoginWorker().execute();
	}
	
	private HostList fetchHostList(String userId, String password, boolean isAdmin) {
		HostList hostList = MCClient.getInstance().getHostList();
		// Logs 0 when the server returns no list.
		log.info("got hostlist from server "+(hostList!=null?hostList.getHosts().size():"0")+" hosts");
		
		return hostList;
	}
	
	/**
	 * Runs on the event thread while the worker polls; setting cancelled stops the loop on its
	 * next pass, and clearing waitDialog lets a later attempt open a new one.
	 */
	class CancelWaitListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			cancelled = true;
			waitDialog.setVisible(false);
			waitDialog = null;
			frame.setCursor(Cursor.getDefaultCursor());
			loginPanel.getLoginButton().setEnabled(true);
		}
	}
	
	/**
	 * Called through invokeAndWait from the poll loop. The 400x200 dialog is centred on the frame:
	 * with the frame at x 227 and 1466 wide, x = 227 + (1466-400)/2 = 760. Its close box does
	 * nothing, so only Cancel ends the wait.
	 */
	private void showWaitDialog() {
		JDialog dialog = new JDialog(frame, "Waiting...");
       	dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    	dialog.setSize(400,200);
    	dialog.getContentPane().setLayout(new GridLayout(1,1,0,0));
    	WaitingPanel wp = new WaitingPanel();
    	wp.getCancelButton().addActionListener(new CancelWaitListener());
    	dialog.getContentPane().add(wp);
    	Rectangle parent = frame.getBounds();
    	Point position = new Point();
    	position.x = parent.x + (parent.width - 400)/2;
    	position.y = parent.y + (parent.height - 200)/2;
    	dialog.setLocation(position);
		waitDialog = dialog;
		dialog.setVisible(true);
	}
	
	/**
	 * Opens the sign-in page in the browser, then polls once a second until the server gives a
	 * token, Cancel is pressed, or the retry limit ends the process; on success it fills hostList
	 * and hides the windows itself.
	 */
	private void performSsoLogin (Auth auth, MCUser user) throws Exception {
		// The URL carries the instance GUID, the auth-type reply as session id, and the user id.
		String ssoUrl = getSsoUrl()+"?guid="+auth.getInstanceGuid();
		ssoUrl = ssoUrl + "&sessionid="+auth.getMfaCode();
		ssoUrl = ssoUrl + "&userid="+auth.getUserId();
		log.info("call SSO URL");
		// Without browse support no page is opened, but polling still runs.
		if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			openBrowser(ssoUrl);
	    }
		
		int attempts = 0;
		cancelled = false;
		String token = null;
		log.info("getAuthStatus loop");

		do {
			if (waitDialog == null && !cancelled) SwingUtilities.invokeAndWait(this::showWaitDialog);
			
			token = MCClient.getInstance().getAuthStatus(auth);
			
			// The server signals "still pending" with the string "false"; any other value, null
			// included, ends the loop and is stored as the auth token.
			if (!"false".equals(token)) {
				// success
				MCClient.getInstance().setAuthToken(token);
				break;
			} else if (cancelled) {
				 hostList = null;
				 break;
			} else {		
				try {
					Thread.sleep(1000);
				} catch (Exception ex) {
					// ignore
				}		
			}
			attempts++;
			// attempts grows only after a one-second sleep, so the 301st unanswered poll, about
			// five minutes in, shows a message and exits the process.
			if (attempts > 300) {
				SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(null, "Unable to authenticate.  Try again"));
				System.exit(-1);
			}
		} while (true);
		
		// This test ignores case while the loop's test does not, so a token such as "FALSE" leaves
		// the loop but skips this block.
		if (!"false".equalsIgnoreCase(token)) {
			MConnect.getInstance().setUser(user);
			MCClient.getInstance().logConnection(auth.getUserId(), "_LOGIN_OLD");
			// No password is passed because an SSO login has none.
			this.hostList = fetchHostList(auth.getUserId(), null, user.isAdmin().booleanValue());
			MConnect.getInstance().setHostList(hostList);
			if (this.hostList.getHosts() != null && !this.hostList.getHosts().isEmpty() && "_RELAY_".equals(this.hostList.getHosts().get(0).getHostID())) {
				log.info("found relay host");
				MConnect.getInstance().setCurrentHost(this.hostList.getHosts().get(0));
				this.hostList.getHosts().remove(0);
			}
			if(loginPanel.getRememberCheckBox().isSelected()){
				log.info("save user id");		
				MConnect.getInstance().getConfig().setProperty("user.id", loginPanel.getUserIdField().getText());
				MConnect.getInstance().saveConfig();
			}
			// Hides the wait dialog and the login frame on the event thread before control returns
			// to the worker.
			SwingUtilities.invokeAndWait(() -> {
				if (waitDialog != null) waitDialog.setVisible(false);
				frame.setVisible(false);
			});
			if (this.hostList.getServerURL() != null) {
				MConnect.getInstance().getConfig().setProperty("mconnect.server.url", hostList.getServerURL());
				MConnect.getInstance().saveConfig();
			}
		}
	}
	
	/**
	 * Keeps only the scheme, host and port of the saved server URL and appends "/mcsec/entry". The
	 * scheme is https when the URL starts with "https" and http otherwise. A port of -1 (none in
	 * the URL) adds nothing, and any parse failure returns null.
	 */
	private String getSsoUrl() {
		try {
			String savedUrl = MConnect.getInstance().getConfig().getString("mconnect.server.url");
			URI uri = new URI(savedUrl);
			String host = uri.getHost();
			String port = uri.getPort() == -1 ? "" : ":"+uri.getPort();
			String ssoUrl = ""; 
			if(savedUrl.startsWith("https")) ssoUrl = "https://"+host+port+"/mcsec/entry";
			else ssoUrl = "http://"+host+port+"/mcsec/entry";
			return ssoUrl;
		} catch (Exception e) {
			log.error("getSSOAuthUrl", e);
			return null;
		}
	}

	/**
	 * Failures are only logged; the caller keeps polling either way.
	 */
	private void openBrowser (String url) {
		try {

			log.info("Desktop launching browser for authorization");
			Desktop.getDesktop().browse(new URI(url));
			log.info("Desktop launched browser for authorization");

		} catch(Exception e) {
			log.error("Desktop launch auth browser", e);
		}
	}
	
	class PasswordResetMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent me){
			// Sends a temporary password for the typed user id. Options are indexed 0 Email, 1
			// Text and 2 Cancel; Cancel or closing the dialog (CLOSED_OPTION) sends nothing.
			Object[] options = {"Email", "Text", "Cancel"};
			
			int value = JOptionPane.showOptionDialog(loginPanel, "Please select where you would like your temporary password sent", "Password Reset", JOptionPane.DEFAULT_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			
			if (value == 2 || value == JOptionPane.CLOSED_OPTION) return;
			
			Auth auth = new Auth();
			String username = loginPanel.getUserIdField().getText();
			auth.setUserId(username);
			// Both flags are cleared first, then exactly one is set by the choice.
			auth.setEmail(false);
			auth.setText(false);
			auth.setClientVersion(MConnect.getInstance().getVersion());
			if (value==0) {
				auth.setEmail(true);
			} else {
				auth.setText(true);
			}
			// Runs on the event thread, so the window waits for this call to return.
			MCClient.getInstance().sendTempPassword(auth);
		}
	}

}
