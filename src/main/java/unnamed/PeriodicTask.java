/*
 * Runnable that calls showOptions(0) on the window it was given each time it runs.
 */
package unnamed;

final class PeriodicTask implements Runnable {
   private MainWindow service;

   PeriodicTask(MainWindow window) {
      this.service = window;
   }

   @Override
   public final void run() {
      this.service.showOptions(0);
   }
}
