package unnamed;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * A dialog for editing the advertising (URL) filter lists.
 *
 * @see BasicFilterTableModel
 */
public final class UrlFilterPanel extends SetEditorDialog {

    public UrlFilterPanel(Dialog owner, Logger logger) {
        // The same folder that saveEntries writes to.
        super(owner, Messages.getMessage(869), logger, "config/filter/url/");
        // Entries edited here are backed by AdFilterList.INSTANCE.
        store = AdFilterList.INSTANCE;
        tableModel = new BasicFilterTableModel(true);
        table = new JTable(tableModel);
        buildUi(868, 0);
    }

    /**
     * Writes the list under the given name, typed "URL", then refreshes every profile.
     */
    public final void saveEntries(String filename, List entries) {
        (new FilterStore("config/filter/url/", "URL")).save(filename, entries);

        // Each profile's flag is set again after writing, so profiles pick up the rewritten list.
        ArrayList<Profile> profiles = AppConfig.instance.console.profiles;
        for (Profile profile : profiles) {
            profile.setUseAdFilter(profile.useAdFilter);
        }
    }

    public final String[][] getTableData() {
        // Column data: Config.FILTER and the one list type, "advertising".
        return new String[][] { Config.FILTER, { "advertising" } };
    }

    public final UrlPattern createEntry() {
        return new SimpleUrlRule(null);
    }
}
