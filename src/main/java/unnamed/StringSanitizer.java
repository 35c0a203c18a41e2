/*
 * Filters text down to ASCII letters, digits and a fixed set of punctuation, dropping every other
 * character, such as spaces, control characters and non-ASCII letters.
 */
package unnamed;

public final class StringSanitizer extends TextFilter {
    

    @Override
    public final String filter(String str) {
        if (str == null) {
            return null;
        }
        
        StringBuilder sb;
        int len;
        char ch;

        len = str.length();
        sb = new StringBuilder(len);

        for (int i = 0; i < len; i++) {
            ch = str.charAt(i);
            
            if ((ch >= 'a' && ch <= 'z') 
                    || (ch >= 'A' && ch <= 'Z')
                    || (ch <= '9' && ch >= '0')
                    || "=+-*/|#~_.:,;!$%&?<>(){}[]\\\"\'".indexOf(ch) != -1) {
                sb.append(ch);
            }
        }
        // A null input, or one with no kept characters, gives null; for example, both "  " and "é"
        // return null.
        if ((str = sb.toString()).isEmpty()) {
            return null;
        }
        
        return str;
    }
}
