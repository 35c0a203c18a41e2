package unnamed;

public abstract class UrlPattern implements Cloneable {

	/**
	 * Filter types combine as bits: ENDS_WITH_FILTER marks a leading '*' and STARTS_WITH_FILTER a
	 * trailing one, so CONTAINS_FILTER (6) is both, as in "*foo*".
	 */
	private static final int EXACT = 0;
	/**
	 * The setters pair WHATEVER with a null string; its bit is apart from the filter bits, so the
	 * append methods add no '*' for it.
	 */
	private static final int WHATEVER = 1;
	private static final int ENDS_WITH_FILTER = 2;
	private static final int STARTS_WITH_FILTER = 4;
	private static final int CONTAINS_FILTER = 6;
	/**
	 * NO_TLD in subdomainType and tldType marks a numeric host whose text sits in domain alone;
	 * NO_PATH shares 0 with EXACT and, with a null path, means the root path only.
	 */
	private static final int NO_TLD = -1;
	private static final int NO_PATH = 0;

	/**
	 * Host parts start as WHATEVER with null strings, so a pattern built from null text matches
	 * any host.
	 */
	public String subdomain = null;
	public String domain = null;
	public String tld = null;
	/* WHATEVER == null */
	public int subdomainType = 1;
	public int domainType = 1;
	/* WHATEVER = 1, NO_TLD = -1 */
	public int tldType = 1;
	public String path = null;
	/* WHATEVER = 1, NO_PATH = 0 */
	public int pathType = 1;
	/* ohne Seperatoren */
	public String name = null;
	public String extension = null;
	/* WHATEVER = 1 */
	public int nameType = 1;
	public int extensionType = 1;

	/**
	 * Set by parseFilename when a non-empty extension, "*" included, follows the last '.'; cleared
	 * at the start of parsePattern.
	 */
	protected boolean extensionSet = false;
	/** Marks a rule of an editor table that takes no effect, as another rule covers it. */
	public boolean dirty;
	
	/**
	 * Null text leaves every part at its WHATEVER default.
	 */
	public UrlPattern(String p) {
		super();
		if (p != null)
			this.parsePattern(p);
	}
	
	/**
	 * Everything from '?' on is dropped, so query strings never reach the parts.
	 */
	public final void parsePattern(String s) {
		this.extensionSet = false;
		int p = s.indexOf('?');
		if (p != -1)
			s = s.substring(0, p);
		// The first '/' ends the host and the last '/' separates path from filename:
		// "example.com/a/b/f.txt" gives path text "/a/b" and filename "f.txt"; a trailing '/'
		// means no filename is parsed.
		p = s.indexOf('/');
		if (p == -1) {
			this.parseHost(s);
			return;
		}
		this.parseHost(s.substring(0, p));
		s = s.substring(p);
		int l = s.lastIndexOf('/');
		String h;
		// A single leading slash, as in "/f.txt", gives the root path.
		if (l == 0) {
			this.parsePath("/");
			if (s.length() == 1)
				return;
			h = s.substring(1);
		}
		else {
			this.parsePath(s.substring(0, l));
			if (s.length() - 1 == l)
				return;
			h = s.substring(l + 1);
		}
		this.parseFilename(h);
	}
	
