/*
 * Registration form page. Its fields are filled from AppFeatures.registration and written back by
 * saveProfile() when the page is left either way. The last field uses a validating document:
 * discard() follows its validity to set completion and refresh the owner's buttons. Moving forward
 * asks the user to confirm that field's value, unless it equals the value confirmed last time.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

final class ProfileSettingsPage extends SettingsPanel implements Logger {
    /**
     * Chooses the license string in saveProfile and the status and info text keys in refreshText.
     */
    private boolean professional;

    /**
     * Copied from the navigator's dialogMode at construction; isEnabledForNext returns it
     * unchanged.
     */
    private boolean allowed;

    /**
     * Document behind phoneField; its isValid() alone decides completeness in discard().
     */
    private ValidatedDocument validator = new ValidatedDocument();

    private boolean validated = false;

    private JEditorPane infoPane;

    private JLabel nameLabel;
    private JTextField nameField;

    private EntryComboModel entries;
    private JComboBox comboBox;
    private JLabel companyLabel;
    private JTextField companyField;

    private JLabel emailLabel;
    private JTextField emailField;

    private JLabel phoneLabel;
    private JTextField phoneField;

    /**
     * phoneField value the user last confirmed. An equal value on a later forward move skips the
     * dialog.
     */
    private String lastSaved = null;

    @Override
    public final void stop() {
        discard();

        companyField.grabFocus();
    }

    /**
     * Resets the registration, then refills it from the form. nameField feeds setCompany,
     * companyField setFirstName, emailField setLastName and phoneField setEmail. Returns that
     * trimmed phoneField text, so getSize2 can confirm it.
     */
    private String saveProfile() {
        Registration registration = AppFeatures.registration;

        registration.reset();

        registration.setLicense(professional ? "Professional Evaluation" : "Private");
        registration.setCompany(TextFields.getTrimmedText(nameField));

        // The combo holds only Choice entries, typed as IntKey, so the selected entry's value, 0
        // or 1, becomes gender.
        registration.gender = ((IntKey) entries.getSelectedEntry()).value;

        registration.setFirstName(TextFields.getTrimmedText(companyField));
        registration.setLastName(TextFields.getTrimmedText(emailField));
        registration.languageCode = theme.isGerman() ? 1 : 0;
        String phoneNumber = TextFields.getTrimmedText(phoneField);
        registration.setEmail(phoneNumber);

        return phoneNumber;
    }

    @Override
    public final int getCapacity() {
        // This exit also saves, so the entries reach the registration on both ways out of the
        // page.
        saveProfile();

        return 4;
    }

    @Override
    public final int getSize2() {
        String phone = saveProfile();

        // Example: a value confirmed once and left unchanged goes straight to 11 on the next
        // forward move, with no dialog.
        boolean approved = phone.equals(lastSaved);

        if (!approved) {
            String[] options = new String[] {
                Messages.getMessage(492),
                Messages.getMessage(491)
            };

            // Approval only when showOptionDialog returns options[1], the text of message 491. Any
            // other result leaves approved false.
            approved = strings.showOptionDialog(
                this,
                494,
                Messages.formatMessage(493, phone),
                options
            ) == options[1];
        }

        if (approved)
            lastSaved = phone;
        else {
            phoneField.setCaretPosition(0);
            phoneField.grabFocus();

            return -2;
        }

        return 11;
    }

    @Override
    public final boolean isEnabledForNext() {
        return allowed;
    }

    @Override
    public final boolean isComplete() {
        return validated;
    }

    /**
     * Acts only when validity flips. Becoming valid makes the owner's closeButton the default
     * button when the page has a root pane. Either flip refreshes the owner's buttons; becoming
     * invalid leaves the default button as it was.
     */
    @Override
    public final void discard() {
        boolean valid = validator.isValid();

        if (valid != validated) {
            if (valid) {
                JRootPane rootPane = getRootPane();

                if (rootPane != null) rootPane.setDefaultButton(owner.closeButton);
            }

            validated = valid;

            owner.updateButtonStates();
        }
    }

    @Override
    protected final void refreshText() {
        owner.setStatus(-1, professional ? 516 : 518);

        strings.setTextComponentKey(infoPane, professional ? 515 : 517);
        strings.setLabelKeyWithColon(nameLabel, 514);
        strings.setTextFieldKeys(nameField, 507, 514);
        strings.setLabelKeyWithColon(companyLabel, 511);
        strings.setTextFieldKeys(companyField, 507, 511);
        strings.setLabelKeyWithColon(emailLabel, 510);
        strings.setTextFieldKeys(emailField, 507, 510);
        // The last label is assembled by hand with a leading "* " and a trailing colon, unlike the
        // others, which go through setLabelKeyWithColon.
        strings.setLabelTextAndTipKey(phoneLabel, new StringBuilder().append("* ").append(Messages.getMessage(509)).append(':').toString(), 508);
        strings.setTextFieldKeys(phoneField, 508, 509);
    }

    ProfileSettingsPage(AssistantFrame theOwner, boolean professional) {
        super(theOwner);

        this.allowed = theOwner.navigator.dialogMode;

        this.professional = professional;

        infoPane = new HtmlPane();

        FieldChangeListener changeListener = new FieldChangeListener(this);

        Registration profile = AppFeatures.registration;

        nameField = TextFields.newTextFieldWithListener(null, profile.getCompany(), 20, changeListener);
        nameLabel = new JLabel("");
        nameLabel.addMouseListener(new FieldFocusListener(nameField));

        companyField = TextFields.newTextFieldWithListener(new javax.swing.text.PlainDocument(), profile.getFirstName(), 20, changeListener);
        companyLabel = new JLabel("");
        companyLabel.addMouseListener(new FieldFocusListener(companyField));

        emailField = TextFields.newTextFieldWithListener(new javax.swing.text.PlainDocument(), profile.getLastName(), 20, changeListener);
        emailLabel = new JLabel("");
        emailLabel.addMouseListener(new FieldFocusListener(emailField));

        // Two Choice entries with values 0 and 1, starting at the stored gender.
        entries = new EntryComboModel(profile.gender, new IntKey[] {new Choice(0, 512), new Choice(1, 513)});

        comboBox = new JComboBox(entries);
        comboBox.setOpaque(false);

        phoneField = TextFields.newTextFieldWithListener(validator, profile.getEmail(), 20, changeListener);
        phoneLabel = new JLabel("");
        phoneLabel.addMouseListener(new FieldFocusListener(phoneField));

        // Columns hold right-aligned labels, a 3dlu gap and then the fields. The combo and
        // companyField share row 5, with companyField in the growing column; the other fields span
        // columns 3 and 4.
        FormLayout layout = new FormLayout(
            "r:p, 3dlu, p, p:g",
            "p, 10dlu, p, 3dlu, p, 3dlu, p, 3dlu, p"
        );

        // Rows 3, 5, 7 and 9 form one size group, so all form rows get the same height.
        layout.setRowGroups(new int[][] {{3, 5, 7, 9}});

        setLayout(layout);

        CellConstraints constraints = new CellConstraints();

        add(infoPane, constraints.xyw(1, 1, 4));
        add(nameLabel, constraints.xy(1, 3));
        add(nameField, constraints.xyw(3, 3, 2));
        add(companyLabel, constraints.xy(1, 5));
        add(comboBox, constraints.xy(3, 5));
        add(companyField, constraints.xy(4, 5));
        add(emailLabel, constraints.xy(1, 7));
        add(emailField, constraints.xyw(3, 7, 2));
        add(phoneLabel, constraints.xy(1, 9));
        add(phoneField, constraints.xyw(3, 9, 2));
    }
}
