/*
 * Sets up the shared set-editor dialog for archival filters: the archival filter list is the
 * store, and a four-column archival model backs the table. Column 0 gets a renderer and a
 * combo-box editor built over the three archival options, so the action is picked from a list.
 * Saving writes the entries through FilterArchive and then calls each console profile's
 * archival-filter setter again with that profile's current flag.
 */
package unnamed;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * A dialog for editing archival filters.
 *
 * @see ArchivalTableModel
 */
public final class ArchivalFilterDialog extends SetEditorDialog {

    /**
     * ArchivalTableModel indexes this array directly with a filter's action, so an action must lie
     * between 0 and 2 to be displayed.
     */
    public static final IntKey[] ARCHIVAL_OPTIONS = new IntKey[] {
        new Choice(0, 879),
        new Choice(1, 878),
        new Choice(2, 877)
    };

    public ArchivalFilterDialog(Dialog owner, Logger logger) {
        super(owner, Messages.getMessage(876), logger, "config/filter/archival/");
        // Entries edited here are backed by ArchivalFilterList.INSTANCE.
        store = ArchivalFilterList.INSTANCE;
        tableModel = new ArchivalTableModel(true);
        table = new JTable(tableModel);
        TypeNameCellRenderer renderer = new TypeNameCellRenderer(1, ARCHIVAL_OPTIONS);
        TableColumn column = table.getColumnModel().getColumn(0);
        column.setCellRenderer(renderer);
        // The combo hands the chosen IntKey to ArchivalTableModel.setValueAt, whose value becomes
        // the filter's action.
        JComboBox combo = new JComboBox(new EntryComboModel(0, ARCHIVAL_OPTIONS));
        column.setCellEditor(new DefaultCellEditor(combo));
        buildUi(875, 1);
    }

    public final void saveEntries(String filename, List entries) {
        (new FilterArchive()).writeArchive(filename, entries);

        // This runs only after the archive file has been written, so each profile's setter is
        // called once the new entries are on disk.
        ArrayList<Profile> profiles = AppConfig.instance.console.profiles;
        for (Profile profile : profiles) {
            profile.setUseArchivalFilter(profile.useArchivalFilter);
        }
    }

    public final String formatEntries(List entries) {
        StringBuilder archivalSb = new StringBuilder(1000);
        for (ArchivalFilter filter : (List<ArchivalFilter>)entries) {
            // The condition reduces to "action 2 or exact". For example, a non-exact filter with
            // action 1 is left out of the text, while any exact filter is kept.
            if (filter.matchesAction(2) && !filter.isExact()
              || filter.isExact()) {
                archivalSb.append(filter).append("\r\n");
            }
        }
        return archivalSb.toString();
    }

    public final String[][] getTableData() {
        return new String[][] { Config.FILTER, { "archival" } };
    }

    public final UrlPattern createEntry() {
        // A new row starts with no pattern text and the field's default action of 1.
        return new ArchivalFilter(null);
    }
}
