/*
 * Builds a settings form for several external tools in one GridBagLayout. Each tool gets a row
 * with an executable path field and icon buttons, and a row with an arguments field and a Reset
 * button. Below these come a starting-port spinner, a legend of numbered placeholders, a version
 * label and a bottom bar of action buttons. The constructor runs initComponents once, which
 * creates every component and then adds each one with its own constraints object. The panel
 * attaches no listeners and stores no settings of its own. Callers get the fields, spinner,
 * version label and buttons through the getters to fill them, read them back and wire their
 * actions.
 */
package com.privaren.mconnect.view;

import com.privaren.mconnect.theme.Theme;

public class ConnectionSettingsPanel extends javax.swing.JPanel {

	/**
	 * Creates the settings panel and its components.
	 */
	public ConnectionSettingsPanel() {
		// Every component field stays null until this call returns, and nothing else in the class
		// assigns them, so the getters are only meaningful on a fully constructed panel.
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// All components are created before any is configured or added, so no later add call can
		// hit a null field. The order of these assignments does not affect the layout; only the
		// constraints passed with each add call do.
		vncExecutableLabel = new javax.swing.JLabel();
		vncField = new javax.swing.JTextField();
		vncArgsLabel = new javax.swing.JLabel();
		vncBrowseButton = new javax.swing.JButton();
		vncSearchButton = new javax.swing.JButton();
		vncArgsField = new javax.swing.JTextField();
		vncArgsResetButton = new javax.swing.JButton();
		spacerLabel = new javax.swing.JLabel();
		puttyExecutableLabel = new javax.swing.JLabel();
		puttyField = new javax.swing.JTextField();
		puttyBrowseButton = new javax.swing.JButton();
		puttySearchButton = new javax.swing.JButton();
		puttyArgsLabel = new javax.swing.JLabel();
		puttyArgsField = new javax.swing.JTextField();
		puttyArgsResetButton = new javax.swing.JButton();
		rdpExecutableLabel = new javax.swing.JLabel();
		rdpField = new javax.swing.JTextField();
		rdpBrowseButton = new javax.swing.JButton();
		rdpSearchButton = new javax.swing.JButton();
		rdpArgsLabel = new javax.swing.JLabel();
		rdpArgsField = new javax.swing.JTextField();
		rdpArgsResetButton = new javax.swing.JButton();
		cieExecutableLabel = new javax.swing.JLabel();
		cieField = new javax.swing.JTextField();
		cieBrowseButton = new javax.swing.JButton();
		cieSearchButton = new javax.swing.JButton();
		alternateCieLabel = new javax.swing.JLabel();
		alternateCieField = new javax.swing.JTextField();
		alternateCieBrowseButton = new javax.swing.JButton();
		alternateCieSearchButton = new javax.swing.JButton();
		cieArgsLabel = new javax.swing.JLabel();
		cieArgsField = new javax.swing.JTextField();
		cieArgsResetButton = new javax.swing.JButton();
		startingPortLabel = new javax.swing.JLabel();
		spiderExecutableLabel = new javax.swing.JLabel();
		spiderField = new javax.swing.JTextField();
		spiderBrowseButton = new javax.swing.JButton();
		spiderSearchButton = new javax.swing.JButton();
		spiderArgsLabel = new javax.swing.JLabel();
		spiderArgsField = new javax.swing.JTextField();
		spiderArgsResetButton = new javax.swing.JButton();
		transferExecutableLabel = new javax.swing.JLabel();
		transferField = new javax.swing.JTextField();
		transferBrowseButton = new javax.swing.JButton();
		transferArgsLabel = new javax.swing.JLabel();
		transferArgsField = new javax.swing.JTextField();
		transferArgsResetButton = new javax.swing.JButton();
		portSpinner = new javax.swing.JSpinner();
		parametersLabel = new javax.swing.JLabel();
		versionLabel = new javax.swing.JLabel();
		buttonPanel = new javax.swing.JPanel();
		setPasswordButton = new javax.swing.JButton();
		aboutButton = new javax.swing.JButton();
		buttonPanelSpacerLabel = new javax.swing.JLabel();
		saveButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();

		// The empty border leaves a 10-pixel margin on every side between the panel's edge and the
		// grid.
		setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// GridBagLayout places each component by the GridBagConstraints passed with it. The tool
		// rows use rows 0–8 and 10–13, the port uses row 14, the vertical spacer row 99 and the
		// button bar row 100. Row numbers with no components, such as 9, take no height.
		setLayout(new java.awt.GridBagLayout());

		vncExecutableLabel.setText("VNC Executable:");
		// Each component gets a fresh GridBagConstraints object, so no setting carries over from
		// one add call to the next. Insets are (top, left, bottom, right), so 5 at the bottom puts
		// a 5-pixel gap under each row.
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		add(vncExecutableLabel, gridBagConstraints);

		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		// This weightx of 1.0 gives column 1 all spare width. The other fields in column 1 fill
		// HORIZONTAL, so they all widen with it even though they carry no weight of their own.
		gridBagConstraints1.weightx = 1.0;
		// The 5-pixel left inset separates each field in column 1 from its right-aligned label in
		// column 0.
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 0);
		add(vncField, gridBagConstraints1);

