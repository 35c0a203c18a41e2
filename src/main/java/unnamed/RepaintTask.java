/*
 * Queued by RepaintThread on the event thread to repaint that thread's speed meter panel.
 */
package unnamed;

final class RepaintTask implements Runnable {
	
	private RepaintThread thread;
	
	RepaintTask(RepaintThread thread) {
		this.thread = thread;
	}

    @Override
    public final void run() {
        thread.panel.repaint();
    }
}
// #end of file
