package unnamed;

/**
 * This class displays help text as soon as possible.
 */
final class DisplayTextTask implements Runnable {

    private String text;

    /**
     * Construct the task to be set up with text.
     * 
     * @param text the text in string form to display
     */
    DisplayTextTask(String text) {
        this.text = text;
    }

    /**
     * Actually display the text.
     */
    @Override
    public final void run() {
        TreeDialog.helpViewer.openUrl(text);
    }
}
