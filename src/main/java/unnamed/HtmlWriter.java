/*
 * Renders URLs as HTML fragments in which the path, the ';'-separated parameters of the file part
 * and the '&'-separated query or data parameters each sit in <s> and <u> tags. Text is
 * percent-decoded before it is split, and each piece goes through escapeHtml. A part accepted by
 * one of the rules is marked with class 's' when showFiltered is true and is left out otherwise.
 * The three matchers differ only in which rule types they accept. Other methods append a file-type
 * tag, a date and a size to the output builder.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Minimal HTML string builder for rendering URLs, marking path and query
 * parameters matched by URL rules. Handles URL percent-decoding, path segment
 * styling, query parameter styling, and character escaping. Not thread-safe:
 * a shared {@link #dateFormat} is reused between instances.
 */
public abstract class HtmlWriter {
	/**
	 * Target of the file-tag and file-detail methods. The render methods build their own strings,
	 * and the parameter named output in the append methods shadows this field.
	 */
	protected StringBuilder output;
	/**
	 * When null, no part counts as matched and every part is shown plainly.
	 */
	private UrlRule[] filters;
	private boolean showFiltered;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy");

	public HtmlWriter(StringBuilder output, UrlRule[] filters, boolean showFiltered) {
		this.output = output;
		this.filters = filters;
		this.showFiltered = showFiltered;
	}

	/**
	 * Unlike renderItem, the path is not percent-decoded, and whatever the buffer already held is
	 * escaped together with it and leads the result.
	 */
	protected final String renderItemInto(Url url, StringBuilder buffer) {
		url.appendPath(buffer);
		return renderItemWithPath(url, buffer.toString());
	}

	public final String renderItem(Url url) {
		StringBuilder builder = new StringBuilder();
		url.appendPath(builder);
		return renderItemWithPath(url, decodePercent(builder.toString()));
	}

	/**
	 * The result is the escaped oldPath, then the file part, then the query starting with '?'; a
	 * null file or query contributes nothing.
	 */
	protected final String renderItemWithPath(Url url, String oldPath) {
		StringBuilder builder = new StringBuilder(100);
		if (oldPath != null) {
			builder.append(escapeHtml(oldPath));
		}
		if (url.getFile() != null) {
			appendPathParts(url, builder);
		}
		if (url.getQuery() != null) {
			appendQueryParams(url, builder);
		}
		return builder.toString();
	}

	/**
	 * Example: file "a;b=1;c" with no rule matching gives "a;" then "<s>b</s>=<u>1</u>;<s>c</s>".
	 */
	public final void appendPathParts(Url url, StringBuilder output) {
		String path = decodePercent(url.getFile());
		int i;
		// Without a ';', a file name beginning "index." is dropped when something already precedes
		// it, so a path "dir/" with file "index.html" shows as just "dir/".
		if ((i = path.indexOf(';')) == -1) {
			if (output.length() > 0 && path.startsWith("index.")) {
				return;
			}
			output.append(escapeHtml(path));
		} else {
			// The ';' stays with the head so the first parameter follows it directly.
			output.append(escapeHtml(path.substring(0, i + 1)));
			StringTokenizer tokenizer = new StringTokenizer(path.substring(i + 1), ";");
			while (tokenizer.hasMoreTokens()) {
				String token;
				int eqIdx;
				if ((eqIdx = (token = tokenizer.nextToken()).indexOf('=')) != -1) {
					String key = token.substring(0, eqIdx);
					String value = token.substring(eqIdx + 1);
					if (filters != null && matchesPathFilter(url, key)) {
						if (!showFiltered) {
							continue;
						}
						output.append("<s class='s'>").append(escapeHtml(key))
								.append("</s>=<u class='s'>").append(escapeHtml(value))
								.append("</u>");
					} else {
						output.append("<s>").append(escapeHtml(key)).append("</s>=<u>")
								.append(escapeHtml(value)).append("</u>");
					}
				} else if (filters != null && matchesPathFilter(url, token)) {
					if (!showFiltered) {
						continue;
					}
					output.append("<s class='s'>").append(escapeHtml(token))
							.append("</s>");
				} else {
					output.append("<s>").append(escapeHtml(token)).append("</s>");
				}
				// The ';' follows a shown token only when more tokens remain; a hidden token
				// appends nothing.
				if (tokenizer.hasMoreTokens()) {
					output.append(';');
				}
			}
		}
	}

