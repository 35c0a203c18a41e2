/*
 * Waiting page with a single message label. Each stop() launches a LicenseActivationThread, which
 * fills in result and later navigates on through ActivationResultTask. It returns false from
 * wantsFocus, isEnabledForNext and isComplete.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JLabel;

final class LoadingPage extends SettingsPanel {
    private JLabel messageLabel = new JLabel("");

    /**
     * Written by the activation thread and read by RegistrationChoicePage.stop(). It holds null
     * while a run is in progress, an Integer status on success, or a String error description.
     */
    protected Object result;

    @Override
    public final void stop() {
        new LicenseActivationThread(this, "").start();
    }

    @Override
    public final int getSize2() {
        return -2;
    }

    @Override
    public final int getCapacity() {
        return -2;
    }

    @Override
    protected final boolean wantsFocus() {
        return false;
    }

    @Override
    public final boolean isEnabledForNext() {
        return false;
    }

    @Override
    public final boolean isComplete() {
        return false;
    }

    @Override
    protected final void refreshText() {
        owner.setStatus(-1, 505);

        strings.setLabelText(messageLabel, 504);
    }

    LoadingPage(AssistantFrame theOwnerPanel) {
        super(theOwnerPanel);

        owner.setAccessibleParent2(messageLabel);

        setLayout(
            new FormLayout("p", "p")
        );

        CellConstraints constraints = new CellConstraints();

        add(messageLabel, constraints.xy(1, 1));
    }
}
