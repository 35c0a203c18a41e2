/*
 * Turns a fetched page's bytes into parsed HTML nodes, gathers the URLs the page refers to, and
 * writes rewritten versions of the page back into the same RawContent. parse or parseWithTags
 * first picks a charset and fills the inherited nodes array. collectResources then walks the nodes
 * once, resolving each reference against baseUrl into a Download and sorting it into links,
 * embeddedObjects, includes or cssImports, with seenUrls dropping repeats. parseWithTags also
 * records hashes of the text nodes, and those hashes survive later parse calls; the rewrite
 * methods then wrap each text node whose hash was not recorded. Every output method reads nodes,
 * so it must run after a successful parse, and each one replaces the sink's text.
 */
package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Relies on state inherited from HtmlParser: the nodes array, charset, inputLength and tagIds,
 * which the methods here read throughout.
 */
public class HtmlPageProcessor extends HtmlParser {
    /**
     * Only parse assigns this. createResource, applyInlineStyle and the rewrite methods read cache
     * and filter rules, per-body styles and the span prefix from it, so parse must have run before
     * them.
     */
    protected Profile settings;
    private AppConfig appConfig;

    /**
     * Supplies the raw bytes and the declared charset, and receives the chosen charset and every
     * rewritten text or report.
     */
    protected RawContent sink;
    protected Url pageLocation;
    /**
     * Hashes of the text nodes seen by the last successful parseWithTags; only the first
     * tagHashCount entries are filled. parse leaves both fields alone, so they carry over to later
     * pages.
     */
    protected int[] tagHashes;
    protected int tagHashCount;

    /**
     * collectResources resets this to the page URL without its query. It is then replaced whenever
     * an element with tag id 4 carries an href, so later relative references resolve against the
     * new base.
     */
    public URL baseUrl;
    /**
     * Raw lists of Download objects. They are null after parse until collectResources fills them,
     * and the null check on links is how collectResources knows it has already run.
     */
    public List links;
    public List embeddedObjects;
    public List includes;
    public List cssImports;

    private String title;
    /**
     * Keys of each Download already placed in any of the four lists during one collectResources
     * run, so a URL lands in at most one list.
     */
    private Set seenUrls;
    private EntityDecoder normalizer;
    private Fetcher log;
    private String logPrefix;

    /**
     * The log may be null; in that case logPrefix stays null.
     */
    public HtmlPageProcessor(Fetcher log) {
        baseUrl = null;
        normalizer = new NamedEntityDecoder();
        appConfig = AppConfig.instance;
        this.log = log;
        if (log != null)
            logPrefix = log.newLogBuilder(100).append(Messages.getMessage(1087)).toString();
    }

    /**
     * Clears the title cache and the four result lists so that getTitle and collectResources
     * rebuild them for the new page, then decodes and parses. If decoding throws, nodes is cleared
     * before rethrowing, so writeReport then prints its empty-page text instead of stale nodes.
     */
    public final boolean parse(RawContent sink, Url pageLocation, Profile settings) {
        this.sink = sink;
        this.pageLocation = pageLocation;
        this.settings = settings;

        title = null;
        links = null;
        embeddedObjects = null;
        includes = null;
        cssImports = null;

        boolean result;
        try {
            result = decodeContent();
        } catch(Exception x) {
            nodes = null;
            throw x;
        }

        return result;
    }

    /**
     * Tries charsets in order and leaves the parsed text in nodes. The sink's declared charset
     * comes first: if the bytes decode and parse without an exception, that charset is recorded on
     * the sink. Otherwise the sink's own string form is parsed, and if that parse leaves a charset
     * set, the bytes may be decoded again with it. With still no charset, the text is accepted as
     * ISO-8859-1 unless guessMimeType returns a type for it, in which case the result is false.
     */
    protected final boolean decodeContent() {
        String type = sink.charset;
        setCharset(type);

        if (charset != null) {
            String text;
            if ((text = StringUtils.decodeBytes(sink.bytes, charset)) != null) try {
                parse(text);
                sink.setCharset(charset);
                return true;
            } catch (Exception x) {
            }

            // Clearing both here lets the checks below see whether parsing the default string form
            // produces a charset of its own.
            charset = null;
            sink.setCharset(null);
        }

        String currentHtml = sink.toString();
        parse(currentHtml);

        if (charset != null) {
            // For ISO-8859-1 and US-ASCII the text just parsed is kept as it is. Any other charset
            // needs the bytes decoded again and a second parse, and a failed decode or parse there
            // returns false without any further fallback.
            if (!"ISO-8859-1".equals(charset) && !"US-ASCII".equals(charset)) {
                if ((currentHtml = StringUtils.decodeBytes(sink.bytes, charset)) != null) try {
                    parse(currentHtml);
                    sink.setCharset(charset);
                    return true;
                } catch (Exception x) {
                    return false;
                }
                return false;
            } else {
                sink.setCharset(charset);
                return true;
            }
        }

        try {
            // A non-null result from guessMimeType for the lowercased text rejects the page, and
            // any exception also yields false.
            if (IoUtils.guessMimeType(currentHtml.toLowerCase()) != null) return false;

            sink.setCharset("ISO-8859-1");
            return true;
        } catch (Exception x) {
            return false;
        }
    }

