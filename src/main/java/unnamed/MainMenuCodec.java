/*
 * Maps a WindowState to and from a config property tree. The main-window position is kept as x and
 * y inside a bracketed mainMenu section, and the two window-bounds strings sit at the root. read
 * only overwrites a field when its key is present, and write emits the same layout, so a written
 * file reads back into the same fields.
 */
package unnamed;

import java.io.File;
import java.util.StringTokenizer;

/**
 * (De-)serialisiert die Fenster-Defaults ("x", "y" aus dem [mainMenu]-Block
 * sowie surfSet und option).
 */
public final class MainMenuCodec extends AbstractConfigCodec {

	public static final File configDir = new File(AppConfig.instance.workDir, "config/");

	@Override
	public final void read(final PropertyMap m, final Object base) {
		WindowState o = (WindowState) base;
		if (o == null) return;
		SectionPropertyMap root = (SectionPropertyMap) m;
		SectionPropertyMap s = root;
		SectionPropertyMap ms = null;
		// Unterabschnitt "mainMenu" im Property-Baum suchen
		StringTokenizer st = new StringTokenizer("mainMenu", ".");
		// With the single token "mainMenu", countTokens is 1 and i starts at 0, so the first pass
		// takes the branch and looks the section up directly under root. If that section is
		// absent, ms stays null.
		for (int i = st.countTokens() - 1;;) {
			if (i-- <= 0) { ms = (SectionPropertyMap) s.get(st.nextToken()); break; }
			s = (SectionPropertyMap) s.get(st.nextToken());
			if (s == null) break;
		}
		if (ms != null) {
			if (ms.containsKey("x"))
				o.x = ms.getInt("x", 0);
			if (ms.containsKey("y"))
				o.y = ms.getInt("y", 0);
		}
		if (root.containsKey("surfSet"))
			o.surfSetBounds = new WindowBounds(root.getString("surfSet", null));
		if (root.containsKey("option"))
			o.preferencesBounds = new WindowBounds(root.getString("option", null));
	}

	@Override
	protected final void write(final StringBuilder sb, final Object base) {
		WindowState o = (WindowState) base;
		if (o == null) return;
		sb.append("[mainMenu\r\n");
		appendLong(sb, "x", o.x);
		appendLong(sb, "y", o.y);
		sb.append("]\r\n");
		appendLine(sb, "surfSet", o.surfSetBounds);
		appendLine(sb, "option", o.preferencesBounds);
	}
}
