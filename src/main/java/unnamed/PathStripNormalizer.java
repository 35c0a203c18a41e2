/*
 * Lowercases 'A' to 'Z' and removes every forward slash and backslash from the text. It returns
 * null when nothing is left.
 */
package unnamed;

public final class PathStripNormalizer extends TextFilter {

   /**
    * accept all but '/' and '\'
    */
    @Override
    public final String filter(final String text) {

        if (text == null)
            return null;
        
        final int length = text.length();
        final StringBuilder result = new StringBuilder(length);
        char code;

        for (int i = 0; i < length; ++i) {

            if ((code = text.charAt(i)) != '/' && code != '\\') {
                if (code <= 'Z' && code >= 'A')
                    result.append((char)(code + 32));
                else
                    result.append(code);
            }
        }
        
        // For example, "/A\b" becomes "ab", while "//" leaves an empty builder and yields null.
        return (result.toString()).isEmpty()
                ? null
                : result.toString();
    }
}
