/*
 * Builds a choice page of six radio buttons in one ButtonGroup. It picks one of five layouts from
 * AppFeatures flags 2, 16 and 8 and the registration edition, checked in that order. The chosen
 * branch preselects one option and stores the message keys that refreshText later turns into
 * button, label and pane texts. It adds only the components it needs; the others are created but
 * stay off the panel. getSize2 turns the selected option into a return value, stop focuses it, and
 * a hyperlink listener on linkPane drives the owner's navigator.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Calendar;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

final class ModeChoicePanel extends SettingsPanel {
    /**
     * Read by the edition-1 layout, which then leaves firstOption off the panel, and returned as
     * is by isEnabledForNext.
     */
    private boolean skipFirstOption;
    /**
     * Integer.MIN_VALUE means no day count was computed; only the flag-8 branch sets it, and
     * refreshText uses the sentinel to choose between firstKey and 539.
     */
    private int daysRemaining = Integer.MIN_VALUE;
    private JLabel titleLabel;
    protected JRadioButton firstOption;
    private JRadioButton secondOption;
    private JRadioButton thirdOption;
    private JRadioButton fourthOption;
    private JRadioButton fifthOption;
    private JRadioButton sixthOption;
    private JEditorPane linkPane;
    private JLabel secondLabel;
    private JLabel firstLabel;
    private JLabel lastLabel;
    private JEditorPane secondPane;
    /**
     * Message keys set by the constructor branch and read by refreshText; keys a branch does not
     * assign keep Java's default 0 and are still passed on.
     */
    private int titleKey;
    private int secondKey;
    private int firstKey;
    private int thirdKey;
    private int fourthKey;
    private int fifthKey;
    private int sixthKey;
    
    ModeChoicePanel(AssistantFrame owner, boolean skipFirstOption) {
        super(owner);
        this.skipFirstOption = skipFirstOption;
        firstOption = new JRadioButton("", false);
        secondOption = new JRadioButton("", false);
        thirdOption = new JRadioButton("", false);
        fourthOption = new JRadioButton("", false);
        fifthOption = new JRadioButton("", false);
        sixthOption = new JRadioButton("", false);
        firstOption.setOpaque(false);
        secondOption.setOpaque(false);
        thirdOption.setOpaque(false);
        fourthOption.setOpaque(false);
        fifthOption.setOpaque(false);
        sixthOption.setOpaque(false);
        ButtonGroup group = new ButtonGroup();
        group.add(firstOption);
        group.add(secondOption);
        group.add(thirdOption);
        group.add(fourthOption);
        group.add(fifthOption);
        group.add(sixthOption);
        titleLabel = new JLabel();
        firstLabel = new JLabel();
        secondLabel = new JLabel();
        secondPane = new HtmlPane(528);
        lastLabel = new JLabel();
        linkPane = new HtmlPane(-2);
        linkPane.addHyperlinkListener(new HyperlinkActivationListener(this));
        CellConstraints constraints = new CellConstraints();
        // Each branch below sets its own layout and returns, so only the first matching condition
        // shapes the page.
        if (AppFeatures.hasFlag(2)) {
            sixthOption.setSelected(true);
            // Edition 1 shows options one to four and option six; fifthOption and linkPane stay
            // off the panel.
            if (AppFeatures.registration.isEdition(1)) {
                titleKey = 527;
                secondKey = 526;
                firstKey = 525;
                thirdKey = 524;
                fourthKey = 542;
                fifthKey = 530;
                sixthKey = 529;
                // Two 10dlu indent columns: options span columns 2 and 3, their descriptions sit
                // in column 3 on the row right below, and 10dlu rows separate each option group.
                setLayout(new FormLayout("10dlu, 10dlu, p", "p, 10dlu, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));
                add(titleLabel, constraints.xyw(2, 1, 2));
                add(firstOption, constraints.xyw(2, 3, 2));
                add(secondOption, constraints.xyw(2, 5, 2));
                add(firstLabel, constraints.xy(3, 6));
                add(thirdOption, constraints.xyw(2, 8, 2));
                add(secondLabel, constraints.xy(3, 9));
                add(fourthOption, constraints.xyw(2, 11, 2));
                add(secondPane, constraints.xy(3, 12));
                add(sixthOption, constraints.xyw(2, 14, 2));
                add(lastLabel, constraints.xy(3, 15));
                return;
            }
            // Without edition 1 the page shows fifthOption and linkPane in place of thirdOption
            // and secondLabel, and thirdKey and fourthKey remain unset.
            titleKey = 547;
            secondKey = 545;
            if (AppFeatures.hasFlag(8)) {
                firstKey = -1;
            }
            else {
                firstKey = 544;
            }
            fifthKey = 543;
            sixthKey = 542;
            setLayout(new FormLayout("10dlu, 10dlu, p", "p, 10dlu, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));
            add(titleLabel, constraints.xyw(2, 1, 2));
            add(firstOption, constraints.xyw(2, 3, 2));
            add(secondOption, constraints.xyw(2, 5, 2));
            add(firstLabel, constraints.xy(3, 6));
            add(fourthOption, constraints.xyw(2, 8, 2));
            add(secondPane, constraints.xy(3, 9));
            add(fifthOption, constraints.xyw(2, 11, 2));
            add(linkPane, constraints.xy(3, 12));
            add(sixthOption, constraints.xyw(2, 14, 2));
            add(lastLabel, constraints.xy(3, 15));
            return;
        }
        if (AppFeatures.hasFlag(16)) {
            fifthOption.setSelected(true);
            // Only 537 is later formatted with the license text; 538 is applied as a plain label
            // key.
            titleKey = (AppFeatures.hasFlag(8) ? 538 : 537);
            secondKey = 536;
            firstKey = 535;
            thirdKey = 532;
            fourthKey = 531;
            setLayout(new FormLayout("10dlu,10dlu, p", "p, 10dlu, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));
            add(titleLabel, constraints.xyw(2, 1, 2));
            add(firstOption, constraints.xyw(2, 3, 2));
            add(secondOption, constraints.xyw(2, 5, 2));
            add(firstLabel, constraints.xy(3, 6));
            add(thirdOption, constraints.xyw(2, 8, 2));
            add(secondLabel, constraints.xy(3, 9));
            add(fifthOption, constraints.xyw(2, 11, 2));
            add(linkPane, constraints.xy(3, 12));
            add(sixthOption, constraints.xyw(2, 14, 2));
            add(lastLabel, constraints.xy(3, 15));
            return;
        }
        // Flag 8 on its own gives a page with no title that counts the days left until
        // registration.updateDate.
        if (AppFeatures.hasFlag(8)) {
            secondOption.setSelected(true);
            secondKey = 541;
            long timeMillis = System.currentTimeMillis();
            // Move to the last millisecond of today before counting the remaining days
            try {
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setLenient(true);
                calendar.setTimeInMillis(timeMillis);
                calendar.set(14, 999);
                calendar.set(13, 59);
                calendar.set(12, 59);
                calendar.set(11, 23);
                timeMillis = calendar.getTimeInMillis();
            }
            catch (Exception ex) {}
            // Example: on day D timeMillis becomes D 23:59:59.999, and with updateDate at D+2
            // 12:00 the gap is 36 h plus 1 ms. Integer division gives 1, plus 1 makes 2. An
            // updateDate earlier today gives a negative gap under one day, which truncates to 0,
            // so the result is 1. If the Calendar step threw, the unrounded current time is used.
            daysRemaining = (int)((AppFeatures.registration.updateDate - timeMillis) / 86400000L) + 1;
            // No title row here: options sit at rows 1, 3, 6 and 9, the last three with their
            // descriptions directly below.
            setLayout(new FormLayout("10dlu,10dlu, p", "p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));
            add(firstOption, constraints.xyw(2, 1, 2));
            add(secondOption, constraints.xyw(2, 3, 2));
            add(firstLabel, constraints.xy(3, 4));
            add(fifthOption, constraints.xyw(2, 6, 2));
            add(linkPane, constraints.xy(3, 7));
            add(sixthOption, constraints.xyw(2, 9, 2));
            add(lastLabel, constraints.xy(3, 10));
            return;
        }
        if (AppFeatures.registration.isEdition(1)) {
            secondOption.setSelected(true);
            secondKey = 534;
            thirdKey = 532;
            fourthKey = 531;
            fifthKey = 530;
            sixthKey = 529;
            setLayout(new FormLayout("10dlu,10dlu, p", "p, 10dlu, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));
            // With skipFirstOption set, row 1 gets no component while the other rows keep their
            // places.
            if (!skipFirstOption) {
                add(firstOption, constraints.xyw(2, 1, 2));
            }
            add(secondOption, constraints.xyw(2, 3, 2));
            add(thirdOption, constraints.xyw(2, 5, 2));
            add(secondLabel, constraints.xy(3, 6));
            add(fourthOption, constraints.xyw(2, 8, 2));
            add(secondPane, constraints.xy(3, 9));
            add(sixthOption, constraints.xyw(2, 11, 2));
            add(lastLabel, constraints.xy(3, 12));
            return;
        }
        // Fallback page: only options four to six, with fourthOption preselected and no title.
        fourthOption.setSelected(true);
        fifthKey = 553;
        sixthKey = 552;
        setLayout(new FormLayout("10dlu,10dlu, p", "p, p, 10dlu, p, p, 10dlu, p, p"));
        add(fourthOption, constraints.xyw(2, 1, 2));
        add(secondPane, constraints.xy(3, 2));
        add(fifthOption, constraints.xyw(2, 4, 2));
        add(linkPane, constraints.xy(3, 5));
        add(sixthOption, constraints.xyw(2, 7, 2));
        add(lastLabel, constraints.xy(3, 8));
    }
    
    @Override
    public final void stop() {
        // Focuses whichever of options two, three, four or six is selected; when the first or
        // fifth is selected, focus is left unchanged.
        if (secondOption.isSelected()) {
            secondOption.grabFocus();
            return;
        }
        if (thirdOption.isSelected()) {
            thirdOption.grabFocus();
            return;
        }
        if (fourthOption.isSelected()) {
            fourthOption.grabFocus();
            return;
        }
        if (sixthOption.isSelected()) {
            sixthOption.grabFocus();
        }
    }
    
    @Override
    public final int getCapacity() {
        return 3;
    }
    
    @Override
    public final int getSize2() {
        // Options one and two both yield 17, and options three to six map to 9, 10, 6 and 7; -2 is
        // returned when nothing is selected.
        if (!firstOption.isSelected() && !secondOption.isSelected()) {
            if (thirdOption.isSelected()) {
                return 9;
            }
            if (fourthOption.isSelected()) {
                return 10;
            }
            if (fifthOption.isSelected()) {
                return 6;
            }
            if (sixthOption.isSelected()) {
                return 7;
            }
            return -2;
        }
        return 17;
    }
    
    @Override
    public final boolean isEnabledForNext() {
        return skipFirstOption;
    }
    
    @Override
    protected final void refreshText() {
        owner.setStatus(-1, 554);
        // 547, 527 and 537 are formatted with the registration's license text; any other title
        // key, including 538 or an unset 0, is applied directly.
        if (titleKey == 547 || titleKey == 527) {
            SettingsPanel.strings.setLabelTextAndTip(titleLabel, Messages.formatMessage(titleKey, AppFeatures.registration.getLicense()), null);
        }
        else if (titleKey == 537) {
            SettingsPanel.strings.setLabelTextAndTip(titleLabel, Messages.formatMessage(titleKey, AppFeatures.registration.getLicense()), null);
        }
        else {
            SettingsPanel.strings.setLabelText(titleLabel, titleKey);
        }
        SettingsPanel.strings.setButtonKey(firstOption, 546);
        // s feeds both secondOption and firstLabel. Examples: daysRemaining 5 gives key 540
        // formatted with "5"; 1, 0 or a negative count gives 539; the MIN_VALUE sentinel falls
        // back to firstKey.
        final String s = (daysRemaining > 1) ? Messages.formatMessage(540, Long.toString(daysRemaining)) : Messages.getMessage((daysRemaining == Integer.MIN_VALUE) ? firstKey : 539);
        final String message = Messages.getMessage(secondKey);
        SettingsPanel.strings.setButtonFull(secondOption, message, null, message, s);
        SettingsPanel.strings.setLabelTextAndTip(firstLabel, s, null);
        // secondLabel reuses thirdOption's second key, fourthKey, just as lastLabel below reuses
        // 548 from sixthOption.
        SettingsPanel.strings.setButtonKeys(thirdOption, thirdKey, fourthKey);
        SettingsPanel.strings.setLabelText(secondLabel, fourthKey);
        SettingsPanel.strings.setButtonKey(fourthOption, fifthKey);
        SettingsPanel.strings.setTextComponentKey(secondPane, sixthKey);
        SettingsPanel.strings.setButtonKey(fifthOption, 551);
        SettingsPanel.strings.setTextComponentKey(linkPane, 550);
        SettingsPanel.strings.setButtonKeys(sixthOption, 549, 548);
        SettingsPanel.strings.setLabelText(lastLabel, 548);
    }
}
