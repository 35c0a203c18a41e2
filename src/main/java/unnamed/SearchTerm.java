/*
 * Parses a query such as "site:foo*" into a type chosen by the prefix before the first colon, a
 * cleaned value and a wildcard mode (1 exact, 2 trailing star, 4 leading star, 6 both, 8 match
 * all). It prints the term back in the same syntax. Equality and hashing use type, mode and value
 * but not order.
 */
package unnamed;

final class SearchTerm {

  int type;
  int order;
  String value;
  int mode;

  public final boolean equals(Object o) {
    SearchTerm other = (SearchTerm)o;
    return (this.type==other.type&&this.mode==other.mode&&this.value.equals(other.value));
  }

  public final int hashCode() {
    return (this.type*31+this.mode)*31+this.value.hashCode();
  }

  private SearchTerm(int type, String value, int mode) {
    this.type = type;
    this.value = value;
    this.mode = mode;
  }

  /**
   * Returns null for null, blank or unknown-prefix text; text with no colon gets type 1.
   */
  public static SearchTerm parse(String text) {
    if(text==null) return null;
    text = text.trim();
    if(text.isEmpty()) return null;
    int i;
    String q;
    int type;
    if((i=text.indexOf(':'))!=-1) {
      q = text.substring(0, i).toLowerCase();
      text = text.substring(i+1);
    }
    else q = "word";
    if("word".equals(q)) type = 1;
    else if("wordalphabetical".equals(q)) type = 2;
    else if("wordfrequency".equals(q)) type = 3;
    else if("wordlength".equals(q)) type = 4;
    else if("site".equals(q)) type = 5;
    else if("sitealphabetical".equals(q)) type = 6;
    else if("sitefrequency".equals(q)) type = 7;
    else if("url".equals(q)) type = 8;
    else return null;

    int mode;
    // The mode bits come from stars at the ends: "*foo*" gives 4|2 = 6, and "foo" gives 1.
    if("*".equals(text)) mode = 8;
    else {
      mode = 0;
      if(text.startsWith("*")) mode=4;
      if(text.endsWith("*")) mode|=2;
      if(mode==0) mode = 1;
    }

    // URL terms drop their stars and always search by contains (6) unless they match everything:
    // "url:*abc" gives value "abc" with mode 6.
    if(8 == type) {
      if(text.length()>0) {
        while(text.startsWith("*")) text = text.substring(1);
        while(text.endsWith("*")) text = text.substring(0,text.length()-1);
      }
      mode = (mode==8||text.isEmpty())?8:6;
      return new SearchTerm(type, text, mode);
    }
    else if(5 == type || 6 == type || 7 == type) {
      //keep only lowercase letters, digits, '.', '-' and '_'; uppercase letters are lowered
      String s = text;
      int max = s.length();
      StringBuilder sb = new StringBuilder(max);
      char c;
      for(i=0;i<max;++i) {
        c = s.charAt(i);
        if(c>122) continue;
        else if(c<97) {
          if((c>57||c<48)&&c!=46&&c!=45&&c!=95) {
            if(c>=65&&c<=90) sb.append((char)(c+32));
            continue;
          }
        }
        sb.append(c);
      }
      s = sb.toString();
      // The character filter also removes stars, so "site:Foo*" yields value "foo" with mode 2; an
      // empty result matches everything.
      if(s.isEmpty()) mode=8;
      return new SearchTerm(type, s, mode);
    }
    else if(1 == type || 3 == type || 2 == type || 4 == type || 9 == type) {
      // Only the first word the tokenizer finds is kept; if there is none, the term matches
      // everything with an empty value.
      WordTokenizer tok = new WordTokenizer(text);
      TimedEntry entry;
      String val = null;
      if((entry=tok.nextWord())!=null) val=entry.name;
      if(val==null) return new SearchTerm(type, "", 8);
      return new SearchTerm(type, val, mode);
    }
    else return null;
  }

  public final void appendTo(StringBuilder sb) {
    if(8 == mode) sb.append('*');
    else {
      if((4&mode)>0) sb.append('*');
      sb.append(value);
      if((2&mode)>0) sb.append('*');
    }
  }

  /**
   * Type 1 has no prefix, so plain words print bare, while "site:Foo*" prints as "site:foo*".
   */
  public final String describe() {
    StringBuilder sb = new StringBuilder(30);
    switch(this.type) {
      case 1: break;//"word"
      case 2: sb.append("wordAlphabetical:"); break;
      case 3: sb.append("wordFrequency:"); break;
      case 4: sb.append("wordLength:"); break;
      case 5: sb.append("site:"); break;
      case 6: sb.append("siteAlphabetical:"); break;
      case 7: sb.append("siteFrequency:"); break;
      case 8: sb.append("url:"); break;
      case 9: sb.append("spell:"); break;
    }
    this.appendTo(sb);
    return sb.toString();
  }

  /**
   * True for types 2, 3, 4, 6, 7 and 9; false for 1, 5 and 8.
   */
  public final boolean isWordBased() {
    if(this.type==6||this.type==7||this.type==2||this.type==3
      ||this.type==4||this.type==9) return true;
    return false;
  }

  public final String toString() {
    return this.describe();
  }
}
