package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Basis fuer die Konfig-Codecs: stellt die Helfer bereit, mit denen Einstellungs-Objekte
 * in Konfig-Dateien geschrieben und aus Property-Baeumen gelesen werden.
 */
public abstract class AbstractConfigCodec {

	protected int lastVersion;

	/** Schreibt die Werte von base in sb. */
	protected abstract void write(StringBuilder sb, Object base);

	/** Schreibt key=value (leerer/null Wert wird uebersprungen). */
	protected static void appendLine(final StringBuilder sb, final String key, final Object value) {
		String v;
		// Values that are null or only whitespace produce no line, so reading leaves the previous
		// field value unchanged.
		if (value != null && ((v = value.toString())) != null && !v.trim().isEmpty())
			sb.append(key).append('=').append(v).append("\r\n");
	}

	/** Schreibt ein Boolean als "yes"/"no". */
	protected static void appendBoolean(final StringBuilder sb, final String key, final boolean value) {
		appendLine(sb, key, value ? "yes" : "no");
	}

	/** Schreibt einen long-Wert. */
	protected static void appendLong(final StringBuilder sb, final String key, final long value) {
		appendLine(sb, key, Long.toString(value));
	}

	/** Schreibt den Wert zur Auswahl (Index in names, Fallback Index 0). */
	protected static void appendChoice(final StringBuilder sb, final String key, final int value, final String[] names) {
		// An out-of-range value writes names[0] instead of throwing.
		appendLine(sb, key, names[value >= 0 && value < names.length ? value : 0]);
	}

	/** Schreibt den Namen zum Wert value (gleiche Position in p und names). */
	protected static void appendLongChoice(final StringBuilder sb, final String key, final long value, final long[] p, final String[] names) {
		int j = p.length;
		while (j-- > 0 && value != p[j]);
		appendLine(sb, key, names[j >= 0 ? j : 0]);
	}

	/** Schreibt jedes Element der Liste als eigene Zeile "key=value". */
	protected static void appendAll(final StringBuilder sb, final String key, final String[] ss) {
		if (ss == null || ss.length <= 0) return;
		for (int i = 0; i < ss.length; i++)
			appendLine(sb, key, ss[i]);
	}

	/** appendAll fuer Datei-Arrays (relative Pfade unter workDir). */
	protected static void appendFiles(final StringBuilder sb, final String key, final File[] ds) {
		if (ds == null || ds.length <= 0) return;
		// Static helpers are called afterwards; the instance itself is not used.
		new IoUtils();
		final File link = AppConfig.instance.workDir;
		for (int i = 0; i < ds.length; i++)
			appendLine(sb, key, IoUtils.relativePath(link, ds[i]));
	}

	/**
	 * Parst die uebergebenen Zeilen der Konfig-Datei (Property-Liste nach PropertyFile-Syntax)
	 * und uebernimmt die Werte in base.
	 */
	protected final void readFrom(final BufferedReader r, final Object base) {
		read(new PropertyFile().read(r, 1), base);
	}

	/** Liest Werte aus dem Property-Baum m in base. */
	public abstract void read(final PropertyMap m, final Object base);

	/** Liest das Boolean-Attribut key (default), liest nur den Wert wenn vorhanden, speichert Veraenderung + Wert. */
	protected static boolean readBoolean(final PropertyMap m, final Map map, final String key, final boolean value) {
		if (!m.containsKey(key)) return value;
		boolean boo = m.getBoolean(key, value);
		// Records whether the read value differs from the default, together with the value.
		map.put(key, new ConfigValue(boo != value, boo));
		return boo;
	}

	/** Liest das Int-Attribut key (default), speichert Veraenderung + Wert. */
	protected static int readInt(final PropertyMap m, final Map map, final String key, final int value) {
		if (!m.containsKey(key)) return value;
		int d = m.getPositiveInt(key, value);
		map.put(key, new ConfigValue(d != value, d));
		return d;
	}

	/** Liest das String-Attribut key (default), speichert Veraenderung + Wert. */
	protected static String readString(final PropertyMap m, final Map map, final String key, final String value) {
		if (!m.containsKey(key)) return value;
		String str = m.getString(key, value);
		// A missing string is stored as "" in the map, but the method returns it as read, possibly
		// null.
		map.put(key, new ConfigValue(value == null ? str != null : !value.equals(str), str == null ? "" : str));
		return str;
	}

