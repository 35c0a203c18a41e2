/*
 * Builds an excerpt of an HTML page. parseWithTags stores hashes of text and image title/alt
 * values from the content it decodes. buildExcerpt then walks the parsed nodes and skips any value
 * whose hash is stored, turning the rest into plain entries or, inside anchors, into link entries.
 * Entries go into a LinkedHashSet, which keeps document order and drops equal ones. The result
 * gets the title, the text lengths and, unless the limit is 0, an HTML string of the entries.
 */
package unnamed;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ExcerptFilter extends HtmlPageProcessor {

	/**
	 * Per-entry character limit. 0 turns off the HTML excerpt and Integer.MAX_VALUE turns off
	 * truncation.
	 */
	private int maxLength;

	public ExcerptFilter(int length) {
		super(null);
		this.maxLength = length;
	}

	/**
	 * Walks the decoded nodes from last to first, collecting non-zero hashes of text nodes and of
	 * title and alt on tag 15 elements; tagHashCount gives how many slots are used. A decode
	 * failure or any exception clears both fields and returns false.
	 */
	@Override
	public final boolean parseWithTags(RawContent content) {
		this.sink = content;
		try {
			if (!decodeContent()) {
				this.tagHashes = null;
				this.tagHashCount = 0;
				return false;
			}
			HtmlNode[] allNodes = this.nodes;
			int n = allNodes.length;
			int[] hashes = new int[n];
			int hashCount = 0;
			while (n-- > 0) {
				HtmlNode node = allNodes[n];
				switch (node.getLevel()) {

				case 1:
					Element2 elem = (Element2) node;
					if (elem.isTag(15)) {
						String attrValue = elem.getAttributeValue("title");
						if (attrValue != null) {
							int hash = hashToken(attrValue);
							if (hash != 0) {
								hashes[hashCount++] = hash;
							}
						}
						attrValue = elem.getAttributeValue("alt");
						if (attrValue != null) {
							int hash = hashToken(attrValue);
							if (hash != 0) {
								hashes[hashCount++] = hash;
							}
						}
					}
					continue;

				case 3:
					int hash = hashToken(node.toString());
					if (hash != 0) {
						hashes[hashCount++] = hash;
						continue;
					}
					continue;
				case 2:
				}
			}
			this.tagHashes = hashes;
			this.tagHashCount = hashCount;
			return true;
		} catch (Exception e) {
			this.tagHashes = null;
			this.tagHashCount = 0;
			return false;
		}
	}

	/**
	 * Level 1 nodes are elements, level 2 closing tags and level 3 text. While an anchor is open,
	 * linkEntry collects its text and attribute values and htmlElement holds its start tag;
	 * otherwise each value becomes an entry of its own.
	 */
	public final void buildExcerpt(ExcerptResult excerptResult, File[] allPages) {
		Set links = new LinkedHashSet();
		int titleState = 0;
		int excerptLen = 0;
		int highlightLen = 0;

		Element2 htmlElement = null;
		LinkEntry linkEntry = null;
		try {
			this.baseUrl = new URL(this.pageLocation.getUrlWithoutQuery());
		} catch (Exception e1) {
		}

		HtmlNode[] allNodes = this.nodes;
		int n = 0;
		for (int nodeCount = allNodes.length; n < nodeCount; n++) {
			HtmlNode node = allNodes[n];
			switch (node.getLevel()) {

			case 1:
				Element2 elem = (Element2) node;
				int tagId = elem.tagId;
				if (tagId != -1) {
					// Only the first tag 25 loads the title from the next node. titleState 1 then
					// makes that next text node be skipped once.
					if ((titleState == 0) && (tagId == 25)) {
						titleState = 1;
						tagId = 0;
						if (n + 1 < nodeCount) {
							loadTitle(n + 1);
						}

					} else if (4 == tagId) {
						// Tag 4 rebases later relative links onto its href. A bad href leaves
						// baseUrl unchanged.
						tagId = 0;
						String hrefVal = elem.getAttributeValue("href");
						if (hrefVal != null) {
							hrefVal = hrefVal.trim();
							if (hrefVal.length() > 0) {
								try {
									this.baseUrl = new URL(this.baseUrl,
											hrefVal);
								} catch (Exception e) {
								}
							}
						}
					} else if (2 == tagId) {
						// Starting a new anchor flushes the previous one, so an unclosed anchor is
						// still resolved and kept.
						tagId = 0;
						if ((linkEntry != null) && (linkEntry.label != null)) {
							resolveLink(htmlElement, linkEntry, allPages);
							links.add(linkEntry);
						}
						htmlElement = elem;
						linkEntry = new LinkEntry();
					} else if (15 == tagId) {
						tagId = 0;
						String titleVal = elem.getAttributeValue("title");
						String altValue = elem.getAttributeValue("alt");
						if (altValue != null) {
							int hash = hashToken(altValue);
							if (hash != 0) {
								// An alt equal to the title appears only once, as "[alt]".
								if (altValue.equals(titleVal)) {
									titleVal = null;
								}
								int i = this.tagHashCount;
								while (i-- > 0) {
									if (this.tagHashes[i] == hash) {
										hash = 0;
										break;
									}
								}
								if (hash != 0) {
									String imgText = '['
											+ collapseWhitespace(altValue) + ']';
									if (linkEntry != null) {
										linkEntry.addValue(imgText);
									} else {
										LinkEntry altLinkEntry = new LinkEntry(
												imgText);
										if (!links.contains(altLinkEntry)) {
											links.add(altLinkEntry);
										}
									}
								}
							}
						}
						if (titleVal != null) {
							int hash = hashToken(titleVal);
							if (hash != 0) {
								int i = this.tagHashCount;
								while (i-- > 0) {
									if (this.tagHashes[i] == hash) {
										hash = 0;
										break;
									}
								}
								if ((hash != 0)
										&& (!(titleVal = collapseWhitespace(titleVal))
												.equals(altValue))) {
									if (linkEntry != null) {
										linkEntry.addDistinctValue(titleVal);
									} else {
										LinkEntry linkEntry2 = new LinkEntry(
												'{' + titleVal + '}');
										if (!links.contains(linkEntry2)) {
											links.add(linkEntry2);
										}
									}
								}
							}
						}
					}
				}
				// Tags handled above have tagId set to 0, so this tooltip step covers the
				// remaining elements other than tags 0 and 18, including unknown ones with id -1.
				if ((tagId != 18) && (tagId != 0)) {
					String titleAttr = elem.getAttributeValue("title");
					if (titleAttr != null) {
						int hash = hashToken(titleAttr);
						if (hash != 0) {
							int i = this.tagHashCount;
							while (i-- > 0) {
								if (this.tagHashes[i] == hash) {
									hash = 0;
									break;
								}
							}
							if (hash != 0) {
								String tooltipText = collapseWhitespace(titleAttr);
								if (linkEntry != null) {
									linkEntry.addDistinctValue(tooltipText);
								} else {
									LinkEntry tooltipEntry = new LinkEntry(
											'{' + tooltipText + '}');
									if (!links.contains(tooltipEntry)) {
										links.add(tooltipEntry);
									}
								}
							}
						}
					}
				}
				break;

			case 3:
				if (titleState == 1) {
					titleState = 2;
				} else {
					String textNode = node.toString();
					int hash = hashToken(textNode);
					if (hash != 0) {
						int i = this.tagHashCount;
						while (i-- > 0) {
							if (this.tagHashes[i] == hash) {
								hash = 0;
								break;
							}
						}

						// Known text only adds to textLength, while new text also joins the
						// excerpt and highlightLength. E.g. a 40-char known node and a 25-char new
						// one (after collapsing whitespace) give 65 and 25.
						if (hash == 0) {
							excerptLen += textNode.length();
						} else {
							textNode = collapseWhitespace(textNode);
							excerptLen += textNode.length();
							if (linkEntry != null) {
								linkEntry.addValue(textNode);
							} else {
								links.add(new LinkEntry(textNode));
							}
							highlightLen += textNode.length();
						}
					}
				}
				break;
			case 2:
				// Closing tag 2 ends the open anchor, resolving and adding it if it is labelled.
				if (((ClosingTag) node).isTag(2)) {
					if ((linkEntry != null) && (linkEntry.label != null)) {
						resolveLink(htmlElement, linkEntry, allPages);
						links.add(linkEntry);
					}
					htmlElement = null;
					linkEntry = null;
				}

				break;
			}

		}

		excerptResult.title = getTitle();
		if (excerptLen > 0) {
			excerptResult.textLength = excerptLen;
		}
		excerptResult.highlightLength = highlightLen;

		// a limit of 0 means no excerpt html is produced
		if (this.maxLength == 0) {
			return;
		}
		// Tokens are escaped first, so truncation measures the escaped text.
		Iterator escIt = links.iterator();
		while (escIt.hasNext()) {
			LinkEntry entry = (LinkEntry) escIt.next();
			entry.tokens = HtmlUtil.escapeHtml(entry.tokens);
		}
		// Truncation runs only when the new text reaches the limit. A token at least maxLength
		// long is cut at the first space from maxLength on if that lies within 30 characters;
		// otherwise at the last space at or before maxLength; otherwise at maxLength. E.g. with
		// limit 100, a 200-char token whose next space is at 150 is cut at its last space up to
		// 100, while a 120-char token with no later space stays whole.
		if ((this.maxLength != Integer.MAX_VALUE)
				&& (highlightLen >= this.maxLength)) {
			Iterator it = links.iterator();
			while (it.hasNext()) {
				LinkEntry entry = (LinkEntry) it.next();
				String linkText = entry.tokens;
				int linkTextLen = linkText.length();
				if (linkTextLen >= this.maxLength) {
					int whiteSpace = linkText.indexOf(32, this.maxLength);
					if ((whiteSpace != -1) || (linkTextLen > this.maxLength + 30)) {
						if ((whiteSpace == -1)
								|| (whiteSpace > this.maxLength + 30)) {
							whiteSpace = linkText.lastIndexOf(32, this.maxLength);
							if (whiteSpace == -1) {
								whiteSpace = this.maxLength;
							}
						}
						linkText = linkText.substring(0, whiteSpace)
								+ " <b>...</b> ";
						entry.tokens = linkText;
					}
				}
			}
		}

		StringBuilder htmlContent = new StringBuilder(1000);
		// linkPending tells whether the previous entry was a link, so adjacent links get "- "
		// between them, while text entries are just followed by a space.
		boolean linkPending = false;
		Iterator it = links.iterator();
		while (it.hasNext()) {
			LinkEntry entry = (LinkEntry) it.next();
			if (entry.label != null) {
				if (linkPending) {
					htmlContent.append("- ");
					linkPending = true;
				} else {
					linkPending = true;
				}
			} else {
				linkPending = false;
			}
			if (entry.label == null) {
				htmlContent.append(entry.tokens).append(' ');
			} else {
				String href = entry.label;
				// Single quotes become &#x27; because the attributes are quoted with single
				// quotes.
				if (href.indexOf(39) != -1) {
					href = StringUtils.replaceAll(href, '\'', "&#x27;");
				}
				htmlContent.append("<a href='").append(href);
				if (entry.description != null) {
					String title = entry.description;
					if (title.indexOf(39) != -1) {
						title = StringUtils.replaceAll(title, '\'', "&#x27;");
					}
					htmlContent.append("' title='").append(title);
				}
				if (entry.flagged) {
					htmlContent.append("' class='l'>");
				} else {
					htmlContent.append("'>");
				}
				htmlContent.append(entry.tokens).append("</a> ");
			}
		}
		excerptResult.excerpt = htmlContent.toString();
	}

	/**
	 * Resolves the start tag's href against baseUrl. For http, https and ftp, a Download is built
	 * with the settings' rules, with archive mode 0 passed as 1. It must report no error before
	 * the label becomes its resolved href and flagged becomes its fromCache. For mailto, the label
	 * is the resolved URL string. In both cases the tag's title is then added; other protocols
	 * change nothing, and exceptions are ignored.
	 */
	private void resolveLink(Element2 htmlElement, LinkEntry linkEntry,
			File[] allPages) {
		String href = htmlElement.getAttributeValue("href");
		if (href != null) {
			href = href.trim();
			if (href.length() > 0) {
				try {
					URL url = new URL(this.baseUrl, href);
					String protocol = url.getProtocol();
					if ("http".equals(protocol) || "ftp".equals(protocol)
							|| "https".equals(protocol)) {
						Download download = new Download(new Url(
								url.toString()), allPages,
								this.settings.adFilterRules,
								this.settings.sessionIdRules,
								this.settings.archiveMode == 0 ? 1
										: this.settings.archiveMode,
								this.settings.archiveRules);
						if (!download.hasError()) {
							download.resolve();
							download.checkFile();
							linkEntry.label = download.url.href;
							linkEntry.flagged = download.fromCache;
							String title = htmlElement.getAttributeValue("title");
							if (title != null) {
								title = collapseWhitespace(title);
								if (title.length() > 0) {
									linkEntry.addDistinctValue(title);
								}
							}
						}
					} else if ("mailto".equals(protocol)) {
						linkEntry.label = url.toString();
						String title = htmlElement.getAttributeValue("title");
						if (title != null) {
							title = collapseWhitespace(title);
							if (title.length() > 0) {
								linkEntry.addDistinctValue(title);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
