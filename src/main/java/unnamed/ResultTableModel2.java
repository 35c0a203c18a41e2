/*
 * Read-only two-column table model over a list of ResourceMatcher rows. Column 0 gives the request
 * URL as text and column 1 gives the label, with headers taken from message keys. setValueAt
 * inserts rows rather than changing cell values.
 */
package unnamed;

import java.util.ArrayList;

public final class ResultTableModel2 extends RowListModel {    
    
    
    public ResultTableModel2() {
        super(new ArrayList());
    }

    
    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    
    @Override
    public final Class getColumnClass(int columnIndex) {
        return String.class;
    }

    
    @Override
    public final int getColumnCount() {
        return 2;
    }

    
    @Override
    public final String getColumnName(int col) {
        switch (col) {
            case 0: return unnamed.Messages.getMessage(126);                
            case 1: return unnamed.Messages.getMessage(125);
            // Any column beyond the two gets a placeholder header.
            default: return "???";                
        }
    }

    
    @Override
    public final Object getValueAt(int row, int column) {
        // Out-of-range rows and unknown columns return null instead of failing.
        if (rows != null && row >= 0 && row < rows.size()) {
            ResourceMatcher item = (ResourceMatcher) rows.get(row);
            switch (column) {
                case 0:
                    Object url = item.request.url.toString();
                    return url;
                case 1:
                    return item.label;
            }
        }
        return null;
    }

    
    @Override
    public final void setValueAt(Object url, int row, int col) {
        if (row >= 0 && row < rows.size()) {
            // Column -1 inserts the value as a new row before the given index, shifting later rows
            // down by one.
            if (col == -1) {
                rows.add(row, (ResourceMatcher) url);
                fireRowsInserted(row, row);
                return;
            }
            
            // For any other column no data changes; listeners are only told that the cell was
            // updated.
            rows.get(row);
            
            fireCellUpdated(row, col);
            return;
        }
        // An out-of-range row appends the value at the end; the event reports the index of the
        // new last row.
        rows.add((ResourceMatcher) url);
        fireRowsInserted(rows.size() - 1, rows.size() - 1);
    }
}
