/*
 * Lets the user browse for a target directory, starting from the typed path or, if the field is
 * blank, the selected source. E.g. the text /out/conv opens in /out; the choice replaces the field
 * text.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class BrowsePathListener implements ActionListener {
    private ConvertFrame frame;

    BrowsePathListener(ConvertFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String s = this.frame.pathField.getText().trim();
        File file;
        if ((file = this.frame.chooseFile(s.length() > 0 ? new File(s) : (File) this.frame.fileCombo.getSelectedItem(), 305)) != null) {
            this.frame.pathField.setText(file.toString());
        }
    }
}
