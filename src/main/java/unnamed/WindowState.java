package unnamed;

/**
 * Stored state of the main window (MM3-WebAssistant.gui): its position and the bounds of the
 * surf-set window and the options window.
 */
public final class WindowState {
	/**
	 * Only the main window's position is kept, not its size.
	 */
	public int x = 0;
	public int y = 0;
	public WindowBounds surfSetBounds = new WindowBounds();
	public WindowBounds preferencesBounds = new WindowBounds();
}