		vncArgsLabel.setText("VNC args:");
		// Each tool's label sits in column 0 with an EAST anchor, so its text lines up against the
		// field to its right. The executable row of a tool is directly above its arguments row.
		java.awt.GridBagConstraints gridBagConstraints_1 = new java.awt.GridBagConstraints();
		gridBagConstraints_1.gridx = 0;
		gridBagConstraints_1.gridy = 1;
		gridBagConstraints_1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_1.insets = new java.awt.Insets(0, 0, 5, 0);
		add(vncArgsLabel, gridBagConstraints_1);

		// getResource returns null when the image is not on the classpath, and ImageIcon's URL
		// constructor then throws NullPointerException. A missing icon file therefore stops the
		// whole panel from being built. This browse icon path is repeated for every browse button.
		vncBrowseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688463_53.png"))); // NOI18N
		vncBrowseButton.setToolTipText("Browse for file");
		java.awt.GridBagConstraints gridBagConstraints_2 = new java.awt.GridBagConstraints();
		// Browse goes in column 2 and search in column 3, so the Reset button on the next row can
		// span both.
		gridBagConstraints_2.gridx = 2;
		gridBagConstraints_2.gridy = 0;
		gridBagConstraints_2.insets = new java.awt.Insets(0, 0, 5, 0);
		add(vncBrowseButton, gridBagConstraints_2);

		vncSearchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688431_box-search-result.png"))); // NOI18N
		vncSearchButton.setToolTipText("Search for file");
		java.awt.GridBagConstraints gridBagConstraints_3 = new java.awt.GridBagConstraints();
		gridBagConstraints_3.gridx = 3;
		gridBagConstraints_3.gridy = 0;
		gridBagConstraints_3.insets = new java.awt.Insets(0, 0, 5, 0);
		add(vncSearchButton, gridBagConstraints_3);

		java.awt.GridBagConstraints gridBagConstraints_4 = new java.awt.GridBagConstraints();
		gridBagConstraints_4.gridx = 1;
		gridBagConstraints_4.gridy = 1;
		gridBagConstraints_4.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_4.insets = new java.awt.Insets(0, 5, 5, 0);
		add(vncArgsField, gridBagConstraints_4);

		vncArgsResetButton.setText("Reset");
		vncArgsResetButton.setToolTipText("Reset to default");
		java.awt.GridBagConstraints gridBagConstraints_5 = new java.awt.GridBagConstraints();
		gridBagConstraints_5.gridx = 2;
		gridBagConstraints_5.gridy = 1;
		// A gridwidth of 2 spans columns 2 and 3, so the Reset button sits under the browse and
		// search buttons above it. HORIZONTAL fill stretches it across that two-column width.
		gridBagConstraints_5.gridwidth = 2;
		gridBagConstraints_5.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_5.insets = new java.awt.Insets(0, 0, 5, 0);
		add(vncArgsResetButton, gridBagConstraints_5);

		java.awt.GridBagConstraints gridBagConstraints_6 = new java.awt.GridBagConstraints();
		gridBagConstraints_6.gridx = 1;
		// Row 99 puts this empty label below every form row and above the button bar at row 100,
		// whatever its add position. Its weighty of 1.0 soaks up spare vertical height. The
		// version label also has weighty 1.0, so extra height is shared between their rows, and
		// the button bar stays pinned to the bottom.
		gridBagConstraints_6.gridy = 99;
		gridBagConstraints_6.fill = java.awt.GridBagConstraints.VERTICAL;
		gridBagConstraints_6.weighty = 1.0;
		add(spacerLabel, gridBagConstraints_6);

		puttyExecutableLabel.setText("Putty Executable:");
		java.awt.GridBagConstraints gridBagConstraints_7 = new java.awt.GridBagConstraints();
		gridBagConstraints_7.gridx = 0;
		gridBagConstraints_7.gridy = 2;
		gridBagConstraints_7.insets = new java.awt.Insets(0, 0, 5, 0);
		add(puttyExecutableLabel, gridBagConstraints_7);

		java.awt.GridBagConstraints gridBagConstraints_8 = new java.awt.GridBagConstraints();
		gridBagConstraints_8.gridx = 1;
		gridBagConstraints_8.gridy = 2;
		gridBagConstraints_8.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_8.insets = new java.awt.Insets(0, 5, 5, 0);
		add(puttyField, gridBagConstraints_8);

		puttyBrowseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688463_53.png"))); // NOI18N
		puttyBrowseButton.setToolTipText("Browse for file");
		java.awt.GridBagConstraints gridBagConstraints_9 = new java.awt.GridBagConstraints();
		// gridx is left at its RELATIVE default, so the button goes in the column after the last
		// component already added to row 2. Here that is column 2, after puttyField. The search
		// button below then lands in column 3. Reordering these add calls would shift both
		// buttons.
		gridBagConstraints_9.gridy = 2;
		gridBagConstraints_9.insets = new java.awt.Insets(0, 0, 5, 0);
		add(puttyBrowseButton, gridBagConstraints_9);

		puttySearchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688431_box-search-result.png"))); // NOI18N
		puttySearchButton.setToolTipText("Search for file");
		java.awt.GridBagConstraints gridBagConstraints_10 = new java.awt.GridBagConstraints();
		gridBagConstraints_10.gridy = 2;
		gridBagConstraints_10.insets = new java.awt.Insets(0, 0, 5, 0);
		add(puttySearchButton, gridBagConstraints_10);

		puttyArgsLabel.setText("Putty args:");
		java.awt.GridBagConstraints gridBagConstraints_11 = new java.awt.GridBagConstraints();
		gridBagConstraints_11.gridx = 0;
		gridBagConstraints_11.gridy = 3;
		gridBagConstraints_11.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_11.insets = new java.awt.Insets(0, 0, 5, 0);
		add(puttyArgsLabel, gridBagConstraints_11);

