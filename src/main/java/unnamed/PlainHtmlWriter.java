/*
 * Renders ExcerptResult records into the shared output buffer, as a four-column table when
 * AppConfig.instance.delay is 0 and as a list otherwise. A sortOrder other than 1 turns on host
 * grouping: adjacent entries with the same host are indented in the table or wrapped in div class
 * 'b' in the list. For entries that have both a file and a localFile, the list form shows how far
 * apart their modification times are.
 */
package unnamed;

/**
 * Writes HTML tables and lists to string buffer.
 */
public final class PlainHtmlWriter extends HtmlWriter {

    /** Tag to add after every link. */
    private String suffix;

    /**
     * Read once, when the class is initialised; only domainCode is taken from it.
     */
    private static final AppConfig config = AppConfig.instance;

	/**
	 * Initializes writer.
	 * @param out buffer for writing.
     * @param ruleSet list of URL normalization rules.
     * @param suffix suffix of HTML-file containing viewer servlet.
	 */
    public PlainHtmlWriter(StringBuilder out, UrlRule[] ruleSet, String suffix) {
		// Unlike the sibling writers, this always passes true to HtmlWriter.
		super(out, ruleSet, true);
        this.suffix = suffix;
    }

    /**
     * Writes entries as HTML table.
     * @param entries entries to render.
     */
    public final void renderEntries(ExcerptResult[] entries) {
        ExcerptResult entry;
        String parent;
        int i = 0, n = entries.length;

        // The counter i is declared outside the loops and shared by both branches. Only one branch
        // runs per call, so it always starts at 0.
        if (AppConfig.instance.delay == 0) {
            output.append("<table cellpadding='0' cellspacing='0' id='line'>\n<tr><th colspan='3' /><th width='100%' /></tr>\n");
            if (AppConfig.instance.sortOrder == 1) {
                for (; i < n; i += 1) {
                    renderRow("", entries[i]);
                }
            } else {
                parent = null;

                for (; i < n; i += 1) {
                    entry = entries[i];
                    // Only the previous entry is compared, so a host that returns later in the
                    // array is not indented again.
                    renderRow(entry.source.host.equals(parent) ? "&nbsp;&nbsp;" : "", entry);
                    parent = entry.source.host;
                }
            }
            output.append("</table>");
        } else {
            if (AppConfig.instance.sortOrder == 1) {
                for (; i < n; i += 1) {
                    renderEntry(entries[i]);
                }
            } else {
                parent = null;
                for (; i < n; i += 1) {
                    entry = entries[i];
                    if (entry.source.host.equals(parent)) {
                        output.append("<div class='b'>");
                        renderEntry(entry);
                        output.append("</div>");
                    } else {
                        renderEntry(entry);
                    }
                    parent = entry.source.host;
                }
            }
        }
    }


    private void renderEntry(ExcerptResult entry) {
        Url url = entry.source;
        String host;

        StringBuilder link = new StringBuilder(100);
        host = renderItemInto(url, link);
        if (host.startsWith("http://")) {
            host = host.substring(7);
        }

        String data = renderQuery(url);

        appendFileTypeTag(entry.index);
        output.append("<a href='");

	    // status 2, or a query on the URL, sends the link through the viewer: link + domainCode +
	    // "?pointer=" + length + suffix.
	    if (entry.status != 2 && entry.source.getQuery() == null) {
		    output.append(url);
	    } else {
		    output.append(link).append(
                    config.domainCode).append(
                    "?pointer=").append(
                    entry.length).append(
                    suffix
            );
	    }
	    output.append("'>").append(
                entry.title != null ? escapeHtml(entry.title) : host
        ).append("</a>");

        if (entry.file != null) {
            output.append("<p>");
            if (entry.label != null) {
                output.append(escapeHtml(entry.label));
            }
            if (entry.description != null) {
                if (entry.label != null) {
                    output.append("<br />");
                }
                output.append("<i>Description:</i> ").append(escapeHtml(entry.description));
            }
            output.append("</p><pre>");

            // Without a local copy, the plain file summary is shown. With one, the age difference
            // and the file details are shown instead.
            if (entry.localFile == null) {
                output.append("<i>");
                appendFileSummary(entry.file);
            } else {
                // Milliseconds are turned into whole days, with truncation toward zero.
                int diff = (int)((entry.file.lastModified() - entry.localFile.lastModified()) / 86400000L);

                // A negative difference means the file is older than the local copy. It is made
                // positive and shown in red.
                if (diff < 0) {
                    diff = -diff;
                    output.append("<i style='color:#a90a08;'>");
                } else {
                    output.append("<i>");
                }

                // days of change, shown as days, weeks, months or years
                int code;
                // Each step divides the count further and truncates. 100 days gives 14 weeks,
                // which is at least 4, so it becomes 3 with code 140. 6 days stays 6 with code
                // 142.
                if (diff < 7) {
                    code = 142;
                } else if ((diff /= 7) < 4) {
                    code = 141;
                } else if ((diff /= 4) < 12) {
                    code = 140;
                } else {
                    diff /= 12;
                    code = 139;
                }
                output.append(Messages.formatMessage(code, Integer.toString(diff))).append(" - ");
                appendFileDetails(entry.file);
            }

	        if (entry.title != null) {
	            output.append(" - </i>").append(host);
	        } else {
	            output.append("</i>");
	        }
            if (data != null) {
                output.append("\nPost: ").append(data);
            }
            output.append("</pre>");
        } else {
            // Entries without a file show only a break and any POST data. A final break follows
            // for every entry.
            output.append("<br />");
            if (data != null) {
                output.append("Post: ").append(data).append("<br />");
            }
        }
        output.append("<br />\n");
    }


    private void renderRow(String parent, ExcerptResult entry) {
        Url url = entry.source;
        String host;

        StringBuilder link = new StringBuilder(100);
        host = renderItemInto(url, link);
        if (host.startsWith("http://")) {
            host = host.substring(7);
        }

        // Column layout matches the four-column header. With no title, the link cell spans two
        // columns.
        output.append("<tr><td").append(entry.title == null ? " colspan='2'>" : ">").append(parent);
        appendFileTypeTag(entry.index);
        output.append("<a href='");

        if (entry.status != 2 && entry.source.getQuery() == null) {
            output.append(url);
        } else {
            output.append(link).append(
                    config.domainCode).append(
                    "?pointer=").append(
                    entry.length).append(
                    suffix
            );
        }
        output.append("'>");

        if (entry.title != null) {
            output.append(escapeHtml(entry.title)).append("</a></td><td>").append(host).append("</td>");
        } else {
            output.append(host).append("</a></td>");
        }
        output.append("<th>");

        if (entry.file != null) {
            appendFileDetails(entry.file);
        }
        output.append("</th></tr>\n");

        String data = renderQuery(url);
        if (data != null) {
            // The Post row repeats the indentation and spans all four columns.
            output.append("<tr><td colspan='4'>").append(parent).append("Post: ").append(data).append("</td></tr>");
        }
    }
}