	public final void parseHost(String s) {
		// extractHost yields null for blank input; null or "*" leaves every host part open.
		s = extractHost(s);
		if (s == null || "*".equals(s)) {
			this.setHostParts(WHATEVER, null, WHATEVER, null, WHATEVER, null);
			return;
		}
		int len = s.length();
		boolean numeric;
		// A lone digit gets ".*" appended and is not treated as numeric, so "5" ends up as domain
		// "5" with any subdomain and TLD.
		if (len == 1) {
			char ch = s.charAt(0);
			if (ch >= '0' && ch <= '9') {
				s += ".*";
			}
			numeric = false;
		} else
			numeric = isNumericHost(s);
		StringBuilder h = new StringBuilder(len).append(s);
		// Leading and trailing '*' become filter bits on the whole numeric text: "192.168.*" is
		// stored as domain "192.168." with STARTS_WITH_FILTER.
		if (numeric) {
			// Numerische Hosts werden als Domain ohne Subdomain und TLD gespeichert
			int subdomainType = EXACT;
			String subdomain;
			if (h.charAt(len - 1) == '*') {
				h.deleteCharAt(len - 1);
				subdomainType |= STARTS_WITH_FILTER;
			}
			int p = 0;
			if (p < h.length() && h.charAt(p) == '*') {
				h.deleteCharAt(p);
				subdomainType |= ENDS_WITH_FILTER;
			}
			s = h.substring(p);
			if (s.isEmpty()) {
				s = null;
				subdomainType = WHATEVER;
			}
			subdomain = s;
			// Arguments go in as (subdomainType, subdomain, domainType, domain, tldType, tld), so
			// the numeric text lands in domain, and NO_TLD in both outer types selects the numeric
			// branch of setHostParts.
			this.setHostParts(NO_TLD, null, subdomainType, subdomain, NO_TLD, null);
			return;
		}
		// The host is peeled from the right: TLD, then domain, then the rest as subdomain; a
		// trailing '*' on what remains is taken off before each label is cut out.
		int domainType = EXACT, p1 = 0;
		if (h.charAt(len - 1) == '*') {
			h.deleteCharAt(len - 1);
			domainType |= STARTS_WITH_FILTER;
		}
		// p1 ist einer nach dem letzten '.'
		int p = h.lastIndexOf(".");
		if (p != -1)
			p1 = p + 1;
		if (p1 < h.length() && h.charAt(p1) == '*') {
			h.deleteCharAt(p1);
			domainType |= ENDS_WITH_FILTER;
		}
		s = h.substring(p1);
		if (s.isEmpty()) {
			s = null;
			domainType = WHATEVER;
		}
		// Kein Punkt vor der TLD: nur die TLD ist angegeben
		if (p1 <= 1) {
			this.setHostParts(WHATEVER, null, WHATEVER, null, domainType, s);
			return;
		}
		String tld = s;
		int tldType = domainType;
		h.delete(p1 - 1, h.length());
		domainType = EXACT;
		len = h.length();
		if (len == 0 || "*".equals(h)) {
			this.setHostParts(WHATEVER, null, WHATEVER, null, tldType, tld);
			return;
		}
		if (h.charAt(len - 1) == '*') {
			h.deleteCharAt(len - 1);
			domainType |= STARTS_WITH_FILTER;
		}
		p = h.lastIndexOf(".");
		p1 = (p == -1 ? 0 : p + 1);
		if (p1 < h.length() && h.charAt(p1) == '*') {
			h.deleteCharAt(p1);
			domainType |= ENDS_WITH_FILTER;
		}
		s = h.substring(p1);
		if (s.isEmpty()) {
			s = null;
			domainType = WHATEVER;
		}
		// Kein Punkt vor der Domain: keine Subdomain
		if (p1 <= 1) {
			this.setHostParts(WHATEVER, null, domainType, s, tldType, tld);
			return;
		}
		// What lies before the domain's dot is the subdomain, which may itself hold dots.
		h.delete(p1 - 1, h.length());
		String subdomain;
		int subdomainType;
		len = h.length();
		if (len == 0 || "*".equals(h.toString())) {
			subdomainType = WHATEVER;
			this.setHostParts(subdomainType, null, domainType, s, tldType, tld);
			return;
		}
		// A trailing ".*" or leading "*." is dropped without a filter bit, so "*.www" parses the
		// same as "www"; matches tries a dot-free subdomain against each label of the URL's
		// subdomain anyway.
		if (h.toString().endsWith(".*")) {
			h.deleteCharAt(len - 1);
			h.deleteCharAt(len - 2);
		}
		if (h.toString().startsWith("*.")) {
			h.deleteCharAt(0);
			h.deleteCharAt(0);
		}
		subdomainType = EXACT;
		len = h.length();
		// Remaining '*' at either end become filter bits: "*cdn*" gives "cdn" with
		// CONTAINS_FILTER.
		if (len > 0 && h.charAt(len - 1) == '*') {
			h.deleteCharAt(len - 1);
			subdomainType |= STARTS_WITH_FILTER;
		}
		if (h.length() > 0 && h.charAt(0) == '*') {
			h.deleteCharAt(0);
			subdomainType |= ENDS_WITH_FILTER;
		}
		subdomain = h.toString();

		if (subdomain.isEmpty()) {
			subdomain = null;
			subdomainType = WHATEVER;
		}
		this.setHostParts(subdomainType, subdomain, domainType, s, tldType, tld);
	}
	
