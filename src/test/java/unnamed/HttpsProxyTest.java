/*
 * Creates a key pair with the JDK's keytool, serves one HTML page from an in-process HTTPS server
 * with it, and makes that key the JVM-wide trust store so the program's outgoing TLS accepts the
 * server. The program starts with a free proxy port and the licence flag set. A client that trusts
 * only the program's CA certificate then fetches the page through the proxy. The page must arrive
 * intact, be stored under host, scheme with port and path, and still be served after the server
 * stops and online mode is off.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HTTPS intercepted by the TLS listener: the page is read into the cache and served again offline. */
class HttpsProxyTest {

	@TempDir
	Path dir;

	@Test
	void interceptedPageIsStoredAndServedOffline() throws Exception {
		// the web server's key, which the program's TLS client trusts through the usual property
		Path keys = dir.resolve("server.p12");
		// A PKCS12 store with one RSA key, alias web, for CN and SAN localhost, so the host in the
		// URL matches. It is valid for two days.
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "web", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", "secret",
				"-keypass", "secret", "-validity", "2").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// These properties set the default trust store. They must be in place before the program
		// opens its first TLS connection.
		System.setProperty("javax.net.ssl.trustStore", keys.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(keys.toFile()), "secret".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "secret".toCharArray());
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system choose a free port, read back later through getAddress.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
		server.createContext("/page.html", x -> {
			byte[] data = "<html>secure</html>".getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().add("Content-Type", "text/html");
			// The response length is declared before writing, so the client reads exactly these
			// bytes.
			x.sendResponseHeaders(200, data.length);
			x.getResponseBody().write(data);
			x.close();
		});
		server.start();

		// the TLS listener starts behind the licence gate
		AppFeatures.licenseCheck = true;
		ProxyRoundTripTest.startProgram(dir, ProxyRoundTripTest.freePort());
		int port = server.getAddress().getPort();
		String url = "https://localhost:" + port + "/page.html";

		// the browser trusts the program's CA certificate only
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		// load(null, null) creates an empty store, which then holds only the CA certificate the
		// program wrote into its work folder.
		trusted.load(null, null);
		trusted.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(
				new FileInputStream(dir.resolve("work/config/certificate/MM3-WebAssistant.cer").toFile())));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext browser = SSLContext.getInstance("TLS");
		browser.init(null, tmf.getTrustManagers(), null);

		// The body only arrives if the proxy presented a certificate for localhost signed by its
		// CA.
		assertEquals("<html>secure</html>", get(url, browser));
		assertTrue(Files.isRegularFile(dir.resolve("work/CacheArchive/localhost/https," + port + "/page.html")));

		// stop(0) closes the server at once, so the request below can only be answered from the
		// cache.
		server.stop(0);
		AppConfig.instance.settings.online = false;
		assertEquals("<html>secure</html>", get(url, browser));
	}

	private static String get(String url, SSLContext context) throws Exception {
		// An HTTPS request through an HTTP proxy goes as a CONNECT tunnel to the program's proxy
		// port, where the TLS listener intercepts it.
		HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection(
				new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", ProxyRoundTripTest.proxyPort)));
		c.setSSLSocketFactory(context.getSocketFactory());
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
