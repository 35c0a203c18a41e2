package unnamed;

/**
 * Runnable for updating the progress bar.
 */ 
final class ValueSetter implements Runnable
{
   private ProgressPanel owner;

   ValueSetter(ProgressPanel owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      // Meant to run on the Swing event thread. It reads pendingUpdates when it runs, not when it
      // is queued.
      owner.progressBar.setValue(owner.pendingUpdates);
   }
}