	/**
	 * Cleans each host part and writes all six fields. For names, characters above 'z' and any
	 * that are not a letter, digit or '-' ('.' too in the subdomain) are dropped and capitals
	 * lowercased; a part left empty becomes WHATEVER with null. The numeric branch runs only when
	 * subdomain and tld are null and both their types are NO_TLD, as parseHost passes for digit
	 * hosts.
	 */
	private void setHostParts(int subdomainType, String subdomain, int domainType, String domain, int tldType, String tld) {
		if (subdomain != null || subdomainType != NO_TLD || tld != null || tldType != NO_TLD) {
			if (subdomain != null) {
				int len = subdomain.length();
				StringBuilder sb = new StringBuilder(len);
				for (int i = 0; i < len; ++i) {
					char ch = subdomain.charAt(i);
					if (ch > 'z')
						continue;
					if (ch < 'a' && (ch > '9' || ch < '0') && ch != '.' && ch != '-') {
						if (ch >= 'A' && ch <= 'Z')
							sb.append((char)(ch + ('a' - 'A')));
					} else
						sb.append(ch);
				}
				if (sb.length() == 0) {
					subdomain = null;
					subdomainType = WHATEVER;
				}
				else
					subdomain = sb.toString();
			}
			if (subdomain == null || subdomainType == WHATEVER) {
				subdomain = null;
				subdomainType = WHATEVER;
			}
			if (domain != null) {
				int len = domain.length();
				StringBuilder sb = new StringBuilder(len);
				for (int i = 0; i < len; ++i) {
					char ch = domain.charAt(i);
					if (ch > 'z')
						continue;
					if (ch < 'a' && (ch > '9' || ch < '0') && ch != '-') {
						if (ch >= 'A' && ch <= 'Z')
							sb.append((char)(ch + ('a' - 'A')));
					} else
						sb.append(ch);
				}
				// Hyphens at an end without a '*' are stripped, so "-example-" becomes "example";
				// with a leading '*' the leading hyphens stay.
				if (domainType == EXACT || (domainType & ENDS_WITH_FILTER) == 0) {
					int l = sb.length();
					// Runs at most the original length times and deletes only while the first
					// character is '-', so each read stays inside the shrinking buffer.
					for (int i=0; i < l; ++i) {
						if (sb.charAt(0) == '-')
							sb.deleteCharAt(0);
					}
				}
				if (domainType == EXACT || (domainType & STARTS_WITH_FILTER) == 0) {
					int l = sb.length();
					while (l-- > 0 && sb.charAt(l) == '-') {
						sb.deleteCharAt(l);
					}
				}
				if (sb.length() == 0) {
					domain = null;
					domainType = WHATEVER;
				} else
					domain = sb.toString();
			}
			if (domain == null || domainType == WHATEVER) {
				domain = null;
				domainType = WHATEVER;
			}
			// TLDs keep letters only; digits and '-' go, so "co1" becomes "co".
			if (tld != null) {
				int len = tld.length();
				StringBuilder sb = new StringBuilder(len);
				for (int i = 0; i < len; ++i) {
					char ch = tld.charAt(i);
					if (ch > 'z')
						continue;
					if (ch < 'a') {
						if (ch >= 'A' && ch <= 'Z')
							sb.append((char)(ch + ('a' - 'A')));
					} else
						sb.append(ch);
				}
				if (sb.length() == 0) {
					tld = null;
					tldType = WHATEVER;
				} else
					tld = sb.toString();
			}
			if (tld == null || tldType == WHATEVER) {
				tld = null;
				tldType = WHATEVER;
			}
		} else {
			// Nur Ziffern und einzelne Punkte übernehmen
			if (domain != null) {
				int len = domain.length();
				StringBuilder sb = new StringBuilder(len);
				// Runs of dots collapse to one, so "10..0.1" becomes "10.0.1".
				boolean dot = false;
				for (int i = 0; i < len; ++i) {
					char ch = domain.charAt(i);
					if (ch <= '9' && ch >= '0') {
						sb.append(ch);
						dot = false;
					}
					else if (ch == '.' && !dot) {
						sb.append('.');
						dot = true;
					}
				}
				if (sb.length() == 0) {
					domain = null;
					domainType = WHATEVER;
				} else
					domain = sb.toString();
			}
			// An empty numeric host opens every part and replaces NO_TLD with WHATEVER, so later
			// code sees an ordinary any-host pattern.
			if (domain == null || domainType == WHATEVER) {
				subdomainType = WHATEVER;
				subdomain = null;
				domainType = WHATEVER;
				domain = null;
				tldType = WHATEVER;
				tld = null;
			}
		}
		
		this.subdomainType = subdomainType;
		this.subdomain = subdomain;
		this.domainType = domainType;
		this.domain = domain;
		this.tldType = tldType;
		this.tld = tld;
	}
	
