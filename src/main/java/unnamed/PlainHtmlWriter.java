package unnamed;

/**
 * Writes HTML tables and lists to string buffer.
 */
public final class PlainHtmlWriter extends HtmlWriter {

    /** Tag to add after every link. */
    private String suffix;

    private static final AppConfig config = AppConfig.instance;

	/**
	 * Initializes writer.
	 * @param out buffer for writing.
     * @param ruleSet list of URL normalization rules.
     * @param suffix suffix of HTML-file containing viewer servlet.
	 */
    public PlainHtmlWriter(StringBuilder out, UrlRule[] ruleSet, String suffix) {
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

        if (AppConfig.instance.tableMode == 0) {
            out.append("<table cellpadding='0' cellspacing='0' id='line'>\n<tr><th colspan='3' /><th width='100%' /></tr>\n");
            if (AppConfig.instance.listMode == 1) {
                for (; i < n; i += 1) {
                    renderRow("", entries[i]);
                }
            } else {
                parent = null;

                for (; i < n; i += 1) {
                    entry = entries[i];
                    renderRow(entry.url.host.equals(parent) ? "&nbsp;&nbsp;" : "", entry);
                    parent = entry.url.host;
                }
            }
            out.append("</table>");
        } else {
            if (AppConfig.instance.listMode == 1) {
                for (; i < n; i += 1) {
                    renderEntry(entries[i]);
                }
            } else {
                parent = null;
                for (; i < n; i += 1) {
                    entry = entries[i];
                    if (entry.url.host.equals(parent)) {
                        out.append("<div class='b'>");
                        renderEntry(entry);
                        out.append("</div>");
                    } else {
                        renderEntry(entry);
                    }
                    parent = entry.url.host;
                }
            }
        }
    }


    private void renderEntry(ExcerptResult entry) {
        Url url = entry.url;
        String host;

        StringBuilder link = new StringBuilder(100);
        host = buildLink(url, link);
        if (host.startsWith("http://")) {
            host = host.substring(7);
        }

        String data = postData(url);

        appendIcon(entry.icon);
        out.append("<a href='");

	    if (entry.status != 2 && entry.url.getQuery() == null) {
		    out.append(url);
	    } else {
		    out.append(link).append(
                    config.viewerPath).append(
                    "?pointer=").append(
                    entry.length).append(
                    suffix
            );
	    }
	    out.append("'>").append(
                entry.title != null ? escape(entry.title) : host
        ).append("</a>");

        if (entry.file != null) {
            out.append("<p>");
            if (entry.label != null) {
                out.append(escape(entry.label));
            }
            if (entry.description != null) {
                if (entry.label != null) {
                    out.append("<br />");
                }
                out.append("<i>Description:</i> ").append(escape(entry.description));
            }
            out.append("</p><pre>");

            if (entry.baseFile == null) {
                out.append("<i>");
                appendFile(entry.file);
            } else {
                int diff = (int)((entry.file.lastModified() - entry.baseFile.lastModified()) / 86400000L);

                if (diff < 0) {
                    diff = -diff;
                    out.append("<i style='color:#a90a08;'>");
                } else {
                    out.append("<i>");
                }

                // days of change, shown as days, weeks, months or years
                int code;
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
                out.append(Messages.formatMessage(code, Integer.toString(diff))).append(" - ");
                appendFileDetails(entry.file);
            }

	        if (entry.title != null) {
	            out.append(" - </i>").append(host);
	        } else {
	            out.append("</i>");
	        }
            if (data != null) {
                out.append("\nPost: ").append(data);
            }
            out.append("</pre>");
        } else {
            out.append("<br />");
            if (data != null) {
                out.append("Post: ").append(data).append("<br />");
            }
        }
        out.append("<br />\n");
    }


    private void renderRow(String parent, ExcerptResult entry) {
        Url url = entry.url;
        String host;

        StringBuilder link = new StringBuilder(100);
        host = buildLink(url, link);
        if (host.startsWith("http://")) {
            host = host.substring(7);
        }

        out.append("<tr><td").append(entry.title == null ? " colspan='2'>" : ">").append(parent);
        appendIcon(entry.icon);
        out.append("<a href='");

        if (entry.status != 2 && entry.url.getQuery() == null) {
            out.append(url);
        } else {
            out.append(link).append(
                    config.viewerPath).append(
                    "?pointer=").append(
                    entry.length).append(
                    suffix
            );
        }
        out.append("'>");

        if (entry.title != null) {
            out.append(escape(entry.title)).append("</a></td><td>").append(host).append("</td>");
        } else {
            out.append(host).append("</a></td>");
        }
        out.append("<th>");

        if (entry.file != null) {
            appendFileInfo(entry.file);
        }
        out.append("</th></tr>\n");

        String data = postData(url);
        if (data != null) {
            out.append("<tr><td colspan='4'>").append(parent).append("Post: ").append(data).append("</td></tr>");
        }
    }
}
