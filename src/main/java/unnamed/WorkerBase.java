package unnamed;

/**
 * Basisklasse für Aufgaben, die in einem eigenen Thread gestartet werden.
 *
 * {@link #launch(String[])} startet einen {@link ProcessThread} mit den übergebenen Argumenten;
 * {@link #execute(String)} implementieren die Subklassen.
 */
abstract class WorkerBase {

	abstract void execute(String processor);

	// ---------------------------------------------------- LOKALES - STARTEN

	void launch(final String[] command) {
		// Returns right away; the command runs on the new thread and its outcome is not reported
		// here.
		new ProcessThread(command).start();
	}
}