	/**
	 * Blank input gives null. A trailing ':' or a ':' before an int port is cut, so
	 * "example.com:8080" gives "example.com"; the text is then cut to start at the last '/' and at
	 * the last ':' before HostConverter gets it.
	 */
	private static String extractHost(String h) {
		if (h == null || (h = h.trim()).isEmpty())
			return null;
		int p = h.lastIndexOf(':');
		if (p != -1) {
			if (p == h.length() - 1)
				h = h.substring(0, p);
			else {
				try {
					Integer.parseInt(h.substring(p + 1));
					h = h.substring(0, p);
				}
				catch (Exception e) {}
			}
		}
		p = h.lastIndexOf('/');
		if (p != -1)
			h = h.substring(p);
		p = h.lastIndexOf(':');
		if (p != -1)
			h = h.substring(p);
		return (new HostConverter()).convert(h);
	}
	
	/**
	 * True only if every character is a digit, '.' or '*' and at least one digit occurs: "10.*" is
	 * numeric, "*.*" is not.
	 */
	private static boolean isNumericHost(String h) {
		int p = h.length();
		boolean hasDigit = false;
		while (p-- > 0) {
			char ch = h.charAt(p);
			if (ch >= '0' && ch <= '9')
				hasDigit = true;
			else if (ch == '.' || ch == '*') {
			}
			else
				return false;
		}
		return hasDigit;
	}
	
	/**
	 * Backslashes count as slashes, runs of them collapse to one '/', and the result starts and
	 * ends with '/', so "a\b//c" becomes "/a/b/c/".
	 */
	public final void parsePath(String p) {
		if (p != null && (p = p.trim()).isEmpty()) {
			p = null;
		}
		else if (p != null) {
			int len = p.length();
			StringBuilder sb = new StringBuilder(len);
			boolean ok = true;
			for (int i = 0; i < len; ++i) {
				char ch = p.charAt(i);
				if (ch != '/' && ch != '\\') {
					ok = true;
					sb.append(ch);
				}
				else if (ok) {
					ok = false;
					sb.append('/');
				}
			}
			if (sb.charAt(0) != '/')
				sb.insert(0, '/');
			if (sb.charAt(sb.length() - 1) != '/')
				sb.append('/');
			p = sb.toString();
		}
		
		if (p == null || p.equals("/*/")) {
			this.setPath(WHATEVER, null);
			return;
		}
		if ("/".equals(p)) {
			this.setPath(NO_PATH, null);
			return;
		}
		
		int pathType = EXACT;
		int l = p.length();
		StringBuilder path = new StringBuilder(l).append(p);
		// p has at least two characters here, as it starts and ends with '/' and is not "/", so
		// both index reads are in range.
		if (path.charAt(l - 2) == '*') {
			path.delete(l - 2, l);
			pathType |= STARTS_WITH_FILTER;
		}
		if (path.charAt(1) == '*') {
			path.delete(0, 2);
			pathType |= ENDS_WITH_FILTER;
		}
		p = path.toString();
		if ("".equals(p) || "/".equals(p))
			this.setPath(WHATEVER, null);
		else {
			this.setPath(pathType, p);
		}
	}
	
	/**
	 * normalize keeps slashes and lowercases; a blank path becomes null while pathType is kept.
	 */
	private void setPath(int pathType, String path) {
		if (path != null && (path = path.trim()).isEmpty())
			path = null;
		else if (path != null) {
			path = UrlPattern.normalize(path, true);
		}
		this.pathType = pathType;
		this.path = path;
	}
	
