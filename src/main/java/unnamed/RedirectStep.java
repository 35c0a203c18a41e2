/*
 * Pass-through step: stop() navigates at once to getSize2(), which is 39 when the host has an
 * owner window and 17 otherwise.
 */
package unnamed;

public final class RedirectStep implements Logger {
    private PageNavigator host;

    @Override
    public final void stop() {
        host.navigate(
            getSize2()
        );
    }

    @Override
    public final int getSize2() {
        return host.ownerWindow != null ? 39 : 17;
    }

    @Override
    public final int getCapacity() {
        return -2;
    }

    RedirectStep(PageNavigator owner) {
        AppConfig settings = AppConfig.instance;

        this.host = owner;
    }
}
