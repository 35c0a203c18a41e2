/*
 * Renders arrays of ListEntry records into the shared output buffer as HTML: a four-column table
 * (renderTable), a flat list (renderList), a list that also shows label and description
 * (renderNested), or a three-column link table (renderDetails). The public methods pick a layout,
 * loop over the entries and call one private row or entry writer per item. When
 * AppConfig.instance.searchMode is 2, each entry whose source host equals the previous entry's
 * host is visually grouped under it. Every writer builds the href the same way: it links to the
 * URL itself, or to a viewer address that ends with this.suffix.
 */
package unnamed;

/**
 * Writes HTML tables and lists to string buffer.
 */
public final class CompactHtmlWriter extends HtmlWriter {

    /** Tag to add after every link. */
    private String suffix;

    /**
     * Captured once, when the class is initialised, and used only for domainCode in viewer links.
     * The mode switches in the render methods read AppConfig.instance again on every call.
     */
    private static final AppConfig config = AppConfig.instance;

    /**
	 * Initializes writer.
	 * @param out buffer for writing.
	 * @param ruleSet list of URL normalization rules.
	 * @param suffix suffix of HTML-file containing viewer servlet.
	 */
    public CompactHtmlWriter(StringBuilder out, UrlRule[] ruleSet, String suffix) {
	    // The third argument is passed through to HtmlWriter. Here it follows the configured
	    // showStatus flag.
	    super(out, ruleSet, AppConfig.instance.showStatus);
	    this.suffix = suffix;
    }

	/**
	 * Writes entries as HTML table.
	 * @param e entries to render.
	 */
    public final void renderTable(ListEntry[] e) {
        // The header row spans 3 + 1 columns. renderRow depends on this width: its colspan='2'
        // cell and its colspan='4' Post row both assume four columns.
        output.append("<table cellpadding='0' cellspacing='0' id='line'>\n<tr><th colspan='3' /><th width='100%" +
                "' /></tr>\n");

	    // Grouping compares only adjacent entries. For hosts A, A, B, A, only the second row is
	    // indented. The first entry never matches, because parent starts as null.
	    if (AppConfig.instance.searchMode == 2) {
		    String parent = null;

		    for (int i = 0; i < e.length; i++) {
			    ListEntry entry = e[i];
			    renderRow(entry.source.host.equals(parent) ? "&nbsp;&nbsp;" : "", entry);
			    parent = entry.source.host;
		    }

	    } else {
            for (int i = 0; i < e.length; i++) {
	            renderRow("", e[i]);
	        }
	    }
	    output.append("</table>");
    }


	/**
	 * Writes entries as HTML list.
	 * @param e entries to render.
	 */
    public final void renderList(ListEntry[] e) {
	    // In grouped mode, a repeat of the previous host is wrapped in div class 'b' instead of
	    // being indented.
	    if (AppConfig.instance.searchMode == 2) {
		    String parent = null;
		    for (int i = 0; i < e.length; i++) {
			    ListEntry entry = e[i];
			    if (entry.source.host.equals(parent)) {
				    output.append("<div class='b'>");
				    renderEntry(entry);
				    output.append("</div>");
			    } else {
				    renderEntry(entry);
			    }
			    parent = entry.source.host;
		    }
	    } else {
			for (int i = 0; i < e.length; i++) {
				renderEntry(e[i]);
			}
	    }
    }


	/**
	 * Writes entries as list with nested details.
	 * @param e entries to render.
	 */
    public final void renderNested(ListEntry[] e) {
	    // Same grouping rule as renderList, but each entry is written by renderDetailEntry.
	    if (AppConfig.instance.searchMode == 2) {
		    String parent = null;
		    for (int i = 0; i < e.length; i++) {
			    ListEntry entry = e[i];
			    if (entry.source.host.equals(parent)) {
				    output.append("<div class='b'>");
				    renderDetailEntry(entry);
				    output.append("</div>");
			    } else {
				    renderDetailEntry(entry);
			    }
			    parent = entry.source.host;
		    }
	    } else {
		    for (int i = 0; i < e.length; i++) {
			    renderDetailEntry(e[i]);
		    }
	    }
    }


