/*
 * Wizard step whose first stop() launches a ConnectThread, and whose later stop() calls pass 24 to
 * the host's navigate. The thread records errorMessage and clears started on failure, so the next
 * stop() tries again.
 */
package unnamed;

public final class ConnectStep implements Logger {
    protected String errorMessage;

    PageNavigator host;

    boolean started = false;

    @Override
    public final void stop() {
        if (started) {
            host.navigate(24);
        }
        else {
            started = true;

            new ConnectThread(this).start();
        }
    }

    @Override
    public final int getSize2() {
        return -2;
    }

    @Override
    public final int getCapacity() {
        return -2;
    }

    ConnectStep(PageNavigator theHost1) {
        this.host = theHost1;

        if (!host.dialogMode) host.detached = true;

        // Outside dialog mode the step counts as already started and the host is already detached,
        // so stop() navigates straight to 24 without starting a thread.
        started = !host.dialogMode;
    }
}
