/*
 * Keeps only ASCII letters and digits from a string, returning null for null input or when no
 * character survives.
 */
package unnamed;

public final class AlphanumericFilter2 extends TextFilter {
    @Override
    public final String filter(String str) {
        if (str == null) {
            return null;
        } else {
            int length = str.length();
            StringBuilder builder = new StringBuilder(length);

            for (int i = 0; i < length; ++i) {
                char c = str.charAt(i);
                // Nested range test: a char up to 'z' (122) passes if it is at least 'a' (97),
                // within 'A'..'Z' (65..90) or within '0'..'9' (48..57), so "a-B_9" becomes "aB9".
                if (c <= 122 && (c >= 97 || c >= 65 && c <= 90 || c <= 57 && c >= 48)) {
                    builder.append(c);
                }
            }

            String newStr = builder.toString();
            return newStr.isEmpty() ? null : newStr;
        }
    }
}
