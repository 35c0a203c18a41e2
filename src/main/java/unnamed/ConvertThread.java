/*
 * Thread that opens a conversion window from the session properties, calling applyArguments,
 * initComponents, addListeners and start2 in that order.
 */
package unnamed;

final class ConvertThread extends Thread {
	private PropertyMap session;

	ConvertThread(String label, PropertyMap sessionConfig) {
		super(label);
		session = sessionConfig;
	}

	@Override
	public final void run() {
		ConvertFrame windowConfig;
		(windowConfig = new ConvertFrame()).applyArguments(session);
		windowConfig.initComponents();
		windowConfig.addListeners();
		windowConfig.start2();
	}
}
