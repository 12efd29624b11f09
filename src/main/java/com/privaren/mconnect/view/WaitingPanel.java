/*
 * Shows a fixed waiting message above an indeterminate progress bar, with a Cancel button at the
 * lower right. The button has no listener here and is reached through getCancelButton.
 */
package com.privaren.mconnect.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Panel shown while waiting for authentication.
 */
public class WaitingPanel extends JPanel {

    /**
     * Constructor.
     */
    public WaitingPanel() {

        initComponents();
    }

    private void initComponents() {

        statusLabel = new JLabel();
        progressBar = new JProgressBar();
        cancelButton = new JButton();

        setLayout(new GridBagLayout());

        statusLabel.setText("Waiting for authentication...");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // Row 0 is the only row with vertical weight, so it takes all spare height, and the
        // message stays centred within it above the bar and button.
        gridBagConstraints1.weighty = 1.0;
        add(statusLabel, gridBagConstraints1);

        // Indeterminate mode animates continuously and needs no value updates.
        progressBar.setIndeterminate(true);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(0, 10, 10, 10);
        add(progressBar, gridBagConstraints2);

        cancelButton.setText("Cancel");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        // The bar's weightx makes the single column as wide as the panel, so the SOUTHEAST anchor
        // and insets put the button 10 pixels in from the right edge and 10 pixels above its
        // cell's bottom.
        gridBagConstraints3.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints3.insets = new Insets(0, 0, 10, 10);
        add(cancelButton, gridBagConstraints3);
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    private JLabel statusLabel;

    private JProgressBar progressBar;

    private JButton cancelButton;
}
