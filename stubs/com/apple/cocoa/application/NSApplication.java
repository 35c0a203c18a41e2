/* Stand-in for the macOS API of the same name, which exists only on a Mac; the program uses it only there (PlatformFlags.isMac). */
package com.apple.cocoa.application;

public class NSApplication {
	private static NSApplication application;

	public NSImage iconImage;
	public Object delegate;

	public static synchronized NSApplication sharedApplication() {
		if (application == null) {
			application = new NSApplication();
		}
		return application;
	}

	public void setApplicationIconImage(NSImage image) {
		iconImage = image;
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	/** A click on the dock icon: asks the delegate for its dock menu. */
	public NSMenu dockMenu() throws Exception {
		// A delegate without this method throws here; Cocoa delegate methods are optional.
		return (NSMenu) delegate.getClass().getMethod("applicationDockMenu", NSApplication.class).invoke(delegate, this);
	}

	/** Reopening the application from the dock: the delegate may show its windows. */
	public boolean reopen(boolean visibleWindowsFound) throws Exception {
		return (Boolean) delegate.getClass().getMethod("applicationShouldHandleReopen", NSApplication.class, boolean.class)
				.invoke(delegate, this, visibleWindowsFound);
	}

	/** Quit from the dock: asks the delegate whether to terminate. */
	public boolean terminate() throws Exception {
		return (Boolean) delegate.getClass().getMethod("applicationShouldTerminate", NSApplication.class).invoke(delegate, this);
	}
}
