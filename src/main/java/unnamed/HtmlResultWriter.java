/*
 * Renders one search result as an HTML div into the inherited output builder: the tag from
 * appendFileTypeTag, a link whose text is the title or the address, then the label, the
 * description, the address again, the file date and listing links. findMatch finds the earliest
 * qualifying search-term occurrence from a position, and highlight calls it repeatedly to wrap
 * each occurrence in bold tags. Text is passed through escapeHtml before highlighting, while href
 * values go through escapeAttribute. cutoffTime decides whether the file date gets the plain or
 * the red italic style.
 */
package unnamed;

public final class HtmlResultWriter extends HtmlWriter {
	/**
	 * Compared with File.lastModified, so it is in milliseconds since the epoch; files modified at
	 * or after it get the red date style.
	 */
	private long cutoffTime;

	private static final AppConfig defaults=AppConfig.instance;

	public HtmlResultWriter(StringBuilder out,UrlRule[] rules,long cutoffTime){
		super(out,rules,AppConfig.instance.convertSessionIds);
		this.cutoffTime=cutoffTime;
	}

//  Html rendering

	final public void writeResult(SearchTerm[] terms,String indexName,FileEntry2 ei,boolean oddRow){
		int index=ei.index;
		String title=ei.title;
		String label=ei.label;
		String desc=ei.description;
		Url url=ei.source;

		StringBuilder sb=new StringBuilder(100);
		// renderItemInto fills sb, which is reused as the href prefix of both listing links, and
		// returns the address text shown to the user.
		String addr=renderItemInto(url,sb);
		if(addr.startsWith("http://"))addr=addr.substring(7);
		addr=escapeHtml(addr);

		output.append(oddRow?"<div  class='b'>":"<div>");

		// print citation number
		appendFileTypeTag(index);

		// print link tag
		output.append("<a href='").append(escapeAttribute(String.valueOf(url))).append("'>");

		// print title/url with matching terms highlighted
		highlight(terms,title!=null?escapeHtml(title):addr);
		output.append("</a><p>");

		// print label with matching terms highlighted
		if(label!=null){
			highlight(terms,escapeHtml(label));
		}

		// print description with matching terms highlighted
		if(desc!=null){
			if(label!=null)output.append("<br />");
			output.append("<i>Description:</i> ");
			highlight(terms,escapeHtml(desc));
		}
		output.append("</p>").append("<pre>");

		// print url with matching terms highlighted
		if(title!=null){
			highlight(terms,addr);
		}

		// show the file date, highlighted when newer than the cutoff time
		if(ei.file!=null){
			if(title!=null)output.append(" - ");
			// A file modified before the cutoff gets plain italics; one modified at or after it
			// gets red italics.
			output.append(ei.file.lastModified()<cutoffTime?"<i>":"<i style='color:#a90a08;'>");
			appendFileSummary(ei.file);
			output.append("</i>");
		}

		// link to the marked listing for the first entry
		if(index==0&&indexName!=null){
			// The href becomes sb + domainCode2 + "?mark=" + indexName + "&amp;file=" + file and
			// query, with &amp; because it sits inside an HTML attribute.
			output.append(" - <a href='").append(escapeAttribute(sb)).append(defaults.domainCode2).append("?mark=").append(escapeAttribute(indexName)).append("&amp;file=");
			// add file and parameters from url
			String q;
			if((q=url.getFileAndQuery())!=null)output.append(escapeAttribute(q));
			output.append("'>").append(Messages.getMessage(350)).append("</a>");
		}

		// The ls link is added only to rows that are not odd.
		if(!oddRow)output.append(" - <a href='").append(escapeAttribute(sb)).append(defaults.domainCode2).append("'>ls</a>");
		output.append("</pre></div>\n");
	}

