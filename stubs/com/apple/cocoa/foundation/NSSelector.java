/* Stand-in for the macOS API of the same name, which exists only on a Mac; the program uses it only there (PlatformFlags.isMac). */
package com.apple.cocoa.foundation;

public class NSSelector {
	public final String name;
	public final Class<?>[] parameterTypes;

	public NSSelector(String name, Class<?>[] parameterTypes) {
		this.name = name;
		this.parameterTypes = parameterTypes;
	}
}
