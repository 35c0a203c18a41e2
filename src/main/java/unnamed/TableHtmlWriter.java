package unnamed;

/**
 * Writes HTML tables and lists to string buffer.
 */
public final class TableHtmlWriter extends HtmlWriter {

    /** Tag to add after every link. */
    private String suffix;

    private static final AppConfig config = AppConfig.instance;

    /**
	 * Initializes writer.
	 * @param out buffer for writing.
	 * @param ruleSet list of URL normalization rules.
	 * @param suffix suffix of HTML-file containing viewer servlet.
	 */
    public TableHtmlWriter(StringBuilder out, UrlRule[] ruleSet, String suffix) {
	    super(out, ruleSet, AppConfig.instance.detailed);
	    this.suffix = suffix;
    }

	/**
	 * Writes entries as HTML table.
	 * @param entries entries to render.
	 */
    public final void renderTable(ChangeEntry[] entries) {
        out.append("<table cellpadding='0' cellspacing='0' id='line'>\n<tr><th colspan='3' /><th width='100%" +
                "' /></tr>\n");

	    if (AppConfig.instance.groupMode == 2) {
		    String parent = null;

		    for (int i = 0; i < entries.length; i++) {
                ChangeEntry entry = entries[i];
			    renderRow(entry.url.host.equals(parent) ? "&nbsp;&nbsp;" : "", entry);
			    parent = entry.url.host;
		    }

	    } else {
            for (int i = 0; i < entries.length; i++) {
	            renderRow("", entries[i]);
	        }
	    }
	    out.append("</table>");
    }


	/**
	 * Writes entries as HTML list.
	 * @param entries entries to render.
	 */
    public final void renderList(ChangeEntry[] entries) {
	    if (AppConfig.instance.groupMode == 2) {
		    String parent = null;
		    for (int i = 0; i < entries.length; i++) {
			    ChangeEntry entry = entries[i];
			    if (entry.url.host.equals(parent)) {
				    out.append("<div class='b'>");
				    renderEntry(entry);
				    out.append("</div>");
			    } else {
				    renderEntry(entry);
			    }
			    parent = entry.url.host;
		    }
	    } else {
			for (int i = 0; i < entries.length; i++) {
				renderEntry(entries[i]);
			}
	    }
    }


	/**
	 * Writes entries as list with nested details.
	 * @param entries entries to render.
	 */
    public final void renderNested(ChangeEntry[] entries) {
	    if (AppConfig.instance.groupMode == 2) {
		    String parent = null;
		    for (int i = 0; i < entries.length; i++) {
			    ChangeEntry entry = entries[i];
			    if (entry.url.host.equals(parent)) {
				    out.append("<div class='b'>");
				    renderDetailEntry(entry);
				    out.append("</div>");
			    } else {
				    renderDetailEntry(entry);
			    }
			    parent = entry.url.host;
		    }
	    } else {
		    for (int i = 0; i < entries.length; i++) {
			    renderDetailEntry(entries[i]);
		    }
	    }
    }


	/**
	 * Creates HTML table of URLs extracted from virtual file.
	 * @param entries entries to render.
	 */
    public final void renderDetails(ChangeEntry[] entries) {
        out.append("<table cellpadding='0' cellspacing='0' id='line'>\n<tr><th colspan='2' /><th width='100%' /></tr>\n");

        for (ChangeEntry entry : entries) {
            Url url = entry.url;

            StringBuilder link = new StringBuilder(100);
            String host = buildLink(url, link);
            if (host.startsWith("http://")) {
                host = host.substring(7);
            }

            out.append("<tr><td>");
            appendTag(entry.payload);
            appendIcon(entry.icon);
            out.append("<a href='");

	        if (entry.status != 2 && entry.url.getQuery() == null) {
		        out.append(url);
	        } else {
		        out.append(link).append(config.viewerPath + "?pointer=").append(entry.length).append(suffix);
	        }
            out.append("'>").append(host).append("</a></td>");

            if (entry.file != null) {
                out.append("<th>");
                appendFileInfo(entry.file);
                out.append("</th></tr>\n");
            } else {
                out.append("<th></th></tr>\n");
            }

            String data = postData(url);
            if (data != null) {
                out.append("<tr><td colspan='3'>Post: ").append(data).append("</td></tr>");
            }
        }
        out.append("</table>");
    }


