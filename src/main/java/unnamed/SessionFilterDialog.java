/*
 * Sets up the shared set-editor dialog for session rules: the session rule set is the store, and a
 * five-column session model backs the table. Column 3 gets a combo editor over the eight session
 * options. Column 4 gets a plain-text setup with a focus listener that ends editing when focus
 * leaves. A model listener repaints the table after column 3 changes. Saving goes through
 * SessionFilterHandler, and then each profile's session-filter setter is called again with that
 * profile's current flag.
 */
package unnamed;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.PlainDocument;

/**
 * Dialog for editing session filter rules.
 *
 * @see SessionFilterHandler
 */
public final class SessionFilterDialog extends SetEditorDialog {

    /**
     * SessionTableModel indexes this array directly with a rule's type, so types must lie between
     * 0 and 7.
     */
    public static final IntKey[] SESSION_OPTIONS = new IntKey[] {
        new Choice(0, 842),
        new Choice(1, 841),
        new Choice(2, 840),
        new Choice(3, 839),
        new Choice(4, 838),
        new Choice(5, 837),
        new Choice(6, 836),
        new Choice(7, 835)
    };

    public SessionFilterDialog(Dialog owner, Logger logger) {
        super(owner, Messages.getMessage(860), logger, "config/filter/session/");
        store = SessionIdRules.INSTANCE;
        tableModel = new SessionTableModel(true);
        table = new JTable(tableModel);
    // Match column
        TypeNameCellRenderer typeRenderer = new TypeNameCellRenderer(
          0, ArchivalFilterDialog.ARCHIVAL_OPTIONS);
        TableColumnModel columnModel = table.getColumnModel();
        TableColumn column = columnModel.getColumn(3);
        column.setCellRenderer(typeRenderer);
        // The combo passes the chosen IntKey to SessionTableModel.setValueAt for column 3.
        JComboBox typeCombo = new JComboBox(new EntryComboModel(0, SESSION_OPTIONS));
        column.setCellEditor(new DefaultCellEditor(typeCombo));
    // Pattern column
        SessionFocusListener listener = new SessionFocusListener(this);
        setupColumn(columnModel.getColumn(4), new PlainDocument(), typeRenderer, listener);
        // A column 3 edit fires only that cell's update, so this listener repaints the whole table
        // for it.
        tableModel.addTableModelListener(new SessionTableModelListener(this));
        buildUi(859, 0);
    }

    public final void saveEntries(String filename, List entries) {
        (new SessionFilterHandler()).save(filename, entries);
        ArrayList<Profile> profiles = AppConfig.instance.console.profiles;
        for (Profile profile : profiles) {
            profile.setUseSessionFilter(profile.useSessionFilter);
        }
    }

    public final String[][] getTableData() {
        return new String[][] { Config.FILTER, { "session" } };
    }

    public final UrlPattern createEntry() {
        // New rows are UrlRule objects built with null outer arguments and 2 in the middle.
        return new UrlRule(null, 2, null);
    }
}
