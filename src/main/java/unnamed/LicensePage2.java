/*
 * Shows the license text in a read-only scrolled area, with accept and decline radio buttons below
 * it and neither selected at first. The page reports itself complete only after the first click on
 * either button. That click makes the frame's close button the default button and asks the frame
 * to update its button states. getSize2 then returns 1 when decline is selected and 4 otherwise,
 * and the page can never be skipped.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

final class LicensePage2 extends SettingsPanel implements ActionListener {
    private JTextArea licenseArea;
    private JLabel hintLabel;
    private JRadioButton acceptButton;
    private JRadioButton declineButton;
    /**
     * This is set once and never cleared, so a later change of choice only affects getSize2.
     */
    private boolean accepted;
    
    LicensePage2(final AssistantFrame owner) {
        super(owner);
        this.accepted = false;
        this.setBorder(BorderFactory.createEmptyBorder());
        (this.licenseArea = new JTextArea(4, 40)).setEditable(false);
        this.licenseArea.setLineWrap(false);
        this.licenseArea.setWrapStyleWord(false);
        this.licenseArea.setBackground(new Color(240, 240, 240));
        this.licenseArea.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
        final JScrollPane sc = new JScrollPane(this.licenseArea);
        sc.setBorder(BorderFactory.createEmptyBorder());
        // Policy 31 never shows a horizontal scroll bar. With line wrapping off, parts of lines
        // wider than the area are not reachable by scrolling.
        sc.setHorizontalScrollBarPolicy(31);
        this.hintLabel = new JLabel();
        (this.acceptButton = new JRadioButton("", false)).addActionListener(this);
        this.acceptButton.setOpaque(false);
        (this.declineButton = new JRadioButton("", false)).addActionListener(this);
        this.declineButton.setOpaque(false);
        // The group keeps the two buttons mutually exclusive once one is picked.
        final ButtonGroup bg = new ButtonGroup();
        bg.add(this.acceptButton);
        bg.add(this.declineButton);
        final CellConstraints cc = new CellConstraints();
        final FormLayout l = new FormLayout("p", "p , 3dlu, p");
        final JPanel radioPanel = new JPanel(l);
        radioPanel.setOpaque(false);
        radioPanel.add(this.acceptButton, cc.xy(1, 1));
        radioPanel.add(this.declineButton, cc.xy(1, 3));
        // Row 1 takes all spare height for the license, while the hint and radio rows keep their
        // preferred size. Column 1 indents them by 10 dlu.
        this.setLayout(new FormLayout("10dlu, f:p:g", "f:p:g, min, 3dlu, p, 3dlu, p, 3dlu"));
        this.add(sc, cc.xyw(1, 1, 2));
        this.add(new JSeparator(), cc.xyw(1, 2, 2));
        this.add(this.hintLabel, cc.xy(2, 4));
        this.add(radioPanel, cc.xy(2, 6));
        // Keyboard focus moves from the license area to the hint label, and then to the accept
        // button.
        this.licenseArea.setNextFocusableComponent(this.hintLabel);
        this.hintLabel.setNextFocusableComponent(this.acceptButton);
    }
    
    // The first choice of either radio button makes the page complete.
    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (!this.accepted) {
            this.accepted = true;
            this.getRootPane().setDefaultButton(this.owner.closeButton);
            this.owner.updateButtonStates();
        }
    }
    
    @Override
    public final void stop() {
        this.acceptButton.grabFocus();
    }
    
    @Override
    public final int getSize2() {
        // Before any click neither button is selected, so this also returns 4.
        return this.declineButton.isSelected() ? 1 : 4;
    }
    
    @Override
    public final int getCapacity() {
        return 2;
    }
    
    @Override
    public final boolean isComplete() {
        return this.accepted;
    }
    
    @Override
    public final boolean isSkipAllowed() {
        return false;
    }
    
    @Override
    protected final void refreshText() {
        this.owner.setStatus(-1, 559);
        // Five messages are joined with no separators: 6 with the edition, then 5, then 3 for
        // edition 4 or 4 otherwise, then 2, then 558 with the version name. The value 15000 is
        // only the builder's starting capacity.
        final String licenseText = new StringBuilder(15000).append(Messages.formatMessage(6, AppFeatures.edition)).append(Messages.getMessage(5)).append(Messages.getMessage(AppFeatures.registration.isEdition(4) ? 3 : 4)).append(Messages.getMessage(2)).append(Messages.formatMessage(558, AppFeatures.versionName)).toString();
        this.licenseArea.setText(licenseText);
        // Moving the caret to 0 scrolls back to the start after the text is replaced.
        this.licenseArea.setCaretPosition(0);
        // The full license text also becomes the area's accessible name.
        this.strings.setAccessibleNameAndDescription((Component)this.licenseArea, licenseText, (String)null);
        this.strings.setLabelText(this.hintLabel, 557);
        this.strings.setButtonKey(this.acceptButton, 556);
        this.strings.setButtonKey(this.declineButton, 555);
    }
    
    @Override
    protected final String[][] getExtraStrings() {
        return new String[][] { Config.LICENSE_AGREEMENT };
    }
}
