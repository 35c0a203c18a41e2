/*
 * Work started by LoadingPage. For an edition 4 registration it fills in a register date and an
 * encrypted key when needed. It then reloads the registration and features and asks UpdateClient
 * for a status from the server URL. The outcome goes into page.result: an Integer status on
 * success, or a throwable description on failure. A next-page index is then posted to the Swing
 * event thread through ActivationResultTask.
 */
package unnamed;

import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.swing.SwingUtilities;

final class LicenseActivationThread extends Thread {
    final LoadingPage page;

    @Override
    public final void run() {
        // Cleared first, so a result from an earlier run is not read as this run's outcome.
        page.result = null;

        int status = 0;

        try {
            AppFeatures features = AppFeatures.instance;

            if (AppFeatures.registration.isEdition(4)) {
                boolean required = false;

                if (AppFeatures.registration.hasKey()) {
                    // The key is renewed within four days after registration.
                    if (System.currentTimeMillis() < AppFeatures.registration.registerDate + 345600000L)
                        required = true;
                }
                else {
                    // Without a key, today's date is stored as the register date and a key is
                    // always generated.
                    AppFeatures.registration.setRegisterDate(Registration.dateFormat.format(new Date()));

                    required = true;
                }

                if (required) {
                    // The registration summary, as ISO-8859-1 bytes, is DES-encrypted with a fixed
                    // built-in key. The ciphertext is stored Base64-encoded as the registration
                    // key.
                    Cipher cipher = Cipher.getInstance("DES");

                    SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");

                    SecretKey key = factory.generateSecret(
                        new DESKeySpec("CHANGEME".getBytes("ISO-8859-1"))
                    );

                    cipher.init(Cipher.ENCRYPT_MODE, key);

                    byte[] details = AppFeatures.registration.getSummary().getBytes("ISO-8859-1");

                    AppFeatures.registration.setKey(
                        Base64Text.encode(
                            cipher.doFinal(details)
                        )
                    );
                }
            }

            AppFeatures.reloadRegistration();

            AppFeatures.load();

            status = UpdateClient.checkStatus(
                AppFeatures.serverUrl
            );

            page.result = new Integer(status);
        }
        catch (Throwable e) {
            page.result = IoUtils.describeThrowable(e);
        }

        // Only status 0xC8 leads to 14. Any other status leads to 12, including the 0 left when an
        // exception skipped checkStatus.
        int nextStep = status == 0xC8 ? 14 : 12;

        SwingUtilities.invokeLater(
            new ActivationResultTask(this, nextStep)
        );
    }

    LicenseActivationThread(LoadingPage loadingPage, String licenseString) {
        super(licenseString);

        this.page = loadingPage;
    }
}
