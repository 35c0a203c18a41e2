/*
 * Starts a python FTP server from an inline script on a free port, starts the program's proxy and
 * fetches a file and a folder listing through it. The file and a generated index.MM3.html are
 * stored under a cache path made of host, scheme with port, and remote path. A file the server
 * refuses with 451 is not stored. After the server is stopped and online mode is off, both URLs
 * are answered again from the cache.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ftp:// through the proxy, with a local pyftpdlib server (Debian's python3-pyftpdlib): a file and a folder listing, stored and served offline. */
class FtpProxyTest {

	@TempDir
	Path dir;

	@Test
	void fileAndListingAreStoredAndServedOffline() throws Exception {
		Path root = Files.createDirectories(dir.resolve("ftp/pub"));
		Files.writeString(root.resolve("notes.txt"), "ftp file");
		Files.writeString(root.resolve("busy.txt"), "busy file");
		int port = ProxyRoundTripTest.freePort();
		Process server = ftpServer(dir.resolve("ftp"), port);
		try {
			ProxyRoundTripTest.startProgram(dir, 0);
			String base = "ftp://127.0.0.1:" + port + "/pub/";

			assertEquals("200 ftp file", ProxyRoundTripTest.get(base + "notes.txt"));
			String listing = ProxyRoundTripTest.get(base);
			// The link for notes.txt is followed by its size: 8 bytes for "ftp file".
			assertTrue(listing.startsWith("200 ") && listing.contains("<a href=\"notes.txt\">notes.txt</a>  8"), listing);
			// Cache layout: host, then scheme and port joined by a comma, then the remote folder.
			Path cache = dir.resolve("work/CacheArchive/127.0.0.1/ftp," + port + "/pub");
			assertTrue(Files.isRegularFile(cache.resolve("notes.txt")));
			assertTrue(Files.isRegularFile(cache.resolve("index.MM3.html")));
			// a transient error reply is no answer: nothing is stored as the file
			ProxyRoundTripTest.get(base + "busy.txt");
			assertFalse(Files.exists(cache.resolve("busy.txt")));
		} finally {
			// waitFor after destroy makes sure the server is gone before the offline requests.
			server.destroy();
			server.waitFor();
		}
		// With online off and the server stopped, a 200 here can only come from stored content.
		AppConfig.instance.settings.online = false;
		assertEquals("200 ftp file", ProxyRoundTripTest.get("ftp://127.0.0.1:" + port + "/pub/notes.txt"));
		assertTrue(ProxyRoundTripTest.get("ftp://127.0.0.1:" + port + "/pub/").contains("notes.txt"));
	}

	/** An anonymous read-only pyftpdlib server on root; the test is skipped where pyftpdlib is missing. */
	private static Process ftpServer(Path root, int port) throws Exception {
		// The script receives the root folder as argv[1] and the port as argv[2]. add_anonymous
		// without a perm argument gives read access only.
		String script = "import sys\n"
				+ "from pyftpdlib.authorizers import DummyAuthorizer\n"
				+ "from pyftpdlib.handlers import FTPHandler\n"
				+ "from pyftpdlib.servers import FTPServer\n"
				+ "class Busy(FTPHandler):\n" // busy.txt is refused with a transient error
				+ "    def ftp_RETR(self, file):\n"
				+ "        if file.endswith('busy.txt'): self.respond('451 Busy.')\n"
				+ "        else: FTPHandler.ftp_RETR(self, file)\n"
				+ "a = DummyAuthorizer(); a.add_anonymous(sys.argv[1]); Busy.authorizer = a\n"
				+ "FTPServer(('127.0.0.1', int(sys.argv[2])), Busy).serve_forever()\n";
		// The absolute interpreter path is tried first, then python3 from PATH. A failed start
		// moves on to the next one.
		for (String python : new String[] { "/usr/bin/python3", "python3" }) {
			Process p;
			try {
				p = new ProcessBuilder(python, "-c", script, root.toString(), Integer.toString(port))
						.redirectErrorStream(true).redirectOutput(root.resolveSibling("ftp.log").toFile()).start();
			} catch (Exception e) {
				continue;
			}
			// Up to 50 tries, 100 ms apart, for the port to accept a connection. A process that
			// has exited ends the wait early.
			for (int i = 0; i < 50 && p.isAlive(); i++) {
				try (Socket s = new Socket("127.0.0.1", port)) {
					return p;
				} catch (Exception e) {
					Thread.sleep(100);
				}
			}
			p.destroy();
		}
		// assumeTrue(false) ends the test as skipped. The return after it is never reached but
		// keeps the method well formed.
		assumeTrue(false, "python3-pyftpdlib is not installed");
		return null;
	}
}
