package unnamed;

/**
 * Tests one download against the black and white rule lists of a UrlFilter set; keywords
 * collects the terms passed to addKeyword.
 */
public final class ResourceMatcher {
  public UrlFilter rules = null;
  public Download request;
  private String fileName;
  String lowerFileName;
  public String label = null;
  public String keywords;
  public int hitCount = 0;
  public int missCount = 0;
  public int totalCount;
  
  public ResourceMatcher(UrlFilter rules, Download request) {
    this.rules = rules;
    this.request = request;
    fileName = request.url.getFile();
    // A URL with no file name is treated as "index.html", so lowerFileName is never null.
    if (fileName == null) fileName = "index.html";
    lowerFileName = fileName.toLowerCase();
  }

  /**
   * Determines if the request matches one of the black list rules.
   */
  public final boolean matches() {
    UrlFilter me = rules;
    Download r = request;
    if (me.blackRules != null) {
      RequestCondition c;
      int i = me.blackRules.length;
      // Rules are scanned from the last to the first, so later rules win when several match; a
      // null list never matches.
      while (i-- > 0) {
        c = me.blackRules[i];
        if (c.matches(r.url)
        && c.matchesPath(r.path)
        && c.matchesBaseName(r.baseName)
        && c.matchesExtension(r.extension)
        && c.matchesQuery(r.query))
        return true;
      }
    }
    return false;
  }
  
  public final RequestCondition findMatch() {
    UrlFilter me = rules;
    Download r = request;
    if (me.blackRules != null) {
      RequestCondition c;
      int i = me.blackRules.length;
      while (i-- > 0) {
        c = me.blackRules[i];
        if (c.matches(r.url)
        && c.matchesPath(r.path)
        && c.matchesBaseName(r.baseName)
        && c.matchesExtension(r.extension)
        && c.matchesQuery(r.query))
        return c;
      }
    }
    return null;
  }
  
  /**
   * Returns the matching black list rule.
   */
  public final RequestCondition findMatchWithValue(String value) {
    UrlFilter me = rules;
    Download r = request;
    if (me.blackRules != null) {
      RequestCondition c;
      int i = me.blackRules.length;
      while (i-- > 0) {
        c = me.blackRules[i];
        if (c.matches(r.url)
        && c.matchesPath(r.path)
        && c.matchesBaseName(r.baseName)
        && c.matchesMimeType(value)
        && c.matchesQuery(r.query))
        return c;
      }
    }
    return null;
  }
 
  /**
   * Checks if the resource matches one of the rules and returns true if it does.
   */
  public final boolean matchesSecondary() {
    UrlFilter me = rules;
    Download r = request;
    if (me.whiteRules != null) {
      RequestCondition c;
      int i = me.whiteRules.length;
      while (i-- > 0) {
        c = me.whiteRules[i];
        if (c.matches(r.url)
        && c.matchesPath(r.path)
        && c.matchesBaseName(r.baseName)
        && c.matchesExtension(r.extension)
        && c.matchesQuery(r.query)) return true;
      }
    }
    return false;
  }
  
  /**
   * Adds a keyword unless it already appears in the URL's subdomain or
   * overlaps with the keywords collected so far.
   */
  public final void addKeyword(String s) {
    // An empty keyword is ignored.
    if (s.length() > 0) {
      String s2 = s.toLowerCase();
      // A keyword that is contained in the subdomain, ignoring case, adds nothing.
      if (request.url.subdomain.toLowerCase().indexOf(s2) != -1) return;
      if (keywords == null) {
        keywords = s;
      }
      else {
        String keywords2 = keywords.toLowerCase();
        // Overlap is a case-insensitive substring test in both directions: with "ads tracker"
        // stored, "ads" is skipped because it is contained.
        if (keywords2.indexOf(s2) == -1 && s2.indexOf(keywords2) == -1) {
          keywords = keywords + ' ' + s;
        }
      }
    }
  }
  
  public final String toString() {
    return request.url.subdomain;
  }
}
