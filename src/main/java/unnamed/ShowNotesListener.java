package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** event listener that logs the loader's old word list
 */
final class ShowNotesListener implements ActionListener {
    /**
     * Window whose log shows the loader's old word list.
     */
    private IndexerWindow frame;
    /** constructor
     *
     *  @param  frame   indexer window instance
     */
    ShowNotesListener(IndexerWindow frame) {
        this.frame = frame;
    }
    /** handle event
     *
     *  @param  ev   action event
     */
    public final void actionPerformed(ActionEvent ev) {
        // Same order as the summary view, but listing the old words.
        frame.trimLog();
        frame.updateLevel();
        frame.logVerbose(0, Messages.getMessage(343));
        IndexerWindow indexerWindow = frame;
        WordListLoader wordListLoader = indexerWindow.indexer;
        indexerWindow.logVerbose(1, wordListLoader.toSortedText(wordListLoader.old));
        // Caret moved back so the list is shown from its start.
        frame.textPane.setCaretPosition(0);
    }
}
