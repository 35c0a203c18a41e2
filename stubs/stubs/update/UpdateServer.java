/* Stand-in for the program-update server (UpdateChecker2): it answers the update requests from the files of a folder it is given. */
package stubs.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small HTTP server on 127.0.0.1, reached as the surf set's upstream proxy: the program's requests
 * for http://HOST/PRODUCT/update/NAME are answered from the file NAME in the folder (GET and HEAD
 * of any file, POST only with the form fields major and minor); a missing file gives 404.
 * Start it by hand with {@code java stubs.update.UpdateServer FOLDER PORT}.
 */
public final class UpdateServer {
	private final HttpServer server;
	private final File folder;

	/** The requests answered, as "METHOD NAME STATUS", in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public UpdateServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
		int status = 200;
		if ("POST".equals(method)) {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "US-ASCII"));
			}
			if (!form.containsKey("major") || !form.containsKey("minor"))
				status = 400;
		} else if (!"GET".equals(method) && !"HEAD".equals(method)) {
			status = 405;
		}
		if (status == 200 && !file.isFile())
			status = 404;
		requests.add(method + " " + file.getName() + " " + status);
		System.out.println(method + " " + exchange.getRequestURI() + " -> " + status);
		byte[] body = status == 200 ? Files.readAllBytes(file.toPath())
				: (status + " " + path + "\r\n").getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".zip") ? "application/zip" : "text/plain");
		if ("HEAD".equals(method)) {
			exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		UpdateServer s = new UpdateServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("update stand-in serving " + args[0] + "; set the surf set's upstream proxy to 127.0.0.1:" + s.port());
	}
}