	/**
	 * Scans the rules from last to first and returns true at the first rule of type 3 or 6 that
	 * applies to the URL, its path and its file name and whose containsMatch accepts the parameter
	 * name.
	 */
	private boolean matchesPathFilter(Url url, String param) {
		int i = filters.length;
		while (i-- > 0) {
			UrlRule spec;
			switch ((spec = filters[i]).type) {
			case 3:
			case 6:
				if (spec.matches(url) && spec.matchesPath(url.getPath()) && spec.matchesFilename(
						url.getFile()) && spec.containsMatch(param)) {
					return true;
				}
				break;
			default:
			}
		}
		return false;
	}

	/**
	 * Example: query "a=1&b" with no rule matching gives "?<s>a</s>=<u>1</u>&amp;<s>b</s>". The
	 * '?' is written even when every parameter ends up hidden.
	 */
	public final void appendQueryParams(Url url, StringBuilder output) {
		boolean firstParam = true;
		// "&amp;" goes before each shown parameter except the first, so hidden ones leave no
		// separator behind.
		output.append('?');
		// Because decoding comes before splitting, an encoded "%26" turns into '&' and separates
		// parameters.
		StringTokenizer tokenizer = new StringTokenizer(decodePercent(url.getQuery()),
				"&");
		while (tokenizer.hasMoreTokens()) {
			String token;
			int eqIdx;
			if ((eqIdx = (token = tokenizer.nextToken()).indexOf('=')) != -1) {
				String key = token.substring(0, eqIdx);
				String value = token.substring(eqIdx + 1);
				if (filters != null && matchesQueryFilter(url, key)) {
					if (showFiltered) {
						if (firstParam) {
							firstParam = false;
						} else {
							output.append("&amp;");
						}
						output.append("<s class='s'>").append(escapeHtml(key))
								.append("</s>=<u class='s'>").append(escapeHtml(value))
								.append("</u>");
					}
				} else {
					if (firstParam) {
						firstParam = false;
					} else {
						output.append("&amp;");
					}
					output.append("<s>").append(escapeHtml(key)).append("</s>=<u>")
							.append(escapeHtml(value)).append("</u>");
				}
			} else if (filters != null && matchesQueryFilter(url, token)) {
				if (showFiltered) {
					if (firstParam) {
						firstParam = false;
					} else {
						output.append("&amp;");
					}
					output.append("<s class='s'>").append(escapeHtml(token))
							.append("</s>");
				}
			} else {
				if (firstParam) {
					firstParam = false;
				} else {
					output.append("&amp;");
				}
				output.append("<s>").append(escapeHtml(token)).append("</s>");
			}
		}
	}

	/**
	 * Same scan as matchesPathFilter, but accepting rule types 0, 2 and 3.
	 */
	private boolean matchesQueryFilter(Url url, String param) {
		int i = filters.length;
		while (i-- > 0) {
			UrlRule spec;
			switch ((spec = filters[i]).type) {
			case 0:
			case 2:
			case 3:
				if (spec.matches(url) && spec.matchesPath(url.getPath()) && spec.matchesFilename(
						url.getFile()) && spec.containsMatch(param)) {
					return true;
				}
				break;
			default:
			}
		}
		return false;
	}

	/**
	 * Null when the URL carries no data text.
	 */
	public final String renderQuery(Url url) {
		String data;
		if ((data = url.getDataText()) != null) {
			return renderQueryString(url, data);
		}
		return null;
	}

