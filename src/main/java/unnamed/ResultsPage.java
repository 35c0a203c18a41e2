/*
 * Builds an HTML results page for a mirror path from a file of logged responses. renderResults
 * stores path and filter, reads parameters and calls prepare, which writes the head, title,
 * breadcrumb and optional search form into a fresh out builder. It then keeps one ChangeEntry per
 * download key and sorts them by settings.searchMode. It renders only the current page slice
 * through a TableHtmlWriter layout and finishes with pagination.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class ResultsPage extends FileListingPage {
	@Override
	public final void prepare() {
		// Assigns a new builder to out, so prepare must run before anything else is appended;
		// earlier output would be lost.
		out = new StringBuilder(10000).append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' /><title>").append(Messages.getMessage(286));
		// Path and filter are escaped and appended back to back with no separator between them.
		if (path != null || filter != null) {
			out.append(": ");
			if (path != null) {
				out.append(escapeHtml(path));
			}
			if (filter != null) {
				out.append(escapeHtml(filter));
			}
		}
		out.append("</title>\n<link rel='stylesheet' type='text/css' href='/6.css' />\n<link href='/favicon.ico' rel='shortcut icon' />\n");
		writeHeader(95);
		if (path == null) {
			out.append("<a href='");
			settings.appendDocumentationUrl(out, Config.MAIN_MENU, null);
			out.append("' title='").append(Messages.getMessage(427)).append("'>").append(Messages.getMessage(286)).append("</a>");
		} else {
			out.append("<a href='/mirror/'>").append(Messages.getMessage(286)).append("</a>: ");
			String substring = "";
			// Each token extends a cumulative prefix, so path "a/b" yields a link to /mirror/a/
			// labelled a, then /mirror/a/b/ labelled b; doubled slashes add no empty link.
			final StringTokenizer stringTokenizer = new StringTokenizer(path, "/");
			while (stringTokenizer.hasMoreTokens()) {
				final String nextToken;
				substring = substring + (nextToken = stringTokenizer.nextToken()) + "/";
				out.append("<a href='/mirror/").append(escapeHtml(substring)).append("'>").append(escapeHtml(nextToken)).append("</a> / ");
			}
		}
		if (filter != null) {
			writeForm();
		}
		out.append("</td></tr></table><div id='content'>\n");
	}

	@Override
	protected final void computePage() {
	}

	/**
	 * Replaces the five HTML-special characters with entities, including the single quote used to
	 * delimit this page's attributes; "a&b'" becomes "a&amp;b&#39;". Callers test for null first,
	 * since s.length() is called directly.
	 */
	private static String escapeHtml(final String s) {
		final StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); ++i) {
			final char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	public final String renderResults(final String mirrorPath, final String subtitle, final String urlPrefix, final File file, final UrlRule[] sessionIdRules, final PropertyMap propertyMap) {
		this.path = mirrorPath;
		this.filter = subtitle;
		readParams(propertyMap);
		prepare();
		final Collection<HttpHeaders[]> responses;
		// A null result shows message 81 and an empty collection message 80; both cases still get
		// pagination below.
		if ((responses = new LogReader().readResponses(file)) == null) {
			out.append(Messages.getMessage(81));
		} else if (responses.isEmpty()) {
			out.append(Messages.getMessage(80));
		} else {
			// Keyed by the resolved download key, so when several responses share a key only the
			// first one seen is kept.
			final Map<String, ChangeEntry> map = new HashMap<String, ChangeEntry>();
			responses.forEach(array -> {
				final TimestampedRequest timestampedRequest;
				final Url url = (timestampedRequest = (TimestampedRequest) array[0]).url;
				final Download download;
				download = new Download(url, AppConfig.instance.dirs, null, sessionIdRules, 0, null);
				download.resolve();
				download.checkFile();
				final String s2 = download.key;
				if (!map.containsKey(s2)) {
					final ChangeEntry changeEntry = new ChangeEntry(timestampedRequest, (HttpResponse) ((array.length > 1) ? array[1] : null));
					// Only cached downloads get a file; fetchTexts skips entries whose file is
					// null.
					if (download.fromCache) {
						changeEntry.file = download.localFile;
					}
					changeEntry.extension = download.extension;
					map.put(s2, changeEntry);
				}
			});
			final ChangeEntry[] array2;
			map.values().toArray(array2 = new ChangeEntry[map.size()]);
			Comparator<FileEntry2> comparator = null;
			switch (settings.searchMode) {
			case 0:
				comparator = sizeComparator;
				break;
			case 1:
				comparator = dateComparator;
				break;
			default:
				comparator = nameComparator;
				break;
			}
			Arrays.sort(array2, comparator);
			// paginate sets start and end, and only that slice is copied out for text loading and
			// rendering.
			this.paginate(array2.length);
			final ChangeEntry[] array3;
			System.arraycopy(array2, this.start, array3 = new ChangeEntry[this.end - this.start], 0, array3.length);
			// View 3 renders details without fetched texts; for the other views fetchTexts reads
			// titles only unless viewMode is 0.
			if (viewMode != 3) {
				new SearchResultProcessor().fetchTexts(array3, viewMode);
			}
			final TableHtmlWriter tableHtmlWriter = new TableHtmlWriter(out, sessionIdRules, urlPrefix);
			switch (viewMode) {
			case 1:
				tableHtmlWriter.renderList(array3);
				break;
			case 2:
				tableHtmlWriter.renderTable(array3);
				break;
			case 3:
				tableHtmlWriter.renderDetails(array3);
				break;
			default:
				tableHtmlWriter.renderNested(array3);
				break;
			}
		}
		this.writePagination();
		return out.toString();
	}
}