	/**
	 * Replaces the five characters that could end the single-quoted attribute or a tag, e.g. it's
	 * becomes it&#39;s.
	 */
	private static String escapeAttribute(CharSequence s){
		StringBuilder r=new StringBuilder(s.length()+16);
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch(c) {
				case '&':
					r.append("&amp;");
					break;
				case '<':
					r.append("&lt;");
					break;
				case '>':
					r.append("&gt;");
					break;
				case '"':
					r.append("&quot;");
					break;
				case '\'':
					r.append("&#39;");
					break;
				default:
					r.append(c);
			}
		}
		return r.toString();
	}

	/**
	 * Searches a lower-cased copy but copies slices of the original text, so bold tags keep the
	 * original case; each pass resumes at the previous match end, so matches never overlap.
	 * Example in default mode with term "ab" on "xAby": x<b>Ab</b>y.
	 */
	private void highlight(SearchTerm[] terms,String text){
		String textLc=text.toString().toLowerCase();
		int x=0;
		for(int[] r;(r=findMatch(terms,textLc,x,true))!=null;x=r[1]){
			output.append(text.substring(x,r[0])).append("<b>")
					.append(text.substring(r[0],r[1])).append("</b>");
		}
		output.append(text.substring(x));
	}

	/**
	 * Keeps the term whose qualifying occurrence starts earliest at or after fromIndex; px starts
	 * at the text length and shrinks with each hit, so later terms only look for earlier starts.
	 * Types 8 and 5 are always skipped, and type 1 with order 0 unless ignoreText is true. Terms
	 * run backwards and only a strictly earlier start wins, so on a tie the highest-index term is
	 * kept. Returns {start, end} or null.
	 */
	public static int[] findMatch(SearchTerm[] terms,String text,int fromIndex,boolean ignoreText){
		int textLen=text.length();
		int mi=-1;
		int px=textLen;
		for(int t=terms.length;t-->0;){
			SearchTerm term=terms[t];
			int type=term.type;
			if(8==type||5==type||!ignoreText&&1==type&&term.order==0){
				continue;
			}
			int x=fromIndex;
			String pattern=term.value;
			int patternLen=pattern.length();
			switch(term.mode) {
				case 1:
					// Mode 1 needs word characters on neither side; a miss skips past the whole
					// pattern, e.g. "cat" in "concat cat" fails at 3 and matches at 7.
					while((x=text.indexOf(pattern,x))>=0&&x<px){
						// check if preceded and followed by non-word character
						if((x==0||!isWordChar(text.charAt(x-1)))
								&&(x+patternLen==textLen||!isWordChar(text.charAt(x+patternLen)))){
							mi=t;
							px=x;
							break;
						}
						x=x+patternLen;
					}
					break;
				case 2:
					// Mode 2 needs only a word boundary before the match, stepping one character
					// after each miss.
					while((x=text.indexOf(pattern,x))>=0&&x<px){
						// check if preceded by non-word character
						if(x==0||!isWordChar(text.charAt(x-1))){
							mi=t;
							px=x;
							break;
						}
						x=x+1;
					}
					break;
				case 4:
					// Mode 4 needs only a word boundary after the match.
					while((x=text.indexOf(pattern,x))>=0&&x<px){
						// check if followed by non-word character
						if(x+patternLen==textLen||!isWordChar(text.charAt(x+patternLen))){
							mi=t;
							px=x;
							break;
						}
						x=x+1;
					}
					break;
				default:
					// Any other mode takes the first plain occurrence, with no boundary check.
					if((x=text.indexOf(pattern,fromIndex))>=0&&x<px){
						mi=t;
						px=x;
					}
					break;
			}
		}
		return mi!=-1?new int[]{px,px+terms[mi].value.length()}:null;
	}

	/**
	 * Word characters are ASCII letters plus the characters in the two strings; digits are not, so
	 * "cat" counts as a whole word in "cat1".
	 */
	private static boolean isWordChar(char c){
		return (c>='a'&&c<='z')||(c>='A'&&c<='Z')||
				"\u00e4\u00eb\u00ef\u00f6\u00fc\u00ff\u00e1\u0107\u00e9\u00ed\u00f3\u00fa\u00fd\u00e0\u00e8\u00ec\u00f2\u00f9\u00e2\u0109\u00ea\u00ee\u00f4\u00fb\u0103\u0115\u010d\u010f\u011b\u00e3\u00f1\u00f5\u00e5\u010b\u0117\u00e6\u0339\u00e7\u00f8\u0111\u00fe\u0105\u0119\u0101\u0113\u012b\u00df"
						.indexOf(c)!=-1||
				"\u00c4\u00cb\u00cf\u00d6\u00dc\u0178\u00c1\u0106\u00c9\u00cd\u00d3\u00da\u00dd\u00c0\u00c8\u00cc\u00d2\u00d9\u00c2\u0108\u00ca\u00ce\u00d4\u00db\u0102\u0114\u010c\u010e\u011a\u00c3\u00d1\u00d5\u00c5\u010a\u0116\u00c6\u0338\u00c7\u00d8\u00d0\u00de\u0104\u0118\u0100\u0112\u012a"
						.indexOf(c)!=-1;
	}
}