	public final String renderQueryString(Url url, String query) {
		StringBuilder output = new StringBuilder(200);
		String decoded = decodePercent(query);
		StringTokenizer tokenizer = new StringTokenizer(decoded, "&");
		while (tokenizer.hasMoreTokens()) {
			String pair;
			int eqIdx;
			if ((eqIdx = (pair = tokenizer.nextToken()).indexOf('=')) != -1) {
				String key = pair.substring(0, eqIdx);
				String value = pair.substring(eqIdx + 1);
				// An x/y coordinate pair, plain or with a "name." prefix, counts as matched and is
				// hidden or marked like a rule match. x is marked when "&y=" occurs anywhere; y is
				// marked when the text starts with "x=" or contains "&x=". Example: "x=3&y=4"
				// marks both, while "q=a" marks neither.
				boolean skip = false;
				if ("x".equals(key)) {
					if (decoded.indexOf("&y=") != -1) {
						skip = true;
					}
				} else if ("y".equals(key)) {
					if (decoded.indexOf("&x=") != -1 || decoded.startsWith("x=")) {
						skip = true;
					}
				} else if (key.endsWith(".x")) {
					// For the key "img.x" the text is searched for "&img.y=".
					if (decoded.indexOf("&" + key.substring(0, key.length() - 2) + ".y=")
							!= -1) {
						skip = true;
					}
				} else if (key.endsWith(".y")) {
					String xKey = key.substring(0, key.length() - 2) + ".x=";
					if (decoded.indexOf("&" + xKey) != -1 || decoded.startsWith(xKey)) {
						skip = true;
					}
				}
				if (skip || (filters != null && matchesDisplayFilter(url, key))) {
					if (!showFiltered) {
						continue;
					}
					output.append("<s class='s'>").append(escapeHtml(key))
							.append("</s>=<u class='s'>").append(escapeHtml(value))
							.append("</u>");
				} else {
					output.append("<s>").append(escapeHtml(key)).append("</s>=<u>")
							.append(escapeHtml(value)).append("</u>");
				}
			} else if (filters != null && matchesDisplayFilter(url, pair)) {
				if (!showFiltered) {
					continue;
				}
				output.append("<s class='s'>").append(escapeHtml(pair)).append("</s>");
			} else {
				output.append("<s>").append(escapeHtml(pair)).append("</s>");
			}
			// The separator follows a shown pair only when more pairs remain; a skipped pair never
			// reaches it.
			if (tokenizer.hasMoreTokens()) {
				output.append("&amp;");
			}
		}
		return output.toString();
	}

	/**
	 * Same scan again, accepting rule types 1, 2 and 3.
	 */
	private boolean matchesDisplayFilter(Url url, String param) {
		int i = filters.length;
		while (i-- > 0) {
			UrlRule spec;
			switch ((spec = filters[i]).type) {
			case 1:
			case 2:
			case 3:
				if (spec.matches(url) && spec.matchesPath(url.getPath()) && spec.matchesFilename(
						url.getFile()) && spec.containsMatch(param)) {
					return true;
				}
				break;
			default:
			}
		}
		return false;
	}

	/**
	 * Codes 1 to 4 each append one bracketed tag plus a space; any other value appends nothing.
	 */
	protected final void appendFileTypeTag(int fileType) {
		switch (fileType) {
		case 1:
			output.append("<dfn>[PDF]</dfn> ");
			return;
		case 2:
			output.append("<dfn>[TXT]</dfn> ");
			return;
		case 3:
			output.append("<dfn>[IMG]</dfn> ");
			return;
		case 4:
			output.append("<dfn>[ZIP]</dfn> ");
			break;
		}
	}

