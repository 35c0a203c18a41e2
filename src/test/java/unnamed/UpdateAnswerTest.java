package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.AssistantFlowTest.await;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.update.UpdateServer;

/** The update server's answer as UpdateChecker2 reads it, and UpdateChecker's schedule. */
class UpdateAnswerTest {

	@TempDir
	static Path home;

	@TempDir
	static Path served;

	static UpdateServer server;

	@BeforeAll
	static void start() throws Exception {
		server = new UpdateServer(served.toFile(), 0);
		AssistantFlowTest.start(home);
		// The checker's requests go out through proxy entry 0, the stub server.
		AppConfig.instance.settings.setProxyEntry(0, true, "127.0.0.1", server.port());
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	static boolean check(String answer) throws Exception {
		Files.writeString(served.resolve("v3m.htm"), answer);
		// Each check reads the answer written just before; prefs holds what it parsed.
		return new UpdateChecker2(AppConfig.instance.settings).checkUpdate(-1L);
	}

	@Test
	void answerNeedsHeaderAndDateAndFindsTheArchive() throws Exception {
		Files.write(served.resolve("MM3-WebAssistant.zip"), new byte[1234]);
		Thread.sleep(500); // lets a check from the other test end
		// Cleared, so the list holds only this test's requests, in order.
		server.requests.clear();
		// comments and blank lines are skipped; without a version it is made from the date's week
		assertTrue(check("MM3-WebAssistant Update 4\r\n\r\n# note\r\ndate=2026.12.03\r\ninfo=x\r\n"));
		PropertyMap answer = UpdateChecker2.prefs;
		assertEquals("2026/493", answer.getString("version", null));
		// The archive's size from the HEAD request, the 1234 bytes written above.
		assertEquals(1234, answer.getInt("length", 0));
		assertFalse(answer.getBoolean("download", false));
		assertEquals(List.of("POST v3m.htm 200", "HEAD MM3-WebAssistant.zip 200"), server.requests);

		// a header version above 4 needs no archive; version 4 without one finds no update
		Files.delete(served.resolve("MM3-WebAssistant.zip"));
		assertTrue(check("MM3-WebAssistant Update 5\ndate=2026.12.03\nversion=2026.49\n"));
		assertTrue(UpdateChecker2.prefs.getBoolean("download", false));
		assertEquals("2026.49", UpdateChecker2.prefs.getString("version", null));
		assertFalse(check("MM3-WebAssistant Update 4\ndate=2026.12.03\n"));
		// a date not past this version's release: no update
		assertFalse(check("MM3-WebAssistant Update 5\ndate=2017.02.23\n"));

		// no header, or no date: the answer is refused
		assertThrows(Exception.class, () -> check("Other Update 4\ndate=2026.12.03\n"));
		assertThrows(Exception.class, () -> check("MM3-WebAssistant Update 4\nversion=2026.49\n"));
	}

	@Test
	void scheduleChecksOnlyAfterItsIntervalAndOpensTheUpdatePage() throws Exception {
		Files.writeString(served.resolve("v3.txt"), "MM3-WebAssistant Update 5\r\ndate=2026.12.03\r\n");
		Files.writeString(served.resolve("v3m.htm"), "MM3-WebAssistant Update 5\r\ndate=2026.12.03\r\n");
		MainFrameThread main = new MainFrameThread();
		main.start();
		main.join(20000);
		// One day in milliseconds.
		long day = 86400000L;

		// weekly: checked 6 days ago, no check; 30-day: checked 8 days ago, no check
		assertFalse(scheduled(0, 6 * day));
		assertFalse(scheduled(1, 8 * day));
		server.requests.clear();
		// weekly, checked 8 days ago: after its wait it checks, counts and opens the update page
		assertTrue(scheduled(0, 8 * day));
		// The update page runs a check of its own, which adds the third request.
		await(() -> server.requests.size() >= 3, "the update page's own check");
		assertEquals(List.of("GET v3.txt 200", "POST v3m.htm 200", "POST v3m.htm 200"), server.requests.subList(0, 3));
		UpdateConfig saved = new UpdateConfig();
		saved.applyUpdate();
		// The count set to 3 in scheduled grows by one with the check.
		assertEquals(4, saved.count);
		assertTrue(System.currentTimeMillis() - saved.updateTime < day);
		await(() -> ((MainWindow) MessageLogger.instance).selectorDialog.isShowing(), "the update page");
	}

	/** Runs UpdateChecker after a check the given time ago (count 3); true when it went on to check. */
	static boolean scheduled(int updateStatus, long ago) throws Exception {
		AppConfig.instance.updateStatus = updateStatus;
		UpdateConfig config = new UpdateConfig();
		config.count = 3;
		config.updateTime = System.currentTimeMillis() - ago;
		// The check time and count are written out for UpdateChecker to read.
		config.createUpdateMarker();
		UpdateChecker checker = new UpdateChecker(AppConfig.instance.settings);
		checker.start();
		// Alive after 1 s means it passed the interval test and is waiting; an ended thread had no
		// check to make.
		checker.join(1000);
		if (!checker.isAlive())
			return false;
		checker.interrupt(); // ends its ten-minute wait
		checker.join(10000);
		return true;
	}
}
