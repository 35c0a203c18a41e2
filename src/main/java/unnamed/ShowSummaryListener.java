package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** event listener that logs the loader's recent word list
 */
final class ShowSummaryListener implements ActionListener {
    /**
     * Window whose log shows the loader's recent word list.
     */
    private IndexerWindow frame;
    /** constructor
     *
     *  @param  frame        indexer window instance
     */
    ShowSummaryListener(IndexerWindow frame) {
        this.frame = frame;
    }
    /** handle event
     *
     *  @param  ev  action event
     */
    public final void actionPerformed(ActionEvent ev) {
        // Log is trimmed and the level refreshed before writing, as for the notes view.
        frame.trimLog();
        frame.updateLevel();
        frame.logVerbose(0, Messages.getMessage(344));
        IndexerWindow indexerWindow = frame;
        WordListLoader wordListLoader = indexerWindow.indexer;
        indexerWindow.logVerbose(1, wordListLoader.toSortedText(wordListLoader.recent));
        // Caret moved to the start so the top of the list is visible, not its end.
        frame.textPane.setCaretPosition(0);
    }
}
