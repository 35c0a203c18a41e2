package unnamed;

import java.net.URL;
import java.util.Map;

/**
 * Parses HTML resources to build table of downloaded resources to load as items awaiting download.
 */
public final class HtmlIndexBuilder extends HtmlPageProcessor {

	/**
	 * Constructs a processor
	 */
	public HtmlIndexBuilder() {
		super(null);
	}

	/**
	 * Extracts download items from the nodes in the resource
	 * 
	 * @param map  The table containing candidate download items as values indexed by unique keys
	 */
	public final void buildIndex(Map map) {
		ResourceMatcher current = null;

		// Loop over the parsed nodes
		for (int nodeIndex = 0, nodeCount = nodes.length; nodeIndex < nodeCount; ++nodeIndex) {
			HtmlNode node;
			String text;

			switch ((node = nodes[nodeIndex]).getLevel()) {

			// Descend into a node of the HTML hierarchy
			case (1):
				Element2 element;
				int tagId;

				// A tagId of -1 means the element is not recognised and is skipped.
				if ((tagId = (element = (Element2) node).tagId) != -1) {

					// Resolve the link's URL and use it as a key to the table
					if (2 == tagId) {
						tagId = 0;

						Download resource;
						if ((resource = resolveLink(element)) != null) {
							// Only links whose key is already in the map become current; any other
							// link leaves current null.
							if ((current = ((ResourceMatcher) map.get(resource.key))) != null) {

								// Ignore links to current page
								if (!current.request.url.href.equals(pageLocation.href)) {

									// Add text associated with link's title as keywords to the object
									if ((text = element.getAttributeValue("title")) != null) {
										text = collapseWhitespace(text);
										current.addKeyword(text);
									}

								// Discard item that is a link from current page
								} else {
									current = null;
								}
							}

						// Invalidate item if the link is not resolvable
						} else {
							current = null;
						}

					// Element with a description
					} else if (15 == tagId) {
						tagId = 0;

						if (current != null) {
							String title = element.getAttributeValue("title");

							// Add the description in brackets to the label
							if ((text = element.getAttributeValue("alt")) != null) {
								text = collapseWhitespace(text);
								// A title equal to the alt text is dropped so it is not also added
								// as a keyword.
								if (text.equals(title)) {
									title = null;
								}
								if (text.length() > 0) {
									if (current.label == null) {
										current.label = new StringBuilder(30).append('[').append(text).append(']')
												.toString();
									} else {

										// Append only if neither text contains the other
										String lowerText = text.toLowerCase();
										String lowerLabel;
										// Neither text may contain the other, ignoring case:
										// adding "Report" to the label "[report 2020]" is skipped.
										if ((lowerLabel = current.label.toLowerCase()).indexOf(lowerText) == -1
												&& lowerText.indexOf(lowerLabel) == -1) {
											current.label = current.label + new StringBuilder(30).append(" [")
													.append(text).append(']').toString();
										}
									}
								}
							}

							// If the title differs from the description, add it as a keyword
							if (title != null && !(title = collapseWhitespace(title)).equals(text)) {
								current.addKeyword(title);
							}
						}
					}

					// Add element's title as a keyword
					if (tagId != 18 && tagId != 0 && current != null
							&& (text = element.getAttributeValue("title")) != null) {
						text = collapseWhitespace(text);
						current.addKeyword(text);
					}
				}
				break;

			// Exit a node of the HTML hierarchy
			case (2):
				// Closing an anchor ends the current item, so later text is no longer added to its
				// label.
				if (((ClosingTag) node).isTag(2)) {
					current = null;
				}
				break;

			// Parse text within links and add any words to link's label
			case (3):
				if (current != null) {
					text = collapseWhitespace(node.toString());
					if (text.length() > 0) {
						if (current.label == null) {
							current.label = text;
							// The first piece of text becomes the label as it is, so the
							// containment check is skipped for it.
							break;
						}

						// Append only if neither text contains the other
						String lowerText = text.toLowerCase();
						String lowerLabel;
						if ((lowerLabel = current.label.toLowerCase()).indexOf(lowerText) == -1
								&& lowerText.indexOf(lowerLabel) == -1) {
							current.label = current.label + " " + text;
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Extracts and resolves the URL from an anchor
	 * 
	 * @return the extracted download item or null if the anchor is not resolvable
	 */
	private Download resolveLink(Element2 element) {
		String href;

		// A missing href or one that is only whitespace yields no item.
		if ((href = element.getAttributeValue("href")) != null && (href = href.trim()).length() > 0) {
			try {

				// Resolve the link's URL against the base URL
				URL url;
				String protocol;

				url = new URL(baseUrl, href);
				protocol = url.getProtocol();

				// Create a download item for the resolved URL
				Download resource;
				// Only http, https and ftp links are accepted; mailto, javascript and other
				// schemes return null.
				if ("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol)) {

					// Verify the URL can be parsed successfully
					if ((resource = createResource(url.toString())).isBlocked()) {
						return null;
					}
					resource.resolve();
					resource.checkFile();
					return resource;
				}
				return null;
			} catch (Exception e) {

				// URL is unresolvable
			}
		}
		return null;
	}

}
