/*
 * Runs later on the Swing event thread and navigates the step's host to whatever getSize2()
 * returns then.
 */
package unnamed;

final class StartStepTask implements Runnable {
    private StartStep owner;

    @Override
    public final void run() {
        owner.host.navigate(owner.getSize2());
    }

    StartStepTask(StartStep owner) {
        this.owner = owner;
    }
}
