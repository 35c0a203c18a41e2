/*
 * Checks the cache file in two ways. The first test writes files as the proxy does, through the
 * write helper, and reads them back with one DocumentFetcher: status, headers, the stored request
 * and the body, including a gzip body and a file with no trailer. The second test maps URLs to
 * cache keys with Download.resolve and shows checkFile searching the cache folders in order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cache file: where Download puts a URL, and how DocumentFetcher reads the file back. */
class CacheFileTest {

	@TempDir
	Path dir;

	@Test
	void cacheFileIsReadBackWithStatusHeadersRequestAndBody() throws Exception {
		byte[] body = "<html>cached</html>".getBytes(StandardCharsets.UTF_8);
		HttpRequest request = new HttpRequest();
		request.parseUrl("GET http://www.example.com/a/page.html HTTP/1.1");
		DocumentFetcher reader = new DocumentFetcher();

		// The head string holds the status, the headers, an empty line and two closing marker
		// lines.
		File plain = write("plain", body, "200\nContent-Type:text/html\nX-Test:1\n\n*/\n--!<", request);
		HttpResponse response = reader.fetch(plain, "close");
		assertEquals(200, response.statusCode);
		assertTrue(response.isContentTypeOf("text/html"));
		assertEquals("1", response.get("X-Test"));
		// The content length counts the body alone, so the reader ends the body where the trailer
		// begins.
		assertEquals(body.length, response.getContentLength());
		assertEquals("http://www.example.com/a/page.html", reader.lastRequest().url.href);
		assertArrayEquals(body, reader.getContent().bytes);

		// a body stored zipped is given back unzipped, and written out as stored
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
			out.write(body);
		}
		File gz = write("gz", zipped.toByteArray(), "404\nContent-Type:text/html\nContent-Encoding:gzip\n\n*/\n--!<", request);
		assertEquals(404, reader.fetch(gz, "close").statusCode);
		assertArrayEquals(body, reader.getContent().bytes);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		reader.writeTo(raw);
		assertArrayEquals(zipped.toByteArray(), raw.toByteArray());

		// a file without the trailer is a plain 200 body
		File bare = dir.resolve("bare").toFile();
		Files.write(bare.toPath(), body);
		response = reader.fetch(bare, "close");
		assertEquals(200, response.statusCode);
		// A file without a trailer has no stored request to give back.
		assertNull(reader.lastRequest());
		assertArrayEquals(body, reader.getContent().bytes);
	}

	/** A cache file as the proxy writes it: body, status and headers, then the request. */
	private File write(String name, byte[] body, String head, HttpRequest request) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(body);
		// The header and then the request are each written reversed after the body.
		out.write(HttpHeaders.toReversedBytes(new StringBuilder(head)));
		out.write(request.toReversedBytes());
		Path file = dir.resolve(name);
		Files.write(file, out.toByteArray());
		return file.toFile();
	}

	@Test
	void urlMapsToItsCacheFile() throws Exception {
		String[][] cases = {
			{ "http://www.example.com/a/b/page.html", "example/www.com/a/b/page.html" },
			{ "http://WWW.Example.COM/Dir/", "example/www.com/Dir/index.MM3.html" },
			{ "http://example.com:8080/", "example/com:8080/index.MM3.html" },
			{ "https://a.b.example.org/x?q=1", "example/https,a.b.org/x?q=1" },
			{ "https://www.example.com:443/s/", "example/https,www.com/s/index.MM3.html" },
			{ "ftp://127.0.0.1:2121/pub/f.txt", "127.0.0.1/ftp,2121/pub/f.txt" },
			{ "http://localhost:8000/t.txt", "localhost/8000/t.txt" },
			// names a file system refuses, and folders that would leave the cache folder
			{ "http://www.example.com/a/f:g.html", "example/www.com/a/f_g.html" },
			{ "http://www.example.com/a/../b/./c.html", "example/www.com/a/%2E%2E/b/%2E/c.html" },
		};
		for (String[] c : cases) {
			Download download = new Download(new Url(c[0]), null, null, null, 1, null);
			download.resolve();
			assertEquals(c[1], download.key, c[0]);
		}
		// A mailto URL is flagged as an error on construction, before any resolve.
		assertTrue(new Download(new Url("mailto:x@example.com"), null, null, null, 1, null).hasError());

		// the file is looked for in each cache folder in turn
		File first = dir.resolve("first").toFile(), second = dir.resolve("second").toFile();
		Download download = new Download(new Url("http://www.example.com/p.html"), new File[] { first, second }, null, null, 1, null);
		// With the file in neither folder, localFile points into the first folder and fromCache is
		// false.
		download.checkFile();
		assertEquals(new File(first, "example/www.com/p.html"), download.localFile);
		assertTrue(!download.fromCache);
		Files.createDirectories(second.toPath().resolve("example/www.com"));
		Files.writeString(second.toPath().resolve("example/www.com/p.html"), "x");
		// The same Download, checked again, finds the file that is now in the second folder.
		download.checkFile();
		assertEquals(new File(second, "example/www.com/p.html"), download.localFile);
		assertTrue(download.fromCache);
	}
}
