/* Stand-in for the macOS API of the same name, which exists only on a Mac; the program uses it only there (PlatformFlags.isMac). */
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;

public class Application {
	private static Application application;

	final List<ApplicationAdapter> listeners = new ArrayList<>();

	public static synchronized Application getApplication() {
		if (application == null) {
			application = new Application();
		}
		return application;
	}

	public void addApplicationListener(ApplicationAdapter listener) {
		listeners.add(listener);
	}

	/** Delivers the application menu's About choice to the listeners; returns the event. */
	public ApplicationEvent fireAbout() {
		ApplicationEvent event = new ApplicationEvent();
		for (ApplicationAdapter l : new ArrayList<>(listeners))
			l.handleAbout(event);
		return event;
	}

	/** Delivers the application menu's Preferences choice to the listeners; returns the event. */
	public ApplicationEvent firePreferences() {
		ApplicationEvent event = new ApplicationEvent();
		for (ApplicationAdapter l : new ArrayList<>(listeners))
			l.handlePreferences(event);
		return event;
	}

	/** Delivers the application menu's Quit choice to the listeners; returns the event. */
	public ApplicationEvent fireQuit() {
		// Nothing quits here, unlike Mac OS, where a handled quit event ends the application.
		ApplicationEvent event = new ApplicationEvent();
		for (ApplicationAdapter l : new ArrayList<>(listeners))
			l.handleQuit(event);
		return event;
	}

	public boolean aboutMenuItemPresent = true;
	public boolean aboutMenuEnabled;
	public boolean preferencesMenuItemPresent = true;
	public boolean preferencesMenuEnabled;

	public void addAboutMenuItem() {
		aboutMenuItemPresent = true;
	}

	public void removeAboutMenuItem() {
		aboutMenuItemPresent = false;
	}

	public void setEnabledAboutMenu(boolean enabled) {
		aboutMenuEnabled = enabled;
	}

	public void addPreferencesMenuItem() {
		preferencesMenuItemPresent = true;
	}

	public void removePreferencesMenuItem() {
		preferencesMenuItemPresent = false;
	}

	public void setEnabledPreferencesMenu(boolean enabled) {
		preferencesMenuEnabled = enabled;
	}
}
