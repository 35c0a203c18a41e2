/*
 * Runs the setup assistant against a local ActivationServer, whose address is passed through the
 * activationServer system property, and checks that each refused registration leaves AppFeatures
 * unlicensed. The three tests run in @Order sequence and share state: the assistant's current
 * page, the server's received list, the static AppFeatures fields and the registration file under
 * the home config folder. The first registers privately, retries, and opens the licence page. The
 * second goes back, registers for evaluation and checks when the key is renewed, then skips on.
 * The third writes a registration file by hand and reloads it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.AssistantFlowTest.await;
import static unnamed.AssistantFlowTest.click;
import static unnamed.AssistantFlowTest.next;
import static unnamed.AssistantFlowTest.onEdt;
import static unnamed.AssistantFlowTest.page;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import stubs.activation.ActivationServer;

/** Registration from the assistant against the activation stand-in, which refuses: the copy stays unlicensed. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RegistrationTest {

	/**
	 * Static, so the registration file written by an earlier test is still there for the later
	 * ones.
	 */
	@TempDir
	static Path home;

	static ActivationServer server;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the server pick a free port, which port() reports.
		server = new ActivationServer(0);
		// Set before the assistant starts, so every registration is sent to the local server.
		System.setProperty("activationServer", "http://127.0.0.1:" + server.port() + "/activate");
		// Steps past DonePanel and ticks the #556 box on LicensePage2 before going on, which
		// leaves the assistant at the mode page that register() expects.
		AssistantFlowTest.start(home);
		next(page(DonePanel.class));
		LicensePage2 terms = page(LicensePage2.class);
		click(terms, "#556");
		next(terms);
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** Fills the registration form and sends it; the error page follows the refusal. */
	static RegistrationChoicePage register(String mode) throws Exception {
		ModeChoicePanel modes = page(ModeChoicePanel.class);
		// The mode button text: #532 in the first test, #530 in the second.
		click(modes, mode);
		next(modes);
		ProfileSettingsPage form = page(ProfileSettingsPage.class);
		// Fields are chosen by index: 0 takes the name and 3 the email that the server checks look
		// for.
		AssistantFlowTest.type(form, 0, "Ann Co");
		AssistantFlowTest.type(form, 3, "ann@example.org");
		next(form);
		AssistantFlowTest.answer("#493", "#491");
		return page(RegistrationChoicePage.class);
	}

	@Test
	@Order(1)
	void privateRegistrationIsRefusedRetriedAndTheLicencePageShowsUnlicensed() throws Exception {
		RegistrationChoicePage error = register("#532");
		// Exactly one request reached the server for one send.
		assertEquals(1, server.received.size());
		assertTrue(server.received.get(0).contains("email=ann@example.org"));
		assertTrue(server.received.get(0).contains("license=MM3-WebAssistant Private"));
		assertFalse(AppFeatures.licensed);
		assertFalse(AppFeatures.hasFlag(AppFeatures.REGISTERED));
		// After the refusal, the stored file keeps the form data but has no key line.
		String stored = Files.readString(home.resolve("config/MM3-WebAssistant.registration"));
		assertTrue(stored.contains("email=ann@example.org") && !stored.contains("key="), stored);

		// The retry resends, so the server's count goes from 1 to 2.
		next(error); // retry is the preselected choice
		await(() -> server.received.size() == 2, "the second attempt");
		page(RegistrationChoicePage.class);
		assertFalse(AppFeatures.licensed);

		// Options > licence: the unlicensed state, with the explanation instead of the buttons
		LicensePage licence = onEdt(() -> (LicensePage) new PreferencesFrame(null, new WindowBounds()).selectNode(22));
		await(() -> licence.primaryButton != null && licence.panel.isShowing(), "the licence page");
		// When unlicensed, the primary button exists but is not placed in any container.
		assertNull(licence.primaryButton.getParent());

		// with a licence (set here only) its button opens the registration form as a dialog;
		// closing it reloads the stored registration, which is unlicensed again
		AppFeatures.licensed = true;
		LicensePage licensed = onEdt(() -> (LicensePage) new PreferencesFrame(null, new WindowBounds()).selectNode(22));
		await(() -> licensed.primaryButton != null && licensed.primaryButton.isShowing(), "the licence buttons");
		javax.swing.SwingUtilities.invokeLater(licensed.primaryButton::doClick);
		ProfileSettingsPage form = page(ProfileSettingsPage.class);
		// Opened from the licence page, the form is hosted in a JDialog instead of the assistant's
		// window.
		assertTrue(form.owner.window instanceof javax.swing.JDialog);
		onEdt(() -> {
			form.owner.close(false);
			return null;
		});
		await(() -> !AppFeatures.licensed, "the registration reloaded");
	}

	@Test
	@Order(2)
	void evaluationKeyIsRenewedOnlyWithinFourDaysAndSkipGoesOn() throws Exception {
		// back to the mode page, then the professional evaluation
		RegistrationChoicePage error = page(RegistrationChoicePage.class);
		// #572 is pressed twice, first on the error page and then on the form, to come back to the
		// mode page.
		click(error.owner.window, "#572");
		click(page(ProfileSettingsPage.class).owner.window, "#572");
		error = register("#530");
		Registration reg = AppFeatures.registration;
		// An evaluation registration holds edition 4, licence count -1 and a key, yet still leaves
		// the copy unlicensed.
		assertTrue(reg.isEdition(4) && reg.hasLicenseCount(-1) && reg.hasKey());
		assertFalse(AppFeatures.licensed);
		String key = reg.key;

		// five days after the registration date the key stays; one day after it is made again
		int sent = server.received.size();
		// 5 × 86400000 ms puts the date five days back, past the four-day window, so the key is
		// kept.
		reg.registerDate = System.currentTimeMillis() - 5 * 86400000L;
		next(error);
		await(() -> server.received.size() == sent + 1, "the attempt after five days");
		page(RegistrationChoicePage.class);
		assertEquals(key, AppFeatures.registration.key);

		// One day back lies within the window, so the next attempt makes a new key.
		AppFeatures.registration.registerDate = System.currentTimeMillis() - 86400000L;
		next(error);
		await(() -> server.received.size() == sent + 2, "the attempt after one day");
		page(RegistrationChoicePage.class);
		assertNotEquals(key, AppFeatures.registration.key);
		assertFalse(AppFeatures.licensed);
		assertFalse(AppFeatures.hasFlag(AppFeatures.REGISTERED));

		// skip: the setup goes on to the cache folder page
		click(error, "#498");
		next(error);
		page(InstallLocationPage.class);
		assertFalse(AppFeatures.licensed);
	}

	/** A hand-written registration whose key is not its summary's loads unlicensed. */
	@Test
	@Order(3)
	void handWrittenKeyLoadsUnlicensed() throws Exception {
		// Lines end in CRLF; the key value does not belong to the summary above it.
		Files.writeString(CryptoConfig.configDir.toPath().resolve("MM3-WebAssistant.registration"),
				"MM3-WebAssistant Registration 1\r\nemail=ann@example.org\r\n"
						+ "license=MM3-WebAssistant Professional (Single)\r\nregisterDate=2026.01.02\r\nkey=AAAA\r\n");
		// load() rereads the file and sets every feature flag from it.
		AppFeatures.load();
		assertTrue(AppFeatures.registration.isEdition(4) && AppFeatures.registration.hasKey());
		assertFalse(AppFeatures.licensed || AppFeatures.privateLicense || AppFeatures.featureEnabled
				|| AppFeatures.e || AppFeatures.enabled || AppFeatures.prefetchSupported || AppFeatures.accessEnabled
				|| AppFeatures.licenseCheck || AppFeatures.hasExpiry || AppFeatures.hasFlag(AppFeatures.REGISTERED));
		assertTrue(AppFeatures.showNotice);
		// With nothing licensed, the edition falls back to "private".
		assertEquals("private", AppFeatures.edition);
	}
}
