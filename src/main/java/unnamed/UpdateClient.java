package unnamed;

import java.io.IOException;

/**
 * Client of the activation server.
 */
final class UpdateClient {
	private UpdateClient() {
	}

	/**
	 * Sends the registration, as Registration formats it, to the given address by POST through
	 * the current surf set's upstream proxy, and returns the HTTP status of the answer.
	 */
	static int checkStatus(String address) throws IOException, RequestException {
		final Url url = new Url(address);
		final HttpRequest request = new HttpRequest(2, url);
		request.set("Host", url.host);
		request.set("Accept", "*/*");
		request.set("Content-Type", "text/plain; charset=ISO-8859-1");
		request.set("Cache-Control", "no-cache");
		// Connection close, with the disconnect in finally, gives each check a fresh connection.
		request.addConnection("close");
		// Sent as ISO-8859-1, the charset the Content-Type names.
		request.setBody(AppFeatures.registration.toString().getBytes("ISO-8859-1"), true);
		final Profile settings = AppConfig.instance.settings;
		final PlainSocketClient client = new PlainSocketClient();
		// With a proxy script the proxy is chosen for this URL; otherwise the fixed proxy address
		// is used.
		final ProxyResolver resolver = settings.useProxyUrl ? settings.loadScript() : null;
		try {
			return client.execute(resolver != null ? resolver.findProxy(url) : settings.proxyAddress,
					request, settings).statusCode;
		} finally {
			// Runs whether the request returns or throws.
			client.disconnect();
		}
	}
}
