package unnamed;

/** task to enable/disable the window's controls
 */
final class SetButtonsEnabledTask implements Runnable {
    private IndexerWindow frame;
    private boolean enabled;

    /** constructor
     *
     *  @param  frame      indexer window
     *  @param  enabled    true when controls shall be enabled
     */
    SetButtonsEnabledTask(IndexerWindow frame, boolean enabled) {
        this.frame = frame;
        this.enabled = enabled;
    }

    /** execute task
     */
    public final void run() {
        // All five controls go on and off together; runs as a Runnable, apparently meant for the
        // event thread.
        frame.directoryCombo.setEnabled(enabled);
        frame.levelCombo.setEnabled(enabled);
        frame.updateButton.setEnabled(enabled);
        frame.cancelButton.setEnabled(enabled);
        frame.startButton.setEnabled(enabled);
    }
}
