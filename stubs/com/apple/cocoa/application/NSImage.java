/* Stand-in for the macOS API of the same name, which exists only on a Mac; the program uses it only there (PlatformFlags.isMac). */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSData;

public class NSImage {
	public final NSData data;

	public NSImage(NSData data) {
		this.data = data;
	}
}
