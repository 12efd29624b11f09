/*
 * Lays out the main screen on a GridBagLayout: an SVG banner across the top, labelled location and
 * group combo boxes, a filter field with a clear button, a table that takes all spare height, and
 * a right-aligned row of four buttons. The combo boxes and table start with fixed sample contents,
 * and the Alternate, Connect and Transfer buttons start disabled; nothing in this class changes
 * either. The getters let callers replace the data, enable buttons and attach listeners. The
 * banner canvas stays empty until loadBanner is called. The panel registers itself as its own
 * component listener.
 */
package com.privaren.mconnect.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.apache.batik.swing.JSVGCanvas;

import com.privaren.mconnect.theme.Theme;

/**
 * Main panel with location, group and filter selection, a table and action buttons.
 */
public class MainPanel extends JPanel implements ComponentListener {

    /**
     * Constructor.
     */
    public MainPanel() {

        initComponents();
        // Registers for this panel's own resize, move, show and hide events.
        addComponentListener(this);
    }

    /**
     * Row 0 holds the banner, rows 1 to 3 hold a label in column 0 with its control from column 1,
     * row 4 the table and row 5 the buttons. The location combo is the only single-column
     * component with horizontal weight, so spare width widens column 1. The table's weighty of 1.0
     * is the only vertical weight, so spare height all goes to the table row.
     */
    private void initComponents() {

        locationLabel = new JLabel();
        locationComboBox = new JComboBox<>();
        groupLabel = new JLabel();
        groupComboBox = new JComboBox<>();
        filterLabel = new JLabel();
        filterPanel = new JPanel();
        filterField = new JTextField();
        clearFilterButton = new JButton();
        scrollPane = new JScrollPane();
        table = new JTable();
        buttonPanel = new JPanel();
        settingsButton = new JButton();
        alternateButton = new JButton();
        connectButton = new JButton();
        transferButton = new JButton();
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new GridBagLayout());
        
        bannerCanvas = new JSVGCanvas();
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // REMAINDER spans every column. With weighty 0 and HORIZONTAL fill, the banner stretches
        // in width but keeps its preferred 88-pixel height.
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.0;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
        bannerCanvas.setPreferredSize(new java.awt.Dimension(1055, 88));
        bannerCanvas.setMaximumSize(new java.awt.Dimension(2000, 88));
        bannerCanvas.setBackground(Theme.DARK_INDIGO);
        bannerCanvas.setAlignmentX(0);
        add(bannerCanvas, gridBagConstraints1);

        // With setLabelFor, pressing the L mnemonic (usually Alt+L) moves focus to the location
        // combo; G and F below work the same way for group and filter.
        locationLabel.setDisplayedMnemonic('L');
        locationLabel.setLabelFor(locationComboBox);
        locationLabel.setText("Location:");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.insets = new Insets(0, 0, 5, 0);
        add(locationLabel, gridBagConstraints2);

