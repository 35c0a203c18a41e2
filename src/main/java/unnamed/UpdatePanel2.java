package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

/**
 * Panel for checking and downloading program updates.
 */
public final class UpdatePanel2 extends PagePanel implements Localized, ActionListener {
	// Component references
	private JButton checkButton;
	/**
	 * Starts disabled and is enabled only after a check finds an update that is not yet
	 * downloaded.
	 */
	protected JButton downloadButton;
	protected UpdateChecker2 updater = null;
	protected ProgressPanel progressBar;
	protected JEditorPane statusText;

	// Owning page group
	final UpdateGroup owner;

	/**
	 * Panel constructor.
	 */
	public UpdatePanel2(final UpdateGroup parent) {
		super(parent);
		this.owner = parent;
	}

	/**
	 * Generic event handler for button push.
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {
		// Check event source
		final Object source = event.getSource();

		// If we have a update retry request, retry it
		if (this.checkButton == source) {
			SwingUtilities.invokeLater(new UpdateRetryTask(this));
		} else if (this.downloadButton == source && updater != null) {
			SwingUtilities.invokeLater(new UpdateDownloadLauncher(this));
		}
	}

	/**
	 * Starts the update check in a background thread.
	 */
	public final void startUpdateCheck() {
		// The check runs off the Swing thread so the dialog stays responsive during network
		// access.
		new UpdateCheckThread(this, "").start();
	}

	/**
	 * Creates the updater lazily, once; later calls keep the existing instance.
	 */
	final void ensureUpdater() {
		if (updater == null) {
			// Create updater object for the current profile
			this.updater = new UpdateDownloadTask(this, helpViewer.settings);
		}
	}

	/**
	 * Builds the panel.
	 */
	@Override
	public final void buildPanel() {
		// Create compulsory components
		this.checkButton = TextFields.newButton(this);
		this.downloadButton = TextFields.newButton(this);
		TextFields.setComponentEnabled(this.downloadButton, false);
		this.progressBar = new ProgressPanel();
		this.progressBar.setOpaque(false);
		this.statusText = TextFields.newEditorPane(false, 5, 0);

		// Create specific layout
		FormLayout layout = new FormLayout("p:g, 10dlu, p:g", "p, min, 3dlu, min, 3dlu, p:g, 3dlu");
		layout.setColumnGroups(new int[][] { { 1, 3 } });
		layout.setRowGroups(new int[][] { { 2, 4 } });

		// Set panel layout
		panel.setLayout(layout);

		// Create cell constraints for layout
		final CellConstraints constraints = new CellConstraints();

		// Append components with the provided layout
		panel.add(this.descriptionPane, constraints.xyw(1, 1, 3));
		panel.add(this.checkButton, constraints.xy(1, 2));
		panel.add(this.downloadButton, constraints.xy(3, 2));
		panel.add(this.progressBar, constraints.xyw(1, 4, 3));
		panel.add(this.statusText, constraints.xyw(1, 6, 3));

		// Disable buttons if necessary
		if (!isExpandedByDefault()) {
			TextFields.setComponentEnabled(this.checkButton, false);
			TextFields.setComponentEnabled(this.downloadButton, false);
		}
	}

	@Override
	protected final void saveToSettings(final Settings2 config) {
	}

	@Override
	protected final void loadFromSettings(final Settings2 config) {
	}

	@Override
	public final boolean handleInput(final Settings2 config) {
		return false;
	}

	/**
	 * Loads the content of the panel.
	 */
	@Override
	public final void loadContent() {
		buttonFactory.setTextComponentKey(descriptionPane, 622);
		buttonFactory.setButtonKeys(this.checkButton, 621, 620);
		buttonFactory.setButtonKeys(this.downloadButton, 609, 608);
		// Two spaces instead of an empty string, presumably to keep the status pane at one line of
		// height.
		buttonFactory.setTextComponentText(this.statusText, "  ", null);
	}

	@Override
	public final int getTitleId() {
		return 623;
	}

	@Override
	public final int getTooltipId() {
		return 623;
	}

	@Override
	public final boolean matches(final int index) {
		switch (index) {
		// Only index 20 selects this page.
		case 20:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Returns page expanded state.
	 */
	@Override
	public final boolean isExpandedByDefault() {
		// Edition type 2 is the only one that starts collapsed.
		return !AppFeatures.registration.isEdition(2);
	}
}
