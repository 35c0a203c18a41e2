/*
 * Lets a surf set's cache folders be chosen from the archive folders and stores them back into the
 * Profile with the write target first. loadSettings fills both views from AppConfig.dirs and the
 * Profile. The buttons then change the table and the selected marks together, and saveSettings
 * reads only the table. fileList and the table must agree: a folder is in the table exactly when
 * its FileEntry3 is marked selected.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Cache archive page: the list of all cache folders (AppConfig dirs), each shown black when the
 * surf set uses it, and the table of the set's folders (Profile cacheDirs) with the one that
 * new files are written to. SurfSetDialog writes the folder list back to the cache archive.
 */
final class CacheArchivePanel extends ProxyPageBase implements ActionListener {

    /**
     * Its owner is the surf set dialog, which is refreshed after each button and read by
     * isModified.
     */
    private ProxyTabPanel owner;
    /**
     * FileEntry3 rows for every cache folder, sorted by path; selected marks the set's folders.
     */
    SortedListModel fileList;
    private JList archiveList;
    private FileTableModel tableModel;
    private JTable table;
    private JButton addButton;
    private JButton useButton;
    private JButton removeButton;

    CacheArchivePanel(ProxyTabPanel owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // A chosen folder that is already listed reuses its entry, so the archive list never holds
        // the same path twice.
        if (addButton == source) {
            JFileChooser chooser = new JFileChooser(AppConfig.instance.workDir);
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
                File dir = chooser.getSelectedFile();
                FileEntry3 entry = findEntry(dir);
                if (entry == null) {
                    entry = new FileEntry3(dir, false);
                    fileList.addSorted(entry);
                }
                use(entry);
            }
        }
        else if (useButton == source) {
            FileEntry3 entry = (FileEntry3) archiveList.getSelectedValue();
            if (entry != null) {
                use(entry);
            }
        }
        else if (removeButton == source) {
            int row = table.getSelectedRow();
            // A surf set keeps at least one folder.
            if (row != -1 && tableModel.getRowCount() > 1) {
                // The table had at least two rows, so after this removal row 0 exists for the
                // write flag.
                WriteEntry removed = (WriteEntry) tableModel.getRow(row);
                tableModel.removeRow(row);
                // Clearing the mark lets use add the folder again later and changes how the list
                // draws it.
                FileEntry3 entry = findEntry(removed.file);
                if (entry != null) {
                    entry.selected = false;
                }
                // The first folder left takes over as write target.
                if (removed.write) {
                    tableModel.setValueAt(Boolean.TRUE, 0, 0);
                }
                archiveList.repaint();
            }
        }
        // This runs after every button, so remove is enabled only while two or more folders are
        // left.
        updateEnabledState();
        owner.owner.refresh();
    }

    /**
     * Adds the folder to the set's table, unless it is there already.
     */
    private void use(FileEntry3 entry) {
        // An already marked entry is skipped, so the same folder cannot be added to the table
        // twice.
        if (!entry.selected) {
            entry.selected = true;
            // The row is appended, and it becomes the write target only when the table was empty.
            tableModel.insertRow(new WriteEntry(tableModel.getRowCount() == 0, entry.file), -1, -1);
            archiveList.repaint();
        }
    }

    private FileEntry3 findEntry(File file) {
        List entries = fileList.getItems();
        // This compares with File.equals, so matching follows the platform's path comparison
        // rather than the folder's identity on disk.
        for (int i = entries.size(); i-- > 0;) {
            FileEntry3 entry = (FileEntry3) entries.get(i);
            if (entry.file.equals(file)) {
                return entry;
            }
        }
        return null;
    }

    private void updateEnabledState() {
        TextFields.setComponentEnabled(removeButton, tableModel.getRowCount() > 1);
    }

    @Override
    public void buildPanel() {
        // Entries are ordered by their string form, and addSorted keeps that order as folders are
        // added.
        fileList = new SortedListModel(new ArrayList(), Comparator.comparing(Object::toString));
        archiveList = new JList(fileList);
        archiveList.setCellRenderer(new FileListRenderer());
        archiveList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        archiveList.setVisibleRowCount(6);
        tableModel = new FileTableModel(new ArrayList(), owner.owner);
        table = new JTable(tableModel);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowGrid(false);
        table.setPreferredScrollableViewportSize(new Dimension(10, 80));
        // Column 0 holds the write flag, so it is kept narrow.
        TableColumn writeColumn = table.getColumnModel().getColumn(0);
        writeColumn.setPreferredWidth(50);
        writeColumn.setMaxWidth(50);
        addButton = TextFields.newButton(this);
        useButton = TextFields.newButton(this);
        removeButton = TextFields.newButton(this);

        CellConstraints cc = new CellConstraints();
        // There are three columns: wide content, a gap and the buttons. The rows are the
        // description, the archive list, the add and use buttons, the table and the remove button.
        FormLayout layout = new FormLayout("f:p:g, 10dlu, p",
                "p, f:p:g, 3dlu, p, 10dlu, f:p:g, 3dlu, p");
        panel.setLayout(layout);
        panel.add(descriptionPane, cc.xyw(1, 1, 3));
        panel.add(new JScrollPane(archiveList), cc.xyw(1, 2, 3));
        panel.add(addButton, cc.xy(1, 4, "left, center"));
        panel.add(useButton, cc.xy(3, 4));
        panel.add(new JScrollPane(table), cc.xyw(1, 6, 3));
        panel.add(removeButton, cc.xy(3, 8));
    }

    @Override
    protected void saveSettings(Profile target) {
        // For example, rows A, B (write) and C give the folders B, A, C.
        List rows = tableModel.getRows();
        File[] files = new File[rows.size()];
        // The write target goes first, the other folders keep their order.
        int next = 1;
        for (int i = 0, n = rows.size(); i < n; ++i) {
            WriteEntry entry = (WriteEntry) rows.get(i);
            if (entry.write) {
                files[0] = entry.file;
            } else if (next < files.length) {
                // The bound check keeps the index inside the array.
                files[next++] = entry.file;
            }
        }
        target.cacheDirs = files;
    }

    @Override
    protected void loadSettings(Profile source) {
        List entries = new ArrayList();
        File[] dirs = AppConfig.instance.dirs;
        if (dirs != null) {
            for (int i = 0; i < dirs.length; ++i) {
                entries.add(new FileEntry3(dirs[i], false));
            }
        }
        // The list is reset before it is refilled, so a reload drops any entries added earlier by
        // the add button.
        fileList.setItems(new ArrayList());
        for (int i = 0; i < entries.size(); ++i) {
            fileList.addSorted(entries.get(i));
        }
        List rows = new ArrayList();
        File[] files = source.cacheDirs;
        if (files != null) {
            for (int i = 0; i < files.length; ++i) {
                // The first stored folder is the write target, which mirrors the order that
                // saveSettings writes.
                rows.add(new WriteEntry(i == 0, files[i]));
                FileEntry3 entry = findEntry(files[i]);
                if (entry == null) {
                    // A folder the set uses but the archive lacks is still listed, so it can be
                    // found and unmarked.
                    fileList.addSorted(entry = new FileEntry3(files[i], true));
                }
                entry.selected = true;
            }
        }
        tableModel.setRows(rows);
        archiveList.repaint();
        updateEnabledState();
    }

    @Override
    public boolean isModified(Profile active) {
        Profile settings = ((SurfSetDialog) owner.owner).currentSet;
        // Arrays.equals compares the folders one by one in order, so reordering alone counts as a
        // change. The result is also kept in changed.
        return this.changed = !Arrays.equals(settings.cacheDirs, active.cacheDirs);
    }

    /**
     * SurfSetDialog finds this page as node 3.
     */
    @Override
    public boolean matches(int id) {
        return id == 3;
    }

    @Override
    public Object getHelpTarget() {
        return "cacheArchive";
    }

    @Override
    public void loadContent() {
        buttonFactory.setTextComponentKey(descriptionPane, 973);
        buttonFactory.setButtonKeys(addButton, 972, 971);
        buttonFactory.setButtonKeys(useButton, 970, 969);
        buttonFactory.setButtonKeys(removeButton, 968, 967);
    }

    @Override
    public int getTitleId() {
        return 975;
    }

    @Override
    public int getTooltipId() {
        return 974;
    }

    @Override
    public String toString() {
        return Messages.getMessage(976);
    }
}