	/**
	 * Slashes are removed and the text split at its last '.': "a.tar.gz" gives name "a.tar" and
	 * extension "gz", ".htaccess" an open name and extension "htaccess".
	 */
	public final void parseFilename(String p) {
		if (p != null && (p = p.trim()).isEmpty())
			p = null;
		else if (p != null) {
			int len = p.length();
			StringBuilder sb = new StringBuilder(len);
			for (int i = 0; i < len; ++i) {
				char ch = p.charAt(i);
				if (ch != '/' && ch != '\\')
					sb.append(ch);
			}
			p = sb.toString();
		}
		if (p == null) {
			this.extensionSet = false;
			this.setFilename(WHATEVER, null, WHATEVER, null);
			return;
		}
		// "*.*" opens both parts but still marks an extension as given.
		if ("*.*".equals(p)) {
			this.extensionSet = true;
			this.setFilename(WHATEVER, null, WHATEVER, null);
			return;
		}
		
		int pp = p.lastIndexOf('.');
		String extension;
		int et;
		// With no dot or nothing after it, the extension is open and extensionSet false; a lone
		// "*" after the dot opens it but sets extensionSet.
		if (pp == -1) {
			extension = null;
			et = WHATEVER;
			this.extensionSet = false;
		}
		else {
			StringBuilder sb = new StringBuilder(p.substring(pp + 1).trim());
			int len = sb.length();
			if (len == 0) {
				extension = null;
				et = WHATEVER;
				this.extensionSet = false;
			}
			else {
				if (sb.toString().equals("*")) {
					extension = null;
					et = WHATEVER;
					this.extensionSet = true;
				}
				else {
					this.extensionSet = true;
					et = EXACT;
					// "*htm*" becomes "htm" with CONTAINS_FILTER; "**" empties, and setFilename
					// then turns it into WHATEVER.
					if (sb.charAt(len - 1) == '*') {
						sb.deleteCharAt(len - 1);
						et |= STARTS_WITH_FILTER;
					}
					if (sb.charAt(0) == '*') {
						sb.deleteCharAt(0);
						et |= ENDS_WITH_FILTER;
					}
					extension = sb.toString();
				}
			}
		}
		String name;
		int nt;
		if (pp == 0) {
			name = null;
			nt = WHATEVER;
		}
		else {
			// The name is the trimmed text before the last dot, or all of it without a dot; "*" or
			// empty opens it.
			StringBuilder sb = new StringBuilder((pp == -1 ? p : p.substring(0, pp).trim()));
			int len = sb.length();
			if (len == 0 || sb.toString().equals("*")) {
				name = null;
				nt = WHATEVER;
			}
			else {
				nt = EXACT;
				if (sb.charAt(len - 1) == '*') {
					sb.deleteCharAt(len - 1);
					nt |= STARTS_WITH_FILTER;
				}
				if (sb.charAt(0) == '*') {
					sb.deleteCharAt(0);
					nt |= ENDS_WITH_FILTER;
				}
				name = sb.toString();
			}
		}
		this.setFilename(nt, name, et, extension);
	}
	
	/**
	 * An empty or blank part becomes WHATEVER with null, whatever type was passed; unlike host and
	 * path, nothing is lowercased here.
	 */
	private void setFilename(int nt, String name, int et, String ext) {
		if (name == null || (name = name.trim()).isEmpty()) {
			nt = WHATEVER;
			name = null;
		}
		this.nameType = nt;
		this.name = name;
		if (ext == null || (ext = ext.trim()).isEmpty()) {
			et = WHATEVER;
			ext = null;
		}
		this.extensionType = et;
		this.extension = ext;
	}
	
	/**
	 * Drops characters from 256 up, maps '/' and '\' to '/' or drops them as slashAllowed says,
	 * passes every other character through Download.charMap and lowercases the result.
	 */
	static String normalize(String s, boolean slashAllowed) {
		int lenP = s.length();
		StringBuilder sb = new StringBuilder(lenP);
		for (int i = 0; i < lenP; ++i) {
			char ch = s.charAt(i);
			if (ch < 256) {
				if (ch == '/' || ch == '\\') {
					if (slashAllowed) sb.append('/');
				}
				else
					sb.append(Download.charMap[ch]);
			}
		}
		return sb.toString().toLowerCase();
	}
	
