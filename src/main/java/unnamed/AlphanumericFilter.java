package unnamed;

/**
 * A text filter keeping only ASCII letters and digits,
 * with upper case letters turned to lower case.
 */
public final class AlphanumericFilter extends TextFilter {

    @Override
    protected final String filter(String input) {
        if (input == null)
            // return nothing
            return null;

        int length = input.length();
        StringBuilder buf = new StringBuilder(length);
        char ch;
        for (int i = 0; i < length; ++i) {
            // The nested comparisons keep only a-z, 0-9 and A-Z; every other char is dropped.
            if ((ch = input.charAt(i)) >= 'a') {
                if (ch <= 'z')
                    buf.append(ch);
            } else if (ch <= '9') {
                if (ch >= '0')
                    buf.append(ch);
            } else if (ch <= 'Z') {
                if (ch >= 'A')
                    buf.append((char) (ch + (char) ('a' - 'A')));
            }
        }

        // An input with no letters or digits gives null, not an empty string.
        if (buf.length() > 0)
            return buf.toString();
        else
            return null;
    }
}
// #end of file