	/**
	 * Appends the date, then the size right-aligned in four characters followed by a unit: a space
	 * for bytes, 'K' or 'M'. A zero length gives five spaces. Examples: 5 gives "   5 ", 2048
	 * gives "   2K", and 5,000,000 goes to 4882 and then 4, giving "   4M".
	 */
	protected final void appendFileDetails(File file) {
		output.append(dateFormat.format(new Date(file.lastModified())));
		long size;
		if ((size = file.length()) == 0) {
			output.append("     ");
		} else if (size < 1000L) {
			if (size < 10L) {
				output.append("   ");
			} else if (size < 100L) {
				output.append("  ");
			} else {
				output.append(' ');
			}
			output.append(size).append(' ');
		} else {
			// Integer division truncates, so 1500 bytes becomes 1K.
			if ((size = (int) (size /= 1024L)) < 1000L) {
				if (size < 10L) {
					output.append("   ");
				} else if (size < 100L) {
					output.append("  ");
				} else {
					output.append(' ');
				}
				output.append(size).append('K');
			} else {
				// Megabytes are not capped, so a value of 1000 or more widens the column.
				if ((size = (int) (size /= 1024L)) < 10L) {
					output.append("   ");
				} else if (size < 100L) {
					output.append("  ");
				} else {
					output.append(' ');
				}
				output.append(size).append('M');
			}
		}
	}

	/**
	 * Shows the same size and date as appendFileDetails, but without padding and with the size
	 * first: 1500 bytes gives "1K - " followed by the date.
	 */
	protected final void appendFileSummary(File file) {
		appendFileSize(file);
		output.append(" - ").append(dateFormat.format(new Date(file.lastModified())));
	}

	/**
	 * A zero length appends nothing; sizes below 1000 have no unit.
	 */
	protected final void appendFileSize(File file) {
		long size;
		if ((size = file.length()) != 0) {
			if (size < 1000L) {
				output.append(size);
				return;
			}
			if ((size = (int) size / 1024) < 1000L) {
				output.append(size).append('K');
				return;
			}
			size = ((int) size) / 1024;
			output.append(size).append('M');
		}
	}

	/**
	 * Null yields an empty string; only '<' is handed to StringUtils.replaceAll, with "&lt;" as
	 * its replacement.
	 */
	protected static String escapeHtml(String str) {
		if (str == null) {
			return "";
		}
		return StringUtils.replaceAll(str, '<', "&lt;");
	}

	/**
	 * Each outer pass decodes every valid "%XX" once, and passes repeat while a '%' remains, so
	 * "%2520" becomes "%20" and then a space. A pass that decodes nothing returns the text as it
	 * is, which ends the loop for '%' signs that never decode.
	 */
	private static String decodePercent(String str) {
		int i;
		while ((i = str.indexOf('%', 0)) != -1) {
			int to;
			char c;
			int nibble;
			int s;
			int totalLen = str.length();
			StringBuilder families = new StringBuilder(totalLen);
			int srcPos = 0;
			i = 0;
			// A '%' needs two characters after it; one in the last two positions is left alone.
			while ((i = str.indexOf('%', i)) != -1 && i + 3 <= totalLen) {
				if ((c = str.charAt(++i)) <= '9' && c >= '0') {
					nibble = c - '0';
				} else if (c >= 'a' && c <= 'f') {
					nibble = c - 'a' + 10;
				} else if (c >= 'A' && c <= 'F') {
					nibble = c - 'A' + 10;
				} else {
					// A non-hex digit leaves this '%' as text, and the search resumes after it.
					continue;
				}
				s = nibble << 4;
				if ((c = str.charAt(++i)) <= '9' && c >= '0') {
					nibble = c - '0';
				} else if (c >= 'a' && c <= 'f') {
					nibble = c - 'a' + 10;
				} else if (c >= 'A' && c <= 'F') {
					nibble = c - 'A' + 10;
				} else {
					continue;
				}
				to = s + nibble;
				// Codes below 32 stay encoded: i moves past the second digit without moving
				// srcPos, so the three characters are copied later unchanged.
				if (to < 32) {
					++i;
					continue;
				}
				// i is on the second hex digit here, so i - 2 is the '%', and the text before it
				// is copied first.
				families.append(str.substring(srcPos, i - 2)).append((char) to);
				srcPos = ++i;
			}
			if (srcPos == 0) {
				return str;
			}
			str = families.append(str.substring(srcPos)).toString();
		}
		return str;
	}
}
