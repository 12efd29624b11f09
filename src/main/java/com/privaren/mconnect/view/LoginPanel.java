/*
 * Builds a login form on a GridBagLayout: an SVG logo canvas, a title, username and password
 * fields, a remember check box, an underlined link-style label and a login button stacked in
 * column 0, with a randomly chosen picture to their right in column 1. The constructor creates the
 * random generator first, because building the layout picks the picture through
 * createRandomImageIcon, randomImagePath and readImage, in that order. The logo canvas starts
 * empty and shows its SVG only after loadLogo is called. This class registers no listeners; the
 * getters hand the widgets to callers.
 */
package com.privaren.mconnect.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.batik.swing.JSVGCanvas;

import com.privaren.mconnect.theme.Theme;

/**
 * Viewer/editor panel for user login.
 */
public class LoginPanel extends JPanel {

    /**
     * Constructor.
     */
    public LoginPanel() {

        // The generator must exist before initComponents runs, because initComponents reaches it
        // through createRandomImageIcon and randomImagePath; swapping these lines would throw a
        // NullPointerException.
        random = new SecureRandom();
        // For a SecureRandom, setSeed supplements the existing seed rather than replacing it.
        random.setSeed(System.currentTimeMillis());
        initComponents();
    }

    /**
     * Rows come from gridy, not from the order of add calls, so the check box (row 7) and link
     * label (row 8) sit above the login button (row 9) even though they are added after it.
     */
    private void initComponents() {

        titleLabel = new JLabel();
        usernameLabel = new JLabel();
        userIdField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        loginButton = new JButton();
        placeholderLabel = new JLabel();
        placeholderLabel2 = new JLabel();
        rememberCheckBox = new JCheckBox();
        setLayout(new GridBagLayout());

        logoCanvas = new JSVGCanvas();
        logoCanvas.setBackground(getBackground());
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        // Column 0 takes its horizontal weight from this 2.5, against 1.0 for the picture column,
        // so spare width splits 2.5 to 1. For example, 350 spare pixels give 250 to the form and
        // 100 to the picture.
        gridBagConstraints1.weightx = 2.5;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.gridwidth = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 0);
        add(logoCanvas, gridBagConstraints1);

        titleLabel.setFont(new Font("DejaVu Sans", Font.BOLD, 24));
        titleLabel.setText("MConnect Login");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.gridwidth = 1;
        // A weighty of 0.8 gives the title row a smaller share of spare height than the logo,
        // login-button and spacer rows, which each have 1.0.
        gridBagConstraints3.weighty = 0.8;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.insets = new Insets(0, 0, 0, 0);
        add(titleLabel, gridBagConstraints3);

        usernameLabel.setFont(new Font("DejaVu Sans", Font.BOLD, 12));
        usernameLabel.setText("*Username");
        usernameLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.gridwidth = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        add(usernameLabel, gridBagConstraints2);

        // setColumns sets a preferred width of 12 average characters; HORIZONTAL fill then
        // stretches the field to the full column width anyway.
        userIdField.setColumns(12);
        userIdField.setFont(new Font("DejaVu Sans", Font.BOLD, 18));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.gridwidth = 1;
        gridBagConstraints4.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        add(userIdField, gridBagConstraints4);

        passwordLabel.setFont(new Font("DejaVu Sans", Font.BOLD, 12));
        passwordLabel.setText("Password");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 5;
        gridBagConstraints5.gridwidth = 1;
        gridBagConstraints5.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints5.insets = new Insets(20, 0, 0, 0);
        add(passwordLabel, gridBagConstraints5);

        passwordField.setColumns(12);
        passwordField.setFont(new Font("DejaVu Sans", Font.BOLD, 18));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 6;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.gridwidth = 1;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = GridBagConstraints.LINE_START;
        add(passwordField, gridBagConstraints6);

        loginButton.setFont(new Font("DejaVu Sans", Font.BOLD, 18));
        // Theme styles the button after the font is set, so anything the style changes overrides
        // the settings made before this call.
        Theme.applyStyle(loginButton, Theme.LOGIN_BUTTON_STYLE);
        loginButton.setText("Login");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 9;
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.weighty = 1.0;
        gridBagConstraints7.gridwidth = 1;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        add(loginButton, gridBagConstraints7);

        rememberCheckBox.setText("Remember user id?");
        GridBagConstraints rememberCheckBoxGridBagConstraints = new GridBagConstraints();
        rememberCheckBoxGridBagConstraints.gridx = 0;
        rememberCheckBoxGridBagConstraints.gridy = 7;
        rememberCheckBoxGridBagConstraints.gridwidth = 1;
        rememberCheckBoxGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(rememberCheckBox, rememberCheckBoxGridBagConstraints);

