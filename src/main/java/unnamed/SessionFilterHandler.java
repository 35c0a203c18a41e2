package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * Codec für gespeicherte Filter-Sessions.
 *
 * Speichert/lädt eine Liste von {@link UrlRule}-Einträgen in/aus
 * {@code config/filter/session/<name>.filter} (MM3-WebAssistant Filter-Session 2).
 * Jeder [session]-Block enthält URL, Modus und Session-Angabe.
 */
public final class SessionFilterHandler extends AbstractConfigCodec implements Loadable {

	public static final File sessionDir = new File(AppConfig.instance.workDir, "config/filter/session/");

	public final void save(String title, List list) {
		String fileName= title + ".filter";
		byte[] current = readBytes(sessionDir, fileName);
		// The current bytes are read first so the backup compares the old file with the newly
		// written content.
		byte[] keys = saveVersioned(sessionDir, fileName, "MM3-WebAssistant Filter-Session ", 2, list);
		backupIfChanged(sessionDir, title, keys, current);
	}

	@Override
	public final void read(PropertyMap properties, Object arg) {
		List filter = (List)arg;
		if (filter != null) {
			// A file without session blocks leaves the list unchanged.
			List list = ((SectionPropertyMap)properties).getList("session");
			if (list != null) {
			for (Iterator i=list.iterator(); i.hasNext(); ) {
				PropertyMap pm = (PropertyMap)i.next();
				// Version 1: ältere Modusliste, Werte ab 3 um eins verschoben
				if (lastVersion == 1) {
					int code = indexOfName((String)pm.getOrDefault("mode", null), SESSION_MODES, 2);
					if (code >= 3) code += 1;
					filter.add(new UrlRule((String)pm.getOrDefault("url", null),
											code,
											(String)pm.getOrDefault("session", null)));
				} else {
					filter.add(new UrlRule((String)pm.getOrDefault("url", null),
											indexOfName((String)pm.getOrDefault("mode", null), SESSION_MODE_NAMES, 2),
											(String)pm.getOrDefault("session", null)));
	}}	}	}	}

	@Override
	protected final void write(StringBuilder sb, Object arg) {
		List list = (List)arg;
		if (list != null) {
			// Every element must be a UrlRule; modes are always written with the current
			// names, so saving rewrites version-1 data in the new form.
			list.forEach((Consumer<UrlRule>) t -> {
				sb.append("[session\r\n");
				appendLine(sb, "url", t.getPattern());
				appendChoice(sb, "mode", t.type, SESSION_MODE_NAMES);
				appendLine(sb, "session", t.toPattern());
				sb.append("]\r\n");
			});
		}
	}
}
