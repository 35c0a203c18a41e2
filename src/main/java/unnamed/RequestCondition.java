/*
 * Holds the extension, MIME type and query parameter rules of one archival filter and tests
 * request parts against them. The constructor splits the spec: the text before the first space
 * goes to ArchivalFilter, the text after '?' becomes query rules, and the space-separated tokens
 * between become type rules, with the superclass extension folded in as one more token. Each parse
 * method stores its rules in reverse order and marks any rule that another rule of the same kind
 * subsumes as redundant, which the match and covers methods then skip. The match methods record
 * the winning rule in matchedRule.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A rule specifying the rules a URL must pass to be considered
 * a match.
 */
public final class RequestCondition extends ArchivalFilter {
  /**
   * Extension-style patterns (tokens without '/'), held in reverse of spec order; null when the
   * spec named only MIME types.
   */
  public WildcardRule[] typeRules = null;
  public PathRule[] mimeRules = null;
  /**
   * Rule that satisfied the latest matchesMimeType or matchesExtension call, or null when that
   * call failed.
   */
  Rule matchedRule = null;
  /**
   * Query rules in reverse of spec order; null when the text after '?' has no non-blank '&' token.
   */
  public WildcardRule2[] queryRules = null;
  /**
   * Shared rule used in place of any query token whose name and value flags are both 1 (match
   * anything).
   */
  private final WildcardRule2 anyQueryRule = new WildcardRule2("*=*");
  private final WildcardRule anyType = new WildcardRule("*");

  public RequestCondition(int action, String spec) {
    super(spec == null? null : (spec.indexOf(' ') == -1? spec : spec.substring(0, spec.indexOf(' '))));
    String typeSpecification = null;
    String queryParams = null;
    this.action = action;
    String extensionRules = null;
    // Turns the superclass extension back into a wildcard token: null means any, bit 2 adds a
    // leading '*' and bit 4 a trailing one, so extension "htm" with type 6 gives "*htm*".
    if (extensionSet) {
      if (extension == null) {
        extensionRules = "*";
      }
      else {
        StringBuilder sb = new StringBuilder();
        if ((extensionType & 2) > 0) sb.append('*');
        sb.append(extension);
        if ((extensionType & 4) > 0) sb.append('*');
        extensionRules = sb.toString();
      }
    }
    
    if (spec != null) {
      typeSpecification = spec;
      int offset = spec.indexOf('?');
      // Everything after the first '?' is query text, even if it holds spaces.
      if (offset != -1) {
        queryParams = spec.substring(offset + 1).trim();
        typeSpecification = spec.substring(0, offset);
      }
      offset = typeSpecification.indexOf(' ');
      if (offset != -1) {
        typeSpecification = typeSpecification.substring(offset);
        if (extensionRules != null) {
          typeSpecification = extensionRules + typeSpecification;
        }
      }
      else {
        // No space means no explicit types, so only the superclass extension, possibly null,
        // remains.
        typeSpecification = extensionRules;
      }
    }
    else {
      typeSpecification = extensionRules;
    }
    
    // Clears the superclass extension fields once their pattern has been moved into the type
    // specification.
    extensionType = 1;
    extension = null;
    parseTypes(typeSpecification);
    parseQueryParams(queryParams);
  }
  