		java.awt.GridBagConstraints gridBagConstraints_12 = new java.awt.GridBagConstraints();
		gridBagConstraints_12.gridx = 1;
		gridBagConstraints_12.gridy = 3;
		gridBagConstraints_12.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_12.insets = new java.awt.Insets(0, 5, 5, 0);
		add(puttyArgsField, gridBagConstraints_12);

		puttyArgsResetButton.setText("Reset");
		puttyArgsResetButton.setToolTipText("Reset to default");
		java.awt.GridBagConstraints gridBagConstraints_13 = new java.awt.GridBagConstraints();
		gridBagConstraints_13.gridx = 2;
		gridBagConstraints_13.gridy = 3;
		gridBagConstraints_13.gridwidth = 2;
		gridBagConstraints_13.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_13.insets = new java.awt.Insets(0, 0, 5, 0);
		add(puttyArgsResetButton, gridBagConstraints_13);

		rdpExecutableLabel.setText("RDP Executable:");
		java.awt.GridBagConstraints gridBagConstraints_14 = new java.awt.GridBagConstraints();
		gridBagConstraints_14.gridx = 0;
		gridBagConstraints_14.gridy = 4;
		gridBagConstraints_14.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_14.insets = new java.awt.Insets(0, 0, 5, 0);
		add(rdpExecutableLabel, gridBagConstraints_14);

		java.awt.GridBagConstraints gridBagConstraints_15 = new java.awt.GridBagConstraints();
		gridBagConstraints_15.gridx = 1;
		gridBagConstraints_15.gridy = 4;
		gridBagConstraints_15.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_15.insets = new java.awt.Insets(0, 5, 5, 0);
		add(rdpField, gridBagConstraints_15);

		rdpBrowseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688463_53.png"))); // NOI18N
		rdpBrowseButton.setToolTipText("Browse for file");
		java.awt.GridBagConstraints gridBagConstraints_16 = new java.awt.GridBagConstraints();
		// As with Putty, the relative gridx puts the RDP browse button in column 2 only because
		// rdpField was added to row 4 first. The search button then follows in column 3.
		gridBagConstraints_16.gridy = 4;
		gridBagConstraints_16.insets = new java.awt.Insets(0, 0, 5, 0);
		add(rdpBrowseButton, gridBagConstraints_16);

		rdpSearchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688431_box-search-result.png"))); // NOI18N
		rdpSearchButton.setToolTipText("Search for file");
		java.awt.GridBagConstraints gridBagConstraints_17 = new java.awt.GridBagConstraints();
		gridBagConstraints_17.gridy = 4;
		gridBagConstraints_17.insets = new java.awt.Insets(0, 0, 5, 0);
		add(rdpSearchButton, gridBagConstraints_17);

		rdpArgsLabel.setText("RDP args:");
		java.awt.GridBagConstraints gridBagConstraints_18 = new java.awt.GridBagConstraints();
		gridBagConstraints_18.gridx = 0;
		gridBagConstraints_18.gridy = 5;
		gridBagConstraints_18.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_18.insets = new java.awt.Insets(0, 0, 5, 0);
		add(rdpArgsLabel, gridBagConstraints_18);

		java.awt.GridBagConstraints gridBagConstraints_19 = new java.awt.GridBagConstraints();
		gridBagConstraints_19.gridx = 1;
		gridBagConstraints_19.gridy = 5;
		gridBagConstraints_19.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_19.insets = new java.awt.Insets(0, 5, 5, 0);
		add(rdpArgsField, gridBagConstraints_19);

		rdpArgsResetButton.setText("Reset");
		rdpArgsResetButton.setToolTipText("Reset to default");
		java.awt.GridBagConstraints gridBagConstraints_20 = new java.awt.GridBagConstraints();
		gridBagConstraints_20.gridx = 2;
		gridBagConstraints_20.gridy = 5;
		gridBagConstraints_20.gridwidth = 2;
		gridBagConstraints_20.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_20.insets = new java.awt.Insets(0, 0, 5, 0);
		add(rdpArgsResetButton, gridBagConstraints_20);

		cieExecutableLabel.setText("CIE Executable:");
		java.awt.GridBagConstraints gridBagConstraints_21 = new java.awt.GridBagConstraints();
		gridBagConstraints_21.gridx = 0;
		gridBagConstraints_21.gridy = 6;
		gridBagConstraints_21.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_21.insets = new java.awt.Insets(0, 0, 5, 0);
		add(cieExecutableLabel, gridBagConstraints_21);

		java.awt.GridBagConstraints gridBagConstraints_22 = new java.awt.GridBagConstraints();
		gridBagConstraints_22.gridx = 1;
		gridBagConstraints_22.gridy = 6;
		gridBagConstraints_22.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_22.insets = new java.awt.Insets(0, 5, 5, 0);
		add(cieField, gridBagConstraints_22);

		cieBrowseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688463_53.png"))); // NOI18N
		cieBrowseButton.setToolTipText("Browse for file");
		java.awt.GridBagConstraints gridBagConstraints_23 = new java.awt.GridBagConstraints();
		// The CIE browse button is placed relatively after cieField, landing in column 2. The
		// search button below is pinned to column 3 explicitly.
		gridBagConstraints_23.gridy = 6;
		gridBagConstraints_23.insets = new java.awt.Insets(0, 0, 5, 0);
		add(cieBrowseButton, gridBagConstraints_23);

		cieSearchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688431_box-search-result.png"))); // NOI18N
		cieSearchButton.setToolTipText("Search for file");
		java.awt.GridBagConstraints gridBagConstraints_24 = new java.awt.GridBagConstraints();
		gridBagConstraints_24.gridx = 3;
		gridBagConstraints_24.gridy = 6;
		gridBagConstraints_24.insets = new java.awt.Insets(0, 0, 5, 0);
		add(cieSearchButton, gridBagConstraints_24);

		// Row 7 holds a second executable path for CIE, with its own browse and search buttons but
		// no arguments row of its own. The CIE arguments row at 8 sits below both path rows.
		alternateCieLabel.setText("Alternate CIE");
		java.awt.GridBagConstraints gridBagConstraints_25 = new java.awt.GridBagConstraints();
		gridBagConstraints_25.gridx = 0;
		gridBagConstraints_25.gridy = 7;
		gridBagConstraints_25.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_25.insets = new java.awt.Insets(0, 0, 5, 0);
		add(alternateCieLabel, gridBagConstraints_25);

		java.awt.GridBagConstraints gridBagConstraints_26 = new java.awt.GridBagConstraints();
		gridBagConstraints_26.gridx = 1;
		gridBagConstraints_26.gridy = 7;
		gridBagConstraints_26.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_26.insets = new java.awt.Insets(0, 5, 5, 0);
		add(alternateCieField, gridBagConstraints_26);

		alternateCieBrowseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688463_53.png"))); // NOI18N
		alternateCieBrowseButton.setToolTipText("Browse for file");
		java.awt.GridBagConstraints gridBagConstraints_27 = new java.awt.GridBagConstraints();
		// Like the other relatively placed browse buttons, this one reaches column 2 only because
		// alternateCieField was added to row 7 just before it.
		gridBagConstraints_27.gridy = 7;
		gridBagConstraints_27.insets = new java.awt.Insets(0, 0, 5, 0);
		add(alternateCieBrowseButton, gridBagConstraints_27);

		alternateCieSearchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688431_box-search-result.png"))); // NOI18N
		alternateCieSearchButton.setToolTipText("Search for file");
		java.awt.GridBagConstraints gridBagConstraints_28 = new java.awt.GridBagConstraints();
		gridBagConstraints_28.gridx = 3;
		gridBagConstraints_28.gridy = 7;
		gridBagConstraints_28.insets = new java.awt.Insets(0, 0, 5, 0);
		add(alternateCieSearchButton, gridBagConstraints_28);

		cieArgsLabel.setText("CIE args:");
		java.awt.GridBagConstraints gridBagConstraints_29 = new java.awt.GridBagConstraints();
		gridBagConstraints_29.gridx = 0;
		gridBagConstraints_29.gridy = 8;
		gridBagConstraints_29.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_29.insets = new java.awt.Insets(0, 0, 5, 0);
		add(cieArgsLabel, gridBagConstraints_29);

		java.awt.GridBagConstraints gridBagConstraints_30 = new java.awt.GridBagConstraints();
		gridBagConstraints_30.gridx = 1;
		gridBagConstraints_30.gridy = 8;
		gridBagConstraints_30.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_30.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_30.insets = new java.awt.Insets(0, 5, 5, 0);
		add(cieArgsField, gridBagConstraints_30);

		cieArgsResetButton.setText("Reset");
		cieArgsResetButton.setToolTipText("Reset to default");
		java.awt.GridBagConstraints gridBagConstraints_31 = new java.awt.GridBagConstraints();
		gridBagConstraints_31.gridx = 2;
		gridBagConstraints_31.gridy = 8;
		gridBagConstraints_31.gridwidth = 2;
		gridBagConstraints_31.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_31.insets = new java.awt.Insets(0, 0, 5, 0);
		add(cieArgsResetButton, gridBagConstraints_31);

		// The starting-port label is added before the Spider and Transfer components but uses row
		// 14. Those rows, 10 to 13, therefore appear above it. Vertical position comes from gridy,
		// not from add order.
		startingPortLabel.setText("Starting port:");
		java.awt.GridBagConstraints gridBagConstraints_32 = new java.awt.GridBagConstraints();
		gridBagConstraints_32.gridx = 0;
		gridBagConstraints_32.gridy = 14;
		gridBagConstraints_32.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_32.insets = new java.awt.Insets(0, 0, 5, 0);
		add(startingPortLabel, gridBagConstraints_32);

		spiderExecutableLabel.setText("Spider Executable:");
		java.awt.GridBagConstraints gridBagConstraints_33 = new java.awt.GridBagConstraints();
		gridBagConstraints_33.gridx = 0;
		gridBagConstraints_33.gridy = 10;
		gridBagConstraints_33.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_33.insets = new java.awt.Insets(0, 0, 5, 0);
		add(spiderExecutableLabel, gridBagConstraints_33);

		// The tooltip is the only text on the Spider path field that hints at which program is
		// expected.
		spiderField.setToolTipText("SecureLinx Spider View executable");
		java.awt.GridBagConstraints gridBagConstraints_34 = new java.awt.GridBagConstraints();
		gridBagConstraints_34.gridx = 1;
		gridBagConstraints_34.gridy = 10;
		gridBagConstraints_34.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_34.insets = new java.awt.Insets(0, 5, 5, 0);
		add(spiderField, gridBagConstraints_34);

		spiderBrowseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688463_53.png"))); // NOI18N
		spiderBrowseButton.setToolTipText("Browse for file");
		java.awt.GridBagConstraints gridBagConstraints_35 = new java.awt.GridBagConstraints();
		gridBagConstraints_35.gridx = 2;
		gridBagConstraints_35.gridy = 10;
		gridBagConstraints_35.insets = new java.awt.Insets(0, 0, 5, 0);
		add(spiderBrowseButton, gridBagConstraints_35);

		spiderSearchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688431_box-search-result.png"))); // NOI18N
		spiderSearchButton.setToolTipText("Search for file");
		java.awt.GridBagConstraints gridBagConstraints_36 = new java.awt.GridBagConstraints();
		gridBagConstraints_36.gridx = 3;
		gridBagConstraints_36.gridy = 10;
		gridBagConstraints_36.insets = new java.awt.Insets(0, 0, 5, 0);
		add(spiderSearchButton, gridBagConstraints_36);

		spiderArgsLabel.setText("Spider args:");
		java.awt.GridBagConstraints gridBagConstraints_37 = new java.awt.GridBagConstraints();
		gridBagConstraints_37.gridx = 0;
		gridBagConstraints_37.gridy = 11;
		gridBagConstraints_37.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_37.insets = new java.awt.Insets(0, 0, 5, 0);
		add(spiderArgsLabel, gridBagConstraints_37);

		java.awt.GridBagConstraints gridBagConstraints_38 = new java.awt.GridBagConstraints();
		gridBagConstraints_38.gridx = 1;
		gridBagConstraints_38.gridy = 11;
		gridBagConstraints_38.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_38.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_38.insets = new java.awt.Insets(0, 5, 5, 0);
		add(spiderArgsField, gridBagConstraints_38);

		spiderArgsResetButton.setText("Reset");
		spiderArgsResetButton.setToolTipText("Reset to default");
		java.awt.GridBagConstraints gridBagConstraints_39 = new java.awt.GridBagConstraints();
		gridBagConstraints_39.gridx = 2;
		gridBagConstraints_39.gridy = 11;
		gridBagConstraints_39.gridwidth = 2;
		gridBagConstraints_39.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_39.insets = new java.awt.Insets(0, 0, 5, 0);
		add(spiderArgsResetButton, gridBagConstraints_39);

		// The Transfer tool gets a browse button but no search button. Its Reset button still
		// spans columns 2 and 3 on row 13.
		transferExecutableLabel.setText("Transfer Executable:");
		java.awt.GridBagConstraints gridBagConstraints_40 = new java.awt.GridBagConstraints();
		gridBagConstraints_40.gridx = 0;
		gridBagConstraints_40.gridy = 12;
		gridBagConstraints_40.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_40.insets = new java.awt.Insets(0, 0, 5, 0);
		add(transferExecutableLabel, gridBagConstraints_40);

		transferField.setToolTipText("File transfer application executable");
		java.awt.GridBagConstraints gridBagConstraints_41 = new java.awt.GridBagConstraints();
		gridBagConstraints_41.gridx = 1;
		gridBagConstraints_41.gridy = 12;
		gridBagConstraints_41.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_41.insets = new java.awt.Insets(0, 5, 5, 0);
		add(transferField, gridBagConstraints_41);

		transferBrowseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/1402688463_53.png"))); // NOI18N
		transferBrowseButton.setToolTipText("Browse for file");
		java.awt.GridBagConstraints gridBagConstraints_42 = new java.awt.GridBagConstraints();
		gridBagConstraints_42.gridx = 2;
		gridBagConstraints_42.gridy = 12;
		gridBagConstraints_42.insets = new java.awt.Insets(0, 0, 5, 0);
		add(transferBrowseButton, gridBagConstraints_42);

		transferArgsLabel.setText("Transfer args:");
		java.awt.GridBagConstraints gridBagConstraints_43 = new java.awt.GridBagConstraints();
		gridBagConstraints_43.gridx = 0;
		gridBagConstraints_43.gridy = 13;
		gridBagConstraints_43.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_43.insets = new java.awt.Insets(0, 0, 5, 0);
		add(transferArgsLabel, gridBagConstraints_43);

		java.awt.GridBagConstraints gridBagConstraints_44 = new java.awt.GridBagConstraints();
		gridBagConstraints_44.gridx = 1;
		gridBagConstraints_44.gridy = 13;
		gridBagConstraints_44.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_44.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_44.insets = new java.awt.Insets(0, 5, 5, 0);
		add(transferArgsField, gridBagConstraints_44);

		transferArgsResetButton.setText("Reset");
		transferArgsResetButton.setToolTipText("Reset to default");
		java.awt.GridBagConstraints gridBagConstraints_45 = new java.awt.GridBagConstraints();
		gridBagConstraints_45.gridx = 2;
		gridBagConstraints_45.gridy = 13;
		gridBagConstraints_45.gridwidth = 2;
		gridBagConstraints_45.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_45.insets = new java.awt.Insets(0, 0, 5, 0);
		add(transferArgsResetButton, gridBagConstraints_45);

		// SpinnerNumberModel(10000, 10000, 65535, 1) starts at 10000, allows no lower value, tops
		// out at 65535 (the largest TCP/UDP port number) and steps by 1. For example, pressing the
		// up arrow at 65535 leaves the value at 65535. A typed value outside the range is not
		// committed to the model. Because the arguments are ints, the model's values are Integer
		// objects.
		portSpinner.setModel(new javax.swing.SpinnerNumberModel(10000, 10000, 65535, 1));
		java.awt.GridBagConstraints gridBagConstraints_46 = new java.awt.GridBagConstraints();
		gridBagConstraints_46.gridx = 1;
		gridBagConstraints_46.gridy = 14;
		gridBagConstraints_46.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_46.insets = new java.awt.Insets(0, 5, 5, 0);
		add(portSpinner, gridBagConstraints_46);

