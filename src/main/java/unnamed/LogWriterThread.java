package unnamed;

/**
 * Keeps the history files of {@link TrafficLogger} set up: it creates them when it starts and again
 * once a minute, so the history file moves on to the next day, week or month as logRotation says.
 */
final class LogWriterThread extends Thread {

   /**
    * A daemon thread, so it never keeps the program alive on its own.
    */
   LogWriterThread(String name) {
      super(name);
      setDaemon(true);
   }

   @Override
   public final void run() {
      // Runs once before the first sleep, so the history files exist from the start.
      for (;;) {
         TrafficLogger.createDirectories();
         try {
            sleep(60000L);
         } catch (InterruptedException e) {
            // An interrupt ends the thread for good.
            return;
         }
      }
   }
}
