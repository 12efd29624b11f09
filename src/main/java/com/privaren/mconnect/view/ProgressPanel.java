/*
 * Stacks a centred message label above a progress bar, both stretched to the panel width, and
 * exposes both through getters so callers can set the text and the progress.
 */
package com.privaren.mconnect.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Progress viewer panel with a message label and a progress bar.
 */
public class ProgressPanel extends JPanel {

    /**
     * Constructor.
     */
    public ProgressPanel() {

        initComponents();
    }

    private void initComponents() {

        messageLabel = new JLabel();
        progressBar = new JProgressBar();

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());

        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Without gridx or gridy, the RELATIVE defaults place the label at column 0, row 0.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        add(messageLabel, gridBagConstraints1);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        // With gridx 0 and gridy left RELATIVE, the bar goes directly below the label in column 0.
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        add(progressBar, gridBagConstraints2);
    }

    public JLabel getMessageLabel() {
        return messageLabel;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Message label.
     */
    private JLabel messageLabel;

    /**
     * Progress bar.
     */
    private JProgressBar progressBar;
}
