package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JButton;

/**
 * The panel that launches other dialogs from the options list.
 */
public final class DialogLauncherPanel extends PagePanel
        implements Refreshable {

    /** launches the dialog for the specific options */
    JButton launchButton;

    /** the parent owner of this node */
    final GeneralOptionsNode owner;

    /**
     * Creates the options panel with a button
     * for launching the specific options dialog.
     *
     * @param anOwner the parent owner of this node
     */
    public DialogLauncherPanel(GeneralOptionsNode anOwner) {
        // The owner is kept so DialogOpener can find the parent window through owner.owner.
        super(anOwner);
        owner = anOwner;
    }

    /**
     * Builds the panel contents.
     */
    @Override
    public final void buildPanel() {
        // The listener only queues the opening of the dialog, and the button is disabled once that
        // queued step runs.
        launchButton = TextFields.newButton(new ButtonListener(this));

        // build the basic configuration panel
        CellConstraints cellConstraints = new CellConstraints();
        FormLayout formLayout = new FormLayout("p:g", "p, p");
        panel.setLayout(formLayout);
        panel.add(descriptionPane, cellConstraints.xy(1, 1));
        // The button is centred horizontally and fills its row vertically, so it does not stretch
        // to the full width of the column.
        panel.add(launchButton, cellConstraints.xy(1, 2, "c, f"));
    }

    /**
     * Commits any changes the user has made.
     *
     * @param settings the settings to update
     */
    @Override
    protected final void saveToSettings(Settings2 settings) {
        // do nothing
    }

    /**
     * Places settings into components.
     *
     * @param settings the settings to consult
     */
    @Override
    protected final void loadFromSettings(Settings2 settings) {
        // do nothing
    }

    /**
     * Called when the user has clicked the OK button.
     *
     * @param settings the settings to compare
     * @return always false
     */
    @Override
    public final boolean handleInput(Settings2 settings) {
        // This page holds no settings, so it never reports a change.
        return false;
    }

    /**
     * Loads component content.
     */
    @Override
    public final void loadContent() {
        buttonFactory.setTextComponentKey(descriptionPane, 687);
        buttonFactory.setButtonKey(launchButton, 686);
    }

    /**
     * Returns the ID of the page title.
     *
     * @return the title ID
     */
    @Override
    public final int getTitleId() {
        return 690;
    }

    /**
     * Returns the name for this node.
     *
     * @return the name for this node
     */
    @Override
    public final String toString() {
        return Messages.getMessage(689);
    }

    /**
     * Returns the ID of the tooltip for this panel.
     *
     * @return the tooltip ID
     */
    @Override
    public final int getTooltipId() {
        return 688;
    }

    /**
     * Returns the help target for this page.
     *
     * @return the help key
     */
    @Override
    public final Object getHelpTarget() {
        return Config.OPTION;
    }

    /**
     * Enables the launch button again.
     */
    @Override
    public final void refresh() {
        // This is called when the launched dialog is done, so the button can be pressed again.
        TextFields.setComponentEnabled(launchButton, true);
    }
}
