package mm3;

import de.mm3.ProxyOfflineBrowser;

/** The program's start: hands the command line to ProxyOfflineBrowser. */
public class WebAssistant {
	public static void main(String[] args) {
		// The constructor does the program's work; the instance is not kept.
		new ProxyOfflineBrowser(args);
	}
}
