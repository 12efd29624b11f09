/*
 * Builds a form with no behaviour of its own, laid out in four GridBagLayout rows. The rows hold
 * the search folder and Browse, the file name pattern and Search, the scrolling result list, and a
 * right-aligned Select/Cancel row. Callers fetch the components through the getters and attach all
 * listeners and data themselves. Columns 0 to 2 hold a label, a stretching field and a button;
 * only column 1 takes extra width, and only the result row takes extra height.
 */
package com.privaren.mconnect.view;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Executable search panel: a folder, a file name pattern, the results and the buttons to pick one.
 */
public class FileSearchPanel extends JPanel {

    /**
     * Constructor.
     */
    public FileSearchPanel() {

        // The component fields are declared at the end of the class and stay null until this runs.
        initComponents();
    }

    private void initComponents() {

        locationLabel = new JLabel();
        locationComboBox = new JComboBox<>();
        browseButton = new JButton();
        patternLabel = new JLabel();
        patternField = new JTextField();
        searchButton = new JButton();
        scrollPane = new JScrollPane();
        resultList = new JList<>();
        buttonPanel = new JPanel();
        selectButton = new JButton();
        cancelButton = new JButton();

        // Leaves a 10-pixel empty margin inside the panel on every side.
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());

        locationLabel.setText("Search in:");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // Labels hug the right edge of column 0, so they sit next to their fields.
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        add(locationLabel, gridBagConstraints1);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        // weightx 1.0 gives column 1 all the extra width, while labels and buttons keep their
        // preferred widths.
        gridBagConstraints2.weightx = 1.0;
        // 5 px on the left and right part the field from its label and button; 5 px below parts it
        // from the next row.
        gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
        add(locationComboBox, gridBagConstraints2);

        browseButton.setText("Browse...");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        // No side insets here, because the field's right inset already spaces the button.
        gridBagConstraints3.insets = new Insets(0, 0, 5, 0);
        add(browseButton, gridBagConstraints3);

        patternLabel.setText("File name:");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = GridBagConstraints.EAST;
        add(patternLabel, gridBagConstraints4);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new Insets(0, 5, 5, 5);
        add(patternField, gridBagConstraints5);

        searchButton.setText("Search");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 2;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.insets = new Insets(0, 0, 5, 0);
        add(searchButton, gridBagConstraints6);

        // The list sits in the scroll pane's viewport, so a long result list scrolls instead of
        // growing the panel.
        scrollPane.setViewportView(resultList);
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 2;
        // Spans all three columns. weighty 1.0 gives this row all the extra height, and BOTH fills
        // it.
        gridBagConstraints7.gridwidth = 3;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.weighty = 1.0;
        add(scrollPane, gridBagConstraints7);

        // Right-aligned, with 5 px between buttons and no vertical gap. The 5 px top border parts
        // the row from the list.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        selectButton.setText("Select");
        // Starts disabled, and nothing in this panel enables it; the code using getSelectButton
        // must do that.
        selectButton.setEnabled(false);
        buttonPanel.add(selectButton);
        cancelButton.setText("Cancel");
        buttonPanel.add(cancelButton);
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.gridwidth = 3;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        // HORIZONTAL fill stretches the row across the panel, so the right-aligned buttons reach
        // its right edge.
        add(buttonPanel, gridBagConstraints8);
    }

    /**
     * Starts empty; callers add the folders to search.
     */
    public JComboBox<String> getLocationComboBox() {
        return locationComboBox;
    }

    public JTextField getPatternField() {
        return patternField;
    }

    public JList<String> getResultList() {
        return resultList;
    }

    public JButton getSearchButton() {
        return searchButton;
    }

    public JButton getBrowseButton() {
        return browseButton;
    }

    public JButton getSelectButton() {
        return selectButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    private JLabel locationLabel;

    private JComboBox<String> locationComboBox;

    private JButton browseButton;

    private JLabel patternLabel;

    private JTextField patternField;

    private JButton searchButton;

    private JScrollPane scrollPane;

    private JList<String> resultList;

    private JPanel buttonPanel;

    private JButton selectButton;

    private JButton cancelButton;
}
