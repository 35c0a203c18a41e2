package unnamed;

import java.io.IOException;

/**
 * Runs an external command on its own thread and waits for it to end; a command that cannot be
 * started is ignored.
 */
final class ProcessThread extends Thread {
	private final String[] command;

	ProcessThread(String[] command) {
		this.command = command;
	}

	@Override
	public final void run() {
		try {
			// Output and errors are merged and discarded, so the child never blocks on a full
			// pipe.
			Process process = new ProcessBuilder(command).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// A failed start or an interrupt ends the thread quietly.
			process.waitFor();
		} catch (IOException | InterruptedException e) {
		}
	}
}
