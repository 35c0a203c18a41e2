package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Settings page that shows the registration status, the license text and, depending on the license
 * flags, either choice buttons or an explanatory text.
 */
public final class LicensePage extends PagePanel implements ActionListener {
	// Application display mode
	AppFeatures displayMode = AppFeatures.instance;

	// Main panels
	private TitledPanel actionPanel;
	private TitledPanel textPanel;
	private TitledPanel choicePanel;
	TitledPanel statusPanel;

	// Interactive components
	private JButton refreshButton;
	private JButton secondaryButton;
	JButton primaryButton;
	private JLabel messageLabel;
	private JEditorPane licenseText;
	private JEditorPane fallbackText;

	// Constraints for panel layout
	private CellConstraints constraints = new CellConstraints();

	// Owning page group
	final UpdateGroup owner;

	/**
	 * Page constructor.
	 */
	public LicensePage(final UpdateGroup owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public final boolean matches(final int index) {
		// Only index 22 selects this page; every other index is rejected.
		switch (index) {
		case 22:
			return true;
		default:
			return false;
		}
	}

	// Generic event handler for button push
	@Override
	public final void actionPerformed(final ActionEvent event) {
		// Fetch source of current event
		final Object source = event.getSource();

		// Check for a refresh from the buttons
		if (refreshButton == source) {
			// The refresh is queued so it runs on the Swing event thread after the current event
			// finishes.
			SwingUtilities.invokeLater(new LicensePageRefresher(this)); // to execute within Swing thread
		} else if (this.primaryButton != source && this.secondaryButton != source) {
			// Events from any other source are ignored, so only the two choice buttons reach the
			// action task.
			return;
		} else {
			// The source is passed along so the task can tell the primary button from the
			// secondary one.
			SwingUtilities.invokeLater(new LicenseActionTask(this, source)); // to execute within Swing thread
		}
	}

	/**
	 * Builds the current panel.
	 */
	@Override
	public final void buildPanel() {
		// Create compulsory components
		this.refreshButton = TextFields.newButton(this);
		this.messageLabel = new JLabel();
		this.licenseText = TextFields.newEditorPane(false, 0, 0);
		this.fallbackText = TextFields.newEditorPane(false, 0, 0);
		this.primaryButton = TextFields.newButton(this);
		this.secondaryButton = TextFields.newButton(this);

		// Create panel for license information status
		FormLayout statusLayout = new FormLayout("r:p, 3dlu, p", "");
		// The status layout starts with no rows; refreshStatus appends them, so it must run after
		// statusPanel exists.
		this.statusPanel = new TitledPanel(statusLayout);
		refreshStatus();

		// Create panel for action elements
		FormLayout actionLayout = new FormLayout("p, p:g", "3dlu, p, 10dlu, p");
		this.actionPanel = new TitledPanel(actionLayout);
		this.actionPanel.add(this.refreshButton, constraints.xy(1, 2));
		this.actionPanel.add(this.messageLabel, constraints.xyw(1, 4, 2));

		// Create panel for the license text
		FormLayout textLayout = new FormLayout("p:g", "p");
		this.textPanel = new TitledPanel(textLayout);
		this.textPanel.add(this.licenseText, constraints.xy(1, 1));

		// With a license the choice panel holds buttons; without one it holds only fallbackText,
		// and the buttons stay unplaced.
		if (AppFeatures.licensed) {
			// Append choice buttons according to license status
			FormLayout choiceLayout = new FormLayout("p, 10dlu, p", "3dlu, p");
			this.choicePanel = new TitledPanel(choiceLayout);

			// Add buttons according to the feature flags
			if (AppFeatures.hasFlag(4)) {
				this.choicePanel.add(this.secondaryButton, constraints.xy(1, 2));
			} else {
				this.choicePanel.add(this.primaryButton, constraints.xy(1, 2));
				if (!AppFeatures.hasFlag(16)) {
					this.choicePanel.add(this.secondaryButton, constraints.xy(3, 2));
				}
			}
		} else {
			// Show an explanatory text instead of choice buttons
			FormLayout choiceLayout = new FormLayout("p:g", "p");
			this.choicePanel = new TitledPanel(choiceLayout);
			this.choicePanel.add(this.fallbackText, constraints.xy(1, 1));
		}

		// Create general page layout
		FormLayout containerLayout = new FormLayout("p:g", "5dlu, p, 10dlu, p, 10dlu, p, 10dlu, p, 5dlu");
		// Rows 2, 4, 6 and 8 hold the four panels; the odd rows are fixed gaps.
		panel.setLayout(containerLayout);
		panel.add(this.statusPanel, constraints.xy(1, 2));
		panel.add(this.actionPanel, constraints.xy(1, 4));
		panel.add(this.textPanel, constraints.xy(1, 6));
		panel.add(this.choicePanel, constraints.xy(1, 8));

		// Set focus traversal to desired elements
		this.statusPanel.setNextFocusableComponent(this.refreshButton);
		this.refreshButton.setNextFocusableComponent(this.messageLabel);
		this.statusPanel.grabFocus();
	}

	/**
	 * Puts a colon-suffixed caption in column 1 and the value in column 3 of the given row; the
	 * row must already be appended to the status layout.
	 */
	private void addRow(final int row, final int messageKey, final String text) {
		this.statusPanel.add(TextFields.newColonLabel(messageKey), constraints.xy(1, row));
		this.statusPanel.add(new JLabel(text), constraints.xy(3, row));
	}

	/**
	 * Updates the information on the panel.
	 */
	final void refreshStatus() {
		// Fetch registration information
		final Registration reg = AppFeatures.registration;

		// Reset content of panel
		this.statusPanel.removeAll();

		// Reset internal layout representation
		FormLayout statusLayout = new FormLayout("r:p, 3dlu, p", "");
		// A fresh layout is needed because removeAll clears the components but not the rows
		// appended before.
		this.statusPanel.contentPanel.setLayout(statusLayout);

		// Current row
		int curRow = 1;

		// Append the necessary rows according to the information disposal
		if (reg.hasCompany()) {
			// Append row for company information
			statusLayout.appendRow(RowSpec.decode("t:p"));

			String companyString = reg.getCompany();
			// Multi-line text is shown as HTML
			if (companyString.indexOf('\n') != -1) {
				companyString = TextFields.wrapHtml(companyString);
			}
			// Row 1 is hard-coded here; that only holds because the company entry is always the
			// first one appended.
			addRow(1, 514, companyString);
			statusLayout.appendRow(RowSpec.decode("3dlu"));
			curRow += 2;
		}

		if (reg.hasName()) {
			// Append row for full name information
			statusLayout.appendRow(RowSpec.decode("p"));

			String firstLastNameString;
			String nameString = "";

			// Decide if it's 'Mr.' or 'Mrs.', then append to String nameString
			if (reg.isMr()) {
				firstLastNameString = Messages.getMessage(512);
			} else {
				firstLastNameString = Messages.getMessage(513);
			}
			nameString = nameString.concat(firstLastNameString).concat(" ");

			// Add the complete full name to nameString
			if (reg.firstName != null && reg.lastName != null) {
				firstLastNameString = reg.firstName + " " + reg.lastName;
			} else if (reg.firstName != null) {
				firstLastNameString = reg.firstName;
			} else if (reg.lastName != null) {
				firstLastNameString = reg.lastName;
			} else {
				firstLastNameString = "";
			}
			nameString = nameString.concat(firstLastNameString);

			// Append the full name to the panel
			this.addRow(curRow, 567, nameString);
			statusLayout.appendRow(RowSpec.decode("3dlu"));
			curRow += 2;
		}

		if (reg.hasEmail()) {
			// Append row for e-mail information
			statusLayout.appendRow(RowSpec.decode("p"));
			addRow(curRow, 509, reg.getEmail());
			statusLayout.appendRow(RowSpec.decode("3dlu"));
			curRow += 2;
		}

		// The edition row is shown only if at least one of company, name or e-mail was shown.
		if (curRow > 1) {
			// Append row for purchased edition information
			statusLayout.appendRow(RowSpec.decode("p"));
			addRow(curRow, 713, Registration.editionName(AppFeatures.registration.edition));
			statusLayout.appendRow(RowSpec.decode("3dlu"));
			curRow += 2;
		}

		// Append row for license information
		statusLayout.appendRow(RowSpec.decode("p"));
		addRow(curRow, 597, reg.getLicense());
		statusLayout.appendRow(RowSpec.decode("3dlu"));
		curRow += 2;

		// Fetch additional text if necessary
		String statusString = null;

		// Determine status text according to edition and feature flags
		if (reg.isEdition(1)) {
			if (AppFeatures.hasFlag(2)) {
				statusString = Messages.getMessage(592);
			} else if (!AppFeatures.hasFlag(4)) {
				statusString = Messages.getMessage(593);
			}
		} else {
			if (AppFeatures.hasFlag(16)) {
				if (AppFeatures.hasFlag(8)) {
					statusString = Messages.getMessage(589);
				} else {
					statusString = Messages.formatMessage(588, AppFeatures.productName);
				}
			} else if (AppFeatures.hasFlag(2)) {
				if (AppFeatures.hasFlag(8)) {
					statusString = Messages.getMessage(590);
				} else {
					statusString = Messages.getMessage(591);
				}
			}

			// Otherwise show the update date
			else if (AppFeatures.hasFlag(4)) {
				// Append row for date information
				statusLayout.appendRow(RowSpec.decode("p"));
				addRow(curRow, 596, helpViewer.dateFormat.format(new Date(reg.updateDate)));

				statusLayout.appendRow(RowSpec.decode("3dlu"));
				curRow += 2;
			}
		}

		// Append message information if necessary
		if (reg.hasMessage()) {
			// The registration message is appended after the status text, separated by two HTML
			// line breaks, or shown alone.
			statusString = statusString == null ? reg.getMessageHtml()
					: statusString.concat("<br><br>").concat(reg.getMessageHtml());
		}

		// If we have a status string, add a row for it
		if (statusString != null) {
			statusLayout.appendRow(RowSpec.decode("t:p"));
			addRow(curRow, 742, statusString);
			statusLayout.appendRow(RowSpec.decode("3dlu"));
			curRow += 2;
		}

		// Append row for coupon information if necessary
		if (reg.hasCoupon()) {
			statusLayout.appendRow(RowSpec.decode("t:p"));
			// A null coupon is shown as empty text. No gap row follows because this is the last
			// row.
			addRow(curRow, 594, reg.coupon != null ? reg.coupon : "");
		}
	}

	/**
	 * Does nothing.
	 */
	@Override
	protected final void saveToSettings(Settings2 config) {
	}

	/**
	 * Does nothing.
	 */
	@Override
	protected final void loadFromSettings(Settings2 config) {
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final boolean handleInput(Settings2 config) {
		return false;
	}

	/**
	 * Loads the strings for the page.
	 */
	@Override
	public final void loadContent() {
		// Load user interface strings
		this.statusPanel.setTitle(598, 598);
		this.actionPanel.setTitle(587, 587);
		buttonFactory.setButtonKeys(this.refreshButton, 586, 548);
		buttonFactory.setLabelText(this.messageLabel, 585);
		this.textPanel.setTitle(584, 584);
		buttonFactory.setTextComponentText(this.licenseText,
				Messages.formatMessage(583, helpViewer.resolveDocumentationUrl(Config.LICENSE_AGREEMENT, null)), null);

		// Must follow the same hasLicense branch as buildPanel; otherwise texts would go to
		// components that are not on the panel.
		if (AppFeatures.licensed) {
			// Load additional content for valid license
			this.choicePanel.setTitle(579, 579);
			buttonFactory.setButtonKey(this.primaryButton, 578);
			buttonFactory.setButtonKey(this.secondaryButton, 577);
		} else {
			// Load additional content for invalid license
			this.choicePanel.setTitle(582, 582);
			buttonFactory.setTextComponentKey(this.fallbackText,
					AppFeatures.hasFlag(8) ? 581 : 580);
		}
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final Object getHelpTarget() {
		// Key for the help page of this panel.
		return "license";
	}

	@Override
	public final int getTitleId() {
		return 599;
	}

	@Override
	public final int getTooltipId() {
		return 599;
	}

	@Override
	public final String toString() {
		return Messages.getMessage(600);
	}
}
