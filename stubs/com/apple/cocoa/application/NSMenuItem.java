/* Stand-in for the macOS API of the same name, which exists only on a Mac; the program uses it only there (PlatformFlags.isMac). */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSSelector;

public class NSMenuItem {
	public final String title;
	public final NSSelector action;
	public final String keyEquivalent;
	public boolean separator;
	public boolean enabled = true;
	public int state;
	public Object target;
	public NSMenu submenu;

	public NSMenuItem() {
		this("", null, "");
	}

	public NSMenuItem(String title, NSSelector action, String keyEquivalent) {
		this.title = title;
		this.action = action;
		this.keyEquivalent = keyEquivalent;
	}

	public NSMenuItem separatorItem() {
		NSMenuItem item = new NSMenuItem();
		item.separator = true;
		item.enabled = false;
		return item;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public void setSubmenu(NSMenu submenu) {
		this.submenu = submenu;
	}

	/** Chooses the item as the dock does: sends the action selector to the target when enabled. */
	public void perform() throws Exception {
		if (enabled && action != null && target != null)
			target.getClass().getMethod(action.name, action.parameterTypes).invoke(target);
	}
}