        // The HTML underline and the blue foreground make the label look like a link, and &nbsp;
        // keeps both words on one line. A JLabel has no click action, so any click handling must
        // be attached through getForgotPasswordLabel.
        forgotPasswordLabel = new JLabel("<html><u>Forgot&nbsp;password?</u></html>");
        forgotPasswordLabel.setForeground(Color.BLUE);
        GridBagConstraints gridBagConstraints1a = new GridBagConstraints();
        gridBagConstraints1a.gridx = 0;
        gridBagConstraints1a.gridy = 8;
        gridBagConstraints1a.gridwidth = 2;
        gridBagConstraints1a.anchor = GridBagConstraints.WEST;
        add(forgotPasswordLabel, gridBagConstraints1a);

        // This empty label in row 10 has weighty 1.0, so it takes a share of the spare height
        // below the login button.
        JLabel spacer = new JLabel();
        GridBagConstraints gridBagConstraintsSpacer = new GridBagConstraints();
        gridBagConstraintsSpacer.gridx = 0;
        gridBagConstraintsSpacer.gridy = 10;
        gridBagConstraintsSpacer.gridwidth = 1;
        gridBagConstraintsSpacer.weighty = 1.0;
        add(spacer, gridBagConstraintsSpacer);

        // The picture starts at row 0 and spans ten rows. It is anchored east with no fill, so it
        // keeps its scaled size. A null icon leaves the label blank.
        JLabel imageLabel = new JLabel();
        imageLabel.setIcon(createRandomImageIcon());
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.gridwidth = 1;
        gridBagConstraints8.gridheight = 10;
        gridBagConstraints8.anchor = GridBagConstraints.EAST;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.weighty = 1.0;
        gridBagConstraints8.fill = GridBagConstraints.NONE;
        add(imageLabel, gridBagConstraints8);
    }

    public JLabel getForgotPasswordLabel() {
        return forgotPasswordLabel;
    }

    public JButton getLoginButton() {
        return loginButton;
    }

    public JPasswordField getPasswordField() {
        return passwordField;
    }

    public JTextField getUserIdField() {
        return userIdField;
    }

    public JCheckBox getRememberCheckBox() {
        return rememberCheckBox;
    }

    public JSVGCanvas getLogoCanvas() {
        return logoCanvas;
    }

    /**
     * The SVG must be on the classpath, since a null URL from getResource would make toString
     * throw. setURI starts Batik's document loading, and revalidate and repaint request a fresh
     * layout and redraw.
     */
    public void loadLogo() {

        URL logoUrl = getClass().getResource("/com/privaren/mconnect/view/MWI_Animal_Health_TrueBlue_RGB.svg");
        logoCanvas.setURI(logoUrl.toString());
        logoCanvas.revalidate();
        logoCanvas.repaint();
    }

    /**
     * Enlarges the chosen picture by 1.5, and the int casts truncate: a 400 by 301 image becomes
     * 600 by 451. Any failure, including a null image from readImage, is caught and turned into a
     * null return.
     */
    private Icon createRandomImageIcon() {

        try {

            double scale = 1.50;

            BufferedImage bufferedImage = readImage(randomImagePath());
            Image scaledImage = bufferedImage.getScaledInstance((int) (bufferedImage.getWidth() * scale), (int) (bufferedImage.getHeight() * scale), Image.SCALE_SMOOTH);
            return new ImageIcon(scaledImage);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private String randomImagePath() {

        // nextInt(4) returns 0 to 3, so after the increment rand is 1 to 4.
        int rand = random.nextInt(4);
        rand++; // nextInt is zero based, image names start at 001

        // For rand 3 the path ends in LoginImage-003.png. The fixed "00" prefix gives three digits
        // only for values 1 to 9.
        String image = "/com/privaren/mconnect/view/LoginImage-" + "00" + rand + ".png";

        System.out.println(image);

        return image;
    }

    /**
     * Returns null when the resource is absent or unreadable. ImageIO.read also returns null when
     * no installed reader handles the format, so callers must handle null.
     */
    private BufferedImage readImage(final String path) {
        try {
            return ImageIO.read(getClass().getResource(path));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private String[] loginImages = {"/com/privaren/mconnect/view/LoginImage-001.png",
            "/com/privaren/mconnect/view/LoginImage-002.png",
            "/com/privaren/mconnect/view/LoginImage-003.png",
            "/com/privaren/mconnect/view/LoginImage-004.png"};

    /**
     * Used only by randomImagePath.
     */
    private SecureRandom random;

    private JLabel forgotPasswordLabel;

    private JButton loginButton;

    private JCheckBox rememberCheckBox;

    private JLabel passwordLabel;

    private JPasswordField passwordField;

    private JLabel titleLabel;

    private JLabel usernameLabel;

    private JLabel placeholderLabel;

    private JLabel placeholderLabel2;

    private JTextField userIdField;

    private JSVGCanvas logoCanvas;
}
