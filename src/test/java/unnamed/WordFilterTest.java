/*
 * Tests the indexer's word handling in two parts. The first feeds mixed text to WordTokenizer and
 * records each token as name/start/length. The second writes a surf set and keep-word and
 * stop-word files into a temporary home, loads the session, and opens an IndexerWindow. It then
 * checks which words of each list survive at minimum word length 3 and then at 5.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The indexer's word filters: how text splits into words, and the short-word and stop-word lists. */
class WordFilterTest {

	@TempDir
	static Path home;

	@Test
	void textSplitsIntoLowerCaseWordsAndNumbers() {
		WordTokenizer tokenizer = new WordTokenizer("L'Eau d'Orange: John's MP3 kostet 1,000 €5 in Москва.");
		List<String> tokens = new ArrayList<>();
		for (TimedEntry t; (t = tokenizer.nextWord()) != null;) {
			tokens.add(t.name + "/" + t.start + "/" + t.length);
		}
		assertEquals(List.of("eau/3/0", "orange/6/0", "john/4/0", "mp3/2/1", "kostet/6/0", "1,000/0/4", "€5/0/2",
				"in/2/0", "москва/6/0"), tokens);
	}

	@Test
	void wordListsFollowTheMinimumWordLength() throws Exception {
		File dir = home.toFile();
		AppConfig app = AppConfig.instance;
		app.homeDir = dir;
		app.workDir = dir;
		write(dir, "config/surfSet/Test.surfSet", "MM3-WebAssistant SurfSet 2\ncacheActive=CacheArchive\n",
				"UTF-8");
		// The first line of each list names its charset, and the file is encoded in that same
		// charset so that ö reads back intact.
		write(dir, "config/search/negative.de.txt", "ISO-8859-1\n# stop words\nund\nkaffee\ndieser\n", "ISO-8859-1");
		write(dir, "config/search/positive.de.txt", "UTF-8\nzu\nöl\nKaffee\nohne\n", "UTF-8");
		write(dir, "config/search/negative.xx.txt", "no-such-charset\nzebra\n", "ISO-8859-1");
		Session session = new Session();
		session.host = app;
		SplashWindow splash = new SplashWindow();
		session.loadTexts(splash);
		session.loadFilterConfigs();
		PropertyMap props = new SimplePropertyMap(new String[] { "minWordLength=3" });
		session.loadSurfSets(splash, props);
		app.rebuildIndex();
		IndexerWindow[] frame = new IndexerWindow[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = new IndexerWindow(props));
		WordListLoader lists = frame[0].indexer;

		// the window loads the lists at the level shown; the option sets it
		SwingUtilities.invokeAndWait(() -> frame[0].updateLevel());
		// At level 3 the keep list holds words shorter than 3 (zu, öl) and not ohne; kaffee, which
		// is listed in both files, appears in neither set.
		assertEquals(Set.of("zu", "öl"), new TreeSet<>(lists.old), "short words to keep");
		assertEquals(Set.of("und", "dieser"), new TreeSet<>(lists.recent), "stop words");

		SwingUtilities.invokeAndWait(() -> {
			((JTextField) frame[0].levelCombo.getEditor().getEditorComponent()).setText("5");
			frame[0].updateLevel();
		});
		assertEquals(Set.of("zu", "öl", "ohne"), new TreeSet<>(lists.old));
		assertEquals(Set.of("dieser"), new TreeSet<>(lists.recent));
		SwingUtilities.invokeAndWait(() -> frame[0].dispose());
	}

	private static void write(File dir, String name, String text, String charset) throws IOException {
		File file = new File(dir, name);
		// mkdirs creates the nested config folders the list paths need.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
	}
}
