/*
 * Reduces text to lowercase letters, digits and the three characters '.', '-' and '*', dropping
 * everything else. It returns null when nothing survives.
 */
package unnamed;

public final class AlphanumericNormalizer extends TextFilter {

    /**
     * allow: 'a'-'z', '0'-'9', '-', '.' and '*'
     * uppercase 'A'-'Z' to lowercase
     */
    @Override
    public final String filter(String text) {

        if (text == null)
            return null;

        final int length = text.length();
        final StringBuilder filtered = new StringBuilder(length);

        char code;

        for (int i = 0; i < length; ++i) {

            // Characters above 'z' are dropped here, so accented letters and other non-ASCII
            // characters disappear entirely.
            if ((code = text.charAt(i)) <= 'z') {

                if (code < 'a' && (code > '9' || code < '0') && ".-*".indexOf(code) == -1) { // punctuation, caps

                    if (code <= 'Z' && code >= 'A') // A-Z -> a-z
                        filtered.append((char)(code + 32));
                }
                else
                    filtered.append(code);
            }
        }

        // For example, "Ab-C.1?" becomes "ab-c.1", while "!!" or "" leaves an empty builder and
        // yields null, not an empty string.
        return (text = filtered.toString()).isEmpty()
                ? null
                : text;
    }
}
