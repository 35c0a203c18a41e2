package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** listener that handles windows close events
 */
final class WindowCloseHandler2 extends WindowAdapter {
    private IndexerWindow frame;
    /** constructor
     *
     *  @param  frame      indexer window
     */
    WindowCloseHandler2(IndexerWindow frame) {
        super();
        this.frame = frame;
    }
    /** saves settings and search options before exiting
     *
     *  @param  event      window closing event
     */
    public final void windowClosing(WindowEvent event) {
        // Both settings and search options are saved before the window is disposed.
        frame.saveSettings();
        new SearchConfigCodec().saveVersioned(SearchConfigCodec.searchDir, "search.meta", "MM3-WebAssistant Search ", 1, frame.searchState);
        frame.dispose();
        // Flush and close errors are ignored so the exit always goes ahead.
        if (frame.logWriter != null) try {
            frame.logWriter.flush();
            frame.logWriter.close();
        } catch (Exception ex) {}
        // The process ends with status 130, not 0.
        System.exit(130);
    }
}