  public final void parseTypes(String typeSpecification) {
    if (typeSpecification == null || (typeSpecification = typeSpecification.trim()).isEmpty()) {
      typeRules = new WildcardRule[] {anyType};
      this.mimeRules = null;
      return;
    }
    List<WildcardRule> typeRules = new ArrayList<WildcardRule>();
    List<PathRule> pathRules = new ArrayList<PathRule>();
    char c;
    String pattern;
    int i, i2;
    StringBuilder sb = new StringBuilder();
    for (i = 0, i2 = typeSpecification.length(); i < i2; i++) {
      if ((c = typeSpecification.charAt(i)) <= ' ') {
        if (sb.length() > 0) {
          if ((pattern = sb.toString()).indexOf('/') == -1) {
            typeRules.add(new WildcardRule(pattern));
          }
          else if ("*/*".equals(pattern)) {
            typeRules.add(anyType);
          }
          else {
            pathRules.add(new PathRule(pattern));
          }
          sb.setLength(0);
        }
      }
      else {
        sb.append(c);
      }
    }
    
    // Flushes the final token, which has no trailing separator.
    if (sb.length() > 0) {
      if ((pattern = sb.toString()).indexOf('/') == -1) {
        typeRules.add(new WildcardRule(pattern));
      }
      else if ("*/*".equals(pattern)) {
        typeRules.add(anyType);
      }
      else {
        pathRules.add(new PathRule(pattern));
      }
    }
    
    // Reached when the text held only separators; treated like blank input.
    if (typeRules.isEmpty() && pathRules.isEmpty()) {
      this.typeRules = new WildcardRule[] {anyType};
      this.mimeRules = null;
      return;
    }
    int len;
    if ((len = typeRules.size()) == 0) {
      this.typeRules = null;
    }
    else {
      this.typeRules = new WildcardRule[len];
      for (WildcardRule extRule : typeRules) {
        // Filling from the end reverses the list, so the first token lands in the last slot and
        // the backward scans in the match methods visit tokens in spec order.
        this.typeRules[--len] = extRule;
      }
      WildcardRule rule;
      WildcardRule rule2;
      // Compares every pair once: when matchesComponent accepts the rule at the higher index over
      // the one at the lower index, the lower one is marked redundant; otherwise the reverse test
      // may mark the higher one.
      for (i = this.typeRules.length; i-- > 0;) {
        rule = this.typeRules[i];
        for (int i3 = i; i3-- > 0;) {
          rule2 = this.typeRules[i3];
          if (matchesComponent(rule.flags, rule.pattern, rule2.flags, rule2.pattern)) {
            rule2.redundant = true;
          }
          else if (matchesComponent(rule2.flags, rule2.pattern, rule.flags, rule.pattern)) {
            rule.redundant = true;
          }
        }
      }
    }
    
    if ((len = pathRules.size()) == 0) {
      this.mimeRules = null;
      return;
    }
    this.mimeRules = new PathRule[len];
    for (PathRule rule : pathRules) {
      this.mimeRules[--len] = rule;
    }
    
    PathRule mt;
    PathRule mt2;
    // Same pairwise test for MIME rules, requiring both the directory and the file parts to be
    // accepted.
    for (i = mimeRules.length; i-- > 0;) {
      mt = mimeRules[i];
      for (i2 = i; i2-- > 0;) {
        mt2 = mimeRules[i2];
        if (matchesComponent(mt.dirFlags, mt.dirName, mt2.dirFlags, mt2.dirName)
        && matchesComponent(mt.fileFlags, mt.fileName, mt2.fileFlags, mt2.fileName))
        mt2.redundant = true;
        else if (matchesComponent(mt2.dirFlags, mt2.dirName, mt.dirFlags, mt.dirName)
        && matchesComponent(mt2.fileFlags, mt2.fileName, mt.fileFlags, mt.fileName))
        mt.redundant = true;
      }
    }
  }
  
