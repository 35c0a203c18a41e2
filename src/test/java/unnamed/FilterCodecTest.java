/*
 * Saves URL, mark, session-id and archival filter lists into a temporary work folder with the
 * writer classes used for them, adds one archival list written by hand in an older format, then
 * runs Session.loadFilterConfigs. The first test checks that each singleton list holds the saved
 * rules and that the old file was rewritten. The second saves one list three times and checks that
 * the BackUp folder receives a copy only when the content differs. The work folder is static and
 * shared by both tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The filter lists as the editors save them (config/filter/{url,archival,session,mark}/) and as
 * Session.loadFilterConfigs reads them back at start.
 */
class FilterCodecTest {

	@TempDir
	static File work;

	@Test
	void savedListsComeBackAtStart() throws Exception {
		AppConfig app = AppConfig.instance;
		app.workDir = work;

		// The name given to save is the key getList uses after loading.
		new FilterStore("config/filter/url/", "URL").save("ads", rules(new SimpleUrlRule("127.0.0.1/*/banner.gif"), new SimpleUrlRule("ads.*.*")));
		new FilterStore("config/filter/mark/", "Mark").save("hot", rules(new SimpleUrlRule("news.*.*/*/sport/*/")));
		new SessionFilterHandler().save("ids", rules(new UrlRule(null, 2, "&token="), new UrlRule(null, 6, ";jsid=")));
		// One archival rule for each action value 0, 1 and 2, so the read-back check covers all
		// three.
		ArchivalFilter off = archival("*.*.*/*/*.zip", 0), keep = archival("www.*.*", 1), drop = archival("ads.*.*", 2);
		new FilterArchive().writeArchive("store", rules(off, keep, drop));
		// an archival list in the old format is read and written again in the current one
		File old = new File(work, "config/filter/archival/old.filter");
		// Header version 1, CRLF line ends and no action key. After loading, the rule carries
		// action 2 and the file starts with a version 2 header, as checked below.
		Files.write(old.toPath(), "MM3-WebAssistant Filter-ArchivalFilter 1\r\nurl=old.*.*\r\n".getBytes(StandardCharsets.UTF_8));

		Session session = new Session();
		session.host = app;
		session.loadFilterConfigs();

		assertEquals(Arrays.asList("127.0.0.1/*/banner.gif", "ads.*.*"), patterns(AdFilterList.INSTANCE.getList("ads")));
		assertEquals(Arrays.asList("news.*.*/*/sport/*/"), patterns(OtherFilterList.INSTANCE.getList("hot")));
		// Session rules are compared through toString, so only their text form is checked.
		assertEquals(Arrays.asList(new UrlRule(null, 2, "&token=").toString(), new UrlRule(null, 6, ";jsid=").toString()),
				strings(SessionIdRules.INSTANCE.getList("ids")));
		List store = ArchivalFilterList.INSTANCE.getList("store");
		// Archival rules are matched by action and pattern text in any order, since the loaded
		// order is not asserted.
		assertEquals(3, store.size());
		for (ArchivalFilter saved : Arrays.asList(off, keep, drop)) {
			assertTrue(store.stream().anyMatch(o -> ((ArchivalFilter)o).action == saved.action
					&& ((ArchivalFilter)o).getPatternText().equals(saved.getPatternText())), saved.getPatternText());
		}
		ArchivalFilter migrated = (ArchivalFilter)ArchivalFilterList.INSTANCE.getList("old").get(0);
		assertEquals("old.*.*", migrated.getPatternText());
		assertEquals(2, migrated.action);
		assertTrue(new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8).startsWith("MM3-WebAssistant Filter-Archival 2"));
	}

	@Test
	void aDatedCopyIsKeptOnlyWhenAListChanges() throws Exception {
		AppConfig.instance.workDir = work;
		FilterStore store = new FilterStore("config/filter/url/", "URL");
		File backUp = new File(work, "config/filter/url/BackUp");
		store.save("list", rules(new SimpleUrlRule("a.*.*")));
		// BackUp is emptied and removed after the first save, so the checks below see only copies
		// made by the later saves.
		deleteAll(backUp);

		// Identical content makes no copy, and the folder is not even created.
		store.save("list", rules(new SimpleUrlRule("a.*.*")));
		assertFalse(backUp.exists());

		// Adding b.*.* changes the list. Exactly one copy appears, named "list " plus a stamp of
		// the form dddd.dd.dd-dd.dd, and it holds the new rule text.
		store.save("list", rules(new SimpleUrlRule("a.*.*"), new SimpleUrlRule("b.*.*")));
		File[] copies = backUp.listFiles();
		assertEquals(1, copies.length);
		assertTrue(copies[0].getName().matches("list \\d{4}\\.\\d\\d\\.\\d\\d-\\d\\d\\.\\d\\d"), copies[0].getName());
		assertTrue(new String(Files.readAllBytes(copies[0].toPath()), StandardCharsets.UTF_8).contains("url=b.*.*"));
	}

	private static ArchivalFilter archival(String pattern, int action) {
		ArchivalFilter filter = new ArchivalFilter(pattern);
		filter.action = action;
		return filter;
	}

	/**
	 * Wraps the rules in a mutable ArrayList for the raw-List save methods.
	 */
	private static List rules(Object... rules) {
		return new ArrayList(Arrays.asList(rules));
	}

	private static List<String> patterns(List rules) {
		List<String> texts = new ArrayList<>();
		for (Object rule : rules)
			texts.add(((UrlPattern)rule).getPatternText());
		return texts;
	}

	private static List<String> strings(List rules) {
		List<String> texts = new ArrayList<>();
		for (Object rule : rules)
			texts.add(rule.toString());
		return texts;
	}

	/**
	 * Deletes only direct files, then the folder. A nested folder would keep the folder from being
	 * removed.
	 */
	private static void deleteAll(File dir) {
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}
}