	/** Liest das Auswahl-Attribut key (default-Index 'value' in names), uebernimmt genau einen exakten Namenstreffer. */
	protected static int readChoice(final PropertyMap m, final Map map, final String key, final String[] names, final int value) {
		if (m.containsKey(key)) {
			// value must be a valid index into names, because it is used directly as the lookup
			// default.
			String str = m.getString(key, names[value]);
			int i = names.length;
			while (i-- > 0) if (names[i].equals(str)) {
				map.put(key, new ConfigValue(i != value, str, names));
				return i;
			}
			// An unknown name is recorded as unchanged with the default name, and the default
			// index is returned.
			map.put(key, new ConfigValue(false, names[value], names));
		}
		return value;
	}

	/** Liest das Int-Auswahl-Attribut key (Default-Wert 'value'), uebernimmt nur Werte aus names. */
	protected static int readIntChoice(final PropertyMap m, final Map map, final String key, final int[] names, final int value) {
		if (m.containsKey(key)) {
			int p = m.getInt(key, value);
			int i = names.length;
			while (i-- > 0) if (names[i] == p) {
				map.put(key, new ConfigValue(p != value, p, names));
				return p;
			}
			// A number not in names is rejected: recorded as unchanged and the default is kept.
			map.put(key, new ConfigValue(false, value, names));
		}
		return value;
	}

	/** Liest das long-Auswahl-Attribut key (Default-Wert 'value' aus p), uebernimmt genau einen exakten Namenstreffer. */
	protected static long readLongChoice(final PropertyMap m, final Map map, final String key, final String[] name, final long[] p, final long value) {
		if (m.containsKey(key)) {
			// The default name is the one paired with value in p, or name[0] if value is not in p.
			String def = name[0];
			int i = p.length;
			while (i-- > 0) if (p[i] == value) { def = name[i]; break; }
			String s = m.getString(key, def);
			i = name.length;
			while (i-- > 0) if (name[i].equals(s)) {
				long l = p[i];
				map.put(key, new ConfigValue(l != value, s, name));
				return l;
			}
			map.put(key, new ConfigValue(false, def, name));
			return value;
		}
		return value;
	}

	public static boolean anyChanged(final Map map, final String[] keys) {
		ConfigValue o;
		// Only the first 6 keys are checked; keys needs at least 6 entries, and missing map
		// entries count as unchanged.
		for (int i = 0; i < 6; i++)
			if ((o = (ConfigValue) map.get(keys[i])) != null) if (o.enabled) return true;
		return false;
	}

	/** Parst name als Zahl; Werte, die nicht in ds stehen, ergeben 0. */
	protected static int parseIntChoice(final String name, final int[] ds) {
		int i = 0;
		if (name != null) try {
			i = Integer.parseInt(name);
		} catch (Exception ignore) { /* ignore */ }
		int j = ds.length;
		while (j-- > 0) if (i == ds[j]) return i;
		// An unparsable name or a number not in ds gives 0, even if 0 itself is not in ds.
		return 0;
	}

	protected static long longForName(final String name, final String[] ns, final long[] ps) {
		// Null inputs or an unknown name all give 1.
		if (name == null || ns == null || ps == null) return 1;
		int i = ns.length;
		while (i-- > 0) if (name.equals(ns[i])) return ps[i];
		return 1;
	}

	protected static int indexOfName(final String name, final String[] names, final int offset) {
		if (name != null) {
			int i = names.length;
			while (i-- > 0) if (name.equals(names[i])) return i;
		}
		return offset;
	}

	/** Wandelt den Objektwert (String oder Liste) in ein Array von Zeilen; ungueltig/leer -> leeres Array. */
	protected static String[] toStringArray(final Object value) {
		if (value != null) {
			if (value instanceof List) {
				List o = (List) value;
				if (!o.isEmpty()) {
					String[] a = new String[o.size()];
					o.toArray(a);
					return a;
				}
			} else if (value instanceof String) return new String[] { (String) value };
		}
		return new String[0];
	}

	// ---- base-config load/save store ----