	/**
	 * Creates HTML table of URLs extracted from virtual file.
	 * @param e entries to render.
	 */
    public final void renderDetails(ListEntry[] e) {
        // This table has only three columns, so the Post row below uses colspan='3'.
        output.append("<table cellpadding='0' cellspacing='0' id='line'>\n<tr><th colspan='2' /><th width='100%' /></tr>\n");

        for (ListEntry o : e) {
            Url url = o.source;

            StringBuilder link = new StringBuilder(100);
            String host = renderItemInto(url, link);
            if (host.startsWith("http://")) {
                host = host.substring(7);
            }

            output.append("<tr><td>");
            appendFileTypeTag(o.index);
            output.append("<a href='");

	        // Entries with status 2, and URLs that carry a query, are routed through the viewer.
	        // For length 42 the href is link + domainCode + "?pointer=42" + suffix. Every other
	        // entry links to the URL directly.
	        if (o.status != 2 && url.getQuery() == null) {
		        output.append(url);
	        } else {
		        output.append(link).append(config.domainCode + "?pointer=").append(o.length).append(suffix);
	        }
            output.append("'>").append(host).append("</a></td>");

            if (o.file != null) {
                output.append("<th>");
                appendFileDetails(o.file);
                output.append("</th></tr>\n");
            } else {
                output.append("<th></th></tr>\n");
            }

            // renderQuery yields the POST data to show, or null. When it is null, no extra row is
            // written.
            String data = renderQuery(url);
            if (data != null) {
                output.append("<tr><td colspan='3'>Post: ").append(data).append("</td></tr>");
            }
        }
        output.append("</table>");
    }




	/**
	 * Writes a row in HTML table.
	 * @param parent indentation string for subgroup.
	 * @param entry entry for rendering.
	 */
	private void renderRow(String parent, ListEntry entry) {
		Url url = entry.source;
        String host;

        StringBuilder link = new StringBuilder(100);
		host = renderItemInto(url, link);
		if (host.startsWith("http://")) {
			host = host.substring(7);
		}

		// With no title, the link cell takes both text columns. With a title, the host moves into
		// its own cell. Either way, the row stays four columns wide.
		output.append("<tr><td").append(entry.title == null ? " colspan='2'>" : ">").append(parent);
		appendFileTypeTag(entry.index);
		output.append("<a href='");

		if (entry.status != 2 && entry.source.getQuery() == null) {
			output.append(url);
		} else {
			output.append(link).append(config.domainCode).append("?pointer=").append(entry.length).append(suffix);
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
			// The indentation prefix is repeated here so that the Post line lines up with its
			// indented row.
			output.append("<tr><td colspan='4'>").append(parent).append("Post: ").append(data).append("</td></tr>");
		}
	}


	/**
	 * Writes an entry as HTML div container.
	 * @param entry entry to render.
	 */
	private void renderEntry(ListEntry entry) {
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

		if (entry.status != 2 && entry.source.getQuery() == null) {
			output.append(url);
		} else {
			output.append(link).append(config.domainCode).append("?pointer=").append(entry.length).append(suffix);
		}
		// The escaped title is preferred as link text; the stripped host is used only when there
		// is no title.
		output.append("'>").append(entry.title != null ? escapeHtml(entry.title) : host).append("</a>");

		// Entries with a file get a pre block with the file summary. Entries without one show the
		// referer, or a single break.
		if (entry.file != null) {
			output.append("<pre><i>");
			appendFileSummary(entry.file);

			if (entry.title != null) {
				// The italic span is closed before the host so that only the summary is italic.
				// This branch runs only when the link text was the title rather than the host.
				output.append(" - </i>").append(host);
			} else {
				output.append("</i>");
			}
			if (data != null) {
				output.append("\nPost: ").append(data);
			}
			output.append("</pre>\n");

		} else {
			if (entry.referer != null) {
				output.append("<p>Referer: ").append(escapeHtml(entry.referer)).append("</p>");
			} else {
				output.append("<br />");
			}
			if (data != null) {
				output.append("Post: ").append(data).append("<br />");
			}
			output.append("<br />\n");
		}
	}


	/**
	 * Writes an entry followed by details as HTML.
	 * @param entry entry to render.
	 */
	private void renderDetailEntry(ListEntry entry) {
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

		if (entry.status != 2 && entry.source.getQuery() == null) {
			output.append(url);
		} else {
			output.append(link).append(config.domainCode).append("?pointer=").append(entry.length).append(suffix);
		}
		output.append("'>").append(entry.title != null ? escapeHtml(entry.title) : host).append("</a>");

		if (entry.file != null) {
			output.append("<p>");
			// A line break separates label and description only when both are present.
			if (entry.label != null) {
				output.append(escapeHtml(entry.label));
			}
			if (entry.description != null) {
				if (entry.label != null) {
					output.append("<br />");
				}
				output.append("<i>Description:</i> ").append(escapeHtml(entry.description));
			}
			output.append("</p><pre><i>");
			appendFileSummary(entry.file);

			if (entry.title != null) {
				output.append(" - </i>").append(host);
			} else {
				output.append("</i>");
			}
			if (data!=null) {
				output.append("\nPost: ").append(data);
			}
			output.append("</pre>\n");

		} else {
			if (entry.referer != null) {
				output.append("<p>Referer: ").append(escapeHtml(entry.referer)).append("</p>");
			} else {
				output.append("<br />");
			}
			if (data != null) {
				output.append("Post: ").append(data).append("<br />");
			}
			output.append("<br />\n");
		}
	}
}
