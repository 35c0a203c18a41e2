/* Stand-in for the macOS API of the same name, which exists only on a Mac; the program uses it only there (PlatformFlags.isMac). */
package com.apple.cocoa.application;

import java.util.ArrayList;
import java.util.List;

public class NSMenu {
	public final List<NSMenuItem> items = new ArrayList<>();

	public void addItem(NSMenuItem item) {
		items.add(item);
	}
}
