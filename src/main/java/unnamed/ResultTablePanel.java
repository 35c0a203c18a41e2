/*
 * Builds and drives a Swing table of rule rows: the constructor makes the model and table, load
 * binds a UrlFilter, and createComponent wires actions, popup menu, header listener, renderers,
 * editors and model listener and returns the scroll pane to place in a window. addRow inserts
 * through the model's setValueAt with column -1, selects the new row and may open an editor.
 * Column widths are recomputed from header and cell text after each load and insert.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public final class ResultTablePanel {

//  Fields

	ItemTableModel2 model;

	public JTable table;

	JScrollPane scrollPane;

	/**
	 * Column and direction reapplied by load after new rows arrive.
	 */
	int sortColumn=0;

	boolean sortAscending=true;

	UrlFilter source;

	Logger host;

	boolean visible=true;

	/**
	 * The three grade choices, keyed 0 to 2, shared by the model, the renderer and the combo
	 * editor so a grade maps the same way in all three.
	 */
	private static IntKey[] gradeOptions={
			new Choice(0,879),
			new Choice(1,878),
			new Choice(2,877)};

	static{
		TextFields tf=TextFields.instance;
	}

//  Constructors

	public ResultTablePanel(Logger host){
		this.host=host;
		model=new ItemTableModel2(gradeOptions);
		table=new JTable(model);
	}

	public final void load(UrlFilter source){
		this.source=source;
		// Rows are set before compiling and measuring, then the stored sort is reapplied so a
		// reload keeps the last chosen order.
		model.setRows(source.rules);
		source.compile();
		updateColumnWidths();
		model.sortByColumn(sortColumn,sortAscending);
	}

	public final JComponent createComponent(){
		AddRowAction2 insertAction=new AddRowAction2(this,Messages.getMessage(854));
		OpenRowAction openAction=new OpenRowAction(this,Messages.getMessage(58));
		EditCellAction2 editAction=new EditCellAction2(this,Messages.getMessage(53));
		DeleteRowsAction deleteAction=new DeleteRowsAction(this,Messages.getMessage(1011));
		SelectAllRowsAction selectAllAction=new SelectAllRowsAction(this,Messages.getMessage(54));

		// create popup menu
		JPopupMenu popup=new JPopupMenu();
		popup.add(insertAction);
		popup.add(openAction);
		popup.add(editAction);
		popup.add(deleteAction);
		popup.addSeparator();
		popup.add(selectAllAction);

		// register popup menu
		TablePopupListener popupListener=new TablePopupListener(
				this,insertAction,openAction,editAction,deleteAction,popup);

		// configure table
		table.setShowGrid(false);
		table.setRowMargin(0);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A tiny preferred viewport leaves the scroll pane's size to its container's layout rather
		// than the row count.
		table.setPreferredScrollableViewportSize(new Dimension(10,20));
		// Only the last column absorbs width changes, which is why updateColumnWidths never
		// measures it.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setRowHeight(18);
		table.addMouseListener(popupListener);

		// lock reordering of columns
		// set header background color
		JTableHeader tableHeader=table.getTableHeader();
		// With reordering off, view column j stays model column j, which updateColumnWidths and
		// the editor setup depend on.
		tableHeader.setReorderingAllowed(false);
		tableHeader.setBackground(Color.WHITE);
		tableHeader.addMouseListener(new ColumnHeaderClickListener(this));

		TableColumnModel columnModel=table.getColumnModel();

		// renderer shared by all columns
		ExpressionPainter v=new ExpressionPainter(gradeOptions);

		// create combobox
		TableColumn c=columnModel.getColumn(0);
		c.setCellRenderer(v);
		// Column 0 is edited with a combo listing the grade choices.
		JComboBox txtField=new JComboBox<>(new EntryComboModel(0,gradeOptions));
		new TextPopupMenu();
		// Attached only to the text editors of columns 1 to 5, not to the combo.
		FocusEditStopListener focusListener=new FocusEditStopListener(this);
		c.setCellEditor(new DefaultCellEditor(txtField));

		// prepare other columns
		configureColumn(columnModel.getColumn(1),new AlphanumericNormalizer(),v,focusListener);
		configureColumn(columnModel.getColumn(2),new SlashNormalizer(),v,focusListener);
		configureColumn(columnModel.getColumn(3),new PathStripNormalizer(),v,focusListener);
		configureColumn(columnModel.getColumn(4),new PlainDocument(),v,focusListener);
		configureColumn(columnModel.getColumn(5),new PlainDocument(),v,focusListener);

		// listen for model changes
		model.addTableModelListener(new TableModelChangeListener(this));

		scrollPane=new JScrollPane(table);
		scrollPane.getViewport().setBackground(Color.WHITE);
		// The viewport gets the same popup listener so clicks in the empty area below the rows
		// also reach it.
		scrollPane.getViewport().addMouseListener(popupListener);
		scrollPane.setOpaque(false);
		return scrollPane;
	}

	/**
	 * Gives a column the shared renderer and a 20-column bordered text field editor built on the
	 * given Document, with the focus listener attached.
	 */
	private static void configureColumn(TableColumn c,Document txtModel,TableCellRenderer v,FocusListener focusListener){
		c.setCellRenderer(v);
		JTextField txtField=TextFields.newTextFieldDocument(txtModel,"",20);
		txtField.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		c.setCellEditor(new DefaultCellEditor(txtField));
		txtField.addFocusListener(focusListener);
	}

	/**
	 * Wraps text e and grade in a RequestCondition and passes column -1 to setValueAt as an insert
	 * at row; row -1 then resolves to the last row, e.g. 4 rows plus one selects index 4. A col
	 * other than -1 opens an editor on that cell. Returns the new entry.
	 */
	public final RequestCondition addRow(String e,int grade,int row,int col){
		RequestCondition f=new RequestCondition(grade,e);
		model.setValueAt(f,row,-1);
		if(row==-1)row=model.getRowCount()-1;
		table.setRowSelectionInterval(row,row);
		if(col!=-1)table.editCellAt(row,col);
		updateColumnWidths();
		return f;
	}

	/**
	 * Column 0 is fixed at its header text width plus 10 pixels, since max equals preferred. The
	 * loop runs j from getColumnCount()-2 down to 1, giving each the widest cell text plus 10 with
	 * a 60-pixel minimum; e.g. with 6 columns it sizes 4, 3, 2 and 1.
	 */
	private void updateColumnWidths(){
		TableColumnModel columnModel=table.getColumnModel();
		// size of the first column
		FontMetrics fm=TypeNameCellRenderer.fontMetrics;
		TableColumn sizeColumn=columnModel.getColumn(0);
		int width=fm.stringWidth(sizeColumn.getHeaderValue().toString())+10;
		sizeColumn.setPreferredWidth(width);
		sizeColumn.setMinWidth(10);
		sizeColumn.setMaxWidth(width);

		// other columns
		for(int j=model.getColumnCount()-1;j-->1;){
			// find preferred width
			int pw=-1;
			TableColumn c=columnModel.getColumn(j);
			width=-1;
			for(int i=model.getRowCount();i-->0;){
				if((pw=fm.stringWidth(model.getValueAt(i,j).toString())+10)>width)width=pw;
			}
			c.setPreferredWidth(width);
			c.setMinWidth(60);
		}
	}
}
