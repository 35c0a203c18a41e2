/*
 * Keeps one integer, cryptoInfo. read loads it from the property map with a default of 0, and
 * write emits it as "cryptoInfo=<n>" ending in CRLF. createIni saves the data through
 * saveVersioned into the home config directory.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CryptoConfig extends AbstractConfigCodec {

	public static final File configDir = new File(
			AppConfig.instance.homeDir, "config/");

	public int cryptoInfo = 0;

	static {
		new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
	}

	public final void createIni() {
		saveVersioned(configDir, "MM3-WebAssistant.ini", "MM3-WebAssistant ini ",
				1, null);
	}

	@Override
	public final void read(final PropertyMap pvt, final Object o) {
		cryptoInfo = pvt.getInt("cryptoInfo", 0);
	}

	@Override
	protected final void write(final StringBuilder sb, final Object o) {
		sb.append("cryptoInfo=").append(this.cryptoInfo).append("\r\n");
	}
}
