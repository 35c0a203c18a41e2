package unnamed;

import com.apple.mrj.MRJFileUtils;

import java.io.IOException;

/**
 * Opening errors are silently ignored; launching runs "open" on its own thread.
 */
final class MacLauncher extends WorkerBase {
	@Override
	public final void execute(String str) {
		try {
			// Only file URLs containing spaces are rewritten, each space as "%20"; all other
			// characters pass unchanged.
			if (str.startsWith("file://") && str.indexOf(' ') != -1) {
				final int length = str.length();
				final StringBuffer sb = new StringBuffer(length + 3);
				for (int i = 0; i < length; ++i) {
					final char ch;
					if ((ch = str.charAt(i)) == ' ') {
						sb.append("%20");
					} else {
						sb.append(ch);
					}
				}

				str = sb.toString();
			}

			MRJFileUtils.openURL(str);
		} catch (IOException ex) {
		}
	}

	@Override
	final void launch(final String[] array) {
		String path;
		if ((path = array[1]).startsWith("file://")) {
			path = path.substring(7);
		}

		new ProcessThread(new String[] { "open", "-a", array[0], path })
				.start();
	}
}
