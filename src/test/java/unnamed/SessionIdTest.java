package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The session-id rules strip ids from a URL before its cache key is made. */
class SessionIdTest {

	@TempDir
	static File work;

	@Test
	void sessionIdsAreStrippedFromTheCacheKey() {
		// The rules are loaded relative to the work dir, so it has to be set before load.
		AppConfig.instance.workDir = work;
		// the rules a surf set with the session filter on uses: the default list, written at start
		SessionIdRules.INSTANCE.load(false);
		Profile profile = new Profile();
		profile.sessionFilterNames = new String[] {"default"};
		profile.setUseSessionFilter(true);
		// Read only after the names are set and the filter is switched on.
		UrlRule[] rules = profile.sessionIdRules;

		// query ids, named and wildcard, anywhere in the query; the other options keep their order
		assertEquals("example/www.com/shop/item.html?x=1&y=2", key("http://www.example.com/shop/item.html?x=1&sid=AB12&y=2", rules));
		assertEquals("example/www.com/shop/item.html?q=2", key("http://www.example.com/shop/item.html?mysessionkey=9&q=2", rules));
		// a query of ids only leaves no '?'
		assertEquals("example/www.com/shop/item.html", key("http://www.example.com/shop/item.html?phpsessid=zz", rules));
		// ids as path parameters of the file name
		assertEquals("example/www.com/shop/item.html", key("http://www.example.com/shop/item.html;jsessionid=ABC", rules));
		// the same page under two session ids is one cache file
		assertEquals(key("http://www.example.com/a/?sid=1", rules), key("http://www.example.com/a/?sid=2", rules));
		// a name that only contains a rule's name is kept
		assertEquals("example/www.com/a/index.MM3.html?side=1", key("http://www.example.com/a/?side=1", rules));

		// without ids, or with the filter off, the URL is taken as it is
		Url plain = new Url("http://www.example.com/a/b.html?x=1");
		// With no id to strip, the download keeps the very same Url object.
		assertSame(plain, new Download(plain, null, null, rules, 0, null).url);
		assertEquals("example/www.com/a/b.html?x=1&sid=3", key("http://www.example.com/a/b.html?x=1&sid=3", null));
	}

	private static String key(String url, UrlRule[] rules) {
		// The temporary work dir is the only cache folder; resolve() fills in the key compared
		// above.
		Download download = new Download(new Url(url), new File[] {work}, null, rules, 0, null);
		download.resolve();
		return download.key;
	}
}
