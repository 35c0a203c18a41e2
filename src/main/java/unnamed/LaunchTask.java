/*
 * If the validator accepts the assistant window, this saves the options with start mode 1 when
 * saveOnExit is set and navigates to 17. Otherwise it empties slot 4 of the navigator's pages
 * before navigating to 4.
 */
package unnamed;

final class LaunchTask implements Runnable {
    private LaunchStep owner;
    
    LaunchTask(final LaunchStep owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        int targetIndex;
        if (AppState.validator.check(this.owner.owner.assistant.window)) {
            // A save that throws is ignored, and navigation to 17 happens anyway.
            try {
                if (AppState.saveOnExit) {
                    AppConfig.instance.startMode = 1;
                    new OptionsHandler().saveOptions(AppConfig.instance);
                }
            }
            catch (Exception ex) {}
            targetIndex = 17;
        }
        else {
            targetIndex = 4;
            this.owner.owner.pages[4] = null;
        }
        this.owner.owner.navigate(targetIndex);
    }
}
