package unnamed;

/**
 * Data table model for ordered row data
 */
public final class ItemTableModel2 extends EditableTableModel {

	/**
	 * Possible values for table columns
	 */
	private IntKey[] categories;


	/**
	 * Constructs a table model
	 * 
	 * @param categories  Possible values for table columns
	 */
	public ItemTableModel2(IntKey[] categories) {
		super(true);
		this.categories = categories;
	}

	/**
	 * Returns the number of table columns
	 * 
	 * @return the number of table columns
	 */
	@Override
	public final int getColumnCount() {
		// Six columns: action, then the host, path, filename, type and query fields, matching
		// getValueAt and setValueAt.
		return 6;
	}

	/**
	 * Returns the column name at an index
	 * 
	 * @param column  The column index
	 * @return the column name at the index, or "???" if invalid index
	 */
	@Override
	public final String getColumnName(int column) {

		switch (column) {
		case (0):
			return Messages.getMessage(201);
		case (1):
			return Messages.getMessage(850);
		case (2):
			return Messages.getMessage(849);
		case (3):
			return Messages.getMessage(847);
		case (4):
			return Messages.getMessage(846);
		case (5):
			return Messages.getMessage(845);
		default:
			return "???";
		}
	}

	/**
	 * Returns the value of a cell as a Java Object
	 * 
	 * @param rowIndex  The row index
	 * @param columnIndex  The column index
	 * @return the value of the cell
	 */
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {

		// Verify row index is valid
		if (rows != null && rowIndex >= 0 && rowIndex < rows.size()) {
			RequestCondition condition = (RequestCondition) rows.get(rowIndex);

			switch (columnIndex) {

			case (0):
				// The action value is used as an index into categories, so it must lie within
				// 0..categories.length-1.
				return ((IntKey) categories[condition.action]);
			case (1):
				return condition.hostString();
			case (2):
				return condition.pathString();
			case (3):
				return condition.filenameString();
			case (4):
				return condition.toMimeString();
			case (5):
				StringBuilder builder = new StringBuilder(30);
				condition.appendQueryParams(builder);
				return builder.toString();
			}
		}
		// Returns null for an invalid row index or a column outside 0..5.
		return null;
	}


	/**
	 * Sets a cell to a specified Object value
	 * 
	 * @param object  Cell value
	 * @param rowIndex  The row index
	 * @param columnIndex  The column index
	 */
	@Override
	public final void setValueAt(Object object, int rowIndex, int columnIndex) {

		// Verify row index is valid
		if (rowIndex < 0 || columnIndex < 0) {
			// insertRow runs only for negative indices; when it adds nothing (-1) the
			// code continues and rows.get fails on the negative index.
			if (insertRow(object, rowIndex, columnIndex) >= 0) {
				return;
			}
		}
		// A row index beyond the row count is not checked here and makes rows.get throw.
		RequestCondition m = (RequestCondition) rows.get(rowIndex);

		switch (columnIndex) {

		case (0):
			// Column 0 holds an IntKey; each other column is parsed from the string form of the
			// value.
			m.action = ((IntKey) object).value;
			break;
		case (1):
			m.parseHost(object.toString());
			break;
		case (2):
			m.parsePath(object.toString());
			break;
		case (3):
			m.parseFilename(object.toString());
			break;
		case (4):
			m.parseTypes(object.toString());
			break;
		case (5):
			m.parseQueryParams(object.toString());
			break;
		}

		// Inform listeners of change
		fireCellUpdated(rowIndex, columnIndex);
	}

	/**
	 * Sorts the rows of the table
	 * 
	 * @param column  The column to sort by
	 * @param ascending  False to sort in descending order and true to sort in ascending order
	 */
	@Override
	public final void sortByColumn(int column, boolean ascending) {

		// Get comparator based on column
		AbstractRowComparator comparator;
		// The action column has its own comparators, which order by action, host, path and the
		// remaining fields.
		if (column == 0 && ascending) {
			comparator = new AscendingComparator();
		} else if (column == 0 && !ascending) {
			comparator = new DescendingComparator();
		} else {
			// Other columns are shifted down by one because the comparator columns leave out the
			// action column.
			comparator = AbstractRowComparator.create(column - 1, ascending);
		}
		if (comparator == null) {
			// A column with no comparator falls back to comparator column 0 in the same direction.
			comparator = AbstractRowComparator.create(0, ascending);
		}
		sortRows(comparator);
	}

}