	/**
	 * True when each component of other lies within this pattern's component, through
	 * matchesComponent for host and filename parts and matchesPathPattern for the path. A numeric
	 * pattern covers only numeric ones, comparing domain alone.
	 */
	public boolean covers(UrlPattern other) {
		if (this.subdomainType == NO_TLD) {
			if (other.subdomainType != NO_TLD)
				return false;
			if (!matchesComponent(this.domainType, this.domain, other.domainType, other.domain))
				return false;
		}
		else {
			if (!matchesComponent(this.tldType, this.tld, other.tldType, other.tld))
				return false;
			if (!matchesComponent(this.domainType, this.domain, other.domainType, other.domain))
				return false;
			if (!matchesComponent(this.subdomainType, this.subdomain, other.subdomainType, other.subdomain))
				return false;
		}
		
		if (!matchesPathPattern(this.pathType, this.path, other.pathType, other.path))
			return false;
		
		if (!matchesComponent(this.nameType, this.name, other.nameType, other.name))
			return false;
		return matchesComponent(this.extensionType, this.extension, other.extensionType, other.extension);
	}
	
	// Pfade tragen die Trennzeichen '/' der weggefallenen Wildcards noch mit
	private static boolean matchesPathPattern(int type, String pattern, int otherType, String other) {
		if (type == WHATEVER)
			return true;
		if (type == otherType)
			return (pattern == null && other == null) || (other != null && other.equals(pattern));
		if (other == null)
			return false;
		if (type == ENDS_WITH_FILTER && otherType == EXACT)
			return other.substring(1).endsWith(pattern);
		if (type == STARTS_WITH_FILTER && otherType == EXACT)
			return other.substring(0, other.length() - 1).startsWith(pattern);
		// The other path's outer slashes not replaced by a '*' are cut before searching, so exact
		// "/a/b/" is searched as "a/b".
		if (type == CONTAINS_FILTER) {
			switch (otherType) {
			case EXACT:
				other = other.substring(1, other.length() - 1);
				break;
			case ENDS_WITH_FILTER:
				other = other.substring(0, other.length() - 1);
				break;
			case STARTS_WITH_FILTER:
				other = other.substring(1);
				break;
			default:
				break;
			}
			return other.indexOf(pattern) != -1;
		}
		return false;
	}
	
	/**
	 * EXACT needs an equal exact other; ENDS_WITH accepts exact or ENDS_WITH others ending with
	 * the pattern, so "*ample" covers "*example"; STARTS_WITH likewise; CONTAINS accepts any
	 * filter type holding the pattern. A null other fails unless this part is WHATEVER.
	 */
	protected static boolean matchesComponent(int type, String pattern, int otherType, String other) {
		if (type == WHATEVER)
			return true;
		if (other == null)
			return false;
		switch (type) {
		case EXACT:
			if (otherType != EXACT || !other.equals(pattern))
				return false;
			break;
		case ENDS_WITH_FILTER:
			if ((otherType != EXACT && otherType != ENDS_WITH_FILTER) || !other.endsWith(pattern))
				return false;
			break;
		case STARTS_WITH_FILTER:
			if ((otherType != EXACT && otherType != STARTS_WITH_FILTER) || !other.startsWith(pattern))
				return false;
			break;
		case CONTAINS_FILTER:
			if ((otherType != EXACT && otherType != ENDS_WITH_FILTER && otherType != STARTS_WITH_FILTER && otherType != CONTAINS_FILTER)
				|| other.indexOf(pattern) == -1)
				return false;
			break;
		// Other type values, such as NO_TLD, never match.
		default:
			return false;
		}
		return true;
	}

