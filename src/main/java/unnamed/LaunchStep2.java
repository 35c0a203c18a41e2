/*
 * Wizard step that applies startup flags to AppConfig before navigating. Flag 1 resets options,
 * and flag 8 marks a first run with start mode 0. createSurfSet replaces the profile list with a
 * reset copy made from the profile named Surf Set.
 */
package unnamed;

public final class LaunchStep2 implements Logger {
	private PageNavigator wizard;

	LaunchStep2(PageNavigator wizardConfig) {
		wizard = wizardConfig;
	}

	@Override
	public final void stop() {
		if (AppFeatures.hasFlag(1)) {
			AppFeatures defaults = AppFeatures.instance;
			AppConfig.instance.resetOptions();
		}
		AppConfig installer = AppConfig.instance;
		if (AppFeatures.hasFlag(8)) {
			installer.firstRun = true;
			installer.startMode = 0;
		}
		if (AppFeatures.createSurfSet) {
			ProfileListModel console;
			ProfileListModel listModel = console = installer.console;
			// The profile is fetched before clearProfiles so it can still be handed to addProfile.
			Profile surfSet = console.getProfileAt(console.indexOfName("Surf Set"));
			listModel.clearProfiles();
			Profile newProfile;
			(newProfile = listModel.addProfile(surfSet, null)).resetDefaults();
			listModel.setSelectedItem(newProfile);
			installer.settings = newProfile;
			installer.rebuildIndex();
		}
		wizard.navigate(getSize2());
	}

	@Override
	public final int getSize2() {
		// 18 when page 3 exists, or when page 4 exists and its first option is selected; otherwise
		// 19. Page 4 is cast to ModeChoicePanel.
		return (wizard.pages[3] != null) || ((wizard.pages[4] != null)
				&& ((ModeChoicePanel) wizard.pages[4]).firstOption.isSelected()) ? 18 : 19;
	}

	@Override
	public final int getCapacity() {
		return -2;
	}
}
