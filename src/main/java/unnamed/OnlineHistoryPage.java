/*
 * Builds the HTML pages of the history section. These are a root index linking the online, offline
 * and file-not-found logs, a file-not-found page listing logged header pairs, and listings for
 * paths under offline/ or online/, which go to the superclass. prepare() derives a level from the
 * path and filter fields, then writes the document head, title, header links and the opening
 * content div into the shared out builder. The root index and renderFileNotFound set those fields,
 * call prepare() first, and then append their body and footer.
 */
package unnamed;

import java.io.File;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.function.Consumer;

/**
 * <p>
 * History page.
 */
public final class OnlineHistoryPage extends FileListingPage {

	@Override
	public final String listDirectory(final String path, final File file) {
		// An empty path means the root index. Any other value becomes the filter and is handed to
		// the superclass listing.
		this.filter = "".equals(path)?null:path;
		this.path = null;
		// path is cleared above, so prepare() takes its no-level branch and builds a plain
		// title.
		if(this.filter==null) {
			prepare();
			this.out.append("<table cellpadding='0' cellspacing='0'>");
			final String alt = Messages.getMessage(402)+": ";
			out.append("<tr><th><a href='/history/online/'>ls</a></th><th>");
			// A log entry is a link only when its file exists. Otherwise the icon and label are
			// written as plain text.
			if(TrafficLogger.historyFile.isFile()) {
				out.append("<a href='/history/online'><img src='/53.png' title='").append(alt).append("Online' alt='Online' /></a></th><td><a href='/history/online'>Online</a>");
			} else {
				out.append("<img src='/53.png' title='").append(alt).append("Online' alt='Online' /></th><td>Online");
			}
			out.append("</td></tr><tr>\n<th><a href='/history/offline/'>ls</a></th><th>");
			if(TrafficLogger.offlineWorkFile.isFile()) {
				out.append("<a href='/history/offline'><img src='/54.png' title='").append(alt).append("Offline' alt='Offline' /></a></th><td><a href='/history/offline'>Offline</a>");
			} else {
				out.append("<img src='/54.png' title='").append(alt).append("Offline' alt='Offline' /></th><td>Offline");
			}
			out.append("</td></tr><tr>\n<th></th><th>");
			if(TrafficLogger.fileNotFoundFile.isFile()) {
				out.append("<a href='/history/fileNotFound'><img src='/55.png' title='").append(alt).append("File Not Found' alt='File Not Found' /></a></th><td><a href='/history/fileNotFound'>File Not Found</a>");
			} else {
				out.append("<img src='/55.png' title='").append(alt).append("File Not Found' alt='File Not Found' /></th><td>File Not Found");
			}
			// Closes the table and the content div that prepare() opened.
			out.append("</td></tr></table></div>");
			HtmlUtil.appendFooter(this.out, "/", null);
			return this.out.toString();
		} else {
			return super.listDirectory(this.filter, file);
		}
	}