	/**
	 * A numeric pattern checks only the URL's domain; otherwise TLD and domain must pass before
	 * the subdomain is tried.
	 */
	public final boolean matches(Url url) {
		if (subdomainType == NO_TLD)
			return matchesPart(domainType, domain, url.domain);

		if (!matchesPart(tldType, tld, url.getTld()))
			return false;
		if (!matchesPart(domainType, domain, url.domain))
			return false;
		
		int subdomainType = this.subdomainType;
		String subdomain = this.subdomain;
		String urlSubdomain = url.getSubdomain();
		if (subdomainType == WHATEVER)
			return true;
		if (urlSubdomain == null)
			return false;
		
		// Subdomains können aus einem oder mehr Teilen bestehen!
		if (subdomain.indexOf('.') != -1) {
			// A dotted pattern subdomain is compared with the URL's whole subdomain.
			switch (subdomainType) {
			case ENDS_WITH_FILTER:
				return urlSubdomain.endsWith(subdomain);
			case STARTS_WITH_FILTER:
				return urlSubdomain.startsWith(subdomain);
			case CONTAINS_FILTER:
				return (urlSubdomain.indexOf(subdomain) != -1);
			case EXACT:
				return urlSubdomain.equals(subdomain);
			}
			return false;
		}

		// A dot-free pattern is tried against each non-empty label: "www" EXACT matches subdomain
		// "cdn.www" through its label "www", and empty labels from ".." are skipped.
		int from = urlSubdomain.indexOf('.');
		if (from == -1) {
			switch (subdomainType) {
			case ENDS_WITH_FILTER:
				return urlSubdomain.endsWith(subdomain);
			case STARTS_WITH_FILTER:
				return urlSubdomain.startsWith(subdomain);
			case CONTAINS_FILTER:
				return (urlSubdomain.indexOf(subdomain) != -1);
			case EXACT:
				return urlSubdomain.equals(subdomain);
			}
			return false;
		}
		// to marks the start of the current label and from the dot ending it; the last label, with
		// no dot after it, is checked separately below.
		int to = 0;
		String sd;
		do {
			sd = urlSubdomain.substring(to, from);
			++from;
			to = from;
			if (!"".equals(sd)) {
				switch (subdomainType) {
				case ENDS_WITH_FILTER:
					if (sd.endsWith(subdomain))
						return true;
					break;
				case STARTS_WITH_FILTER:
					if (sd.startsWith(subdomain))
						return true;
					break;
				case CONTAINS_FILTER:
					if (sd.indexOf(subdomain) != -1)
						return true;
					break;
				case EXACT:
					if (sd.equals(subdomain))
						return true;
					break;
				}
			}
			if ((from = urlSubdomain.indexOf('.', to)) == -1) {
				if (to < urlSubdomain.length()) {
					sd = urlSubdomain.substring(to);
					switch (subdomainType) {
					case ENDS_WITH_FILTER:
						return sd.endsWith(subdomain);
					case STARTS_WITH_FILTER:
						return sd.startsWith(subdomain);
					case CONTAINS_FILTER:
						return (sd.indexOf(subdomain) != -1);
					case EXACT:
						return sd.equals(subdomain);
					}
				}
				return false;
			}
		} while (true);
	}
	
	/**
	 * A null path matches any URL path when open, or only "/" for NO_PATH; the URL path is
	 * lowercased to meet the lowercase stored path.
	 */
	public final boolean matchesPath(String urlPath) {
		if (this.path == null) {
			if (pathType == WHATEVER)
				return true;
			return "/".equals(urlPath);
		}
		return matchesPart(pathType, path, urlPath.toLowerCase());
	}
	
	public final boolean matchesFilename(String f) {
		if (f == null) {
			if (nameType == WHATEVER && extensionType == WHATEVER)
				return true;
			return false;
		}
		
		// Both sides are lowercased and split at the last '.': "Report.PDF" gives name "report"
		// and extension "pdf"; ".profile" has no name, and "readme" or "file." no extension, which
		// only an open filter accepts.
		f = f.toLowerCase();
		int sp = f.lastIndexOf('.');
		String ext = null, name = null;
		if (sp != -1) {
			ext = (sp + 1 == f.length() ? null : f.substring(sp + 1));
			name = (sp == 0 ? null : f.substring(0, sp));
		}
		else
			name = f;

		// Ohne Namen passt nur ein beliebiger Namensfilter
		if (name == null) {
			if (nameType != WHATEVER)
				return false;
		} else if (!matchesPart(nameType, this.name == null ? null : this.name.toLowerCase(), name))
			return false;
		if (ext == null) {
			if (extensionType != WHATEVER)
				return false;
			return true;
		}
		
		return matchesPart(extensionType, extension == null ? null : extension.toLowerCase(), ext);
	}
	
	/**
	 * Tests the name part alone and case-sensitively, as nothing here lowercases either side.
	 */
	public final boolean matchesBaseName(String f) {
		if (f == null) {
			if (nameType == WHATEVER)
				return true;
			return false;
		}
		
		return matchesPart(nameType, name, f);
	}

	/**
	 * An open type accepts even null; any other type rejects null.
	 */
	private static boolean matchesPart(int type, String pat, String str) {
		if (type == WHATEVER)
			return true;
		if (str == null)
			return false;
		switch (type) {
		case EXACT:
			return str.equals(pat);
		case ENDS_WITH_FILTER:
			return str.endsWith(pat);
		case STARTS_WITH_FILTER:
			return str.startsWith(pat);
		case CONTAINS_FILTER:
			return (str.indexOf(pat) != -1);
		}
		return false;
	}
	