        // Fixed sample items; getLocationComboBox gives access to replace the model.
        locationComboBox.setModel(new DefaultComboBoxModel<>(
                new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(2, 5, 5, 0);
        add(locationComboBox, gridBagConstraints3);

        groupLabel.setDisplayedMnemonic('G');
        groupLabel.setLabelFor(groupComboBox);
        groupLabel.setText("Group:");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.insets = new Insets(0, 10, 5, 0);
        add(groupLabel, gridBagConstraints4);

        groupComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new Insets(0, 5, 5, 0);
        add(groupComboBox, gridBagConstraints5);

        filterLabel.setDisplayedMnemonic('F');
        filterLabel.setLabelFor(filterField);
        filterLabel.setText("Filter:");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.anchor = GridBagConstraints.EAST;
        add(filterLabel, gridBagConstraints6);

        // BorderLayout gives the text field all the width left beside the clear button at the east
        // edge.
        filterPanel.setLayout(new BorderLayout());
        filterPanel.add(filterField, BorderLayout.CENTER);
        // The icon must be on the classpath, since ImageIcon throws on a null URL and construction
        // of the panel would fail. The same holds for every button icon below.
        clearFilterButton.setIcon(new ImageIcon(getClass().getResource("/com/privaren/mconnect/view/closeButton.png"))); // NOI18N
        // The background is copied from the group combo so the button matches the input controls.
        // Because it is not focusable, clicking it leaves focus in the filter field and Tab skips
        // it.
        clearFilterButton.setBackground(groupComboBox.getBackground());
        clearFilterButton.setForeground(Color.BLACK);
        clearFilterButton.setMargin(new Insets(0, 3, 0, 3));
        clearFilterButton.setToolTipText("Clear the filter");
        clearFilterButton.setFocusable(false);
        clearFilterButton.setHorizontalAlignment(SwingConstants.LEFT);
        filterPanel.add(clearFilterButton, BorderLayout.EAST);
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 3;
        gridBagConstraints7.gridwidth = 4;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(0, 5, 0, 0);
        add(filterPanel, gridBagConstraints7);

        // The starting model has one column titled "Title 1" and one row holding null; getTable
        // gives access to swap it.
        table.setModel(new DefaultTableModel(new Object[][]{{null}}, new String[]{"Title 1"}));
        scrollPane.setViewportView(table);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 4;
        gridBagConstraints8.gridwidth = 5;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.weighty = 1.0;
        gridBagConstraints8.insets = new Insets(5, 0, 0, 0);
        add(scrollPane, gridBagConstraints8);

        // A right-aligned flow with zero gaps packs the buttons edge to edge at the right. The
        // empty top border leaves 5 pixels between the buttons and the table.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        settingsButton.setIcon(new ImageIcon(getClass().getResource("/com/privaren/mconnect/view/settings.png"))); // NOI18N
        settingsButton.setText("Settings...");
        settingsButton.setToolTipText("Settings...");
        buttonPanel.add(settingsButton);

        alternateButton.setIcon(new ImageIcon(getClass().getResource("/com/privaren/mconnect/view/processStep.png"))); // NOI18N
        alternateButton.setText("Alternate");
        alternateButton.setToolTipText("Alternate");
        // Starts disabled, like Connect and Transfer.
        alternateButton.setEnabled(false);
        Theme.applyStyle(alternateButton, Theme.PRIMARY_BUTTON_STYLE);
        buttonPanel.add(alternateButton);

        connectButton.setIcon(new ImageIcon(getClass().getResource("/com/privaren/mconnect/view/processStep.png"))); // NOI18N
        connectButton.setText("Connect");
        connectButton.setToolTipText("Connect");
        connectButton.setEnabled(false);
        Theme.applyStyle(connectButton, Theme.PRIMARY_BUTTON_STYLE);
        buttonPanel.add(connectButton);

        transferButton.setIcon(new ImageIcon(getClass().getResource("/com/privaren/mconnect/view/89-128.png"))); // NOI18N
        transferButton.setText("Transfer");
        transferButton.setToolTipText("Transfer Files");
        transferButton.setEnabled(false);
        Theme.applyStyle(transferButton, Theme.PRIMARY_BUTTON_STYLE);
        buttonPanel.add(transferButton);

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 5;
        gridBagConstraints9.gridwidth = 5;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        add(buttonPanel, gridBagConstraints9);
    }

    public JButton getClearFilterButton() {
        return clearFilterButton;
    }

    public JButton getTransferButton() {
        return transferButton;
    }

    public JButton getConnectButton() {
        return connectButton;
    }

    public JTextField getFilterField() {
        return filterField;
    }

    public JComboBox<String> getGroupComboBox() {
        return groupComboBox;
    }

    public JTable getTable() {
        return table;
    }

    public JComboBox<String> getLocationComboBox() {
        return locationComboBox;
    }

    public JButton getSettingsButton() {
        return settingsButton;
    }

    public JButton getAlternateButton() {
        return alternateButton;
    }

    /**
     * Needs the banner SVG on the classpath, since a null URL from getResource would make toString
     * throw. setURI starts Batik's loading, and revalidate and repaint request relayout and
     * redraw.
     */
    public void loadBanner() {

        URL bannerUrl = getClass().getResource("/com/privaren/mconnect/view/MConnect-Banner.svg");
        bannerCanvas.setURI(bannerUrl.toString());
        bannerCanvas.revalidate();
        bannerCanvas.repaint();
    }

    /**
     * All four ComponentListener handlers have empty bodies, so the registration in the
     * constructor causes no reaction to resize, move, show or hide.
     */
    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    private javax.swing.JPanel buttonPanel;

    private javax.swing.JButton clearFilterButton;

    private javax.swing.JLabel filterLabel;

    private javax.swing.JPanel filterPanel;

    private javax.swing.JTextField filterField;

    private javax.swing.JLabel groupLabel;

    private javax.swing.JComboBox<String> groupComboBox;

    private javax.swing.JLabel locationLabel;

    private javax.swing.JComboBox<String> locationComboBox;

    private javax.swing.JScrollPane scrollPane;

    private javax.swing.JTable table;

    private javax.swing.JButton settingsButton;

    private javax.swing.JButton alternateButton;

    private javax.swing.JButton connectButton;

    private javax.swing.JButton transferButton;

    private JSVGCanvas bannerCanvas;
}
