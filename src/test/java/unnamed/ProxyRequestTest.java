/*
 * Checks HttpRequest.parseUrl on two request lines: a full one whose method, version and URL parts
 * are read out, and a bare one that falls back to defaults.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** How the proxy reads a browser's request line and splits its URL into the parts the cache files under. */
class ProxyRequestTest {

	@Test
	void requestLineGivesMethodVersionAndUrlParts() {
		HttpRequest request = new HttpRequest();
		// A lower-case method still gives code 1; the host is lowered while the file keeps its
		// case and the extension is lowered.
		Url url = request.parseUrl("get http://user:pw@www.Example.com:8080/a/b/page.HTML?x=1#top HTTP/1.1");

		assertEquals(1, request.methodCode);
		// The version is kept with its leading space.
		assertEquals(" HTTP/1.1", request.httpVersion);
		assertEquals("www.example.com", url.host);
		assertEquals(8080, url.effectivePort);
		assertEquals("www.example.com:8080", url.hostPort);
		assertEquals("www", url.getSubdomain());
		assertEquals("example", url.domain);
		assertEquals("com", url.getTld());
		assertEquals("/a/b/", url.getPath());
		assertEquals("page.HTML", url.getFile());
		assertEquals("html", url.extension);
		assertEquals("x=1", url.getQuery());
		assertEquals("user", url.userInfo);
		assertEquals("pw", url.password);
	}

	@Test
	void unknownMethodAndBareHostFallBack() {
		HttpRequest request = new HttpRequest();
		// With no version, no path and an unknown method, the defaults apply: " HTTP/1.0", "/" and
		// method code 0.
		Url url = request.parseUrl("PROPFIND 127.0.0.1");

		assertEquals(0, request.methodCode);
		assertEquals(" HTTP/1.0", request.httpVersion);
		assertEquals("/", url.getPath());
		assertNull(url.getFile());
		// A numeric host goes whole into domain, with no TLD.
		assertEquals("127.0.0.1", url.domain);
		assertNull(url.getTld());
	}
}
