package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The panel for the language option.
 */
final class LanguagePanel extends PagePanel {

    /** the language radio buttons */
    private JRadioButton[] radioButtons;

    /** the editor panel */
    private TitledPanel editorPanel;

    /** the editor pane */
    private JEditorPane editor;

    /** the parent owner for this node */
    private GeneralOptionsNode owner;

    /**
     * Creates the options panel for the language selection.
     *
     * @param node the tree node that owns this panel
     */
    LanguagePanel(GeneralOptionsNode node) {
        super(node);
        owner = node;
    }

    /**
     * Builds the panel contents.
     */
    @Override
    public final void buildPanel() {
        // Button changes go straight to the shared refresh listener, since this panel has no
        // listener of its own.
        radioButtons = TextFields.newRadioButtons(2, owner.owner.refreshListener);

        // editor panes
        editor = TextFields.newEditorPane(false, 0, 0);

        // build the layout
        CellConstraints cellConstraints = new CellConstraints();

        // push the radio buttons together
        FormLayout formLayout = new FormLayout("p", "p, 3dlu, p");
        JPanel radioButtonPanel = new JPanel(formLayout);
        radioButtonPanel.setOpaque(false);
        radioButtonPanel.add(radioButtons[0], cellConstraints.xy(1, 1));
        radioButtonPanel.add(radioButtons[1], cellConstraints.xy(1, 3));
        // build the panel
        formLayout = new FormLayout("p:g", "p");
        editorPanel = new TitledPanel(formLayout);
        editorPanel.add(editor, cellConstraints.xy(1, 1));

        // build the layout
        formLayout = new FormLayout("p", "p, p, 15dlu, p");
        panel.setLayout(formLayout);

        // build the container
        panel.add(descriptionPane, cellConstraints.xy(1, 1));
        panel.add(radioButtonPanel, cellConstraints.xy(1, 2));
        panel.add(editorPanel, cellConstraints.xy(1, 4));
    }

    /**
     * Commits any changes the user has made.
     *
     * @param settings the settings to update
     */
    @Override
    protected final void saveToSettings(Settings2 settings) {
        // The language is stored as the index of the selected button, 0 or 1.
        settings.language = TextFields.selectedIndex(radioButtons);
    }

    /**
     * Places settings into components.
     *
     * @param settings the settings to consult
     */
    @Override
    protected final void loadFromSettings(Settings2 settings) {
        // The stored language must be 0 or 1 to index the two buttons.
        radioButtons[settings.language].setSelected(true);
    }

    /**
     * Called when the user has clicked the OK button.
     *
     * @param settings the settings to compare
     * @return true if the settings changed
     */
    @Override
    public final boolean handleInput(Settings2 settings) {
        // The result is also stored in selected.
        return selected = helpViewer.language != settings.language;
    }

    /**
     * Loads component content.
     */
    @Override
    public final void loadContent() {
        buttonFactory.setTextComponentKey(descriptionPane, 711);
        buttonFactory.setButtonKey(radioButtons[0],
                    708);
        buttonFactory.setButtonKey(radioButtons[1],
                    709);
        editorPanel.setTitle(742, 742);
        buttonFactory.setTextComponentKey(editor, 710);
    }

    /**
     * Returns the ID of the page title.
     *
     * @return the title ID
     */
    @Override
    public final int getTitleId() {
        return 713;
    }

    /**
     * Returns the ID of the tooltip for this panel.
     *
     * @return the tooltip ID
     */
    @Override
    public final int getTooltipId() {
        return 712;
    }

    /**
     * Returns the help target for this page.
     *
     * @return the help key
     */
    @Override
    public final Object getHelpTarget() {
        return "language";
    }
}
