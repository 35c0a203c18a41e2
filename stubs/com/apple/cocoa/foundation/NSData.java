/* Stand-in for the macOS API of the same name, which exists only on a Mac; the program uses it only there (PlatformFlags.isMac). */
package com.apple.cocoa.foundation;

public class NSData {
	public final byte[] bytes;

	public NSData(byte[] bytes) {
		this.bytes = bytes;
	}
}
