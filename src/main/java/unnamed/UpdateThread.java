/*
 * Thread that builds an UpdateConfigPanel from the session properties, printing the stack trace of
 * any Exception.
 */
package unnamed;

final class UpdateThread extends Thread {
	private PropertyMap session;

	UpdateThread(String label, PropertyMap sessionConfig) {
		super(label);
		session = sessionConfig;
	}

	@Override
	public final void run() {
		try {
			new UpdateConfigPanel(session);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
}
