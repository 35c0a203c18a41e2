package unnamed;

public final class FinishStep implements Logger {
    private AppConfig settings = AppConfig.instance;

    private WizardNavigator host;

    private boolean done = false;

    @Override
    public final void stop() {
        if (!done) {
            done = true;

            // Open startup page.

            String startPage = null;

            if (settings.startPageEnabled)
                startPage = settings.startPage != null ? settings.startPage : "about:blank";

            if (startPage != null) settings.openPage(startPage);

            // Check for updates if requested.

            if (settings.updateCheck) new UpdateChecker(settings.settings).start();
        }

        host.navigate(getSize2());
    }

    @Override
    public final int getSize2() {
        return 39;
    }

    @Override
    public final int getCapacity() {
        return -2;
    }

    FinishStep(WizardNavigator step) {
        this.host = step;
    }
}