	public final int loadVersioned(final File dir, final String config, final String profile, final int version, final Object base) {
		// Stays -1 when the file is missing, unreadable or has a wrong header; a header without a
		// parsable version also leaves -1.
		lastVersion = -1;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dir, config)), "UTF-8"));
			try {
				String name;
				// The first line must start with profile; readLine returns null on an empty file,
				// which leads to an exception that is swallowed.
				if ((name = r.readLine().trim()).startsWith(profile)) {
					try {
						lastVersion = Integer.parseInt(name.substring(name.lastIndexOf(' ') + 1));
					} catch (Exception idue) { /* ignore */ }
					readFrom(r, base);
					r.close();
					r = null;
					// aeltere Dateiversion in der aktuellen Version neu schreiben
					if (lastVersion < version) saveVersioned(dir, config, profile, version, base);
				}
			} finally {
				if (r != null) { r.close(); r = null; }
			}
		} catch (Exception e) { /* ignore */ }
		return lastVersion;
	}

	/**
	 * Liest eine Konfig-Datei und liefert ihre rohen Bytes (null falls die Datei fehlt
	 * oder nicht lesbar ist). Wird vor dem Ueberschreiben gebraucht, um per Vergleich
	 * bei unveraenderten Inhalten ein Backup zu vermeiden.
	 */
	public static byte[] readBytes(final File dir, final String config) {
		File f;
		if ((f = new File(dir, config)).isFile()) {
			try {
				InputStream in = new FileInputStream(f);
				try {
					// The file length is narrowed to int, so files over 2 GB do not read
					// correctly.
					int size = (int) f.length(), l = size;
					byte[] data = new byte[l];
					// Loops because read may return fewer bytes than asked for; it stops at size
					// bytes or at end of stream.
					for (int i = 0, j = 0; j < size && (i = in.read(data, j, l)) != -1;) {
						j += i;
						l -= i;
					}
					in.close();
					in = null;
					return data;
				} finally {
					if (in != null) { in.close(); in = null; }
				}
			} catch (Exception e) { /* ignore */ }
		}
		return null;
	}

	public final byte[] saveVersioned(final File dir, final String config, final String profile, final int version, final Object base) {
		StringBuilder sb = AppFeatures.createHeader(profile, version);
		write(sb, base);
		try {
			// A failure to create the directory is ignored and shows up as a failed write below.
			dir.mkdirs();
		} catch (Exception e) { /* ignore */ }
		byte[] data = null;
		try {
			OutputStream ou = new FileOutputStream(new File(dir, config));
			try {
				// data is only set once encoding succeeds; if opening the file fails, null is
				// returned.
				ou.write(data = sb.toString().getBytes("UTF-8"));
				ou.flush();
				ou.close();
				ou = null;
			} finally {
				if (ou != null) { ou.close(); ou = null; }
			}
		} catch (Exception e) { /* ignore */ }
		return data;
	}

	/**
	 * Sichert data als "dir/BackUp/name yyyy.MM.dd-HH.mm", sofern sich
	 * der Inhalt gegenueber oldData tatsaechlich geaendert hat (Zeilen-weiser Vergleich:
	 * Leer- und Kommentarzeilen werden ignoriert).
	 */
	protected static void backupIfChanged(File dir, final String name, final byte[] data, final byte[] oldData) {
		if (oldData != null) {
			String was;
			// Comment and blank lines are ignored, so a file with only a different header comment
			// creates no backup.
			if ((was = normalizeLines(oldData)) != null && was.equals(normalizeLines(data)))
				return;
		}
		try {
			dir = new File(dir, "/BackUp/");
			dir.mkdirs();
		} catch (Exception e) { /* ignore */ }
		// The name has minute resolution, so two backups in the same minute overwrite each other.
		String name2 = name + new SimpleDateFormat(" yyyy.MM.dd-HH.mm", Locale.ENGLISH).format(new Date());
		try {
			OutputStream ou = new FileOutputStream(new File(dir, name2));
			try {
				ou.write(data);
				ou.flush();
				ou.close();
				ou = null;
			} finally {
				if (ou != null) { ou.close(); ou = null; }
			}
		} catch (Exception e) { /* ignore */ }
	}

	/** Normalisiert einen rohen Konfig-Datei-Inhalt fuer den Zeilen-weisen Vergleich (null bei Fehler). */
	private static String normalizeLines(final byte[] data) {
		try {
			String s = new String(data, "UTF-8"), line;
			StringBuilder sb = new StringBuilder(s.length());
			StringTokenizer st = new StringTokenizer(s, "\n\r");
			while (st.hasMoreTokens()) if ((line = st.nextToken().trim()).length() > 0 && line.charAt(0) != '#') sb.append(line).append('\n');
			return sb.toString();
		} catch (Exception e) { /* ignore */ }
		return null;
	}

	/**
	 * Uebernimmt den Wert von altKey nach key, falls key noch fehlt, und
	 * entfernt altKey; so werden umbenannte Attribute migriert.
	 */
	protected static void migrateKey(final PropertyMap m, final String key, final String altKey) {
		if (!m.containsKey(key) && m.containsKey(altKey)) m.put(key, m.get(altKey));
		// altKey is removed even when key already existed, and in that case its value is
		// discarded.
		m.remove(altKey);
	}

}
