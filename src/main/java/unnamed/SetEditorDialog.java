/*
 * Modal editor that pairs a sorted list of named sets, taken from the store's lists keys, with a
 * table of the selected set's pattern rows. The fields store, table and tableModel must already be
 * set when buildUi runs; buildUi wires the popup actions, column editors and layout, then blocks
 * in setVisible until the dialog closes. refreshSelection loads the selected set's rows and
 * snapshots their formatted text in currentText. hasChanges later formats the rows again, compares
 * the result with that snapshot, and flags rows that removeRedundant drops as dirty so the
 * renderer shows them in blue. Pressing addButton stops any cell edit, writes the rows to the
 * store, calls saveEntries and reloads.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

public abstract class SetEditorDialog extends JDialog implements ActionListener {
	/**
	 * Source and sink of the row lists: its lists keys seed the name list, getList feeds
	 * refreshSelection and setList receives the saved rows.
	 */
	protected RuleRegistry store;
	JButton addButton;
	private JButton rolloverButton;
	Logger owner;
	SortedListModel listModel;
	JList nameList;
	protected EditableTableModel tableModel;
	public JTable table;
	int index;
	boolean enabled;
	/**
	 * Index of the first of the three name-part columns; buildUi also passes it to the renderer as
	 * its mode, and the value 1 makes hasChanges size column 0 to its header.
	 */
	private int column;
	/**
	 * Formatted exact rows as last loaded by refreshSelection; hasChanges compares against it, so
	 * refreshSelection has to run before hasChanges.
	 */
	protected String currentText;
	protected String title;
	private static TextFields styler;
	
	{
		this.index = 0;
		this.enabled = true;
		this.column = 0;
		this.currentText = null;
	}
	
	static {
		SetEditorDialog.styler = TextFields.instance;
	}
	/**
	 * Supplies the blank row put into a set that has no rows, so the table always has a row 0
	 * after a load.
	 */
	public abstract UrlPattern createEntry();
	/**
	 * Called with the selected name and the table rows right after they are stored under that name
	 * when addButton is pressed.
	 */
	public abstract void saveEntries(String name, List entries);
	public abstract String[][] getTableData();
	public SetEditorDialog(final Dialog owner, final String title, final Logger parent, final String title2) {
		super(owner, title, true);
		this.owner = parent;
		this.title = title2;
	}
	/**
	 * Shows a modal choice holding a label and a preselected text field; returns the trimmed input
	 * when isOptionChosen reports true, and null otherwise, which callers treat as a cancel.
	 */
	final String promptText(final String text, final int key, final int labelKey, final int okKey) {
		JTextField tf = TextFields.newSelectedTextField(new javax.swing.text.PlainDocument(), text);
		SetEditorDialog.styler.setTextFieldKeys(tf, -1, labelKey);
		if (TextFields.isOptionChosen(this, key, new Object[] { Messages.getMessage(labelKey), tf }, new String[] {
				Messages.getMessage(okKey), Messages.getMessage(996) })) {
			return tf.getText().trim();
		}
		return null;
	}
	/**
	 * mode is forwarded to the description pane; column is the first of three consecutive columns
	 * that get normalizing editors, and the same value becomes the renderer mode.
	 */
	protected final void buildUi(final int mode, final int column) {
		this.column = column;
		JPopupMenu popupMenu = new JPopupMenu();
		JPopupMenu itemPopupMenu = new JPopupMenu();
		FindAction find = new FindAction(this, Messages.getMessage(1019));
		DeleteFilterAction remove = new DeleteFilterAction(this, Messages.getMessage(1011));
		RenameFilterAction rename = new RenameFilterAction(this, Messages.getMessage(1015));
		itemPopupMenu.add(find);
		itemPopupMenu.add(remove);
		itemPopupMenu.add(rename);
		JButton addItemButton = TextFields.newButtonAction(find);
		SetEditorDialog.styler.setButtonAllKeys(addItemButton, -1, 1018, 1018);
		JButton deleteItemButton = TextFields.newButtonAction(remove);
		AddRowAction add = new AddRowAction(this, Messages.getMessage(854));
		DuplicateRowAction duplicate = new DuplicateRowAction(this, Messages.getMessage(58));
		RemoveRowsAction delete = new RemoveRowsAction(this, Messages.getMessage(1011));
		EditCellAction editCell = new EditCellAction(this, Messages.getMessage(53));
		SelectAllAction selectAll = new SelectAllAction(this, Messages.getMessage(54));
		popupMenu.add(add);
		popupMenu.add(duplicate);
		popupMenu.add(delete);
		popupMenu.add(editCell);
		popupMenu.addSeparator();
		popupMenu.add(selectAll);
		JButton addFilterButton = TextFields.newButtonAction(add);
		JButton removeButton = TextFields.newButtonAction(delete);
		addButton = TextFields.newButtonKey(1003, this);
		addButton.setToolTipText(Messages.getMessage(851));
		table.setShowGrid(false);
		table.setRowMargin(0);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		// 2 is multiple-interval selection, so several rows can be selected at once.
		table.getSelectionModel().setSelectionMode(2);
		table.setPreferredScrollableViewportSize(new Dimension(10, 20));
		// 3 is AUTO_RESIZE_LAST_COLUMN: width changes are taken up by the last column.
		table.setAutoResizeMode(3);
		this.table.setRowHeight(18);
		this.table.getSelectionModel().addListSelectionListener(new SelectionActionUpdater(this, add, delete, editCell));
		TablePopupAdapter adapter = new TablePopupAdapter(this, popupMenu);
		this.table.addMouseListener(adapter);
		this.rolloverButton = new CompactButton(Icons.getIcon(60), (byte) 0);
		this.rolloverButton.setRolloverEnabled(true);
		this.rolloverButton.addActionListener(this);
		this.rolloverButton.setOpaque(false);
		SetEditorDialog.styler.setButtonAllKeys(this.rolloverButton, -1, 1006, 1006);
		// The null-first comparator lets the placeholder null entry added further down sort ahead
		// of real names instead of failing in natural ordering.
		this.listModel = new SortedListModel(new ArrayList(this.store.lists.keySet()), Comparator.nullsFirst(Comparator.naturalOrder()));
		this.nameList = new JList<>(this.listModel);
		// 0 is single selection, so exactly one set is edited at a time.
		this.nameList.getSelectionModel().setSelectionMode(0);
		this.nameList.setVisibleRowCount(1);
		this.nameList.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
		TablePopupAdapter adapter2 = new TablePopupAdapter(this, itemPopupMenu);
		this.nameList.addMouseListener(adapter2);
		try {
			// Key code 113 is F2, bound to the rename action; any failure while binding is
			// swallowed so the dialog still builds.
			this.nameList.getInputMap(0).put(KeyStroke.getKeyStroke(113, 0), "edit");
			this.nameList.getActionMap().put("edit", rename);
		}
		catch (Throwable t) {}
		JScrollPane scroller = new JScrollPane(this.nameList);
		scroller.getViewport().setBackground(Color.WHITE);
		scroller.getViewport().addMouseListener(adapter2);
		scroller.setAutoscrolls(false);
		scroller.setOpaque(false);
		JLabel category = new JLabel("Set", 0);
		category.setOpaque(true);
		category.setBackground(Color.WHITE);
		category.setBorder(new RaisedBevelBorder());
		SetEditorDialog.styler.setAccessibleNameAndDescription(this.nameList, "Set", null);
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout("p, 10dlu, p, f:p:g, 1dlu", "2dlu, p, f:p:g, 3dlu, p, 5dlu");
		layout.setColumnGroups(new int[][] { { 1, 3 } });
		JPanel categoryPanel = new JPanel(layout);
		categoryPanel.setOpaque(false);
		categoryPanel.add(category, cc.xyw(1, 2, 4));
		categoryPanel.add(scroller, cc.xyw(1, 3, 4));
		categoryPanel.add(addItemButton, cc.xy(1, 5));
		categoryPanel.add(deleteItemButton, cc.xy(3, 5));
		TableColumnModel colModel = this.table.getColumnModel();
		// With column 0 the renderer maps columns 0-2 to name parts; with column 1, column 0 shows
		// an archival option and the name parts move to columns 1-3.
		TypeNameCellRenderer textCellRenderer = new TypeNameCellRenderer(column, ArchivalFilterDialog.ARCHIVAL_OPTIONS);
		CellEditorFocusListener listener = new CellEditorFocusListener(this);
		TableColumn tc = colModel.getColumn(column);
		// Each of the three columns gets its own Document type as the editor model, but all share
		// one renderer and one focus listener.
		setupColumn(tc, new AlphanumericNormalizer(), textCellRenderer, listener);
		tc = colModel.getColumn(column + 1);
		setupColumn(tc, new SlashNormalizer(), textCellRenderer, listener);
		tc = colModel.getColumn(column + 2);
		setupColumn(tc, new PathStripNormalizer(), textCellRenderer, listener);
		JTableHeader header = this.table.getTableHeader();
		header.setReorderingAllowed(false);
		header.setBackground(Color.WHITE);
		header.addMouseListener(new ColumnSortListener2(this));
		this.tableModel.addTableModelListener(new ModelChangeListener(this));
		JScrollPane scroller2 = new JScrollPane(this.table);
		scroller2.getViewport().setBackground(Color.WHITE);
		scroller2.getViewport().addMouseListener(adapter);
		scroller2.setOpaque(false);
		layout = new FormLayout("2dlu, p, 10dlu, p, 10dlu, p, 10dlu, f:p:g, p, 2dlu", "2dlu, f:p:g, 3dlu, p, 5dlu");
		layout.setColumnGroups(new int[][] { { 2, 4, 6 } });
		JPanel listPanel = new JPanel(layout);
		listPanel.setOpaque(false);
		listPanel.add(scroller2, cc.xyw(2, 2, 9));
		listPanel.add(addFilterButton, cc.xy(2, 4));
		listPanel.add(removeButton, cc.xy(4, 4));
		listPanel.add(this.addButton, cc.xy(6, 4));
		listPanel.add(this.rolloverButton, cc.xy(9, 4));
		JTextPane description = TextFields.newHtmlPane();
		SetEditorDialog.styler.setTextComponentKey(description, mode);
		Dimension minSize = new Dimension(0, 0);
		categoryPanel.setMinimumSize(minSize);
		listPanel.setMinimumSize(minSize);
		// 1 is HORIZONTAL_SPLIT, putting sets on the left and rows on the right; the zero minimum
		// sizes set above let the divider move all the way.
		JSplitPane mainPanel = new JSplitPane(1, true, categoryPanel, listPanel);
		mainPanel.setDividerSize(3);
		mainPanel.setBorder(BorderFactory.createEmptyBorder());
		mainPanel.setOpaque(false);
		mainPanel.setResizeWeight(0.2);
		mainPanel.setDividerLocation(0.5);
		layout = new FormLayout("3dlu, f:p:g, 2dlu", "p, f:p:g");
		JPanel base = new GradientPanel(layout);
		base.add(description, cc.xy(2, 1));
		base.add(mainPanel, cc.xy(2, 2));
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add("Center", base);
		// An empty store still gets one null entry, so the list always has an index 0 to select.
		if (this.listModel.getSize() > 0) {
			this.nameList.setSelectedIndex(0);
		}
		else {
			this.listModel.addSorted(null);
			this.nameList.setSelectedIndex(0);
		}
		// setSize replaces the packed size; because the dialog is modal, setVisible blocks until
		// it is closed, so grabFocus runs only after that.
		this.pack();
		this.setSize(790, 300);
		this.setVisible(true);
		description.grabFocus();
	}
	/**
	 * Gives a column the shared renderer and a black-bordered 20-column text field editor backed
	 * by doc, passing the column header to the field through styler.
	 */
	protected static void setupColumn(final TableColumn tc, final Document doc, final TableCellRenderer cellRenderer, final FocusListener listener) {
		tc.setCellRenderer(cellRenderer);
		JTextField tf = TextFields.newTextFieldDocument(doc, "", 20);
		SetEditorDialog.styler.setTextFieldText(tf, (String)tc.getHeaderValue());
		tf.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		tc.setCellEditor(new DefaultCellEditor(tf));
		tf.addFocusListener(listener);
	}
	@Override
	public void actionPerformed(final ActionEvent e) {
		Object source = e.getSource();
		if (this.addButton == source) {
			// An edit still in progress is committed first, otherwise the value being typed would
			// be missing from getRows.
			CellEditor ce = this.table.getCellEditor();
			if (ce != null) {
				ce.stopCellEditing();
			}
			List rows = this.tableModel.getRows();
			// Can be the placeholder null entry, in which case null is the key passed to setList
			// and saveEntries.
			String selectedItem = (String)this.nameList.getSelectedValue();
			this.store.setList(selectedItem, rows);
			this.saveEntries(selectedItem, rows);
			// Reloads from the store so the table and currentText reflect what was just saved.
			this.refreshSelection();
			this.owner.resume();
			return;
		}
		if (this.rolloverButton == source) {
			// Runs the load task on a later pass of the event queue rather than inside this
			// handler.
			SwingUtilities.invokeLater(new FilterLoadTask(this));
		}
	}
	final void refreshSelection() {
		int selectedIndex = this.nameList.getSelectedIndex();
		// Only an in-range selection loads rows; with no selection, the first set is selected if
		// one exists.
		if (selectedIndex != -1 && selectedIndex >= 0 && selectedIndex < this.listModel.getSize()) {
			String key = (String)this.listModel.getElementAt(selectedIndex);
			List rows = this.store.getList(key);
			// A missing or empty list becomes one new entry with a blank baseline, which keeps row
			// 0 valid for the setRowSelectionInterval call below.
			if (rows == null) {
				rows = new ArrayList();
			}
			if (rows.isEmpty()) {
				rows.add(this.createEntry());
				this.currentText = "";
			}
			else {
				// The baseline is built from removeRedundant's result, the same input hasChanges
				// formats, so an unedited set compares equal.
				this.currentText = this.formatEntries(this.store.removeRedundant(rows));
			}
			this.tableModel.setRows(rows);
			this.table.setRowSelectionInterval(0, 0);
			return;
		}
		if (this.listModel.getSize() > 0) {
			this.nameList.setSelectedIndex(0);
		}
	}
	/**
	 * Keeps only rows whose isExact is true and ends each with CRLF; a null list gives an empty
	 * string. Example: exact rows A and B plus one inexact row give A\r\nB\r\n using each row's
	 * toString.
	 */
	public String formatEntries(final List rows) {
		if (rows == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(1000);
		for (UrlPattern row : (List<UrlPattern>) rows) {
			if (row.isExact()) {
				sb.append(row).append("\r\n");
			}
		}
		return sb.toString();
	}
	/**
	 * Fits column widths to content, updates the dirty marks and reports whether the formatted
	 * text now differs from currentText; it does nothing with the widths until the renderer has
	 * set fontMetrics.
	 */
	final boolean hasChanges() {
		FontMetrics fm = TypeNameCellRenderer.fontMetrics;
		if (fm != null) {
			TableColumnModel cm = this.table.getColumnModel();
			TableColumn tc = null;
			int i = this.tableModel.getRowCount();
			// With column 1, column 0 is fixed to its header text width plus 10 pixels: a header
			// 60 pixels wide gives a preferred and maximum width of 70 and a minimum of 10.
			if (this.column == 1) {
				tc = cm.getColumn(0);
				int w = fm.stringWidth(tc.getHeaderValue().toString()) + 10;
				tc.setPreferredWidth(w);
				tc.setMinWidth(10);
				tc.setMaxWidth(w);
			}
			// The post-decrement test runs the body with j from count-2 down to column, and each
			// of those columns gets the pixel width of its widest cell string.
			for (int j = this.tableModel.getColumnCount() - 1; j-- > this.column;) {
				int maxWidth = -1;
				tc = cm.getColumn(j);
				int k = i;
				while (k-- > 0) {
					int w2 = fm.stringWidth(this.tableModel.getValueAt(k, j).toString());
					if (w2 > maxWidth) {
						maxWidth = w2;
					}
				}
				tc.setPreferredWidth(maxWidth);
			}
		}
		// Every row is marked dirty, then the mark is cleared on rows whose same object appears in
		// removeRedundant's result, so only the rows it dropped stay dirty.
		for (Object object : this.tableModel.getRows()) {
			UrlPattern row = (UrlPattern)object;
			row.dirty = true;
		}
		List clean = this.store.removeRedundant(this.tableModel.getRows());
		String newText = null;
		if (clean != null) {
			newText = this.formatEntries(clean);
			for (Object object2 : clean) {
				UrlPattern row2 = (UrlPattern)object2;
				for (Object object3 : this.tableModel.getRows()) {
					UrlPattern row3 = (UrlPattern)object3;
					if (row2 == row3) {
						row2.dirty = false;
						break;
					}
				}
			}
		}
		this.table.repaint();
		// A null newText, from a null removeRedundant result, never equals the baseline and so
		// counts as a change.
		if (!this.currentText.equals(newText)) {
			return true;
		}
		return false;
	}
}