	public final String hostString() {
		StringBuilder sb = new StringBuilder(30);
		this.appendHost(sb);
		return sb.toString();
	}
	
	/**
	 * Writes '*' for open parts and around filtered ones by their bits; a numeric host (tldType
	 * NO_TLD) writes the domain only. An open subdomain with "example" and "com" gives
	 * "*.example.com".
	 */
	public final void appendHost(StringBuilder sb) {
		if (tldType != NO_TLD) {
			if (subdomain == null)
				sb.append('*');
			else {
				if ((subdomainType & ENDS_WITH_FILTER) > 0)
					sb.append('*');
				sb.append(subdomain);
				if ((subdomainType & STARTS_WITH_FILTER) > 0)
					sb.append('*');
			}
			sb.append('.');
		}
		
		if (domain == null)
			sb.append('*');
		else {
			if ((domainType & ENDS_WITH_FILTER) > 0)
				sb.append('*');
			sb.append(domain);
			if ((domainType & STARTS_WITH_FILTER) > 0)
				sb.append('*');
		}
		
		if (tldType != NO_TLD) {
			sb.append('.');
			if (tld == null)
				sb.append('*');
			else {
				if ((tldType & ENDS_WITH_FILTER) > 0)
					sb.append('*');
				sb.append(tld);
				if ((tldType & STARTS_WITH_FILTER) > 0)
					sb.append('*');
			}
		}
	}
	
	public final String pathString() {
		StringBuilder sb = new StringBuilder(50);
		this.appendPath(sb);
		return sb.toString();
	}
	
	public final void appendPath(StringBuilder sb) {
		if (path == null)
			sb.append((pathType == WHATEVER ? "/*/" : "/"));
		else {
			if ((pathType & ENDS_WITH_FILTER) > 0)
				sb.append("/*");
			sb.append(path);
			if ((pathType & STARTS_WITH_FILTER) > 0)
				sb.append("*/");
		}
	}
	
	public final String filenameString() {
		StringBuilder sb = new StringBuilder(30);
		this.appendFilename(sb);
		return sb.toString();
	}
	
	/**
	 * An open name or extension prints as '*', so fully open parts read "*.*".
	 */
	public void appendFilename(StringBuilder sb) {
		if (name == null)
			sb.append('*');
		else {
			if ((nameType & ENDS_WITH_FILTER) > 0)
				sb.append('*');
			sb.append(name);
			if ((nameType & STARTS_WITH_FILTER) > 0)
				sb.append('*');
		}
		sb.append('.');
		if (extension == null)
			sb.append('*');
		else {
			if ((extensionType & ENDS_WITH_FILTER) > 0)
				sb.append('*');
			sb.append(extension);
			if ((extensionType & STARTS_WITH_FILTER) > 0)
				sb.append('*');
		}
	}
	
	public String getPatternText() {
		return this.getPattern();
	}
	
	public void writePattern(StringBuilder sb) {
		this.appendPattern(sb);
	}
	
	/**
	 * Returns null when hasContent finds nothing set, instead of printing "*.*.*".
	 */
	public final String getPattern() {
		if (!this.hasContent())
			return null;
		StringBuilder sb = new StringBuilder(200);
		this.appendPattern(sb);
		return sb.toString();
	}
	
	private void appendPattern(StringBuilder sb) {
		this.appendHost(sb);
		if (this.path == null && pathType == WHATEVER && name == null && extension == null)
			return;
		this.appendPath(sb);
		if (name == null && extension == null)
			return;
		this.appendFilename(sb);
	}
	
	public abstract boolean isExact();
	
	/**
	 * A NO_PATH root pattern counts as content even with every string null.
	 */
	public final boolean hasContent() {
		return !(subdomain == null && domain == null && tld == null && path == null && pathType == WHATEVER && name == null && extension == null);
	}
	
	public final boolean isHostOnly() {
		return path == null && pathType == WHATEVER && name == null && extension == null;
	}
	
	public final boolean hasNoFilename() {
		return name == null && extension == null;
	}
	
	protected abstract UrlPattern copyInstance();
	
	/**
	 * copyInstance is used only if Object.clone throws.
	 */
	@Override
	public Object clone() {
		UrlPattern obj;
		try {
			obj = (UrlPattern)super.clone();
		} catch (Exception e) {
			obj = this.copyInstance();
		}
		return obj;
	}
}
