/*
 * Matches strings against a wildcard pattern whose flag value picks the test (1 exact, 2 prefix, 4
 * suffix, 6 contains, 8 anything), and optionally against a domain label. It prints the pattern
 * back with '*' marks. Static helpers reduce a URL-like string to a lowercase host and test for
 * digits and dots.
 */
package unnamed;

final class DomainPattern extends FlagHolder {

  String pattern;
  String domain;

  DomainPattern(int flags, String text, String domain) {
    super(flags);
    this.pattern = text;
    this.domain = domain;
  }

  /**
   * Compares only the text after the last dot, cut off before any last '%'; a null domain accepts
   * every input.
   */
  public final boolean matchesDomain(String t) {
    if(this.domain==null) return true;
    int i = t.lastIndexOf('.');
    if(i!=-1) t = t.substring(i+1);
    if((i=t.lastIndexOf('%'))!=-1) t = t.substring(0, i);
    if(!domain.equals(t)) return false;
    return true;
  }

  public final StringBuilder appendPattern() {
    StringBuilder sb = new StringBuilder();
    if(this.flags == 8) return sb.append('*');
    if((flags&4)!=0) sb.append('*');
    sb.append(this.pattern);
    if((flags&2)!=0) sb.append('*');
    return sb;
  }

  /**
   * The input is lowercased but the pattern is not; flag values other than 1, 2, 4 and 6 accept
   * everything.
   */
  public final boolean matchesPattern(String s) {
    s = s.toLowerCase();
    switch(this.flags) {
      case 1: if(!s.equals(this.pattern)) return false; break;
      case 2: if(!s.startsWith(this.pattern)) return false; break;
      case 4: if(!s.endsWith(this.pattern)) return false; break;
      case 6: if(s.indexOf(this.pattern)==-1) return false; break;
    }
    return true;
  }

  static String extractHost(String s) {
    int max = s.length();
    if(s.charAt(max-1)=='/') s = s.substring(0, --max); //trailing slash
    int i;
    if((i=s.lastIndexOf('/'))!=-1) s = s.substring(i+1); //remove all path
    if((i=s.lastIndexOf(':'))!=-1) { //drop a numeric port
      try{Integer.parseInt(s.substring(i+1)); s = s.substring(0, i);}
      catch(Exception e) {}
    }
    // Whatever comes before a remaining non-numeric colon is dropped.
    if((i=s.lastIndexOf(':'))!=-1) s = s.substring(i+1);
    max = s.length();
    StringBuilder sb = new StringBuilder(max);
    for(i=0;i<max;++i) {
      char c = s.charAt(i);
      if(c>122) continue;
      else if(c<97) {
        if((c>57||c<48)&&c!=46&&c!=45&&c!=95) {
          if(c>=65&&c<=90) sb.append((char)(c+32));
          continue;
        }
      }
      sb.append(c);
    }
    if(sb.length()>0) return sb.toString();
    return null;
  }

  /**
   * Accepts only digits and dots; an empty string returns true.
   */
  static boolean isNumeric(String s) {
    int i = s.length();
    char c;
    while(i-->0) {
      c = s.charAt(i);
      if((c>=48&&c<=57)||c==46) continue;
      else return false;
    }
    return true;
  }

  public final String toString() {
    StringBuilder sb = appendPattern();
    if(domain!=null) sb.append('.').append(domain);
    return sb.toString();
  }
}
