/*
 * Builds a password-change form on a GridBagLayout. Three rows each hold a label, a password field
 * and a Show button, followed by an HTML list of password rules and a right-aligned OK and Cancel
 * row. No listeners are attached here, so Show, OK and Cancel do nothing until a caller wires them
 * through the getters. The rules list is display text only; nothing in this class checks entered
 * passwords against it.
 */
package com.privaren.mconnect.view;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import com.privaren.mconnect.theme.Theme;

/**
 * Viewer/editor panel for MConnect password change.
 */
public class PasswordChangePanel extends JPanel {

    /**
     * Constructor.
     */
    public PasswordChangePanel() {

        initComponents();
    }

    /**
     * Column 0 holds right-anchored labels, column 1 the password fields and column 2 the Show
     * buttons. The button row uses gridy 10, but rows 4 to 9 are empty and take no height, so it
     * sits directly below the rules.
     */
    private void initComponents() {

        currentPasswordLabel = new JLabel();
        currentPasswordField = new JPasswordField();
        newPasswordLabel = new JLabel();
        newPasswordField = new JPasswordField();
        confirmPasswordLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        requirementsLabel = new JLabel();
        buttonPanel = new JPanel();
        showCurrentButton = new JButton();
        showNewButton = new JButton();
        showConfirmButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());

        currentPasswordLabel.setText("Current password:");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
        add(currentPasswordLabel, gridBagConstraints1);

        // All three fields ask for 15 columns and use no fill, so each keeps the same preferred
        // width and column 1 is no wider than one field.
        currentPasswordField.setColumns(15);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 5, 5, 0);
        add(currentPasswordField, gridBagConstraints2);

        showCurrentButton.setText("Show");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.insets = new Insets(0, 5, 5, 0);
        add(showCurrentButton, gridBagConstraints3);

        newPasswordLabel.setText("New password:");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = GridBagConstraints.EAST;
        gridBagConstraints4.insets = new Insets(0, 0, 5, 0);
        add(newPasswordLabel, gridBagConstraints4);

        newPasswordField.setColumns(15);
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.insets = new Insets(0, 5, 5, 0);
        add(newPasswordField, gridBagConstraints5);

        showNewButton.setText("Show");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 2;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.insets = new Insets(0, 5, 5, 0);
        add(showNewButton, gridBagConstraints6);

        confirmPasswordLabel.setText("Confirm password:");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.anchor = GridBagConstraints.EAST;
        gridBagConstraints7.insets = new Insets(0, 0, 5, 0);
        add(confirmPasswordLabel, gridBagConstraints7);

        confirmPasswordField.setColumns(15);
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(0, 5, 5, 0);
        add(confirmPasswordField, gridBagConstraints8);

        showConfirmButton.setText("Show");
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.gridy = 2;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.insets = new Insets(0, 5, 5, 0);
        add(showConfirmButton, gridBagConstraints9);

        // Wrapping the text in html tags makes the JLabel render a bulleted list with a nested
        // list of character types. Editing these rules changes only what is shown.
        requirementsLabel.setText("<html><ul><li>Must be a minimum of 8 characters.</li>"
                + "<li>Must contain 3 of the 4 character types:<ul><li>Uppercase letters: A through Z</li>"
                + "<li>Lowercase letters: a through z</li>"
                + "<li>Numbers: 0 through 9</li>"
                + "<li>Special Characters: ~ ! @ # $ % ^ & *</li></ul></li>"
                + "<li>Must not contain embedded spaces or tab characters</li>"
                + "<li>Must not include patterns or sequences of more than three characters (i.e. 2222, QWERQWER, bcde, 3456)</li>"
                + "<li>Must not have consecutive characters (e.g. 1, 2, 3, etc...) of more than 3 characters</li>"
                + "<li>Must not have repeating characters (e.g. aa, Aa, aA, bb, etc...) more than two characters long.</li>"
                + "<li>Must not be any of the previous 24 passwords.</li></ul></html>");
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 3;
        // The rules span all three columns and carry the only vertical weight, so with BOTH fill
        // they absorb all spare height and push the button row to the bottom.
        gridBagConstraints10.gridwidth = 3;
        gridBagConstraints10.fill = GridBagConstraints.BOTH;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.weighty = 1.0;
        add(requirementsLabel, gridBagConstraints10);

        // Zero gaps put OK and Cancel edge to edge at the right end of the full-width row.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        // The icon must be on the classpath, since ImageIcon throws on a null URL; the same
        // applies to the Cancel icon.
        okButton.setIcon(new ImageIcon(getClass().getResource("/com/privaren/mconnect/view/save.png"))); // NOI18N
        okButton.setText("OK");
        Theme.applyStyle(okButton, Theme.PRIMARY_BUTTON_STYLE);

        buttonPanel.add(okButton);

        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/privaren/mconnect/view/cancel.png"))); // NOI18N
        cancelButton.setText("Cancel");
        Theme.applyStyle(cancelButton, Theme.PRIMARY_BUTTON_STYLE);

        buttonPanel.add(cancelButton);

        // Because the Show buttons are not focusable, Tab moves straight from one password field
        // to the next, and clicking Show leaves focus where it was.
        showNewButton.setFocusable(false);
        showCurrentButton.setFocusable(false);
        showConfirmButton.setFocusable(false);

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 10;
        gridBagConstraints11.gridwidth = 3;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.weightx = 1.0;
        add(buttonPanel, gridBagConstraints11);
    }

    public JPasswordField getConfirmPasswordField() {
        return confirmPasswordField;
    }

    public JPasswordField getCurrentPasswordField() {
        return currentPasswordField;
    }

    public JButton getShowCurrentButton() {
        return showCurrentButton;
    }

    public JButton getShowNewButton() {
        return showNewButton;
    }

    public JButton getShowConfirmButton() {
        return showConfirmButton;
    }

    public JPasswordField getNewPasswordField() {
        return newPasswordField;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getOkButton() {
        return okButton;
    }

    private javax.swing.JPasswordField confirmPasswordField;

    private javax.swing.JLabel confirmPasswordLabel;

    private javax.swing.JPanel buttonPanel;

    private javax.swing.JButton cancelButton;

    private javax.swing.JPasswordField currentPasswordField;

    private javax.swing.JLabel currentPasswordLabel;

    private javax.swing.JLabel newPasswordLabel;

    private javax.swing.JPasswordField newPasswordField;

    private javax.swing.JButton okButton;

    private javax.swing.JLabel requirementsLabel;

    private javax.swing.JButton showConfirmButton;

    private javax.swing.JButton showCurrentButton;

    private javax.swing.JButton showNewButton;
}
