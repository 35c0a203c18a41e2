package unnamed;

/**
 * Text extractor base class
 */
public abstract class TextExtractor extends HtmlParser {
	protected EntityDecoder decoder = new NamedEntityDecoder();

	String title; // optional decoded title

	String description; // optional decoded description

	private boolean includeKeywords;

	/** extracted text */
	private String text;

	/** only load title */
	public boolean titleOnly = false;

	public TextExtractor(final boolean includeKeywords) {
		this.includeKeywords = includeKeywords;
	}

	@Override
	public final String getText() {
		return text;
	}

	protected abstract boolean shouldTrimText();

	/**
	 * clean text - process entities, remove soft hyphens and possibly collapse white space
	 *
	 * @param htmlText
	 * @return clean text or null if none
	 */
	protected abstract String cleanText(final String htmlText);

	/**
	 * parse the html and put cleaned text in instance member variable 'text'
	 *
	 * @param streamText
	 * @return extracted text
	 */
	public final String extractText(final String streamText) {
		// Like parseContent, this resets title, description and text before collecting.
		this.text = null;
		this.description = null;
		this.title = null;
		super.parse(streamText);
		collectText();
		return this.text;
	}

	/**
	 * parse content and put cleaned text in instance member variable 'text'
	 *
	 * @param rawContent
	 * @return false if the content could not be decoded with its charset
	 */
	public final boolean parseContent(final RawContent rawContent) {
		// Reset so values from an earlier document never leak into this one.
		this.text = null;
		this.description = null;
		this.title = null;
		this.charset = rawContent.charset;
		if(this.charset!=null) {
			try {
				String stringContent = null;
				try {
					/*
					 * this is likely to fail if string conversion has problems
					 */
					stringContent = new String(rawContent.bytes, this.charset);
				} catch(final Exception exception) {
					// setCharset may replace the charset or set it to null when the content cannot
					// be decoded.
					this.setCharset(this.charset);
					/*
					 * if this results in charset: null, then string content was unusable
					 */
					if(this.charset!=null) {
						stringContent = new String(rawContent.bytes, this.charset);
					}
				}
				if(stringContent!=null) {
					super.parse(stringContent);
					collectText();
					return true;
				}
			} catch(final Exception exception) {
				/*
				 * reset charset - not valid after all
				 */
				this.charset = null;
			}
		}
		/*
		 * can not do much better if we do not have charset
		 */
		super.parse(rawContent.toString());
		if(this.charset!=null) {
			// These single-byte charsets decode to the same text as the fallback, so a second
			// parse is skipped.
			if("ISO-8859-1".equals(this.charset) || "US-ASCII".equals(this.charset)) {
				collectText();
				return true;
			}
			try {
				String stringContent = new String(rawContent.bytes, this.charset);
				if(stringContent.length()>0) {
					super.parse(stringContent);
					collectText();
					return true;
				}
			} catch(final Exception exception) {
			}
			// Decoding failed or gave an empty string; the fallback text is kept but false reports
			// the charset problem.
			collectText();
			return false;
		}
		collectText();
		return true;
	}

	/**
	 * collect title, description and text from the parsed nodes
	 */
	private void collectText() {

		final int length = nodes.length;

		// A rough guess of 20 characters per node.
		final StringBuilder sb = new StringBuilder(length * 20);

		// 0 no title tag found yet, 1 in title tag, 2 completed title
		int includeWrite = 0;
		String lastText = null;
		for(int i = 0; i<length; i++) {
			final HtmlNode htmlNode;
			switch((htmlNode = nodes[i]).getLevel()) {
				case 3: // body text
					String replacedText;
					if(includeWrite==1) {
						// we just found title tag
						replacedText = cleanText(htmlNode.toString());
						title = replacedText;
						includeWrite = 2;
						if(titleOnly) {
							// only load title need to finish
							text = null;
							description = null;
							return;
						}
						if(title!=null && includeKeywords) {
							sb.append(title);
							sb.append(' ');
						}
					} else {
						replacedText = cleanText(htmlNode.toString());
						if(replacedText!=null) {
							// Text identical to the preceding alt or title attribute is skipped
							// once, to avoid writing the same words twice.
							if(lastText!=null) {
								if(!replacedText.equals(lastText)) {
									sb.append(replacedText);
									sb.append(' ');
								}
								lastText = null;
							} else {
								sb.append(replacedText);
								sb.append(' ');
							}
						}
					}
					break;
				case 1: // tag
					final Element2 htmlElement;
					String value;
					// The cleaned alt text is remembered so a body text that repeats it right
					// after is not added again.
					if((htmlElement = (Element2) htmlNode).isTag(15 /* img */) && (value = cleanText(htmlElement.getAttributeValue("alt")))!=null) {
						lastText = value;
						sb.append(lastText).append(' ');
					} else if(htmlElement.isTag(19 /* meta */)) {

						final String metaname;
						if((metaname = htmlElement.getAttributeValue("name"))!=null) {
							if("description".equals(metaname)) {
								this.description = cleanText(htmlElement.getAttributeValue("content"));
								if(this.description==null) {
									// The value attribute is used only when content is missing or
									// cleans to nothing.
									this.description = cleanText(htmlElement.getAttributeValue("value"));
								}
								if(this.description!=null && includeKeywords) {
									/*
									 * only append description to text if specified
									 */
									sb.append(this.description).append(' ');
								}
							} else if(includeKeywords && "keywords".equals(metaname)) {
								String keywords;
								if((keywords = cleanText(htmlElement.getAttributeValue("content")))==null) {
									keywords = cleanText(htmlElement.getAttributeValue("value"));
								}
								if(keywords!=null) {
									sb.append(keywords).append(' ');
								}
							}
						}
						// get first title if none
					} else if(includeWrite==0 && htmlElement.isTag(25 /* title */)) {
						// we just found the title tag
						includeWrite = 1;
					} else if((value = cleanText(htmlElement.getAttributeValue("title")))!=null) {
						lastText = value;
						sb.append(lastText).append(' ');
					}
					break;
				case 2:
					// title ended without text
					if(includeWrite==1) {
						includeWrite = 2;
					}
					break;
				default:
			}
		}
		// When nothing was collected, text keeps the null set at the start of parseContent.
		if(sb.length()>0) {
			text = sb.toString();
			if(shouldTrimText()) {
				text = text.trim();
				if(text.isEmpty()) {
					text = null;
				}
			}
		}
	}

	/**
	 * clean text of an html fragment with its tags left out
	 *
	 * @param html
	 * @return clean text or null if none
	 */
	public final String stripTags(final String html) {
		final HtmlParser parser = new HtmlParser();
		parser.parse(html);
		return cleanText(parser.getText());
	}

	@Override
	public String toString() {
		return null;
	}
}
