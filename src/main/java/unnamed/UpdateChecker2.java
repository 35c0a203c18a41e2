/*
 * Checks for and downloads product updates over HTTP. checkUpdate fetches a descriptor whose first
 * line carries a version, loads its key=value lines into the static prefs map, derives a "version"
 * from the "date" key when that key is missing, and decides from the date and version whether an
 * update exists, possibly probing the archive size through checkAvailability. downloadUpdate
 * streams the archive into a jar under the home lib directory. Each request goes through fetch,
 * which builds the headers and sends the request through the profile's proxy; checked failures
 * leave both public methods unwrapped through sneakyThrow.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

public class UpdateChecker2 {

	private static final AppConfig app = AppConfig.instance;
	private Profile settings;
	/**
	 * Static, so every instance shares it. It holds the parsed and derived keys of the latest
	 * check.
	 */
	public static PropertyMap prefs;

	static {
		prefs = new SimplePropertyMap();
	}

	public UpdateChecker2(Profile settings) {
		this.settings = settings;
	}

	public final boolean checkUpdate(long date) {
		try {
			// Cleared first so keys from an earlier check do not mix with this one.
			prefs.clear();

			// Stays 4 when the header line is missing or the fetch fails; only a higher value sets
			// the download flag.
			int updateVersion = 4;
			try {
				PlainSocketClient fetch;
				// A date of -1 sends a type-2 request for "v3m.htm" whose User-Agent has no date;
				// any other value sends a type-1 request for "v3.txt" carrying the date.
				if (date == -1L) {
					fetch = this.fetch(2, "v3m.htm", -1L);
				} else {
					fetch = this.fetch(1, "v3.txt", date);
				}
				reset();
				final String content = fetch.retrieveBytes().toString();
				fetch.disconnect();

				StringTokenizer stringTokenizer;
				String line;
				// StringTokenizer collapses runs of CR and LF, so blank lines vanish. The last
				// space-separated token of the header becomes the version, so a header ending in "
				// 5" gives 5. Lines that start with '#' are skipped.
				if ((line = (stringTokenizer = new StringTokenizer(content,
						"\n\r")).nextToken().trim())
						.startsWith("MM3-WebAssistant Update")) {
					updateVersion = Integer.parseInt(line.substring(line
							.lastIndexOf(' ') + 1));
					while (stringTokenizer.hasMoreTokens()) {
						if (!(line = stringTokenizer.nextToken().trim())
								.isEmpty() && line.charAt(0) != '#') {
							prefs.putKeyValue(line);
						}
					}
				}
			} catch (Exception ignored) {
			}

			String fileDate;
			// Without a non-blank "date" key the method ends in the exception below instead of
			// returning.
			if ((fileDate = prefs.getString("date", (String) null)) != null
					&& !(fileDate = fileDate.trim()).isEmpty()) {
				final long time = Registration.dateFormat.parse(fileDate)
						.getTime();
				// The version is built from the date's week numbering. Monday is the first day of
				// the week, and a week needs four days to count as the year's first week. The
				// Wednesday of week 7 in year Y gives "Y/72" (7*10 + 2).
				if (prefs.get("version") == null) {
					final Calendar calendar;
					(calendar = new GregorianCalendar(Locale.ENGLISH))
							.setLenient(true);
					calendar.setFirstDayOfWeek(2);
					calendar.setMinimalDaysInFirstWeek(4);
					calendar.setTimeInMillis(time);
					final int year = calendar.get(1);
					final int week = calendar.get(3);
					// day of week counted from Monday = 0
					int dayOfWeek = 0;
					// Maps Calendar's SUNDAY..SATURDAY (1 to 7) onto 6, 0, 1, ... 5.
					switch (calendar.get(7)) {
					case 1: {
						dayOfWeek = 6;
						break;
					}
					case 2: {
						dayOfWeek = 0;
						break;
					}
					case 3: {
						dayOfWeek = 1;
						break;
					}
					case 4: {
						dayOfWeek = 2;
						break;
					}
					case 5: {
						dayOfWeek = 3;
						break;
					}
					case 6: {
						dayOfWeek = 4;
						break;
					}
					case 7: {
						dayOfWeek = 5;
						break;
					}
					default: {
						break;
					}
					}

					prefs.put("version", new StringBuilder(8).append(year)
							.append('/').append(week * 10 + dayOfWeek)
							.toString());
				}

				// Only a date later than this fixed constant counts as an update. A
				// caller-supplied date returns true at once, without storing anything. Otherwise
				// the date is stored, a descriptor version above 4 sets "download", and if neither
				// holds, a positive archive length from checkAvailability decides.
				if (1487890800125L < time) {
					if (date > -1L) {
						return true;
					}
					prefs.putLong("date", time);
					if (updateVersion > 4) {
						prefs.put("download", Boolean.TRUE);
						return true;
					}
					if (checkAvailability() > 0) {
						return true;
					}
				}

				return false;
			}

			throw new Exception((String) null);
		} catch (Throwable thrown) {
			// Checked exceptions leave the method as they are, without wrapping.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * 正常下载
	 */
	public final void downloadUpdate() {
		// A date of -2 adds no date segment to the User-Agent. On status 200 any old jar is
		// deleted, the lib directory is created, and the body is streamed into the jar; on success
		// the method returns. A failed write deletes the partial file, and that case or a non-200
		// status disconnects and ends in an exception.
		try {
			final PlainSocketClient fetch = this.fetch(1,
					"MM3-WebAssistant.zip", -2L);
			if (fetch.httpResponse.hasStatusCode(200)) {
				final File file;
				(file = new File(this.app.homeDir, "lib/MM3-WebAssistantUpdate.jar"))
						.delete();
				file.getParentFile().mkdirs();
				try {
					final OutputStream outputStream = new FileOutputStream(file);

					// Remembers the first failure so the finally block can attach any close error
					// to it as suppressed, instead of losing the original.
					Throwable failure = null;
					try {
						fetch.retrieveTo(outputStream);
						outputStream.flush();
						outputStream.close();
						fetch.disconnect();
						return;
					} catch (Throwable t) {
						failure = t;
						throw t;
					} finally {
						if (failure != null)
							try {
								outputStream.close();
							} catch (Throwable closeFailure) {
								failure.addSuppressed(closeFailure);
							}
						else
							outputStream.close();
					}

				} catch (Exception ex) {
					file.delete();
				}
			}

			try {
				fetch.disconnect();
			} catch (Exception ignored) {
			}

			throw new Exception((String) null);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Empty hook that fetch calls before each request. The class is not final, so a subclass can
	 * override it.
	 */
	public void reset() {
	}

	/**
	 * Sends a type-3 request for the archive and disconnects once the response is available. It
	 * uses the content length only on status 200 and stores "length" in prefs when that length is
	 * positive; any other status returns 0.
	 */
	private int checkAvailability() throws Exception {
		final HttpConnection httpConnection;
		final HttpResponse response = (httpConnection = this.fetch(3,
				"MM3-WebAssistant.zip", -2L)).httpResponse;
		httpConnection.disconnect();
		int getContentLength = 0;
		if (response.hasStatusCode(200)) {
			getContentLength = response.getContentLength();
		}
		if (getContentLength > 0) {
			prefs.putInt("length", getContentLength);
		}

		return getContentLength;
	}

	private PlainSocketClient fetch(final int requestType, final String fileName, final long date)
			throws IOException, RequestException {
		this.reset();
		final String host = app.isGerman() ? "www.updates-de.example"
				: "www.updates-intl.example";
		final Url url = new Url(String.valueOf(new StringBuilder(100)
				.append("http://").append(host).append('/')
				.append(AppFeatures.productName).append("/update/").append(fileName)));
		final HttpRequest httpRequest;
		(httpRequest = new HttpRequest(requestType, url)).set("Host", host);
		httpRequest.set("Accept", "*/*");
		httpRequest.set("Accept-Language", this.app.getLocaleCode());
		httpRequest.set("Accept-Charset", "ISO-8859-1");
		httpRequest.set("Cache-Control", "no-cache");
		httpRequest.set("Pragma", "no-cache");
		httpRequest.addConnection("close");
		// The User-Agent starts with the product name, then a date segment: -1 gives "0:0:". A
		// date of 0 or more gives '1' when updateStatus is 0, otherwise '4', then ":<date>:". Any
		// other negative date adds nothing. Date 5 with updateStatus 0 gives
		// "<product>1:5:<version>:<build>".
		final StringBuilder sb = new StringBuilder(150).append(
				AppFeatures.productName);

		if (date == -1L) {
			sb.append("0:0:");
		} else if (date >= 0L) {
			sb.append(this.app.updateStatus == 0 ? '1' : '4').append(':').append(date)
					.append(':');
		}

		httpRequest.set("User-Agent", sb
				.append(ProxyConnection.version).append(':')
				.append(ProxyConnection.build).toString());

		// Only type-2 requests carry a form-encoded body.
		if (2 == requestType) {
			httpRequest.set("Content-Type",
					"application/x-www-form-urlencoded");
			httpRequest.setBody("major=2017&minor=84".getBytes("US-ASCII"),
					true);
		}

		final PlainSocketClient plainSocketClient = new PlainSocketClient();
		// With useProxyUrl set, the loaded script resolver picks a proxy for this URL. Otherwise,
		// or when loadScript returns null, the fixed proxyAddress from the profile is used.
		final ProxyResolver proxyResolver = this.settings.useProxyUrl ? this.settings
				.loadScript() : null;
		plainSocketClient.execute(proxyResolver != null ? proxyResolver
				.findProxy(url) : this.settings.proxyAddress, httpRequest,
				this.settings);
		return plainSocketClient;
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the original throwable is thrown as it is. The
		// RuntimeException return type lets callers write "throw sneakyThrow(t)" to end a branch.
		throw (T) thrown;
	}
}