	/**
	 * prepare page
	 */
	@Override
	public final void prepare() {
		final int historyLevel;
		// With no filter the level comes from the path, so "offline" gives 1, "online" gives 2 and
		// "fileNotFound" gives 3. With a filter the level comes from its prefix, so "online/x"
		// gives 2. Any other value gives -1 and clears the field it was read from.
		if(this.filter==null) {
			if("offline".equals(this.path)) {
				historyLevel = 1;
			} else if("online".equals(this.path)) {
				historyLevel = 2;
			} else if ("fileNotFound".equals(this.path)) {
				historyLevel = 3;
			} else {
				historyLevel = -1;
				path = null;
			}
		} else {
			if(this.filter.startsWith("offline/")) {
				historyLevel = 1;
			} else if(this.filter.startsWith("online/")) {
				historyLevel = 2;
			} else {
				historyLevel = -1;
				// A cleared filter makes the header show the documentation link instead of
				// breadcrumbs.
				this.filter = null;
			}
		}
		final StringBuilder title = new StringBuilder(30).append(Messages.getMessage(402));
		switch(historyLevel) {
			case 3:
				title.append(": File Not Found");
				break;
			case 2:
				title.append(": Online ");
				break;
			// Level 1 falls through to the empty default, so nothing more is appended.
			case 1:
				title.append(": Offline");
			default:
		}
		this.out = new StringBuilder(10000).append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n").append("<html xmlns='http://www.w3.org/1999/xhtml'><head>")
			.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />")
			.append("<meta http-equiv='expires' content='0' />")
			.append("<meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' /><title>")
			.append(title);
		// The escaped path is added to the title only at level 2, or at level 1 with a filter set.
		if(this.path!=null && (historyLevel==1 && this.filter!=null || historyLevel==2)) {
			appendEscaped(this.out.append(" "), this.path);
		}
		this.out.append("</title>\n<link rel='stylesheet' type='text/css' href='/6.css' />\n<link href='/favicon.ico' rel='shortcut icon' />\n");
		if(3==historyLevel) {
			this.out.append("<style type='text/css'><!--\n#content h1{white-space:nowrap;}\n#content th{margin:0px;padding:0px 10px;font-style:normal;font-weight:bold;vertical-align:top;text-align:right;}\n\n--></style>");
		}
		writeHeader(400);
		if(this.filter==null) {
			this.out.append("<a href='");
			settings.appendDocumentationUrl(this.out, Config.OPTION, "urlHistory");
			this.out.append("' title='").append(Messages.getMessage(427)).append("'>").append(title).append("</a>");
		} else {
			this.out.append("<a href='/history/'>").append(Messages.getMessage(402)).append("</a>: ");
			// The filter always starts with "offline/" or "online/" here, so the first nextToken
			// call has a token. For example, "online/a/b" yields links to /history/online/, then
			// /history/online/a/ and /history/online/a/b/.
			final StringTokenizer stringtokenizer = new StringTokenizer(this.filter, "/");
			String s = stringtokenizer.nextToken() + "/";
			this.out.append("<a href='/history/").append(s).append("'>").append(historyLevel==1?"Offline":"Online").append("</a> / ");
			while(stringtokenizer.hasMoreTokens()) {
				final String s1 = stringtokenizer.nextToken();
				s = s + s1 + "/";
				appendEscaped(this.out.append("<a href='/history/"), s).append("'>");
				appendEscaped(out, s1);
				out.append("</a> / ");
			}
		}
		// The form is written only when a path is set and the page is not the file-not-found page.
		if(this.path!=null && 3!=historyLevel) {
			writeForm();
		}
		this.out.append("</td></tr></table><div id='content'>\n");
	}

	/**
	 * Escapes the five characters that would break element text or a quoted attribute value. For
	 * example, "a<b'" becomes "a&lt;b&#39;".
	 */
	private static StringBuilder appendEscaped(final StringBuilder sb, final String text) {
		for(int i = 0; i<text.length(); i++) {
			final char c = text.charAt(i);
			switch(c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb;
	}

	/**
	 * A null filter with this path makes prepare() choose level 3, which gives the file-not-found
	 * title and style.
	 */
	public final String renderFileNotFound() {
		this.filter = null;
		this.path = "fileNotFound";
		prepare();
		final Collection<HttpHeaders[]> fileNotFoundList = new LogReader().readResponses(TrafficLogger.fileNotFoundFile);
		// A null result and an empty list are reported with different messages.
		if(fileNotFoundList==null) {
			this.out.append(Messages.getMessage(81));
		} else if(fileNotFoundList.isEmpty()) {
			this.out.append(Messages.getMessage(80));
		} else {
			this.out.append("<table cellpadding='0' cellspacing='0'>\n");

			// In each entry, element 0 holds the browser's headers and element 1, if present, the
			// server's headers.
			fileNotFoundList.forEach((Consumer<HttpHeaders[]>) rgs ->{
				out.append("<tr><th>Browser: </th><td>");
				rgs[0].appendTo(out);
				out.append("</td></tr>\n");
				if(rgs.length>1) {
					out.append("<tr><th>Server: </th><td>");
					rgs[1].appendTo(out);
					out.append("<br />");
					out.append("</td></tr>\n");
				}
			});

			this.out.append("</table>");
		}
		this.out.append("</div>\n");
		HtmlUtil.appendFooter(this.out, "/", null);
		return this.out.toString();
	}

	/**
	 * compute page
	 */
	@Override
	protected final void computePage() {
		// Only the unfiltered offline page gets this heading and the link that loads the offline
		// log.
		if(this.filter==null && "offline".equals(this.path)) {
			this.out.append("<h1>").append(Messages.getMessage(403))
					.append("</h1><div>\n<ul><li><a href='/history/offline?load'>")
					.append(Messages.getMessage(378)).append("</a></li></ul></div>\n");
		}
	}
}
