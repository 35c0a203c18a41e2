/*
 * Thread that builds a MirrorConfigPanel with a null first argument and the session properties,
 * printing any Exception instead of rethrowing it.
 */
package unnamed;

final class MirrorThread extends Thread {
	private PropertyMap session;

	MirrorThread(String label, PropertyMap sessionConfig) {
		super(label);
		session = sessionConfig;
	}

	@Override
	public final void run() {
		try {
			new MirrorConfigPanel(null, session);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
}