    private void appendTag(HttpResponse payload) {
        if (payload == null) {
            return;
        }
        String message = payload.getStatusMessage();
        out.append("<i title='").append(message != null ? escape(message) : message).append("'>").append(payload.statusCode).append("</i> ");
    }



	/**
	 * Writes a row in HTML table.
	 * @param parent indentation string for subgroup.
	 * @param entry entry for rendering.
	 */
	private void renderRow(String parent, ChangeEntry entry) {
		Url url = entry.url;
        String host;

        StringBuilder link = new StringBuilder(100);
		host = buildLink(url, link);
		if (host.startsWith("http://")) {
			host = host.substring(7);
		}

		out.append("<tr><td").append(entry.title == null ? " colspan='2'>" : ">").append(parent);
        appendTag(entry.payload);
		appendIcon(entry.icon);
		out.append("<a href='");

		if (entry.status != 2 && entry.url.getQuery() == null) {
			out.append(url);
		} else {
			out.append(link).append(config.viewerPath).append("?pointer=").append(entry.length).append(suffix);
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


	/**
	 * Writes an entry as HTML div container.
	 * @param entry entry to render.
	 */
	private void renderEntry(ChangeEntry entry) {
		Url url = entry.url;
		String host;

		StringBuilder link = new StringBuilder(100);
		host = buildLink(url, link);
		if (host.startsWith("http://")) {
			host = host.substring(7);
		}

		String data = postData(url);

        appendTag(entry.payload);
		appendIcon(entry.icon);
		out.append("<a href='");

		if (entry.status != 2 && entry.url.getQuery() == null) {
			out.append(url);
		} else {
			out.append(link).append(config.viewerPath).append("?pointer=").append(entry.length).append(suffix);
		}
		out.append("'>").append(entry.title != null ? escape(entry.title) : host).append("</a>");

		if (entry.file != null) {
			out.append("<pre><i>");
			appendFile(entry.file);

			if (entry.title != null) {
				out.append(" - </i>").append(host);
			} else {
				out.append("</i>");
			}
			if (data != null) {
				out.append("\nPost: ").append(data);
			}
			out.append("</pre>\n");

		} else {
			if (entry.referer != null) {
				out.append("<p>Referer: ").append(escape(entry.referer)).append("</p>");
			} else {
				out.append("<br />");
			}
			if (data != null) {
				out.append("Post: ").append(data).append("<br />");
			}
			out.append("<br />\n");
		}
	}


	/**
	 * Writes an entry followed by details as HTML.
	 * @param entry entry to render.
	 */
	private void renderDetailEntry(ChangeEntry entry) {
		Url url = entry.url;
		String host;

		StringBuilder link = new StringBuilder(100);
		host = buildLink(url, link);
		if (host.startsWith("http://")) {
			host = host.substring(7);
		}

		String data = postData(url);

        appendTag(entry.payload);
		appendIcon(entry.icon);
		out.append("<a href='");

		if (entry.status != 2 && entry.url.getQuery() == null) {
			out.append(url);
		} else {
			out.append(link).append(config.viewerPath).append("?pointer=").append(entry.length).append(suffix);
		}
		out.append("'>").append(entry.title != null ? escape(entry.title) : host).append("</a>");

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
			out.append("</p><pre><i>");
			appendFile(entry.file);

			if (entry.title != null) {
				out.append(" - </i>").append(host);
			} else {
				out.append("</i>");
			}
			if (data!=null) {
				out.append("\nPost: ").append(data);
			}
			out.append("</pre>\n");

		} else {
			if (entry.referer != null) {
				out.append("<p>Referer: ").append(escape(entry.referer)).append("</p>");
			} else {
				out.append("<br />");
			}
			if (data != null) {
				out.append("Post: ").append(data).append("<br />");
			}
			out.append("<br />\n");
		}
	}
}