		// The HTML text makes the label render each <br> as a new line. The &nbsp; pairs indent
		// the entries under the heading. The entries map placeholders {0} to {5} to host, port,
		// URL, user, password and prompt, the values the args fields can reference.
		parametersLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		parametersLabel.setText("<html>Parameters:<br>&nbsp;&nbsp;{0}=Host<br>&nbsp;&nbsp;{1}=Port<br>&nbsp;&nbsp;{2}=URL<br>&nbsp;&nbsp;{3}=User<br>&nbsp;&nbsp;{4}=Password<br>&nbsp;&nbsp;{5}=Prompt</html>");
		// The compound border draws an etched outline with 5 pixels of padding above and below the
		// text and 1 pixel at the sides.
		parametersLabel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEtchedBorder(), javax.swing.BorderFactory.createEmptyBorder(5, 1, 5, 1)));
		java.awt.GridBagConstraints gridBagConstraints_47 = new java.awt.GridBagConstraints();
		gridBagConstraints_47.gridx = 0;
		// gridy is left RELATIVE here, so the row is worked out from the components added before
		// this one rather than fixed. REMAINDER makes the label span to the last column. Moving
		// this add call earlier would change where it lands.
		gridBagConstraints_47.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints_47.fill = java.awt.GridBagConstraints.BOTH;
		add(parametersLabel, gridBagConstraints_47);

		// The font is requested by family name at 18 points. If that family is not installed, Java
		// falls back to a default logical font, so the look can differ between machines.
		versionLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 18)); // NOI18N
		versionLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		// This is only the initial text. Any other version string has to be set by a caller
		// through getVersionLabel.
		versionLabel.setText("MConnect Version 0.0.0");
		versionLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
		java.awt.GridBagConstraints gridBagConstraints_48 = new java.awt.GridBagConstraints();
		gridBagConstraints_48.gridx = 0;
		gridBagConstraints_48.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints_48.fill = java.awt.GridBagConstraints.BOTH;
		// With BOTH fill and weighty 1.0, the label grows to take its share of spare height. The
		// SOUTH anchor together with BOTTOM vertical alignment keeps the text at the lower edge,
		// just above the button bar.
		gridBagConstraints_48.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints_48.weighty = 1.0;
		add(versionLabel, gridBagConstraints_48);

		// The bar has its own GridBagLayout, so its columns are independent of the four form
		// columns above it.
		buttonPanel.setLayout(new java.awt.GridBagLayout());

		setPasswordButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/dataUnlock.png"))); // NOI18N
		setPasswordButton.setText("Set Password...");
		java.awt.GridBagConstraints gridBagConstraints_49 = new java.awt.GridBagConstraints();
		gridBagConstraints_49.gridx = 0;
		gridBagConstraints_49.gridy = 0;
		// Each of the four bar buttons has Theme.applyStyle called with PRIMARY_BUTTON_STYLE after
		// its icon and text are set and before it is added.
		Theme.applyStyle(setPasswordButton, Theme.PRIMARY_BUTTON_STYLE);
		buttonPanel.add(setPasswordButton, gridBagConstraints_49);

		aboutButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/settings.png"))); // NOI18N
		aboutButton.setText("About...");
		java.awt.GridBagConstraints gridBagConstraints_50 = new java.awt.GridBagConstraints();
		gridBagConstraints_50.gridx = 1;
		gridBagConstraints_50.gridy = 0;
		// The About button shares column 1 with the spacer label added next. The WEST anchor keeps
		// it against the left edge of that widened column instead of centred in it.
		gridBagConstraints_50.anchor = java.awt.GridBagConstraints.WEST;
		Theme.applyStyle(aboutButton, Theme.PRIMARY_BUTTON_STYLE);
		buttonPanel.add(aboutButton, gridBagConstraints_50);

		java.awt.GridBagConstraints gridBagConstraints_51 = new java.awt.GridBagConstraints();
		gridBagConstraints_51.gridx = 1;
		gridBagConstraints_51.gridy = 0;
		gridBagConstraints_51.fill = java.awt.GridBagConstraints.HORIZONTAL;
		// The spacer's weightx of 1.0 gives column 1 all spare width in the bar, which pushes Save
		// and Cancel to the right edge.
		gridBagConstraints_51.weightx = 1.0;
		buttonPanel.add(buttonPanelSpacerLabel, gridBagConstraints_51);

		saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/save.png"))); // NOI18N
		saveButton.setText("Save");
		Theme.applyStyle(saveButton, Theme.PRIMARY_BUTTON_STYLE);
		// Default constraints leave both gridx and gridy RELATIVE. Save is therefore placed right
		// after the last component added to the bar, the spacer in column 1, which puts it in
		// column 2. Cancel is then pinned to column 3.
		buttonPanel.add(saveButton, new java.awt.GridBagConstraints());

		cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/privaren/mconnect/view/cancel.png"))); // NOI18N
		cancelButton.setText("Cancel");
		java.awt.GridBagConstraints gridBagConstraints_52 = new java.awt.GridBagConstraints();
		gridBagConstraints_52.gridx = 3;
		gridBagConstraints_52.gridy = 0;
		Theme.applyStyle(cancelButton, Theme.PRIMARY_BUTTON_STYLE);
		buttonPanel.add(cancelButton, gridBagConstraints_52);

		java.awt.GridBagConstraints gridBagConstraints_53 = new java.awt.GridBagConstraints();
		gridBagConstraints_53.gridx = 0;
		// Row 100 keeps the bar below everything, including the spacer at row 99. REMAINDER width
		// and HORIZONTAL fill stretch it across the full panel width.
		gridBagConstraints_53.gridy = 100;
		gridBagConstraints_53.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints_53.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_53.weightx = 1.0;
		add(buttonPanel, gridBagConstraints_53);
	}

	/**
	 * These fields are assigned once, in initComponents, and hold the live components shown in the
	 * panel. The labels, spacers and button panel have no getters, so outside code can reach only
	 * the inputs, the version label and the buttons.
	 */
	private javax.swing.JButton aboutButton;
	private javax.swing.JButton alternateCieBrowseButton;
	private javax.swing.JTextField alternateCieField;
	private javax.swing.JLabel alternateCieLabel;
	private javax.swing.JButton alternateCieSearchButton;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JLabel buttonPanelSpacerLabel;
	private javax.swing.JButton cancelButton;
	private javax.swing.JTextField cieArgsField;
	private javax.swing.JLabel cieArgsLabel;
	private javax.swing.JButton cieArgsResetButton;
	private javax.swing.JButton cieBrowseButton;
	private javax.swing.JLabel cieExecutableLabel;
	private javax.swing.JTextField cieField;
	private javax.swing.JButton cieSearchButton;
	private javax.swing.JLabel parametersLabel;
	private javax.swing.JSpinner portSpinner;
	private javax.swing.JTextField puttyArgsField;
	private javax.swing.JLabel puttyArgsLabel;
	private javax.swing.JButton puttyArgsResetButton;
	private javax.swing.JButton puttyBrowseButton;
	private javax.swing.JLabel puttyExecutableLabel;
	private javax.swing.JTextField puttyField;
	private javax.swing.JButton puttySearchButton;
	private javax.swing.JTextField rdpArgsField;
	private javax.swing.JLabel rdpArgsLabel;
	private javax.swing.JButton rdpArgsResetButton;
	private javax.swing.JButton rdpBrowseButton;
	private javax.swing.JLabel rdpExecutableLabel;
	private javax.swing.JTextField rdpField;
	private javax.swing.JButton rdpSearchButton;
	private javax.swing.JButton saveButton;
	private javax.swing.JButton setPasswordButton;
	private javax.swing.JTextField spiderArgsField;
	private javax.swing.JLabel spiderArgsLabel;
	private javax.swing.JButton spiderArgsResetButton;
	private javax.swing.JButton spiderBrowseButton;
	private javax.swing.JTextField spiderField;
	private javax.swing.JLabel spiderExecutableLabel;
	private javax.swing.JButton spiderSearchButton;
	private javax.swing.JLabel spacerLabel;
	private javax.swing.JLabel startingPortLabel;
	private javax.swing.JTextField transferArgsField;
	private javax.swing.JLabel transferArgsLabel;
	private javax.swing.JButton transferArgsResetButton;
	private javax.swing.JButton transferBrowseButton;
	private javax.swing.JLabel transferExecutableLabel;
	private javax.swing.JTextField transferField;
	private javax.swing.JLabel versionLabel;
	private javax.swing.JTextField vncArgsField;
	private javax.swing.JLabel vncArgsLabel;
	private javax.swing.JButton vncArgsResetButton;
	private javax.swing.JButton vncBrowseButton;
	private javax.swing.JLabel vncExecutableLabel;
	private javax.swing.JTextField vncField;
	private javax.swing.JButton vncSearchButton;

	/**
	 * @return the vncArgsField
	 */
	public javax.swing.JTextField getVncArgsField() {
		// The panel keeps no separate copy of the arguments text. Whatever a caller sets or reads
		// goes straight to this component, and the Reset button beside it does nothing until a
		// caller wires it.
		return vncArgsField;
	}

	/**
	 * @return the vncField
	 */
	public javax.swing.JTextField getVncField() {
		// The path field is plain text with no validation here. Browse and search results reach it
		// only if a caller writes them into it.
		return vncField;
	}

	/**
	 * @return the cancelButton
	 */
	public javax.swing.JButton getCancelButton() {
		// No listener is attached to Cancel in this class, so what Cancel does is decided entirely
		// by the code that wires this button.
		return cancelButton;
	}

	/**
	 * @return the saveButton
	 */
	public javax.swing.JButton getSaveButton() {
		// Save carries no listener here either. Reading the fields and spinner on click is left to
		// whoever registers an action on this button.
		return saveButton;
	}

	/**
	 * @return the setPasswordButton
	 */
	public javax.swing.JButton getSetPasswordButton() {
		// The Set Password button sits leftmost in the bottom bar. Like the other bar buttons, it
		// only gains behaviour once a caller attaches a listener.
		return setPasswordButton;
	}

	/**
	 * @return the puttyArgsField
	 */
	public javax.swing.JTextField getPuttyArgsField() {
		return puttyArgsField;
	}

	/**
	 * @return the puttyField
	 */
	public javax.swing.JTextField getPuttyField() {
		return puttyField;
	}

	/**
	 * @return the puttyBrowseButton
	 */
	public javax.swing.JButton getPuttyBrowseButton() {
		// This is the button that relative placement puts in column 2 of row 2, next to the Putty
		// path field.
		return puttyBrowseButton;
	}

	/**
	 * @return the rdpArgsField
	 */
	public javax.swing.JTextField getRdpArgsField() {
		return rdpArgsField;
	}

	/**
	 * @return the rdpBrowseButton
	 */
	public javax.swing.JButton getRdpBrowseButton() {
		return rdpBrowseButton;
	}

	/**
	 * @return the rdpField
	 */
	public javax.swing.JTextField getRdpField() {
		return rdpField;
	}

	/**
	 * @return the vncBrowseButton
	 */
	public javax.swing.JButton getVncBrowseButton() {
		return vncBrowseButton;
	}

	/**
	 * @return the puttySearchButton
	 */
	public javax.swing.JButton getPuttySearchButton() {
		return puttySearchButton;
	}

	/**
	 * @return the rdpSearchButton
	 */
	public javax.swing.JButton getRdpSearchButton() {
		return rdpSearchButton;
	}

	/**
	 * @return the vncSearchButton
	 */
	public javax.swing.JButton getVncSearchButton() {
		return vncSearchButton;
	}

	/**
	 * @return the portSpinner
	 */
	public javax.swing.JSpinner getPortSpinner() {
		// getValue on this spinner returns an Integer from 10000 to 65535. The model was built
		// with int arguments, and its range excludes anything lower or higher.
		return portSpinner;
	}

	/**
	 * @return the versionLabel
	 */
	public javax.swing.JLabel getVersionLabel() {
		// The initial text is fixed in initComponents. Callers replace it through this label to
		// show a real version.
		return versionLabel;
	}

	/**
	 * @return the cieBrowseButton
	 */
	public javax.swing.JButton getCieBrowseButton() {
		return cieBrowseButton;
	}

	/**
	 * @return the cieField
	 */
	public javax.swing.JTextField getCieField() {
		return cieField;
	}

	/**
	 * @return the cieSearchButton
	 */
	public javax.swing.JButton getCieSearchButton() {
		return cieSearchButton;
	}

	/**
	 * @return the alternateCieBrowseButton
	 */
	public javax.swing.JButton getAlternateCieBrowseButton() {
		return alternateCieBrowseButton;
	}

	/**
	 * @return the alternateCieField
	 */
	public javax.swing.JTextField getAlternateCieField() {
		// The alternate CIE path has no arguments field of its own. Code building its command line
		// would draw on the shared CIE args field returned by getCieArgsField.
		return alternateCieField;
	}

	/**
	 * @return the alternateCieSearchButton
	 */
	public javax.swing.JButton getAlternateCieSearchButton() {
		return alternateCieSearchButton;
	}

	/**
	 * @return the cieArgsField
	 */
	public javax.swing.JTextField getCieArgsField() {
		return cieArgsField;
	}

	/**
	 * @return the cieArgsResetButton
	 */
	public javax.swing.JButton getCieArgsResetButton() {
		return cieArgsResetButton;
	}

	/**
	 * @return the puttyArgsResetButton
	 */
	public javax.swing.JButton getPuttyArgsResetButton() {
		return puttyArgsResetButton;
	}

	/**
	 * @return the rdpArgsResetButton
	 */
	public javax.swing.JButton getRdpArgsResetButton() {
		return rdpArgsResetButton;
	}

	/**
	 * @return the vncArgsResetButton
	 */
	public javax.swing.JButton getVncArgsResetButton() {
		return vncArgsResetButton;
	}

	/**
	 * Returns the About button from the bottom bar. It is styled like the others but has no action
	 * attached in this class.
	 */
	public javax.swing.JButton getAboutButton() {
		return aboutButton;
	}

	/**
	 * @return the spiderArgsField
	 */
	public javax.swing.JTextField getSpiderArgsField() {
		return spiderArgsField;
	}

	/**
	 * @return the spiderArgsResetButton
	 */
	public javax.swing.JButton getSpiderArgsResetButton() {
		return spiderArgsResetButton;
	}

	/**
	 * @return the spiderBrowseButton
	 */
	public javax.swing.JButton getSpiderBrowseButton() {
		return spiderBrowseButton;
	}

	/**
	 * @return the spiderField
	 */
	public javax.swing.JTextField getSpiderField() {
		// The Spider path field carries its own tooltip naming the expected program, unlike the
		// VNC, Putty, RDP and CIE path fields.
		return spiderField;
	}

	/**
	 * @return the spiderSearchButton
	 */
	public javax.swing.JButton getSpiderSearchButton() {
		return spiderSearchButton;
	}

	/**
	 * @return the transferField
	 */
	public javax.swing.JTextField getTransferField() {
		// The transfer path field also has a tooltip describing the program it should hold.
		return transferField;
	}

	/**
	 * @return the transferArgsField
	 */
	public javax.swing.JTextField getTransferArgsField() {
		return transferArgsField;
	}

	/**
	 * @return the transferBrowseButton
	 */
	public javax.swing.JButton getTransferBrowseButton() {
		// Transfer has no search button, so this browse button is the only file-picking control
		// offered for that row.
		return transferBrowseButton;
	}

	/**
	 * @return the transferArgsResetButton
	 */
	public javax.swing.JButton getTransferArgsResetButton() {
		// The last getter covers the Transfer Reset button, which spans columns 2 and 3 even
		// though that row has no search button above it.
		return transferArgsResetButton;
	}

}
