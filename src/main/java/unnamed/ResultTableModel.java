package unnamed;

/**
 * Table model with three columns: grade, host and path.
 */
public final class ResultTableModel extends EditableTableModel {

//  Constructors

	public ResultTableModel(){
		super(true);
	}

//  Interface AbstractTableModel

	@Override
	public final int getColumnCount(){
		return 3;
	}

	@Override
	public final String getColumnName(int columnIndex){
		switch(columnIndex) {
			case 0:
				return Messages.getMessage(192);
			case 1:
				return Messages.getMessage(850);
			case 2:
				return Messages.getMessage(849);
			default:
				return "???";
		}
	}

	@Override
	public final Object getValueAt(int rowIndex,int columnIndex){
		if(rows!=null&&rowIndex>=0&&rowIndex<rows.size()){
			ArchivalFilter row=(ArchivalFilter)rows.get(rowIndex);
			switch(columnIndex) {
				case 0:
					return SearchFrame.levelOptions[row.action];
				case 1:
					return row.hostString();
				case 2:
					return row.pathString();
			}
		}
		return null;
	}

	@Override
	public final void setValueAt(Object aValue,int row,int col){
		// A negative row or column stands for an insert of the given row, at the row or at the end;
		// an insert that adds nothing falls through.
		if((row<0||col<0)&&insertRow(aValue,row,col)>=0)
			return;

		String v=aValue.toString().trim();
		if(v.isEmpty())v=null;
		ArchivalFilter af=(ArchivalFilter)rows.get(row);
		switch(col) {
			case 0:
				// The grade column receives an IntKey rather than text; v is not used for it.
				af.action=((IntKey)aValue).value;
				break;
			case 1:
				af.parseHost(v);
				break;
			case 2:
				af.parsePath(v);
				break;
		}
		fireCellUpdated(row,col);
	}

	@Override
	public final void sortByColumn(int column,boolean ascending){
		AbstractRowComparator c;
		if(column==0){
			// Column 0 sorts by grade; other values pick a column comparator for index column-1.
			c=ascending?(new ByGradeAscComparator()):(new ByGradeDescComparator());
		}else{
			c=AbstractRowComparator.create(column-1,ascending);
		}
		sortRows(c);
	}

}
