package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.AssistantFlowTest.await;
import static unnamed.AssistantFlowTest.click;
import static unnamed.AssistantFlowTest.onEdt;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.update.UpdateServer;

/** Options > program update: Check and Download (into a lib/ folder made for it) against the update stand-in, reached as the surf set's upstream proxy. */
class UpdateCheckTest {

	@TempDir
	Path home;

	@TempDir
	Path served;

	/** Clicks the button and waits for the status to show one of the outcomes. */
	static String press(UpdatePanel2 panel, String button, String... ends) throws Exception {
		// Clears the status first, so the wait below cannot match the text left by the previous
		// press.
		onEdt(() -> {
			panel.statusText.setText("");
			return null;
		});
		click(panel.panel, button);
		return await(() -> {
			String text = panel.statusText.getText();
			for (String end : ends)
				if (text.contains(end))
					return text;
			return null;
		}, "the check's outcome");
	}

	@Test
	void checkFindsNewerVersionDownloadWritesItThenNoneThenFailure() throws Exception {
		byte[] archive = "PK archive of the newer version".getBytes(StandardCharsets.US_ASCII);
		Files.write(served.resolve("MM3-WebAssistant.zip"), archive);
		// Dated later than this build, so the check reports a newer version and shows its info
		// line.
		Files.writeString(served.resolve("v3m.htm"), "MM3-WebAssistant Update 4\r\n# newer\r\ndate=2026.11.30\r\nversion=2026.48\r\ninfo=Newer build\r\n");
		UpdateServer server = new UpdateServer(served.toFile(), 0);

		AssistantFlowTest.start(home);
		AppConfig.instance.settings.setProxyEntry(0, true, "127.0.0.1", server.port());
		UpdatePanel2 panel = onEdt(() -> (UpdatePanel2) new PreferencesFrame(null, new WindowBounds()).selectNode(20));
		await(() -> panel.panel != null && panel.panel.isShowing(), "the update page");

		// Every outcome is listed, so a wrong one ends the wait at once and the assertion shows
		// its text instead of timing out.
		String found = press(panel, "#621", "#614", "#617", "#618");
		assertTrue(found.contains("#614") && found.contains("Newer build"), found);
		await(() -> panel.downloadButton.isEnabled(), "Download enabled");

		assertTrue(press(panel, "#609", "#605", "#606").contains("#605"));
		// The served zip must be saved byte for byte under the jar name.
		assertArrayEquals(archive, Files.readAllBytes(home.resolve("lib/MM3-WebAssistantUpdate.jar")));
		assertTrue(Files.readString(home.resolve("config/MM3-WebAssistant.update")).contains("count="));

		// the server's date is not past this version's: none
		Files.writeString(served.resolve("v3m.htm"), "MM3-WebAssistant Update 4\r\ndate=2017.02.23\r\n");
		assertTrue(press(panel, "#621", "#618", "#617", "#614").contains("#618"));
		assertFalse(panel.downloadButton.isEnabled());

		// the server is gone: the failure is reported
		server.stop();
		assertTrue(press(panel, "#621", "#617", "#618", "#614").contains("#617"));
		assertFalse(panel.downloadButton.isEnabled());
	}
}
