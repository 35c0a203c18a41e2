/*
 * Converts site profiles between a sectioned property map and a CRLF text form. readProfile fills
 * a SiteSet, overwriting only the fields whose keys are present. writeProfile, reached through
 * write, emits the fields back as key lines grouped by blank lines. Filter sections are written
 * out as PropertyFile text and parsed back with parseFilters into UrlFilter groups, and one
 * qualifying group becomes the root rules. Authentication passwords pass through a lazily built
 * DES cipher and Base64 in both directions.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class SurfSetCodec extends AbstractConfigCodec {
	/**
	 * For each mode array, the stored index is the position in the array, so reordering an entry
	 * changes what is parsed and what is written; for example, "linear" at index 1 sets selected
	 * to true.
	 */
	private static final String[] sequenceModes = {"iteration", "linear"};
	private static final String[] logModes = {"standard", "extend"};
	private static final String[] yesNoModes = {"no", "yes"};
	/**
	 * "question" sits at index 0, which is the fallback index that readProfile passes to
	 * indexOfName.
	 */
	private static String[] linkModes = {"question", "yes", "no"};
	public static final String[] DEFAULT_FILTERS = {
		"*.domain.top/*/", "www.domain.top/*/", "www.domain.top/path/*/", "www.domain.top/path/"
	};
	public static final String DEFAULT_START_FILTER = DEFAULT_FILTERS[2] + " htm* text/html";
	/**
	 * Index 2, "disable", is what a stored login value of "deactiv" is rewritten to before lookup.
	 */
	private static String[] authModes = {"yes", "no", "disable"};
	/**
	 * A null key turns off password encryption: encrypt and decrypt then return their input
	 * unchanged.
	 */
	private byte[] key;
	/**
	 * initCipher creates cipher and secretKey on first use, and every encrypt and decrypt call
	 * then reinitializes this one shared Cipher.
	 */
	private Cipher cipher;
	private Key secretKey;

	public SurfSetCodec(byte[] keyBytes) {
		this.key = keyBytes;
	}

	public abstract void initProfile(SiteSet profile);
	public abstract SiteSet createProfile(String name);

	/**
	 * A null profile is left untouched. Keys that are absent keep the profile's current values,
	 * and any throwable is rethrown unchecked.
	 */
	protected final void readProfile(SectionPropertyMap section, SiteSet profile) {
		try {
			if (profile == null) {
				return;
			}
			SectionPropertyMap props = section;
			if (section.containsKey("surfSet")) {
				profile.defaultName = props.getString("surfSet", null);
			}
			if (props.containsKey("startUrl")) {
				profile.urls = toStringArray(section.getOrDefault("startUrl", "http://www."));
			}
			if (props.containsKey("sequence")) {
				// selected becomes true only when the name resolves to index 1, "linear".
				profile.selected = indexOfName(section.getString("sequence", null), sequenceModes, 0) == 1;
			}
			if (props.containsKey("wait")) {
				profile.wait = props.getBoolean("wait", false);
			}
			if (props.containsKey("waitMin")) {
				profile.waitMin = props.getPositiveInt("waitMin", 0);
			}
			if (props.containsKey("waitMax")) {
				profile.waitMax = props.getPositiveInt("waitMax", 60);
			}
			if (props.containsKey("log")) {
				profile.logMode = indexOfName(props.getString("log", null), logModes, 0);
			}
			if (props.containsKey("logExclude")) {
				profile.logExclude = indexOfName(props.getString("logExclude", null), yesNoModes, 0);
			}
			if (props.containsKey("reportName")) {
				profile.reportName = props.getString("reportName", "[domain]-[yyyy.MM.dd_HH.mm]");
			}
			if (props.containsKey("link")) {
				profile.link = indexOfName(props.getString("link", null), linkModes, 0);
			}
			if (props.containsKey("filterStartPage")) {
				// Builds the start-page condition with action 0 from the stored pattern text, with
				// DEFAULT_START_FILTER as the fallback.
				profile.filter = new RequestCondition(0, props.getString("filterStartPage", DEFAULT_START_FILTER));
			}
			UrlFilter rules;
			List filters = null;
			Object filterValue;
			// There are two layouts: structured "filter" sections, or the flat filterBlack,
			// filterWhite and filterDeactiv lists in the else branch.
			if ((filterValue = props.get("filter")) != null) {
				rules = null;
				// Only SectionPropertyMap values are collected under "filter". Other list items
				// are dropped before the sections are serialized.
				SectionPropertyMap wrapper = new SectionPropertyMap(1);
				Object item;
				if ((item = filterValue) instanceof SectionPropertyMap) {
					wrapper.addValue("filter", item);
				} else if (item instanceof List) {
					for (Iterator iter = ((List) item).iterator(); iter.hasNext();) {
						item = iter.next();
						if (item instanceof SectionPropertyMap) {
							wrapper.addValue("filter", item);
						}
					}
				}
				// Serialize the collected filter sections and parse them back into rule groups
				try {
					// The sections are written as UTF-8 and parsed back into rule groups. Any
					// exception here is swallowed and leaves filters null.
					try (ExposedByteStream out = new ExposedByteStream(); Writer writer = new OutputStreamWriter(out, "UTF-8")) {
						(new PropertyFile()).write(wrapper, writer);
						filters = parseFilters(new String(out.getBuffer(), "UTF-8"));
					}
				} catch (Exception e) {}
				// The first group with exactly one match rule that reports matchesAction(0) is
				// removed and becomes the root. An empty remainder becomes null, so writeProfile
				// writes no groups.
				if (filters != null) {
					for (Iterator iter = filters.iterator(); iter.hasNext();) {
						UrlFilter group;
						if (((group = (UrlFilter) iter.next()).matchRules.length == 1
							&& group.matchRules[0].matchesAction(0))) {
							iter.remove();
							rules = group;
							break;
						}
					}
					if (filters.isEmpty()) {
						filters = null;
					}
				}
				// If no group qualifies, the root is a catch-all pattern with a white rule (action
				// 1) for html pages.
				if (rules == null) {
					rules = new UrlFilter("*.*.*/*/*.*");
					rules.addRule(1, "*.*.*/*/*.html text/html");
				}
			} else {
				// The flat layout maps black to action 2, white to 1 and deactiv to 0, and it
				// leaves groups null.
				rules = new UrlFilter("*.*.*/*/*.*");
				for (String pattern : (Set<String>) toStringSet(props.get("filterBlack"))) {
					rules.addRule(2, pattern);
				}
				for (String pattern : (Set<String>) toStringSet(props.get("filterWhite"))) {
					rules.addRule(1, pattern);
				}
				for (String pattern : (Set<String>) toStringSet(props.get("filterDeactiv"))) {
					rules.addRule(0, pattern);
				}
			}
			profile.rules = new ItemGroupTree(rules);
			profile.rules.groups = filters;
			if (props.containsKey("isFilterLog")) {
				profile.filterLog = props.getBoolean("isFilterLog", false);
			}
			List cookieList;
			// White and disable entries are added only when hasContent is true, while black
			// entries are added regardless.
			if ((cookieList = section.getList("cookieWhite")) != null) {
				ArchivalFilter target;
				String value;
				for (Iterator iter = cookieList.iterator(); iter.hasNext();) {
					if ((target = new ArchivalFilter(value = (String) iter.next())).hasContent()) {
						target.action = 1;
						profile.items.add(target);
					}
				}
			}
			if ((cookieList = section.getList("cookieBlack")) != null) {
				ArchivalFilter target;
				String value;
				for (Iterator iter = cookieList.iterator(); iter.hasNext();) {
					(target = new ArchivalFilter(value = (String) iter.next())).action = 2;
					profile.items.add(target);
				}
			}
			// cookieDeactiv is read only when cookieDisable is absent.
			if ((cookieList = section.getList("cookieDisable")) == null) {
				cookieList = section.getList("cookieDeactiv");
			}
			if (cookieList != null) {
				ArchivalFilter target;
				String value;
				for (Iterator iter = cookieList.iterator(); iter.hasNext();) {
					if ((target = new ArchivalFilter(value = (String) iter.next())).hasContent()) {
						target.action = 0;
						profile.items.add(target);
					}
				}
			}
			// Keeps items non-empty by adding a filter built from null.
			if (profile.items.isEmpty()) {
				profile.items.add(new ArchivalFilter(null));
			}
			if (props.containsKey("isCookieLog")) {
				profile.cookieLog = props.getBoolean("isCookieLog", false);
			}
			if (props.containsKey("isAddNewAuthentication")) {
				profile.addNewAuthentication = props.getBoolean("isAddNewAuthentication", false);
			}
			List authList;
			if ((authList = section.getList("authentication")) != null) {
				Object entry;
				for (Iterator iter = authList.iterator(); iter.hasNext();) {
					if ((entry = iter.next()) instanceof PropertyMap) {
						PropertyMap authProps;
						// Rewrites the entry map itself so that indexOfName resolves "deactiv" to
						// 2.
						if ("deactiv".equals((authProps = (PropertyMap) entry).getString("login", null))) {
							authProps.put("login", authModes[2]);
						}
						// If decryption fails, the password stored here is null.
						profile.children.add(
							new AuthEntry(
								indexOfName(authProps.getString("login", null), authModes, 0),
								authProps.getString("url", null), authProps.getString("user", null),
								decrypt(authProps.getString("password", null))
							)
						);
					}
				}
			}
			if (props.containsKey("timeOut")) {
				// Converts seconds to milliseconds, so 30 becomes 30000.
				profile.timeOut = props.getPositiveInt("timeOut", 0) * 1000;
			}
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * The "filter" value may be a single section or a list. Non-section list items are skipped,
	 * and a missing key yields an empty list.
	 */
	public static List parseFilters(String text) {
		SectionPropertyMap root = (new PropertyFile()).read(new BufferedReader(new StringReader(text)), 1);
		List filters = new ArrayList();
		Object payload;
		if ((payload = root.get("filter")) instanceof SectionPropertyMap) {
			filters.add(buildFilter((SectionPropertyMap) payload));
		} else if (payload instanceof List) {
			for (Iterator iter = ((List) payload).iterator(); iter.hasNext();) {
				if ((payload = iter.next()) instanceof SectionPropertyMap) {
					filters.add(buildFilter((SectionPropertyMap) payload));
				}
			}
		}
		return filters;
	}

	/**
	 * An empty match set falls back to the catch-all pattern. Rules are added in the order black
	 * (2), white (1), disable (0).
	 */
	private static UrlFilter buildFilter(SectionPropertyMap props) {
		Set values = toStringSet(props.get("match"));
		int count = values.size();
		if (count == 0) {
			values.add("*.*.*/*/*.*");
			count++;
		}
		String[] arr = new String[count];
		values.toArray(arr);
		UrlFilter rules = new UrlFilter(arr);
		toStringSet(props.get("black")).forEach((elem) -> {
			rules.addRule(2, (String) elem);
		});
		toStringSet(props.get("white")).forEach((elem) -> {
			rules.addRule(1, (String) elem);
		});
		toStringSet(props.get("disable")).forEach((elem) -> {
			rules.addRule(0, (String) elem);
		});
		return rules;
	}

	/**
	 * Splits each string on newlines, trims each piece and drops blank pieces, and the
	 * LinkedHashSet keeps first-seen order without duplicates. For example, "a\n b\n\na" gives [a,
	 * b]. Null or any other type gives an empty set.
	 */
	private static Set toStringSet(Object value) {
		Set set = new LinkedHashSet();
		String token;
		if (value instanceof List) {
			for (Iterator iter = ((List) value).iterator(); iter.hasNext();) {
				for (String line : ((String) iter.next()).split("\n")) {
					if (!(token = line.trim()).isEmpty()) {
						set.add(token);
					}
				}
			}
		} else if (value instanceof String) {
			String[] lines = ((String) value).trim().split("\n");
			for (int i = 0; i < lines.length; i++) {
				if ((token = lines[i].trim()).length() > 0) {
					set.add(token.trim());
				}
			}
		}
		return set;
	}

	/**
	 * A null profile writes nothing. conn.filter and conn.rules must be non-null, because they are
	 * dereferenced without checks.
	 */
	public void writeProfile(StringBuilder sb, SiteSet conn) {
		if (conn == null) {
			return;
		}
		sb.append('#').append(conn.name).append("\r\n");
		appendLine(sb, "surfSet", conn.defaultName);
		appendAll(sb, "startUrl", conn.urls);
		// The boolean is written back by name, so true writes "linear".
		appendLine(sb, "sequence", sequenceModes[conn.selected ? 1 : 0]);
		appendBoolean(sb, "wait", conn.wait);
		appendLong(sb, "waitMin", conn.waitMin);
		appendLong(sb, "waitMax", conn.waitMax);
		appendChoice(sb, "log", conn.logMode, logModes);
		appendChoice(sb, "logExclude", conn.logExclude, yesNoModes);
		sb.append("\r\n");
		appendChoice(sb, "link", conn.link, linkModes);
		appendLine(sb, "filterStartPage", conn.filter.getPatternText());
		conn.rules.root.appendTo(sb);
		List groups;
		if ((groups = conn.rules.groups) != null) {
			sb.append("\r\n");
			// The non-root groups follow the root rules after a blank line.
			groups.forEach((Consumer<UrlFilter>) (elem) -> {
				elem.appendTo(sb);
			});
		}
		appendBoolean(sb, "isFilterLog", conn.filterLog);
		sb.append("\r\n");
		conn.items.forEach((Consumer<ArchivalFilter>) (elem) -> {
			String pattern;
			// An item without pattern text is written as "*.*.*" only when matchesAction(2) is
			// true. Other items without a pattern are omitted.
			if ((pattern = elem.getPatternText()) == null && elem.matchesAction(2)) {
				pattern = "*.*.*";
			}
			if (pattern != null) {
				// An action outside 0 to 2 writes nothing.
				switch (elem.action) {
					case 0:
						appendLine(sb, "cookieDisable", pattern);
						break;
					case 1:
						appendLine(sb, "cookieWhite", pattern);
						break;
					case 2:
						appendLine(sb, "cookieBlack", pattern);
				}
			}
		});
		appendBoolean(sb, "isCookieLog", conn.cookieLog);
		sb.append("\r\n");
		appendBoolean(sb, "isAddNewAuthentication", conn.addNewAuthentication);
		conn.children.forEach((Consumer<AuthEntry>) (elem) -> {
			// Entries that report isDefault are skipped. Each remaining entry becomes a bracketed
			// authentication block with space-indented keys, and its password is encrypted or
			// written as null if encryption fails.
			if (!elem.isDefault()) {
				sb.append("[authentication\r\n");
				appendChoice(sb, " login", elem.type, authModes);
				appendLine(sb, " url", elem.host);
				appendLine(sb, " user", elem.user);
				appendLine(sb, " password", encrypt(elem.password));
				sb.append("]\r\n");
			}
		});
	}

	/**
	 * DESKeySpec reads the first 8 bytes of keyBytes and throws InvalidKeyException when fewer are
	 * supplied. "DES" uses the provider's default mode and padding.
	 */
	private void initCipher(byte[] keyBytes)
		throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
		this.cipher = Cipher.getInstance("DES");
		this.secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
	}

	private String encrypt(String text) {
		if (this.key == null || text == null) {
			return text;
		}
		try {
			if (this.cipher == null) {
				initCipher(this.key);
			}
			// Mode 1 is Cipher.ENCRYPT_MODE. Base64 keeps the ciphertext as ASCII text for the
			// profile file.
			this.cipher.init(1, this.secretKey);
			return new String(Base64Bytes.encode(this.cipher.doFinal(text.getBytes("UTF-8"))), "US-ASCII");
		} catch (Exception e) {
			// On failure, the stack trace is printed and null is returned instead of throwing.
			e.printStackTrace();
			return null;
		}
	}

	private String decrypt(String text) {
		if (this.key == null || text == null) {
			return text;
		}
		try {
			if (this.cipher == null) {
				initCipher(this.key);
			}
			// Mode 2 is Cipher.DECRYPT_MODE, reversing encrypt: Base64 is decoded to ciphertext,
			// then decrypted to UTF-8 text.
			this.cipher.init(2, this.secretKey);
			return new String(
				this.cipher.doFinal(Base64Bytes.decode(text.getBytes("US-ASCII"))), "UTF-8"
			);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void write(StringBuilder buffer, Object entry) {
		// Any entry that is not a SiteSet throws ClassCastException.
		writeProfile(buffer, (SiteSet) entry);
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
		// T is inferred as RuntimeException at the call site, so checked throwables escape without
		// being declared. The method never returns normally.
		throw (T) exception;
	}
}