  /**
   * Splits on '&', drops blank tokens and turns each remaining one into a WildcardRule2; e.g.
   * "id=*&&page=2" yields two rules.
   */
  public final void parseQueryParams(String paramSpecification) {
    if (paramSpecification == null || (paramSpecification = paramSpecification.trim()).isEmpty()) {
      this.queryRules = null;
    }
    else {
      StringTokenizer tk = new StringTokenizer(paramSpecification, "&");
      List<WildcardRule2> paramRules = new ArrayList<WildcardRule2>();
      while (tk.hasMoreTokens()) {
        if ((paramSpecification = tk.nextToken().trim()).length() > 0) {
          WildcardRule2 queryRule = new WildcardRule2(paramSpecification);
          // A rule accepting any name and any value is replaced by the shared anyQueryRule.
          if (queryRule.nameFlags == 1 && queryRule.valueFlags == 1) {
            queryRule = anyQueryRule;
          }
          paramRules.add(queryRule);
        }
      }
      
      int len;
      if ((len = paramRules.size()) == 0) this.queryRules = null;
      else {
        this.queryRules = new WildcardRule2[len];
        for (WildcardRule2 r : paramRules) {
          this.queryRules[--len] = r;
        }
        WildcardRule2 qp1;
        WildcardRule2 qp2;
        for (int i = queryRules.length; i-- > 0;) {
          // Rules already marked redundant are not used to mark others.
          if (!(qp1 = queryRules[i]).redundant) {
            for (int j = i;
            j-- > 0;) {
              qp2 = queryRules[j];
              if (matchesComponent(qp1.nameFlags, qp1.name, qp2.nameFlags, qp2.name)
              && matchesComponent(qp1.valueFlags, qp1.value, qp2.valueFlags, qp2.value)) {
                qp2.redundant = true;
              }
              else if (matchesComponent(qp2.nameFlags, qp2.name, qp1.nameFlags, qp1.name)
              && matchesComponent(qp2.valueFlags, qp2.value, qp1.valueFlags, qp1.value)) {
                qp1.redundant = true;
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Checks if the MIME type of the result matches one of the patterns.
   */
  public final boolean matchesMimeType(String mimeType) {
    // Cleared first so a failed call leaves no stale rule behind.
    matchedRule = null;
    if (mimeType != null && mimeRules != null) {
      // Lowercased before matching; a null type or absent MIME rules gives false.
      mimeType = mimeType.toLowerCase();
      PathRule rule;
      int i = mimeRules.length;
      // Scans from the top index down, i.e. in spec order; the first non-redundant match wins.
      while (i-- > 0) {
        if (!(rule = mimeRules[i]).redundant && rule.matches(mimeType)) {
          matchedRule = rule;
          return true;
        }
      }
      return false;
    }
    return false;
  }

  public final boolean matchesExtension(String extension) {
    matchedRule = null;
    // With only MIME patterns in the spec, no extension can match.
    if (typeRules == null) return false;
    if (extension != null) extension = extension.toLowerCase();
    WildcardRule rule;
    int i = typeRules.length;
    while (i-- > 0) {
      if (!(rule = typeRules[i]).redundant && rule.matches(extension)) {
        matchedRule = rule;
        return true;
      }
    }
    return false;
  }

  public final boolean matchesQuery(String query) {
    // A request without a query matches only a condition without query rules, and a query never
    // matches a condition that has none.
    if (query == null) return queryRules == null? true : false;
    if (queryRules == null) return false;
    // Tokens are lowercased before KeyValuePair splits them into key and value.
    List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
    StringTokenizer tk = new StringTokenizer(query, "&");
    while (tk.hasMoreTokens()) {
      pairs.add(new KeyValuePair(tk.nextToken().toLowerCase()));
    }
    WildcardRule2 rule;
    boolean matched;
    int i = queryRules.length;
    // Each non-redundant rule needs at least one pair matching both name and value, so two rules
    // tested against a query with a single pair succeed only if that pair satisfies both.
    while (i-- > 0) {
      if (!(rule = queryRules[i]).redundant) {
        matched = false;
        for (KeyValuePair pair : pairs) {
          if (WildcardRule2.matches(rule.nameFlags, rule.name, pair.key)
          && WildcardRule2.matches(rule.valueFlags, rule.value, pair.value)) {
            matched = true;
            break;
          }
        }
        if (!matched) return false;
      }
    }
    return true;
  }

  /**
   * Requires the superclass test first. Type rules must be null on both sides, or every
   * non-redundant rule of filter must be accepted by matchesComponent against some non-redundant
   * rule here, each rule here consuming at most one of filter's rules. MIME rules are then checked
   * the same way by coversMimeRules, and query rules plus actions by coversQueryRules.
   */
  @Override
  public final boolean covers(UrlPattern filter) {
    if (!super.covers(filter)) return false;
   // Precondition: filter must be a RequestCondition, or this cast throws ClassCastException.
   RequestCondition f = (RequestCondition) filter;
   
   WildcardRule rr;
   WildcardRule other;
   
   if (this.typeRules != null || f.typeRules != null) {
    if (this.typeRules != null && f.typeRules != null) {
      List<WildcardRule> cr = new ArrayList<WildcardRule>();
      int i = f.typeRules.length;
      while (i-- > 0) {
        rr = f.typeRules[i];
        if (!rr.redundant) cr.add(rr);
      }
      for (i = this.typeRules.length; i-- > 0;) {
        rr = this.typeRules[i];
        if (!rr.redundant) for (Iterator<WildcardRule> it = cr.iterator(); it.hasNext();) {
          if (matchesComponent(rr.flags, rr.pattern, (other = it.next()).flags, other.pattern)) {
            it.remove();
            break;
          }
        }
      }
      if (!cr.isEmpty()) return false;
    }
    else return false;
   }
   
   // MIME rules must be present on both sides or on neither.
   if (this.mimeRules == null) {
    if (f.mimeRules != null) return false;
   }
   else if (f.mimeRules == null) return false;
    else if (!coversMimeRules(f.mimeRules)) return false;
      
    return coversQueryRules(f.action, f.queryRules);
  }


  /**
   * Collects the given non-redundant rules and removes each one that some non-redundant rule here
   * accepts in both directory and file parts; true only when none remain.
   */
  private boolean coversMimeRules(PathRule[] rules) {
    List<PathRule> cr = new ArrayList<PathRule>();
    int i = rules.length;
    while (i-- > 0) {
      if (!rules[i].redundant) cr.add(rules[i]);
    }
    PathRule rr;
    PathRule other;
    for (i = mimeRules.length; i-- > 0;) {
      if (!(rr = mimeRules[i]).redundant)
        for (Iterator<PathRule> it = cr.iterator(); it.hasNext();) {
          if (matchesComponent(rr.dirFlags, rr.dirName, (other = it.next()).dirFlags, other.dirName)
          && matchesComponent(rr.fileFlags, rr.fileName, other.fileFlags, other.fileName)) {
            it.remove();
            break;
          }
        }
    }
    if (!cr.isEmpty()) return false;
    return true;
  }
  
  /**
   * Both null covers and exactly one null does not; otherwise set1 gathers the texts of rules here
   * that accept some rule of the other side, and set2 the texts of those accepted.
   */
  private boolean coversQueryRules(int filterAction, WildcardRule2[] queryRules2) {
    boolean sl = queryRules == null;
    boolean fl = queryRules2 == null;
    
    if (!sl || !fl) {
      if (sl || fl) return false;
      Set<String> set1 = new HashSet<String>();
      Set<String> set2 = new HashSet<String>();
      WildcardRule2 qp1, qp2;
      int i2, i = queryRules.length;
      while (i-- > 0) {
        if (!(qp1 = queryRules[i]).redundant) {
          for (i2 = queryRules2.length; i2-- > 0;) {
            if (!(qp2 = queryRules2[i2]).redundant && matchesComponent(qp1.nameFlags, qp1.name, qp2.nameFlags, qp2.name)
            && matchesComponent(qp1.valueFlags, qp1.value, qp2.valueFlags, qp2.value)) {
              set1.add(qp1.toString());
              set2.add(qp2.toString());
            }
          }
        }
      }
      // No accepted pair means no cover.
      if (set2.isEmpty()) return false;
      // Passes only when the distinct texts in set1 number as many as all entries of queryRules,
      // and this action is 2 or equals the other's action.
      if (set1.size() == queryRules.length) {
        if (this.action == 2 || this.action == filterAction) return true;
      }
      return false;
    }
    return true;
  }
  
  /**
   * Writes the superclass name with wildcards from the nameType bits (2 leading '*', 4 trailing);
   * a null name writes "*".
   */
  public final void appendFilename(StringBuilder sb) {
    if (this.name == null) {
      sb.append('*');
      return;
    }
    if ((nameType & 2) > 0) sb.append('*');
    sb.append(this.name);
    if ((nameType & 4) > 0) sb.append('*');
  }
  
  public final String toMimeString() {
    StringBuilder sb = new StringBuilder();
    appendPattern(sb);
    return sb.toString();
  }

  /**
   * Writes type rules, then MIME rules, each from the top index down so tokens reappear in spec
   * order, separated by spaces; parsed arrays are never empty, so index 0 exists.
   */
  public final void appendPattern(StringBuilder sb) {
    int i;
    if (this.typeRules != null) {
      i = typeRules.length;
      while (i-- > 1) {
        typeRules[i].appendTo(sb);
        sb.append(' ');
      }
      typeRules[0].appendTo(sb);
    }
    if (mimeRules != null) {
      if (typeRules != null) sb.append(' ');
      i = mimeRules.length;
      while (i-- > 1) {
        mimeRules[i].appendTo(sb);
        sb.append(' ');
      }
      mimeRules[0].appendTo(sb);
    }
  }
  
  /**
   * Joins query rules with '&' in spec order.
   */
  public final void appendQueryParams(StringBuilder sb) {
    if (queryRules != null) {
      int i = queryRules.length;
      while (i-- > 0) {
        queryRules[i].appendTo(sb);
        if (i != 0) {
          sb.append('&');
        }
      }
    }
  }
  
  public final String getPatternText() {
    StringBuilder sb = new StringBuilder(200);
    writePattern(sb);
    return sb.toString();
  }

  /**
   * Writes host, path and filename, then a '.' before the types when there is exactly one type
   * rule (e.g. "index" and "html" give "index.html"), else a space. The query follows '?' directly
   * only when there are no MIME rules and at most one type rule, else after " ?".
   */
  @Override
  public final void writePattern(StringBuilder sb) {
    appendHost(sb);
    appendPath(sb);
    appendFilename(sb);
    if (mimeRules != null || typeRules != null) {
      sb.append(typeRules != null && typeRules.length == 1? '.' : ' ');
      appendPattern(sb);
    }
    if (queryRules != null) {
      if (mimeRules == null && (typeRules == null || typeRules.length <= 1)) sb.append('?');
      else sb.append(" ?");
      appendQueryParams(sb);
    }
  }
  
  /**
   * typeRules is non-null after construction unless the spec named MIME types alone, so only that
   * case is left to the other three tests.
   */
  public final boolean isExact() {
    if (super.isExact() || hasContent()
    || typeRules != null || queryRules != null) {
      return true;
    }
    return false;
  }
  
  public final boolean hasMimeRules() {
    if (this.mimeRules != null) return true;
    return false;
  }
}
