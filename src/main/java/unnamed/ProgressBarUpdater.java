/*
 * Runnable that sets the owner's progress bar maximum to the owner's current total when run.
 */
package unnamed;

final class ProgressBarUpdater implements Runnable {

  private ProgressPanel owner;

  ProgressBarUpdater(ProgressPanel owner) {
    this.owner = owner;
  }

  public final void run() {
    owner.progressBar.setMaximum(owner.total);
  }
}