    // Finds quoted targets of "location.href = '...';" and "x.src = '...';" in script text
    private void scanScriptRedirects(String totalText) {
        // On each pass the scan jumps to whichever of the two markers comes first; hrefPos 0 sends
        // the result to links and 1 to includes. A target is taken only when the marker is
        // followed by optional whitespace, '=', optional whitespace, a quote, the quoted text and
        // then ';'. For example, location.href = 'next.html'; adds next.html, resolved against
        // baseUrl, as a link, while img.src = 'a.png' with no semicolon adds nothing. The loop
        // ends when neither marker remains or the position passes the end.
        int getPos = 0;
        int totalLength = totalText.length();

        do {
            int hrefPos;

            int textPos = totalText.indexOf("location.href", getPos);
            int sourcePos = totalText.indexOf(".src", getPos);

            if (textPos != -1 && sourcePos != -1) {
                if (textPos < sourcePos) {
                    // 13 and 4 are the lengths of the two markers, so scanning resumes just after
                    // the matched one.
                    getPos = textPos + 13;
                    hrefPos = 0;
                } else {
                    getPos = sourcePos + 4;
                    hrefPos = 1;
                }
            } else if (textPos != -1) {
                getPos = textPos + 13;
                hrefPos = 0;
            } else if (sourcePos != -1) {
                getPos = sourcePos + 4;
                hrefPos = 1;
            } else break;

            char ch = ' ';
            // Skips whitespace and control characters. ch ends as the first other character, or as
            // the last one read when the text runs out.
            while (getPos < totalLength && (ch = totalText.charAt(getPos++)) <= ' ') {}

            if (ch == '=') {
                char quote = ' ';
                while (getPos < totalLength && (quote = totalText.charAt(getPos++)) <= ' ') {}

                if (quote == '"' || quote == '\'') {
                    int target = getPos;
                    // target stops one past the closing quote, which is why the substring below
                    // ends at target - 1.
                    while (target < totalLength && totalText.charAt(target++) != quote) {}

                    int afterValue = target;
                    while (afterValue < totalLength && (ch = totalText.charAt(afterValue++)) <= ' ') {}

                    // Only a ';' after the value accepts it. A malformed URL throws and is
                    // ignored, leaving getPos just after the opening quote so the scan carries on
                    // from inside the value.
                    if (ch == ';') try {
                        URL url;
                        String protocol = (url = new URL(baseUrl, totalText.substring(getPos, target - 1))).getProtocol();
                        Download download;
                        // Only http, https and ftp targets are kept, and && short-circuits, so
                        // createResource runs only for those. Blocked downloads are dropped here
                        // without the warning that addResource logs.
                        if (("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol))
                                && !(download = createResource(url.toString())).isBlocked()) {
                            download.resolve();
                            download.checkFile();
                            String elementUrl = download.key;
                            if (!seenUrls.contains(elementUrl)) {
                                seenUrls.add(elementUrl);

                                if (hrefPos == 0) links.add(download);
                                else includes.add(download);
                            }
                        }

                        getPos = afterValue;
                    } catch(Exception x) {}
                }
            }
        } while (getPos < totalLength);
    }

    // Finds url(...) references in CSS text that follow a property or an @-rule
    private void scanCssUrls(String totalText) {
        // An occurrence of url is handled only when walking backwards from it first meets ':' or
        // '@' rather than another delimiter. So background: url(a.png) and @import url(b.css)
        // qualify, while ;url(x) does not. After optional whitespace there must be '('. The value
        // may be quoted, in which case it ends at the matching quote; otherwise it ends at ')'.
        // Values that resolve against baseUrl with an http, https or ftp scheme become Downloads:
        // they go into cssImports when the text at the delimiter starts with @import, otherwise
        // into includes.
        int getPos = 0;
        int upper = totalText.length();

        while ((getPos = totalText.indexOf("url", getPos)) != -1) {
            int hrefPos = getPos;
            char ch = ' ';

            // If no delimiter occurs before the match, ch holds the first character of the text,
            // and that character alone decides.
            while (hrefPos > 0) {
                hrefPos--;
                if ((ch = totalText.charAt(hrefPos)) == ':' || ch == '@' || ch == ';' || ch == '{' || ch == '}' || ch == '(' || ch == ')') {
                    break;
                }
            }

            if (ch != ':' && ch != '@') {
                // Skipping the three matched letters guarantees progress when the occurrence is
                // rejected.
                getPos += 3;
            } else {
                char open = ' ';
                getPos += 3;
                int valuePos = getPos;
                while (valuePos < upper && (open = totalText.charAt(valuePos++)) <= ' ') {}

                if (open == '(') {
                    getPos = valuePos;
                    char first = ' ';
                    for (; getPos < upper && (first = totalText.charAt(getPos)) <= ' '; getPos++) {}

                    char terminator = ')';
                    if (first == '"' || first == '\'') {
                        terminator = first;
                        // Stepping past the opening quote keeps it out of the value. endPos then
                        // stops one past the terminator, which substring(getPos, endPos - 1)
                        // excludes. For url( "a.css" ) the value is a.css, and for url( b.png )
                        // the trim leaves b.png.
                        getPos++;
                    }

                    int endPos = getPos;
                    while (endPos < upper && totalText.charAt(endPos++) != terminator) {}

                    try {
                        URL url;
                        String sourceProtocol = (url = new URL(baseUrl, totalText.substring(getPos, endPos - 1).trim())).getProtocol();
                        Download download;
                        if (("http".equals(sourceProtocol) || "ftp".equals(sourceProtocol) || "https".equals(sourceProtocol))
                                && !(download = createResource(url.toString())).isBlocked()) {
                            download.resolve();
                            download.checkFile();
                            String elementUrl = download.key;
                            if (!seenUrls.contains(elementUrl)) {
                                seenUrls.add(elementUrl);

                                // hrefPos still points at the delimiter found by the backward
                                // walk, which is how @import url(x.css) is told apart from a
                                // property value.
                                if (totalText.substring(hrefPos).startsWith("@import")) cssImports.add(download);
                                else includes.add(download);
                            }
                        }
                        getPos = endPos;
                    } catch(Exception x) {}
                }
            }
            // Stops once the position reaches the end; otherwise indexOf resumes from getPos.
            if (getPos >= upper) return;
        }
    }

    /**
     * Decodes the sink's bytes like parse does, but leaves pageLocation, settings, the title and
     * the result lists untouched. It then records the hash of each node that passes isEnabled(3),
     * skipping nodes whose text hashes to 0. An exception, or a decode that returns false, leaves
     * tagHashes null and tagHashCount 0 and returns false; after that, isUnseenHash treats every
     * non-blank text as unseen.
     */
    public boolean parseWithTags(RawContent sink) {
        this.sink = sink;

        try {
            if (decodeContent()) {
                HtmlNode[] allNodes;
                int remainder;
                // The array is sized to half the node count plus one. Nodes are visited from last
                // to first, which does not matter because lookups scan the whole filled range.
                int[] hashes = new int[(remainder = (allNodes = nodes).length) / 2 + 1];

                int count = 0;
                while (remainder-- > 0) {
                    HtmlNode node;
                    int thisHash;
                    if ((node = allNodes[remainder]).isEnabled(3) && (thisHash = hashToken(node.toString())) != 0) {
                        hashes[count++] = thisHash;
                    }
                }

                this.tagHashes = hashes;
                this.tagHashCount = count;
                return true;
            }
        } catch (Exception x) {}

        this.tagHashes = null;
        this.tagHashCount = 0;
        return false;
    }

    // Hash of the decoded text without whitespace (characters taken in reverse order); 0 when nothing is left
    protected final int hashToken(String totalText) {
        // Entities are decoded first, so text is compared in its decoded form. Example: " a b "
        // keeps only b and a, which gives the hash of "ba". Because 0 signals emptiness, callers
        // also treat a non-empty string whose hash is 0 as empty.
        String text;
        int length = (text = normalizer.unescape(totalText)).length();

        StringBuilder _text = new StringBuilder(length);
        int lastchar = length;
        while (lastchar-- > 0) {
            char ch;
            if ((ch = text.charAt(lastchar)) > ' ') _text.append(ch);
        }

        if (_text.length() > 0) return _text.toString().hashCode();
        return 0;
    }

    /**
     * Returns false for blank text and for any hash among the first tagHashCount recorded ones;
     * everything else counts as unseen. Each call is a linear scan over the recorded hashes.
     */
    private boolean isUnseenHash(String totalText) {
        int hash;
        if ((hash = hashToken(totalText)) == 0) return false;

        int count = this.tagHashCount;
        while (count-- > 0) {
            if (tagHashes[count] == hash) return false;
        }
        return true;
    }

    /**
     * Runs at most once per parse, because a non-null links list marks it as done. The lists start
     * with about a thirtieth of the node count as their capacity. If the page URL cannot be turned
     * into a java.net.URL, the method returns with the lists empty. Nodes are handled in document
     * order, and each node's exceptions are swallowed so that one bad reference does not stop the
     * walk.
     */
    public final void collectResources() {
        if (links != null) return;

        int length;
        int capacity = (length = nodes.length) / 3 / 10;
        links = new ArrayList(capacity);
        embeddedObjects = new ArrayList(capacity);
        includes = new ArrayList(capacity);
        cssImports = new ArrayList(10);

        seenUrls = new HashSet();

        int index;
        try {
            baseUrl = new URL(pageLocation.getUrlWithoutQuery());
            index = 0;
        } catch(Exception x) {
            return;
        }

        for (; index < length; index++) {
            HtmlNode node = nodes[index];
            try {
                switch (node.getLevel()) {
                    case 1: {
                        Element2 element = (Element2) node;
                        String spec;
                        // A style attribute on any element is scanned as CSS, whatever the tag.
                        if ((spec = element.getAttributeValue("style")) != null) scanCssUrls(spec);

                        int _k;
                        if ((_k = element.tagId) != -1) {
                            // Only the first matching branch runs for each element. Tag id 4
                            // changes baseUrl for all later nodes instead of producing a Download.
                            if (4 == _k) {
                                if ((spec = element.getAttributeValue("href")) != null) {
                                    try {
                                        baseUrl = new URL(baseUrl, spec);
                                    } catch(Exception x) {}
                                }
                            } else if (2 == _k || 3 == _k) {
                                addResource(element, "href", 0);
                            } else if (10 == _k || 14 == _k || 17 == _k) {
                                addResource(element, "src", 3);
                            } else if (15 == _k || 22 == _k || 16 == _k) {
                                addResource(element, "src", 1);
                            } else if (18 == _k) {
                                // An element whose rel matches shortcut icon becomes an include.
                                // Otherwise, one whose rel matches stylesheet, or whose type
                                // contains css in any case, goes to cssImports.
                                if (element.hasAttributeValue("rel", "shortcut icon")) {
                                    addResource(element, "href", 1);
                                } else if (element.hasAttributeValue("rel", "stylesheet")
                                        || (spec = element.getAttributeValue("type")) != null && spec.toLowerCase().indexOf("css") != -1) {
                                    addResource(element, "href", 2);
                                }
                            } else if (19 == _k) {
                                // <meta http-equiv="refresh" content="n; url=...">
                                try {
                                    String content;
                                    int ipos;
                                    int epos;
                                    // For content 5; url=next.html: ipos is 1, the search for '='
                                    // starts at 5 and finds index 6, the text between trims to
                                    // url, and next.html resolved against baseUrl becomes a link.
                                    // Starting the search four places past the ';' leaves room for
                                    // the letters url before the '='.
                                    if ((spec = element.getAttributeValue("http-equiv")) != null
                                            && "refresh".equals(spec.toLowerCase())
                                            && (content = element.getAttributeValue("content")) != null
                                            && (ipos = content.indexOf(';')) != -1
                                            && (epos = content.indexOf('=', ipos + 4)) != -1
                                            && "url".equals(content.substring(ipos + 1, epos).trim().toLowerCase())) {
                                        String _spec = content.substring(epos + 1);
                                        URL url;
                                        String protocol = (url = new URL(baseUrl, _spec)).getProtocol();
                                        Download download;
                                        if (("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol))
                                                && !(download = createResource(url.toString())).isBlocked()) {
                                            download.resolve();
                                            download.checkFile();
                                            String key = download.key;
                                            if (!seenUrls.contains(key)) {
                                                seenUrls.add(key);
                                                links.add(download);
                                            }
                                        }
                                    }
                                } catch(Exception x) {}
                            } else if (8 == _k) {
                                // Tag id 8 is checked for both attributes: its href as a link and
                                // its src as an include.
                                addResource(element, "href", 0);
                                addResource(element, "src", 1);
                            }
                        }
                        break;
                    }
                    case 5:
                        // For level-5 nodes, a ScriptNode with tag id 22 is searched for script
                        // assignments, and any other is scanned as CSS.
                        if (((ScriptNode) node).tagId == 22) scanScriptRedirects(node.toString());
                        else scanCssUrls(node.toString());
                        break;
                    default:
                        break;
                }
            } catch(Exception x) {}
        }
    }

    // type: 0 = link, 1 = include, 2 = stylesheet, 3 = embedded object
    private final void addResource(Element2 node, String attrib, int type) {
        // Reads and trims the attribute, ignoring missing or blank values and, for includes,
        // inline base64 GIF data URIs. An allowed, unblocked URL not yet in seenUrls is added to
        // the list matching type. For links, the element's ignoreSpace flag copies the Download's
        // fromCache value even when the URL was already seen, and the rewrite methods later style
        // elements that have this flag set. A blocked URL calls setName with the attribute name
        // and, when appConfig.logErrors is set, logs the matched filter pattern and the URL as a
        // warning.
        String value;
        String spec;
        if ((value = node.getAttributeValue(attrib)) != null && (spec = value.trim()).length() > 0
                && (type != 1 || !spec.startsWith("data:image/gif;base64,"))) {
            try {
                URL url;
                String protocol = (url = new URL(baseUrl, spec)).getProtocol();
                if ("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol)) {
                    Download download;
                    if (!(download = createResource(url.toString())).isBlocked()) {
                        download.resolve();
                        download.checkFile();
                        String key = download.key;
                        if (seenUrls.contains(key)) {
                            if (type == 0) {
                                node.ignoreSpace = download.fromCache;
                                return;
                            }
                        } else {
                            seenUrls.add(key);
                            switch (type) {
                                case 0:
                                    links.add(download);
                                    node.ignoreSpace = download.fromCache;
                                    return;
                                case 1:
                                    includes.add(download);
                                    return;
                                case 2:
                                    cssImports.add(download);
                                    // case 2 breaks instead of returning, but the return after the
                                    // switch has the same effect.
                                    break;
                                case 3:
                                    embeddedObjects.add(download);
                                    return;
                                default:
                                    break;
                            }
                        }
                        return;
                    }
                    node.setName(attrib);
                    if (appConfig.logErrors) {
                        StringBuilder _sb = new StringBuilder(250).append(logPrefix);
                        download.matchedAdRule.writePattern(_sb);
                        _sb.append(" > ").append(download.url);
                        // The logger is filled in from MessageLogger.instance the first time a
                        // warning is written.
                        if (log.logger == null) log.logger = MessageLogger.instance;
                        log.logger.logWarning(_sb.append('\n').toString());
                    }
                }
                return;
            } catch(Exception x) {
                return;
            }
        }
    }

    /**
     * Decodes entities in the URL text and percent-encodes each character at or below space as
     * %20, so a b.html becomes a%20b.html. It then builds the Download with the cache, filter,
     * session-id and archive settings of the current Profile. Callers check isBlocked on the
     * result before using it.
     */
    protected final Download createResource(String key) {
        String text;
        int length = (text = normalizer.unescape(key)).length();
        StringBuilder sb2 = new StringBuilder(length + 10);
        for (int i = 0; i < length; i++) {
            char ch;
            if ((ch = text.charAt(i)) <= ' ') sb2.append("%20");
            else sb2.append(ch);
        }
        Download download = new Download(new Url(sb2.toString()), settings.cacheDirs, settings.adFilterRules, settings.sessionIdRules, settings.archiveMode, settings.archiveRules);
        return download;
    }

    /**
     * Computed once and cached until parse clears it. Only the first 200 nodes are searched for an
     * element with tag id 25. The result is "" when no such element is found, when it is the last
     * node, or when the following node fails isEnabled(3).
     */
    public final String getTitle() {
        if (title == null) {
            title = "";
            int length;
            if ((length = nodes.length) > 200) length = 200;

            for (int i = 0; i < length; i++) {
                HtmlNode node;
                if ((node = nodes[i]).isEnabled(1) && ((Element2) node).isTag(25)) {
                    // The node after the title tag, if there is one, is taken as its text.
                    if (i + 1 < nodes.length) loadTitle(i + 1);
                    break;
                }
            }
        }
        return title;
    }

    /**
     * The caller must ensure that i is a valid index into nodes.
     */
    protected final void loadTitle(int i) {
        HtmlNode node = this.nodes[i];
        title = node.isEnabled(3) ? node.toString() : "";
    }

    // Drops soft hyphens and collapses whitespace runs (including non-breaking spaces) into single spaces
    protected final String collapseWhitespace(String s) {
        // state 0 means nothing has been written yet, 1 means a visible character was just
        // written, and 2 means whitespace is pending after visible text. A pending space is
        // written only before the next visible character, so leading and trailing whitespace
        // vanish. Example: a decoded " a , a non-breaking space, b " becomes "a b". Soft hyphens
        // are skipped without changing state, so a, soft hyphen, b yields ab.
        String text;
        int length = (text = normalizer.unescape(s)).length();
        int state = 0;
        StringBuilder offset = new StringBuilder(length);
        for (int _i = 0; _i < length; _i++) {
            char ch;
            if ((ch = text.charAt(_i)) == '\u00ad') continue;
            if (ch > ' ' && ch != '\u00a0') {
                if (state == 2) offset.append(' ');
                offset.append(ch);
                state = 1;
            } else if (state > 0) {
                state = 2;
            }
        }
        return offset.toString();
    }

    /**
     * Rebuilds HTML from the nodes in the superclass and also stores it as the sink's text.
     */
    @Override
    public final String getHtml() {
        String result = super.getHtml();
        sink.setText(result);
        return result;
    }

    /**
     * After applyInlineStyle, writes every node back in order, wrapping each text node that
     * isUnseenHash accepts in settings.htmlPrefix and </span>. Text between an element with tag id
     * 24 and its closing tag is left unwrapped. So is the node right after the first tag id 25
     * element, which is also loaded as the title. The buffer is sized at one and a half times the
     * input length to leave room for the inserted markup.
     */
    public final void rewriteTokens(int styleIndex) {
        applyInlineStyle(styleIndex);
        int doc = 0;
        StringBuilder sb = new StringBuilder(inputLength + inputLength / 2);
        int data = 0;
        int length = nodes.length;
        for (int pos = 0; pos < length; pos++) {
            HtmlNode node;
            switch ((node = nodes[pos]).getLevel()) {
                case 1: {
                    Element2 el = (Element2) node;
                    if (data == 0 && el.isTag(25)) {
                        data = 1;
                        if (pos + 1 < length) loadTitle(pos + 1);
                    } else if (el.isTag(24)) {
                        doc = 1;
                    }
                    el.writeTo(sb);
                    continue;
                }
                case 2:
                    if (((ClosingTag) node).isTag(24)) doc = 0;
                    node.writeTo(sb);
                    continue;
                case 3: {
                    // data 1 means the title element came before. The break falls through to
                    // writeTo, so this node is written unchanged, and data 2 stops the check for
                    // the rest of the page.
                    if (data == 1) {
                        data = 2;
                        break;
                    }
                    String text = node.toString();
                    // doc is a flag rather than a depth count, so the first closing tag id 24 ends
                    // the unwrapped region even after two openings.
                    if (doc == 0 && isUnseenHash(text)) {
                        sb.append(settings.htmlPrefix).append(text).append("</span>");
                        continue;
                    }
                    sb.append(text);
                    continue;
                }
                default:
                    break;
            }
            node.writeTo(sb);
        }
        sink.setText(sb.toString());
    }

    /**
     * Uses the same test as the wrapping in the rewrite methods but writes nothing. With no
     * recorded hashes, any non-blank text node makes it true.
     */
    public final boolean hasUnseenToken() {
        int length = nodes.length;
        for (int i = 0; i < length; i++) {
            HtmlNode node;
            if ((node = nodes[i]).isEnabled(3) && isUnseenHash(node.toString())) return true;
        }
        return false;
    }

    // Adds the configured style to the first body tag among the first ten nodes
    private void applyInlineStyle(int m1) {
        // The index selects an entry of settings.markSourceCss, and a null entry means nothing is
        // added. Only the first ten nodes are searched, and only the first element with tag id 13
        // among them receives the style.
        String align;
        if ((align = settings.markSourceCss[m1]) == null) return;

        int length;
        if ((length = nodes.length) > 10) length = 10;

        for (int i = 0; i < length; i++) {
            HtmlNode node;
            Element2 _el;
            if ((node = nodes[i]).isEnabled(1) && (_el = (Element2) node).isTag(13)) {
                appendInlineStyle(_el, align);
                return;
            }
        }
    }

    /**
     * Adds a style attribute when it is absent, replaces a null value, and otherwise joins the old
     * and new values with ';'. For example, color:red plus border:0 gives color:red;border:0.
     */
    private static void appendInlineStyle(Element2 el, String style) {
        Attribute a;
        if ((a = el.findAttribute("style")) == null) {
            el.addAttribute("style", style);
            return;
        }
        String val = a.value;
        a.value = val == null ? style : new StringBuilder(100).append(val).append(';').append(style).toString();
    }

    /**
     * Rewrites the page unchanged except for two styles: the one from applyInlineStyle, and
     * settings.highlightCss appended to each element that addResource flagged with ignoreSpace.
     * The title cache is cleared and reloaded from the first element with tag id 25 that has a
     * following node. loadTitle always leaves title non-null, so later title tags are ignored.
     */
    public final void applyStyleToAll(int nodenum) {
        applyInlineStyle(nodenum);
        StringBuilder tmp = new StringBuilder(inputLength + inputLength / 2);
        this.title = null;
        int docwidth = nodes.length;
        for (int bytes = 0; bytes < docwidth; bytes++) {
            HtmlNode node;
            if ((node = nodes[bytes]).isEnabled(1)) {
                Element2 el;
                if ((el = (Element2) node).ignoreSpace) {
                    appendInlineStyle(el, settings.highlightCss);
                } else if (title == null && el.isTag(25) && bytes + 1 < docwidth) {
                    loadTitle(bytes + 1);
                }
            }
            node.writeTo(tmp);
        }
        sink.setText(tmp.toString());
    }

    /**
     * Combines applyStyleToAll and rewriteTokens. Flagged elements get highlightCss, unseen text
     * outside tag id 24 regions is wrapped in settings.htmlPrefix and </span>, and the text after
     * the first tag id 25 element is loaded as the title and written plain. The element checks
     * form one else-if chain, so a flagged element never starts a title or a tag id 24 region.
     */
    public final void rewriteWithSpans(int m1) {
        applyInlineStyle(m1);
        StringBuilder sb = new StringBuilder(inputLength + inputLength / 2);
        int doc = 0;
        int pos = 0;
        int _docw = nodes.length;
        for (int i = 0; i < _docw; i++) {
            HtmlNode node;
            switch ((node = nodes[i]).getLevel()) {
                case 1: {
                    Element2 el;
                    if ((el = (Element2) node).ignoreSpace) {
                        appendInlineStyle(el, settings.highlightCss);
                    } else if (pos == 0 && el.isTag(25)) {
                        pos = 1;
                        if (i + 1 < _docw) loadTitle(i + 1);
                    } else if (el.isTag(24)) {
                        doc = 1;
                    }
                    el.writeTo(sb);
                    break;
                }
                case 2:
                    // The doc != 0 test only skips needless work; the outcome matches
                    // rewriteTokens.
                    if (doc != 0 && ((ClosingTag) node).isTag(24)) doc = 0;
                    node.writeTo(sb);
                    break;
                case 3: {
                    String tagname = node.toString();
                    if (pos == 1) {
                        pos = 2;
                        sb.append(tagname);
                        break;
                    }
                    if (doc == 0 && isUnseenHash(tagname)) {
                        sb.append(settings.htmlPrefix).append(tagname).append("</span>");
                        break;
                    }
                    sb.append(tagname);
                    break;
                }
                default:
                    node.writeTo(sb);
                    break;
            }
        }
        sink.setText(sb.toString());
    }

    /**
     * After applying the inline body style, wraps every occurrence of the keywords in text nodes
     * with a bold element styled by AppConfig.instance.highlightStyle. Matching runs on the
     * lowercased text while the keywords are compared as given, so a keyword containing an
     * uppercase letter never matches. Text inside tag id 24 regions, and the node after the first
     * tag id 25 element, are left unmarked. flags decides whether elements flagged ignoreSpace
     * also get settings.highlightCss. The title is reloaded as in applyStyleToAll.
     */
    public final void highlightWords(boolean flags, String[] keywords, int archiveNum) {
        applyInlineStyle(archiveNum);
        StringBuilder sb = new StringBuilder(inputLength + inputLength / 2);
        String openTag;
        int openLength = (openTag = new StringBuilder(25).append("<b style='").append(AppConfig.instance.highlightStyle).append("'>").toString())
                .length();
        String closeTag = "</b>";
        int closeLength = "</b>".length();
        this.title = null;
        int titleState = 0;
        boolean isAnchr = false;
        int pos = nodes.length;
        for (int i = 0; i < pos; i++) {
            HtmlNode node;
            switch ((node = nodes[i]).getLevel()) {
                case 1: {
                    Element2 el = (Element2) node;
                    if (flags && el.ignoreSpace) {
                        appendInlineStyle(el, settings.highlightCss);
                    } else if (el.isTag(24)) {
                        isAnchr = true;
                    } else if (titleState == 0 && el.isTag(25)) {
                        titleState = 1;
                        if (i + 1 < pos) loadTitle(i + 1);
                    }
                    el.writeTo(sb);
                    continue;
                }
                case 2:
                    if (((ClosingTag) node).isTag(24)) isAnchr = false;
                    node.writeTo(sb);
                    continue;
                case 3: {
                    if (titleState == 1) {
                        titleState = 2;
                        break;
                    }
                    String text = node.toString();
                    if (isAnchr) {
                        sb.append(text);
                        continue;
                    }
                    String lowerText = text.toLowerCase();
                    int[] res;
                    // Each search starts at the end of the previous match, so overlapping
                    // occurrences are not marked twice.
                    if ((res = findWordIndex(keywords, lowerText, 0)) == null) {
                        sb.append(text);
                        continue;
                    }
                    int offset = 0;
                    StringBuilder marked = new StringBuilder(text);
                    // offset counts the characters inserted so far, and it shifts the positions
                    // found in the unchanged lowerText. For "bar bar" with the keyword bar, the
                    // first pair goes around 0..3 and offset becomes openLength + closeLength. The
                    // second opening tag then goes at that offset plus 4.
                    do {
                        marked.insert(offset + res[0], openTag);
                        int afterOpen = offset + openLength;
                        marked.insert(afterOpen + res[1], closeTag);
                        offset = afterOpen + closeLength;
                    } while ((res = findWordIndex(keywords, lowerText, res[1])) != null);
                    sb.append(marked);
                    continue;
                }
                default:
                    break;
            }
            node.writeTo(sb);
        }
        this.sink.setText(sb.toString());
    }

    /**
     * Returns [start, end) of the earliest occurrence of any word at or after offset, or null when
     * none occurs. Words are tried from last to first, and only a strictly earlier position
     * replaces the current best, so on a tie the word with the highest index wins. For ab and abc
     * in abcd, it returns [0, 3].
     */
    private static int[] findWordIndex(String words[], String text, int offset)
    {
        int result = -1;
        int currentPos = text.length();
        int pos = words.length;
        do
        {
            // pos-- tests before decrementing, so the loop visits indices words.length - 1 down to
            // 0.
            if(pos-- <= 0)
                break;
            int index;
            if((index = text.indexOf(words[pos], offset)) >= 0 && index < currentPos)
            {
                result = pos;
                currentPos = index;
            }
        } while(true);
        if(result != -1)
        {
            int indexes[] = new int[2];
            indexes[0] = currentPos;
            indexes[1] = currentPos + words[result].length();
            return indexes;
        } else
        {
            return null;
        }
    }

    /**
     * Replaces the sink's text with an HTML report. It first lists the collected URLs, sorted,
     * under headings. It then writes an indented tree of the nodes that flags closing tags which
     * do not match the open element. Sections for empty or not-yet-collected lists are left out,
     * so collectResources must run first for them to appear.
     */
    public final void writeReport()
    {
        if(nodes == null)
        {
            sink.setText("empty HTML page");
            return;
        }
        StringBuilder sb = new StringBuilder(inputLength);
        if(links != null && !links.isEmpty())
        {
            sb.append("<h1>Links</h1><pre>");
            appendLinkList(sb, links);
            sb.append("</pre>");
        }
        if(embeddedObjects != null && !embeddedObjects.isEmpty())
        {
            sb.append("<h1>Links and Includes</h1><pre>");
            appendLinkList(sb, embeddedObjects);
            sb.append("</pre>");
        }
        if(includes != null && !includes.isEmpty() || cssImports != null && !cssImports.isEmpty())
        {
            sb.append("<h1>Includes</h1><pre>");
            if(cssImports != null && !cssImports.isEmpty()) appendLinkList(sb, cssImports);
            if(includes != null && !includes.isEmpty()) appendLinkList(sb, includes);
            sb.append("</pre>");
        }
        sb.append("<h1>Tags</h1><pre><p>");
        Element2 currentAnchor;
        (currentAnchor = new Element2("")).setParent(null);
        int length = nodes.length;
        for(int pos = 0; pos < length; pos++)
            switch(nodes[pos].getLevel())
            {
            case 1: // '\001'
            {
                Element2 el;
                (el = (Element2)nodes[pos]).setParent(currentAnchor);
                int tagId;
                if((tagId = el.tagId) != -1 && !el.selfClosing)
                {
                    // For elements whose tag id is one of the first twelve entries of tagIds,
                    // selfClosing is decided by looking ahead. A matching closing tag before the
                    // next opening tag of the same id keeps the element open. Anything else,
                    // including reaching the end, marks it self-closing.
                    for(int j = 12; j-- > 0;)
                    {
                        int i;
                        if((i = tagIds[j]) <= tagId && i == tagId)
                        {
                            // self-closing unless a matching closing tag comes before the next opening one
                            boolean cat = true;
                            for (int find = pos + 1; find < length; find++) {
                                HtmlNode n;
                                if((n = nodes[find]).isEnabled(1)) {
                                    if (((Element2)n).isTag(tagId)) break;
                                } else if (n.isEnabled(2) && ((ClosingTag)n).isTag(tagId)) {
                                    cat = false;
                                    break;
                                }
                            }
                            el.selfClosing = cat;
                        }
                    }
                }
                // Only elements that stay open become the parent of the following nodes, which
                // sets the indentation of those nodes.
                if(!el.selfClosing) currentAnchor = el;
                el.appendHeader(sb);
                break;
            }

            case 2: // '\002'
            {
                ClosingTag fe = (ClosingTag)nodes[pos];
                sb.append(currentAnchor.indent);
                fe.appendHeader(sb);
                // A closing tag while the root is current has no open element to close, so it is
                // marked as an error. Otherwise the names are compared ignoring case, a mismatch
                // is reported with both escaped names, and the current element is popped either
                // way.
                if(currentAnchor.parent != null)
                {
                    String start = currentAnchor.name;
                    String end;
                    if(!(end = fe.name).equalsIgnoreCase(start))
                    {
                        sb.append("<i class='error'>#ERROR expected: </i>").append("<b>").append(escapeMarkup(start)).append("</b>").append("<i class='error'> found: </i>").append("<b>").append(escapeMarkup(end)).append("</b>")
                          .append("<i class='error'>  -----------------------------</i>\n\n");
                    }
                    currentAnchor = currentAnchor.parent;
                } else
                {
                    sb.append("\n<i class='error'>#ERROR -----------------------------</i>\n");
                }
                break;
            }

            case 3: // '\003'
            {
                String s;
                // Blank text nodes are dropped; the rest are trimmed and escaped.
                if((s = nodes[pos].toString().trim()).length() > 0)
                    sb.append(currentAnchor.indent).append(' ').append(escapeMarkup(s)).append('\n');
                break;
            }

            // Levels 4, 5 and 6 are written the same way, indented one step under the current
            // element.
            case 4: // '\004'
                sb.append(currentAnchor.indent).append(' ');
                nodes[pos].appendHeader(sb);
                break;

            case 5: // '\005'
                sb.append(currentAnchor.indent).append(' ');
                nodes[pos].appendHeader(sb);
                break;

            case 6: // '\006'
                sb.append(currentAnchor.indent).append(' ');
                nodes[pos].appendHeader(sb);
                break;

            default:
                break;
            }

        sink.setText(sb.append("</p></pre>").toString());
    }

    /**
     * Copies the Downloads into an array and sorts them by their natural ordering, so Download
     * must be comparable. Each one becomes an anchor whose href is the Download's string form and
     * whose label is the UrlLabeler rendering of its url under the session-id rules. Both the href
     * and the label are escaped.
     */
    private void appendLinkList(StringBuilder sb, List v)
    {
        int length;
        Download all[] = new Download[length = v.size()];
        v.toArray(all);
        Arrays.sort(all);
        UrlLabeler ll = new UrlLabeler(settings.sessionIdRules);
        for(int i = 0; i < length; i++)
            sb.append("<a href='").append(escapeMarkup(String.valueOf(all[i]))).append("'>").append(escapeMarkup(String.valueOf(ll.renderItem(all[i].url)))).append("</a>\n");

    }

    // Replaces characters that would open a tag or end an attribute value with their references
    private static String escapeMarkup(String s) {
        // String.valueOf turns null into the text null instead of throwing. Example: a<b> becomes
        // a&lt;b&gt;.
        String text = String.valueOf(s);
        int length = text.length();
        StringBuilder sb = new StringBuilder(length + 16);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch); break;
            }
        }
        return sb.toString();
    }

    /**
     * Looks at no more than the first 50 nodes and returns true at the first element with tag id
     * 13, 11, 5 or 25. For tag id 25 it also loads the title from the following node. It returns
     * false when none of these appears, and nodes other than elements are passed over.
     */
    public final boolean hasCharsetMeta() {
        int end;
        if ((end = this.nodes.length) > 50) end = 50;

        for (int pos = 0; pos < end; pos++) {
            HtmlNode node;

            if ((node = this.nodes[pos]).isEnabled(1)) {
                int tag = ((Element2) node).tagId;

                if (13 == tag || 11 == tag || 5 == tag) return true;

                if (25 == tag) {
                    if (pos + 1 < this.nodes.length) this.loadTitle(pos + 1);
                    return true;
                }
            }
        }

        return false;
    }
}
