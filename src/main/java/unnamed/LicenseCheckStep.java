/*
 * Step whose stop() launches a LicenseCheckThread once, when licenseCheck is on and the step has
 * not started. Otherwise it navigates to 27 if pages[18] exists, or to 28 if it is null.
 */
package unnamed;

public final class LicenseCheckStep implements Logger {
    protected String errorMessage;

    PageNavigator host;

    boolean started = false;

    @Override
    public final void stop() {
        if (AppFeatures.licenseCheck && !started) {
            started = true;

            new LicenseCheckThread(this).start();
        }
        else
            host.navigate(host.pages[18] == null ? 28 : 27);
    }

    @Override
    public final int getSize2() {
        return -2;
    }

    @Override
    public final int getCapacity() {
        return -2;
    }

    LicenseCheckStep(PageNavigator owner) {
        this.host = owner;

        // Outside dialog mode started begins true, so stop() always goes straight to navigation.
        started = !owner.dialogMode;
    }
}
