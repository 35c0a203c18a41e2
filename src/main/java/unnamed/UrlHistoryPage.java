/*
 * Edits seven URL history values of Settings2, grouped into titled history, links, sort and info
 * panels, plus a footer panel that is added only when the page is not expanded by default.
 * buildPanel creates and lays out the controls, and loadFromSettings and saveToSettings copy the
 * seven values. updateControls enables the dependent controls after a load or after a toggle of
 * either of the two leading boxes. handleInput flags the page when any value differs from the
 * helpViewer's. loadContent sets every text, including three link texts built from the proxy
 * address.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

final class UrlHistoryPage extends PagePanel implements Localized,
    ActionListener {
    private GeneralOptionsNode owner;

    private TitledPanel historyPanel;
    private TitledPanel linksPanel;
    private JCheckBox historyEnabledBox;
    private JCheckBox disableHistoryBox;
    private JCheckBox cacheBox;
    private JCheckBox clearBox;
    private JCheckBox highlightBox;
    private JLabel sizeLabel;
    private JComboBox sizeCombo;
    /**
     * The combo is built directly on this array, so the value it saves is a list position from 0
     * to 2 in this order.
     */
    private final IntKey[] sizeChoices = { new Choice(0, 765),
        new Choice(1, 764), new Choice(2, 763) };
    private JEditorPane onlineText;
    private JEditorPane offlineText;
    private JEditorPane fileNotFoundText;
    private TitledPanel sortPanel;
    private JCheckBox sortBox;
    private TitledPanel infoPanel;
    private JEditorPane infoText;

    private TitledPanel footerPanel;
    private JEditorPane footerText;

    UrlHistoryPage(GeneralOptionsNode panel) {
        super(panel);
        owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Object source;

        // Only historyEnabledBox and disableHistoryBox use this listener, and events from any
        // other source are ignored.
        if ((source = event.getSource()) == historyEnabledBox || source == disableHistoryBox) {
            updateControls();
            this.owner.owner.refresh();
        }
    }

    @Override
    public final void buildPanel() {
        historyEnabledBox = TextFields.newCheckBox(this);
        onlineText = TextFields.newEditorPane(true, 0, 0);
        sizeLabel = new JLabel();
        sizeCombo = new JComboBox<>(sizeChoices);
        sizeCombo.addActionListener(owner.owner.refreshListener);
        sizeCombo.setOpaque(false);
        TextFields.setAccessibleParent3(sizeCombo, sizeLabel);
        highlightBox = TextFields.newCheckBox(owner.owner.refreshListener);
        fileNotFoundText = TextFields.newEditorPane(true, 0, 0);
        disableHistoryBox = TextFields.newCheckBox(this);

        cacheBox = TextFields.newCheckBox(this.owner.owner.refreshListener);
        clearBox = TextFields.newCheckBox(this.owner.owner.refreshListener);
        offlineText = TextFields.newEditorPane(true, 0, 0);
        sortBox = TextFields.newCheckBox(this.owner.owner.refreshListener);
        infoText = TextFields.newEditorPane(false, 0, 0);
        footerText = TextFields.newEditorPane(false, 0, 0);

        CellConstraints cc = new CellConstraints();

        // The history panel has a 10dlu indent, the combo, a gap, the size label, a fill column, a
        // gap and a right-aligned link text. The two boxes span columns 1 to 5, and their link
        // texts sit in column 7. The combo and its label sit indented in row 3.
        FormLayout layout = new FormLayout("10dlu, p, 3dlu, p, f:p:g, 3dlu, r:p", "p, 3dlu, p, 3dlu, p");
        this.historyPanel = new TitledPanel(layout);
        this.historyPanel.add(this.historyEnabledBox, cc.xyw(1, 1, 5));
        this.historyPanel.add(this.onlineText, cc.xy(7, 1));
        this.historyPanel.add(this.sizeCombo, cc.xy(2, 3));
        this.historyPanel.add(this.sizeLabel, cc.xy(4, 3));
        this.historyPanel.add(this.highlightBox, cc.xyw(1, 5, 5));
        this.historyPanel.add(this.fileNotFoundText, cc.xy(7, 5));
        // In the links panel, the disable box spans the indent and column 2, and the offline link
        // text is right-aligned in column 4. The cache and clear boxes sit indented below, and the
        // row group gives rows 1, 3 and 5 the same height.
        layout = new FormLayout("10dlu, p, 3dlu, r:p:g", "p, 3dlu, p, 3dlu, p");
        layout.setRowGroups(new int[][] { { 1, 3, 5 } } );
        this.linksPanel = new TitledPanel(layout);
        this.linksPanel.add(this.disableHistoryBox, cc.xyw(1, 1, 2));
        this.linksPanel.add(this.offlineText, cc.xy(4, 1));
        this.linksPanel.add(this.cacheBox, cc.xy(2, 3));
        this.linksPanel.add(this.clearBox, cc.xy(2, 5));
        layout = new FormLayout("p:g", "p");
        this.sortPanel = new TitledPanel(layout);
        this.sortPanel.add(this.sortBox, cc.xy(1, 1));
        layout = new FormLayout("p:g", "p");
        this.infoPanel = new TitledPanel(layout);
        this.infoPanel.add(this.infoText, cc.xy(1, 1));
        layout = new FormLayout("p:g", "p");
        this.footerPanel = new TitledPanel(layout);
        this.footerPanel.add(this.footerText, cc.xy(1, 1));
        // The main rows are the description, the history panel, a 10dlu gap, the links panel, a
        // 10dlu gap, the sort panel, a 15dlu gap and the info panel.
        layout = new FormLayout("p:g", "p, p, 10dlu, p, 10dlu, p, 15dlu, p");
        this.panel.setLayout(layout);
        this.panel.add(this.descriptionPane, cc.xy(1, 1));
        this.panel.add(this.historyPanel, cc.xy(1, 2));
        this.panel.add(this.linksPanel, cc.xy(1, 4));
        this.panel.add(this.sortPanel, cc.xy(1, 6));
        this.panel.add(this.infoPanel, cc.xy(1, 8));

        // The footer goes into appended row 10, and every control of the history and links panels
        // is disabled. sortBox and the info text stay enabled.
        if (!isExpandedByDefault()) {
            layout.appendRow(RowSpec.decode("15dlu"));
            layout.appendRow(RowSpec.decode("p"));
            layout.appendRow(RowSpec.decode("3dlu"));
            this.panel.add(this.footerPanel, cc.xy(1, 10));
            TextFields.setComponentEnabled(this.historyPanel, false);
            TextFields.setComponentEnabled(this.historyEnabledBox, false);
            TextFields.setComponentEnabled(this.onlineText, false);
            TextFields.setComponentEnabled(this.sizeLabel, false);
            TextFields.setComponentEnabled(this.sizeCombo, false);
            TextFields.setComponentEnabled(this.highlightBox, false);
            TextFields.setComponentEnabled(this.fileNotFoundText, false);
            TextFields.setComponentEnabled(this.linksPanel, false);
            TextFields.setComponentEnabled(this.disableHistoryBox, false);
            TextFields.setComponentEnabled(this.offlineText, false);
            TextFields.setComponentEnabled(this.cacheBox, false);
            TextFields.setComponentEnabled(this.clearBox, false);
        }
    }

    @Override
    protected final void saveToSettings(Settings2 settings) {
        // The boxes map to fields as follows: historyEnabledBox to historyOnline, highlightBox to
        // historyFileNotFound, disableHistoryBox to historyOffline, cacheBox to
        // historyOfflinePost, clearBox to historyOfflineGet and sortBox to historySession.
        // loadFromSettings and handleInput must use the same pairs.
        settings.historyOnline = this.historyEnabledBox.isSelected();
        // The stored value is the combo's position, from 0 to 2, not the Choice object.
        settings.logRotation = this.sizeCombo.getSelectedIndex();
        settings.historyOffline = this.disableHistoryBox.isSelected();
        settings.historyOfflinePost = this.cacheBox.isSelected();
        settings.historyOfflineGet = this.clearBox.isSelected();
        settings.historyFileNotFound = this.highlightBox.isSelected();
        settings.historySession = this.sortBox.isSelected();
    }

    @Override
    protected final void loadFromSettings(Settings2 settings) {
        this.historyEnabledBox.setSelected(settings.historyOnline);
        // JComboBox.setSelectedIndex throws IllegalArgumentException below -1 or past the last
        // entry, so logRotation must be between -1 and 2 here.
        this.sizeCombo.setSelectedIndex(settings.logRotation);
        this.highlightBox.setSelected(settings.historyFileNotFound);
        this.disableHistoryBox.setSelected(settings.historyOffline);
        this.cacheBox.setSelected(settings.historyOfflinePost);
        this.clearBox.setSelected(settings.historyOfflineGet);
        this.sortBox.setSelected(settings.historySession);
        // This call runs after every box is set, so the enabled states reflect the loaded ticks.
        updateControls();
    }

    private void updateControls() {
        // This is the same flag that isExpandedByDefault returns, so when buildPanel has disabled
        // the history and links controls, a load does not enable them again.
        if (AppFeatures.expandedByDefault) {
            // Example: ticking the history box enables the size label and combo. Ticking the
            // disable box disables the cache and clear boxes.
            boolean enabled = this.historyEnabledBox.isSelected();
            TextFields.setComponentEnabled(this.sizeLabel, enabled);
            TextFields.setComponentEnabled(this.sizeCombo, enabled);
            enabled = !this.disableHistoryBox.isSelected();
            TextFields.setComponentEnabled(this.clearBox, enabled);
            TextFields.setComponentEnabled(this.cacheBox, enabled);
        }
    }

    @Override
    public final boolean handleInput(Settings2 settings) {
        // A difference in any of the seven values makes this true, and the result is also kept in
        // the inherited selected field.
        return this.selected = (this.helpViewer.historyOnline != settings.historyOnline
            || this.helpViewer.logRotation != settings.logRotation
            || this.helpViewer.historyFileNotFound != settings.historyFileNotFound
            || this.helpViewer.historyOffline != settings.historyOffline
            || this.helpViewer.historyOfflinePost != settings.historyOfflinePost
            || this.helpViewer.historyOfflineGet != settings.historyOfflineGet
            || this.helpViewer.historySession != settings.historySession);
    }

    @Override
    public final void loadContent() {
        this.buttonFactory.setTextComponentKey(this.descriptionPane, 769);
        StringBuilder url = new StringBuilder(40).append("http://");
        this.helpViewer.appendProxyAddress(url);
        url.append("/history/");
        this.historyPanel.setTitle(768, 768);
        this.buttonFactory.setButtonKey(this.historyEnabledBox, 767);
        // Each link text copies url into a new StringBuilder before adding its suffix, so url
        // keeps the bare prefix. Appending to url directly would chain "online", "fileNotFound"
        // and "offline" together.
        this.buttonFactory.setTextComponentText(this.onlineText, Messages.formatMessage(757, new StringBuilder(60).append(url).append("online").toString()), null);
        this.buttonFactory.setLabelText(this.sizeLabel, 766);
        this.buttonFactory.setButtonKey(this.highlightBox, 762);
        this.buttonFactory.setTextComponentText(this.fileNotFoundText, Messages.formatMessage(757, new StringBuilder(70).append(url).append("fileNotFound").toString()), null);
        this.linksPanel.setTitle(761, 761);
        this.buttonFactory.setButtonKey(this.disableHistoryBox, 760);
        this.buttonFactory.setButtonKey(this.cacheBox, 759);
        this.buttonFactory.setButtonKey(this.clearBox, 758);
        this.buttonFactory.setTextComponentText(this.offlineText, Messages.formatMessage(757, new StringBuilder(60).append(url).append("offline").toString()), null);
        this.sortPanel.setTitle(755, 755);
        // Unlike the other boxes, sortBox takes two keys.
        this.buttonFactory.setButtonKeys(this.sortBox, 650, 649);
        this.infoPanel.setTitle(742, 742);
        // The info text is formatted from helpViewer.domain each time content is loaded.
        this.buttonFactory.setTextComponentText(this.infoText, Messages.formatMessage(756, this.helpViewer.domain), null);
        this.footerPanel.setTitle(779, 779);
        this.buttonFactory.setTextComponentKey(this.footerText, GeneralOptionsNode.getLicenseCode());
    }

    @Override
    public final boolean isExpandedByDefault() {
        return AppFeatures.expandedByDefault;
    }

    @Override
    public final int getTitleId() {
        return 771;
    }

    @Override
    public final int getTooltipId() {
        return 770;
    }

    @Override
    public final Object getHelpTarget() {
        return "urlHistory";
    }
}
