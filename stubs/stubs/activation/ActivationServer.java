/* Stand-in for the activation server (AppFeatures.serverUrl, system property activationServer): it reads each posted registration and always refuses it. */
package stubs.activation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small HTTP server on 127.0.0.1 that answers every request with 403 Forbidden, naming the
 * registration it refused. Start it by hand with {@code java stubs.activation.ActivationServer PORT}
 * and run the program with {@code -DactivationServer=http://127.0.0.1:PORT/activate}.
 */
public final class ActivationServer {
	private final HttpServer server;

	/** Bodies of the registrations received, in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public ActivationServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::refuse);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void refuse(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		received.add(body);
		System.out.println("refused registration from " + exchange.getRemoteAddress() + ":\n" + body);
		String first = body.isEmpty() ? "(empty request)" : body.split("\r?\n", 2)[0];
		byte[] answer = ("Registration refused: " + first + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		exchange.sendResponseHeaders(403, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException {
		ActivationServer s = new ActivationServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("activation stand-in (always refuses) on http://127.0.0.1:" + s.port() + "/activate");
	}
}
