/* Stand-in for the macOS API of the same name, which exists only on a Mac; the program uses it only there (PlatformFlags.isMac). */
package com.apple.mrj;

import java.io.IOException;

public class MRJFileUtils {
	public static void openURL(String url) throws IOException {
		// Always throws, unlike MRJ, which opens the URL.
		throw new IOException("The Mac file opener is not available here: " + url);
	}
}
