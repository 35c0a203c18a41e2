/* Stand-in for the macOS API of the same name, which exists only on a Mac; the program uses it only there (PlatformFlags.hasBit32). */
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
}
