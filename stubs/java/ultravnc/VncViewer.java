/*
 * Stand-in for the UltraVNC Java viewer (ultravnc.VncViewer), which no package registry serves.
 * It hands the session on to com.shinyhut:vernacular: a window that shows the remote screen
 * and sends the mouse and the keys.
 */
package ultravnc;

import com.shinyhut.vernacular.client.VernacularClient;
import com.shinyhut.vernacular.client.VernacularConfig;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

public class VncViewer {

	/** Connects to the server named by the argument pairs HOST, PORT and PASSWORD (asked for when empty). */
	public void runStandalone(String[] args) {
		String host = "localhost";
		int port = 5900;
		String password = "";
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("HOST".equalsIgnoreCase(args[i])) host = args[i + 1];
			else if ("PORT".equalsIgnoreCase(args[i])) port = Integer.parseInt(args[i + 1]);
			else if ("PASSWORD".equalsIgnoreCase(args[i])) password = args[i + 1];
		}
		final String givenPassword = password;

		JFrame frame = new JFrame("VNC " + host + ":" + port);
		JLabel screen = new JLabel();
		frame.getContentPane().add(screen);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		VernacularConfig config = new VernacularConfig();
		VernacularClient client = new VernacularClient(config);
		config.setPasswordSupplier(() -> givenPassword.isEmpty() ? askPassword(frame) : givenPassword);
		config.setErrorListener(e -> SwingUtilities.invokeLater(() -> {
			JOptionPane.showMessageDialog(frame, e.getMessage(), "VNC", JOptionPane.ERROR_MESSAGE);
			frame.dispose();
		}));
		config.setScreenUpdateListener(image -> SwingUtilities.invokeLater(() -> {
			boolean first = screen.getIcon() == null;
			screen.setIcon(new ImageIcon(image));
			if (first) frame.pack();
		}));

		MouseAdapter mouse = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				client.moveMouse(e.getX(), e.getY());
			}

			public void mouseDragged(MouseEvent e) {
				client.moveMouse(e.getX(), e.getY());
			}

			public void mousePressed(MouseEvent e) {
				client.updateMouseButton(e.getButton(), true);
			}

			public void mouseReleased(MouseEvent e) {
				client.updateMouseButton(e.getButton(), false);
			}
		};
		screen.addMouseListener(mouse);
		screen.addMouseMotionListener(mouse);
		frame.setFocusTraversalKeysEnabled(false);
		frame.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				client.handleKeyEvent(e);
			}

			public void keyReleased(KeyEvent e) {
				client.handleKeyEvent(e);
			}

			public void keyTyped(KeyEvent e) {
				client.handleKeyEvent(e);
			}
		});
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				client.stop();
			}
		});

		frame.setSize(400, 300);
		frame.setVisible(true);
		client.start(host, port);
	}

	private String askPassword(JFrame frame) {
		JPasswordField field = new JPasswordField(20);
		int answer = JOptionPane.showConfirmDialog(frame, field, "VNC password", JOptionPane.OK_CANCEL_OPTION);
		return answer == JOptionPane.OK_OPTION ? new String(field.getPassword()) : "";
	}
}
