/*
 * Holds a wildcard text with the same flag meanings as the other pattern types. It also offers a
 * lowercasing helper that handles a fixed set of accented capitals as well as ASCII ones.
 */
package unnamed;

final class TextPattern extends FlagHolder {

  String text;

  TextPattern(int flags, String text) {
    super(flags);
    this.text = text;
  }

  /**
   * ASCII capitals shift up by 32. A char found in AZ is replaced by the char at the same index in
   * az, and every other char passes through unchanged. Returns null for an empty string.
   */
  static String normalize(String s) {
    char c;
    int i, j, len = s.length();
    StringBuilder sb = new StringBuilder(len);
    for(i=0;i<len;++i) {
      c = s.charAt(i);
      if(c<=90&&c>=65) sb.append((char)(c+32));
      else if((j=AZ.indexOf(c))!=-1) sb.append(az.charAt(j));
      else sb.append(c);
    }
    return sb.length()>0?sb.toString():null;
  }

  // upper-case accented letters and their lower-case counterparts, index for index
  private final static String AZ = "\u00c4\u00cb\u00cf\u00d6\u00dc\u0178\u00c1\u0106\u00c9\u00cd\u00d3\u00da\u00dd\u00c0\u00c8\u00cc\u00d2\u00d9\u00c2\u0108\u00ca\u00ce\u00d4\u00db\u0102\u0114\u010c\u010e\u011a\u00c3\u00d1\u00d5\u00c5\u010a\u0116\u00c6\u0338\u00c7\u00d8\u00d0\u00de\u0104\u0118\u0100\u0112\u012a";
  private final static String az = "\u00e4\u00eb\u00ef\u00f6\u00fc\u00ff\u00e1\u0107\u00e9\u00ed\u00f3\u00fa\u00fd\u00e0\u00e8\u00ec\u00f2\u00f9\u00e2\u0109\u00ea\u00ee\u00f4\u00fb\u0103\u0115\u010d\u010f\u011b\u00e3\u00f1\u00f5\u00e5\u010b\u0117\u00e6\u0339\u00e7\u00f8\u0111\u00fe\u0105\u0119\u0101\u0113\u012b";

  public final String toString() {
    // Flag 8 prints as a lone '*'; otherwise bit 4 adds a leading star and bit 2 a trailing one.
    if(this.flags == 8) return "*";
    StringBuilder sb = new StringBuilder();
    if((flags&4)!=0) sb.append('*');
    sb.append(this.text);
    if((flags&2)!=0) sb.append('*');
    return sb.toString();
  }
}
