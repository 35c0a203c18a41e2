/*
 * Lets the user browse for a source directory, starting in the parent of the selected one. The
 * chosen directory is appended to the source list and selected, even if already listed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class BrowseListListener implements ActionListener {
    private ConvertFrame frame;

    BrowseListListener(ConvertFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        File file;
        if ((file = this.frame.chooseFile((File) this.frame.fileCombo.getSelectedItem(), 308)) != null) {
            this.frame.fileCombo.addItem(file);
            this.frame.fileCombo.setSelectedItem(file);
        }
    }
}
