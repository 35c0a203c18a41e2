/*
 * Runnable posted by LicenseActivationThread through SwingUtilities.invokeLater, so the stored
 * result code reaches the navigator on the Swing event thread.
 */
package unnamed;

final class ActivationResultTask implements Runnable {
    private int resultCode;

    private LicenseActivationThread owner;

    @Override
    public final void run() {
        owner.page.owner.navigator.navigate(resultCode);
    }

    ActivationResultTask(LicenseActivationThread owner, int resultCode) {
        this.owner = owner;
        this.resultCode = resultCode;
    }
}
