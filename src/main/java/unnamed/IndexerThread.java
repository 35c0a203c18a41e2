/*
 * Thread whose run builds an IndexerWindow from the session properties.
 */
package unnamed;

final class IndexerThread extends Thread {
	private PropertyMap session;

	IndexerThread(String label, PropertyMap sessionConfig) {
		super(label);
		session = sessionConfig;
	}

	@Override
	public final void run() {
		new IndexerWindow(session);
	}
}
