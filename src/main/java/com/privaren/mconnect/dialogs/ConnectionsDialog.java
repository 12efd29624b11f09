/*
 * Shows the main window listing hosts in a table and starts a connection to whichever host the
 * user picks. The host list flows through a chain of lists: a base list, a sorted list, a filter
 * on the location and group combo boxes, then a filter on the free-text field, and the table
 * displays that last list. Filter choices, column visibility and order, sort columns and window
 * bounds are written to the shared configuration and read back the next time the window opens.
 * Connections run on a background worker, and a failure is reported in a dialog.
 */
package com.privaren.mconnect.dialogs;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;
import ca.odell.glazedlists.swing.AdvancedTableModel;
import ca.odell.glazedlists.swing.GlazedListsSwing;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.privaren.mbtconnect.api.to.Host;
import com.privaren.mconnect.launch.SessionLauncher;
import com.privaren.mconnect.MConnect;
import com.privaren.mconnect.theme.CaseInsensitiveComparator;
import com.privaren.mconnect.theme.ScreenUtils;
import com.privaren.mconnect.theme.Theme;
import com.privaren.mconnect.view.MainPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.FileConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionsDialog implements ListSelectionListener {
	
	private static final Logger LOG = LoggerFactory.getLogger(ConnectionsDialog.class);
	
	/**
	 * Built in show(); nearly every listener reads its combo boxes, text field, table or buttons.
	 */
	private MainPanel panel;
	
	/**
	 * Hosts that pass the location and group filter; the text filter is applied on top of this
	 * list.
	 */
	private FilterList<Host> comboFiltered;
	
	/**
	 * The list the table model displays, so a selected table row index is also an index into this
	 * list.
	 */
	private FilterList<Host> visibleHosts;
	
	private JFrame frame;
	
	/**
	 * Created on first use by getColumnsMenu() and then reused.
	 */
	private JPopupMenu columnsMenu = null;
	
	private AdvancedTableModel<Host> tableModel = null;
	
	// hidden columns by name, plus their former index under ":" + name
	private final Map<String, Object> hiddenColumns = new HashMap<String, Object>();

	/**
	 * Installed on sortedHosts in configureTable(); restoreColumns() and saveColumns() use it to
	 * restore and save the sort state.
	 */
	private TableComparatorChooser<Host> sortChooser = null;
	
	/**
	 * The unfiltered hosts ordered by HostComparator; header clicks re-sort this list, and both
	 * filters are applied after it.
	 */
	private SortedList<Host> sortedHosts = null;

	/**
	 * Builds and shows the window. The combo boxes are filled before configureTable() attaches the
	 * matcher editor, so the selection changes caused by addItem do not save filters or re-filter.
	 */
	public void show() {
		
		MConnect.getInstance().applyDarkTheme();
		frame = new JFrame("Micro Connection Gateway");
		frame.getContentPane().setLayout(new GridLayout(1, 1, 0, 0));
		panel = new MainPanel();
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1024, 768);
		
		panel.getLocationComboBox().removeAllItems();
		panel.getLocationComboBox().addItem("All");
		for (String location : MConnect.getInstance().getLocations()) {
			panel.getLocationComboBox().addItem(location);
		}
		
		panel.getGroupComboBox().removeAllItems();
		panel.getGroupComboBox().addItem("All");
		for (String group : MConnect.getInstance().getGroups()) {
			panel.getGroupComboBox().addItem(group);
		}
		
		panel.getConnectButton().addActionListener(new ConnectListener());
		panel.getAlternateButton().addActionListener(new AlternateListener());
		panel.getTransferButton().addActionListener(new TransferListener());
		
		// Restored before configureTable() so the text filter it creates starts from this saved
		// text.
		panel.getFilterField().setText(MConnect.getInstance().getConfig().getString("selected.filter", ""));
		
		configureTable();
		
		frame.addWindowListener(new WindowHandler());
		restoreWindowBounds(frame);
		panel.getSettingsButton().addActionListener(new SettingsListener());
		
		panel.getClearFilterButton().addActionListener(new ClearFilterListener());
		
		panel.addComponentListener(new ResizeListener());
		
		ScreenUtils.setAppIcon(frame);
		
		// The saved selections are applied after the matcher editor is attached, so any change
		// they cause re-filters through the editor's action listener.
		String selectedGroup = MConnect.getInstance().getConfig().getString("selected.group", "All");
		String selectedLocation = MConnect.getInstance().getConfig().getString("selected.location", "All");
		panel.getGroupComboBox().setSelectedItem(selectedGroup);
		panel.getLocationComboBox().setSelectedItem(selectedLocation);
		
		frame.setVisible(true);
		
		// For SSO users the frame is briefly set always-on-top and then set back. This raises it
		// above other windows without leaving it pinned there.
		if ( (MConnect.getInstance().getUser() != null ) && (MConnect.getInstance().getUser().isSso()) ) {
			frame.setAlwaysOnTop(true);
			frame.toFront();
			frame.requestFocus();
			frame.setAlwaysOnTop(false);
		}
		
		panel.loadBanner();
		
	}
	
	/**
	 * Builds the list chain behind the table and installs sorting, filtering, listeners and the
	 * row renderer. restoreColumns() runs last because it needs both the table columns and
	 * sortChooser to exist.
	 */
	private void configureTable() {
		
		JTable table = panel.getTable();
		
		table.getTableHeader().setToolTipText("Double clicking upon a column sets the primary sort, additional column clicks will apply secondary sorts");
		
		EventList hostEventList = new BasicEventList();
		hostEventList.addAll(MConnect.getInstance().getHostList().getHosts());
		
		sortedHosts = new SortedList<Host>(hostEventList, new HostComparator());
		TextComponentMatcherEditor textMatcherEditor = new TextComponentMatcherEditor(panel.getFilterField(), new HostTextFilterator());
		
		LocationGroupMatcherEditor comboMatchEditor = new LocationGroupMatcherEditor();
		panel.getLocationComboBox().addActionListener(comboMatchEditor);
		panel.getGroupComboBox().addActionListener(comboMatchEditor);
		comboFiltered = new FilterList<Host>(sortedHosts, comboMatchEditor);
		
		visibleHosts = new FilterList<Host>(comboFiltered, textMatcherEditor);
		
		// The thread-proxy model passes list changes to Swing on the event dispatch thread.
		tableModel = GlazedListsSwing.eventTableModelWithThreadProxyList(visibleHosts, new HostTableFormat());
		
		table.setModel(tableModel);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// MULTIPLE_COLUMN_MOUSE lets clicks on further headers add secondary sorts after the
		// primary one.
		sortChooser = TableComparatorChooser.install(table, sortedHosts, TableComparatorChooser.MULTIPLE_COLUMN_MOUSE);
		table.addMouseListener(new TableMouseAdapter());
		table.getTableHeader().addMouseListener(new HeaderMouseAdapter());
		table.getSelectionModel().addListSelectionListener(this);
		
		table.setShowVerticalLines(false);
		table.setShowHorizontalLines(false);
		// Text is always black. A selected row is light purple, and other rows alternate by view
		// row index: even rows white, odd rows light gray.
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				c.setForeground(Color.BLACK);
				if (isSelected) {
					c.setBackground(Theme.LIGHT_PURPLE);
				} else {
					if ((row % 2) == 0) {
						c.setBackground(Color.WHITE);
					} else {
						c.setBackground(Theme.LIGHT_GRAY);
					}
				}				
				return c;
			}
		});
		
		restoreColumns();
	}
	
	/**
	 * Starts a background connection to the selected host and returns quietly if no row is
	 * selected. The alternate flag is passed through to the session launcher.
	 */
	private void launchSelected(boolean alternate) {
		
		int selected = panel.getTable().getSelectedRow();
		if (selected < 0) {
			return;
		}
		Host host = visibleHosts.get(selected);
		if (host != null) {
			ConnectWorker connector = new ConnectWorker();
			connector.setHost(host);
			connector.alternate = alternate;
			connector.execute();
		}
	}
	
	/**
	 * Uses the same worker path as the alternate launch, with the alternate flag always true.
	 */
	private void transferSelected() {
		int selected = panel.getTable().getSelectedRow();
		Host host = visibleHosts.get(selected);
		if (host != null) {
			ConnectWorker connector = new ConnectWorker();
			connector.setHost(host);
			connector.alternate = true;
			connector.execute();
		}
	}


	@Override
	public void valueChanged(ListSelectionEvent event) {
		if ( panel.getTable().getSelectedRowCount() == 1 ) {
			panel.getConnectButton().setEnabled(true);
			int selected = panel.getTable().getSelectedRow();
			
			// The lookup is skipped when the selected index is not below the current size of the
			// visible list.
			if (selected < visibleHosts.size()) {
				Host selectedHost = visibleHosts.get(selected);
				panel.getAlternateButton().setEnabled(selectedHost.getType().equals("cie"));
				if ("tty".equals(selectedHost.getType())) {
					panel.getTransferButton().setEnabled(true);
				} else {					
					panel.getTransferButton().setEnabled(false);
				}
			}
		} else {
			panel.getConnectButton().setEnabled(false);
			panel.getAlternateButton().setEnabled(false);			
			panel.getTransferButton().setEnabled(false);
		}
	}


	class ConnectListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {			
			launchSelected(false);
		}
	}
	
	class TransferListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {			
			transferSelected();
		}
	}
	
	class AlternateListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			launchSelected(true);
		}
	}
		
	/**
	 * Applies the saved bounds only if the window's bottom-right corner falls inside some screen,
	 * so a window saved on a screen that is no longer attached keeps the default 1024x768 size.
	 * For example, with x=896 and width=1024 the corner x is 1920, which lies outside a 1920-wide
	 * screen starting at 0, because Rectangle.contains excludes the right and bottom edges.
	 */
	private void restoreWindowBounds(JFrame frame) {
		
		Configuration config = MConnect.getInstance().getConfig();
		
		if (config.containsKey("win.x")) {
			Rectangle bounds = new Rectangle();
			bounds.x = config.getInt("win.x");
			bounds.y = config.getInt("win.y");
			bounds.width = config.getInt("win.width");
			bounds.height = config.getInt("win.height");
			
			Point loc = bounds.getLocation();
			loc.x += bounds.width;
			loc.y += bounds.height;
			
			GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getScreenDevices();
			boolean contains = false;
			for (int i = 0; i < screens.length; i++) {
				if (screens[i].getDefaultConfiguration().getBounds()
						.contains(loc)) {
					contains = true;
					break;
				}
			}
			if (contains) {
				frame.setBounds(bounds);
			}
		}
	}
		
	/**
	 * On close, saves columns and sort state, then window bounds, then filter selections, saving
	 * the configuration after each step.
	 */
	class WindowHandler extends WindowAdapter {

		@Override
		public void windowOpened(WindowEvent arg0) {			
			// Puts focus in the filter field so typing filters the list straight away.
			panel.getFilterField().requestFocus();
		}

		@Override
		public void windowClosing(WindowEvent e) {
			
			saveColumns();
			
			Rectangle bounds = e.getWindow().getBounds();
			FileConfiguration config = MConnect.getInstance().getConfig();

			config.setProperty("win.x", bounds.x);
			config.setProperty("win.y", bounds.y);
			config.setProperty("win.width", bounds.width);
			config.setProperty("win.height", bounds.height);
			
			try {
				config.save();
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
			
			saveFilters();
		}
		
	}
	
	/**
	 * The text filter tests each host against its ID, description, location and group, so a host
	 * passes if its text is found in any of the four.
	 */
	class HostTextFilterator implements TextFilterator<Host> {
		@Override
		public void getFilterStrings(List<String> strings, Host host) {
			strings.add(host.getHostID());
			strings.add(host.getDescription());
			strings.add(host.getLocation());
			strings.add(host.getGroup());
		}
	}

	/**
	 * Defines the four table columns. Every column is typed as String and sorted with the same
	 * case-insensitive comparator.
	 */
	class HostTableFormat implements AdvancedTableFormat<Host> {
		
		private final String[] columnNames = {"Name", "Application", "Location", "Group"};
		
		private Comparator<String> comparator = new CaseInsensitiveComparator();

		public int getColumnCount() {
			return columnNames.length;
		}

		/**
		 * Indexes past the last column get an empty name instead of an exception.
		 */
		public String getColumnName(int arg0) {
			if (arg0 < columnNames.length) {
				return columnNames[arg0];
			}
			return "";
		}

		@Override
		public Object getColumnValue(Host baseObject, int col) {
			
			switch (col) {
			case 0:
				return baseObject.getHostID();
			case 1:
				return baseObject.getDescription();
			case 2:
				return baseObject.getLocation();
			case 3:
				return baseObject.getGroup();
			}
			return "";
		}

		public Class getColumnClass(int arg0) {
			return String.class;
		}

		public Comparator getColumnComparator(int arg0) {
			return comparator;
		}

	}
	
	/**
	 * Registered only as an action listener on the two combo boxes. Each combo change saves the
	 * filter choices and then fires a fresh HostMatcher, which makes comboFiltered re-test every
	 * host.
	 */
	class LocationGroupMatcherEditor extends AbstractMatcherEditor<Host> implements ListSelectionListener, ActionListener {

		@Override
		public void valueChanged(ListSelectionEvent event) {
			fireChanged(new HostMatcher());
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			
			saveFilters();
			
			fireChanged(new HostMatcher());
		}

	}
	
	/**
	 * Reads both combo selections each time it tests a host, so it always reflects the current
	 * choices. "All" matches any value; otherwise the location and group must equal the selection
	 * exactly, case included, and both must match.
	 */
	class HostMatcher implements Matcher<Host> {

		@Override
		public boolean matches(Host baseObject) {
			
			String selectedGroup = panel.getGroupComboBox().getSelectedItem().toString();
			String selectedLocation = panel.getLocationComboBox().getSelectedItem().toString();
			
			boolean matchLocation = false;
			if ("All".equals(selectedLocation) || baseObject.getLocation().equals(selectedLocation)) {
				matchLocation = true;
			}
			
			boolean matchGroup = false;
			if ("All".equals(selectedGroup) || baseObject.getGroup().equals(selectedGroup)) {
				matchGroup = true;
			}
			return matchGroup && matchLocation;
		}
		
	}
	
	/**
	 * Sets the default order by getHost(), not by the Name column. Null hosts, and hosts whose
	 * getHost() is null, sort after all others: comparing null with a host gives 1, which places
	 * the null one second.
	 */
	class HostComparator implements Comparator<Host> {

		@Override
		public int compare(Host host1, Host host2) {
			if (host1 == null) {
				if (host2 == null) {
					return 0;
				}
				return 1;
			}
			if (host2 == null) {
				return -1;
			}
			
			if (host1.getHost() == null) {
				if (host2.getHost() == null) {
					return 0;
				}
				return 1;
			}
			
			if (host2.getHost() == null) {
				return -1;
			}
			
			return host1.getHost().compareTo(host2.getHost());
		}
		
	}
	
	/**
	 * Records both combo selections and the filter text. Any failure to save the configuration is
	 * ignored without a message.
	 */
	private void saveFilters() {
		
		MConnect.getInstance().getConfig().setProperty("selected.location", panel.getLocationComboBox().getSelectedItem());
		MConnect.getInstance().getConfig().setProperty("selected.group", panel.getGroupComboBox().getSelectedItem());
		MConnect.getInstance().getConfig().setProperty("selected.filter", panel.getFilterField().getText());
		
		try {
			MConnect.getInstance().getConfig().save();
		} catch (Exception e) {
		}
	}
		
	/**
	 * A right-click opens the column menu at the click point. A left double-click connects to the
	 * selected row, which the first click of the pair has already selected.
	 */
	class TableMouseAdapter extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent event) {
			
			if (event.getButton() == MouseEvent.BUTTON3) {
				getColumnsMenu().show(panel.getTable(), event.getX(), event.getY());
			} else if ( (event.getButton() == MouseEvent.BUTTON1) && (event.getClickCount() == 2) ) { 
				launchSelected(false);
			}
		}

	}
	
	
	class HeaderMouseAdapter extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent event) {
			
			if (event.getButton() == MouseEvent.BUTTON3) {
				getColumnsMenu().show(panel.getTable().getTableHeader(), event.getX(), event.getY());
			}
		}

	}
	
	/**
	 * Lists one checkbox per model column, so hidden columns still appear. Checkbox states are
	 * taken from hiddenColumns only when the menu is built; after that each checkbox keeps its own
	 * state as the user toggles it.
	 */
	private JPopupMenu getColumnsMenu() {
		
		if (columnsMenu == null) {
			columnsMenu = new JPopupMenu("Columns");
			for (int i = 0 ; i < tableModel.getColumnCount(); i++) {
				String columnName = tableModel.getColumnName(i);
				JCheckBox mi = new JCheckBox(columnName);
				mi.setSelected(!hiddenColumns.containsKey(columnName));
				mi.addActionListener(new ColumnToggleListener());
				columnsMenu.add(mi);
			}
		}
		return columnsMenu;
	}
	
	class ColumnToggleListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			JCheckBox item = (JCheckBox) e.getSource();
			String columnName = item.getText();
			// The checkbox text is the column name, used as the key in hiddenColumns. Re-showing a
			// column moves it back to its former position.
			if (item.isSelected()) {
				showColumn(columnName, true);				
			} else {
				hideColumn(columnName);
			}
			System.out.println(columnName + " " + item.isSelected());
		}
		
	}
	
	/**
	 * Finds the column by its identifier, which defaults to its header name, and stores the
	 * TableColumn and its current view index before removing it. Calling this for a column already
	 * removed makes getColumnIndex throw IllegalArgumentException.
	 */
	private void hideColumn(String columnName) {
		TableColumnModel columnModel = panel.getTable().getColumnModel();
		int index = columnModel.getColumnIndex(columnName);
		TableColumn tc = columnModel.getColumn(index);
		hiddenColumns.put(columnName, tc);
		hiddenColumns.put(":" + columnName, index);
		columnModel.removeColumn(tc);
	}
	
	/**
	 * Does nothing for a column that is not hidden. addColumn appends at the end; with moveTo the
	 * column then moves back to its stored index. Example: hiding Location at index 2 leaves 3
	 * columns; showing it appends it at index 3, and since 2 < 3 it moves to 2. If the stored
	 * index is at or beyond the last position, the column stays at the end.
	 */
	private void showColumn(String columnName, boolean moveTo) {
		TableColumnModel columnModel = panel.getTable().getColumnModel();
		TableColumn tc = (TableColumn) hiddenColumns.remove(columnName);
		if (tc == null) {
			return;
		}
		columnModel.addColumn(tc);
		Object ndx = hiddenColumns.remove(":" + columnName);
		if (ndx != null && moveTo) {
			int index = (Integer) ndx;
			int last = columnModel.getColumnCount() - 1;
			if (index < last) {
				columnModel.moveColumn(last, index);
			}
		}
	}
	
	/**
	 * Emptying the field makes the text matcher editor drop the text filter.
	 */
	class ClearFilterListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			
			panel.getFilterField().setText("");
			panel.getFilterField().requestFocusInWindow();
		}
	}
	
	/**
	 * Callers set host and alternate before execute(). The launcher runs off the event dispatch
	 * thread, and done() runs back on it.
	 */
	class ConnectWorker extends SwingWorker<String, Object> {
		
		public Host host = null;
		
		public boolean alternate = false;

		@Override
		protected String doInBackground() throws Exception {
			
			SessionLauncher.getInstance().connect(host, alternate);
			return "ok";
		}

		@Override
		protected void done() {			
			System.out.println("connect " + host.getDescription());
			try {
				get();
			} catch (Exception e) {
				LOG.error("connect " + host.getDescription(), e);
				JOptionPane.showMessageDialog(frame, "Unable to connect to " + host.getDescription() + ": " + e.getCause().getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		public void setHost(Host host) {
			this.host = host;
		}
		
	}
	
	class SettingsListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			SettingsDialog dialog = new SettingsDialog();
			dialog.show(frame);
		}
	}
	
	/**
	 * Only resizing acts. Below a frame width of 500 pixels the four button labels are emptied; at
	 * 500 or more they are set back.
	 */
	class ResizeListener implements ComponentListener {

		@Override
		public void componentHidden(ComponentEvent arg0) {
		}

		@Override
		public void componentMoved(ComponentEvent arg0) {
		}

		@Override
		public void componentResized(ComponentEvent arg0) {
			if (frame.getSize().width < 500) {
				panel.getConnectButton().setText("");
				panel.getAlternateButton().setText("");
				panel.getSettingsButton().setText("");
				panel.getTransferButton().setText("");
			} else {
				panel.getConnectButton().setText("Connect");
				panel.getAlternateButton().setText("Alternate");
				panel.getSettingsButton().setText("Settings");
				panel.getTransferButton().setText("Transfer");
			}
		}

		@Override
		public void componentShown(ComponentEvent arg0) {
		}
		
	}
	
	/**
	 * With no saved visible columns, the default layout and the unsorted order are kept, because
	 * the sort restore comes after the return. Otherwise every column is hidden and the saved
	 * names are shown again one by one, which appends them in saved order. A name that is not a
	 * current column is skipped by showColumn.
	 */
	private void restoreColumns() {
		List<?> visibleCols = MConnect.getInstance().getConfig().getList("visible.columns");
		if (visibleCols.isEmpty()) {
			return;
		}
				
		List<String> columnNames = new ArrayList<String>();
		TableColumnModel columnModel = panel.getTable().getColumnModel();
		for (int i = 0 ; i < columnModel.getColumnCount() ; i++) {
			columnNames.add(columnModel.getColumn(i).getHeaderValue().toString());
		}
		
		for (String name : columnNames) {
			hideColumn(name);
		}
		
		for (Object name : visibleCols) {
			showColumn(name.toString(), false);
		}
		
		// The two keys hold parallel lists: sort column numbers and their reverse flags, in
		// priority order. The flags are compared as text with "true".
		List<?> columns = MConnect.getInstance().getConfig().getList("sort.columns");
		List<?> directions = MConnect.getInstance().getConfig().getList("sort.column.seq");
		
		int i = 0;
		for (Object colNumber : columns) {
			int column = Integer.valueOf(colNumber.toString());
			boolean direction = "true".equals(directions.get(i++));
			sortChooser.appendComparator(column, 0, direction);			
		}				
	}
	
	/**
	 * Saves the visible column names in their current view order, then the sort columns with a
	 * reverse flag for each, in the same parallel-list form that restoreColumns() reads.
	 */
	private void saveColumns() {
		List<String> columnNames = new ArrayList<String>();
		TableColumnModel columnModel = panel.getTable().getColumnModel();
		for (int i = 0 ; i < columnModel.getColumnCount() ; i++) {
			columnNames.add(columnModel.getColumn(i).getHeaderValue().toString());
		}
		MConnect.getInstance().getConfig().setProperty("visible.columns", columnNames);
		
		List<Integer> cols = sortChooser.getSortingColumns();
		List<Integer> order = new ArrayList<Integer>();
		List<Boolean> directions = new ArrayList<Boolean>();
		for (int col : cols) {
			directions.add(sortChooser.isColumnReverse(col));
			order.add(col);
		}
		MConnect.getInstance().getConfig().setProperty("sort.columns", order);
		MConnect.getInstance().getConfig().setProperty("sort.column.seq", directions);
		MConnect.getInstance().saveConfig();		
	}

}
