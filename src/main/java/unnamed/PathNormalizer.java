/*
 * Normalizes a path string: backslashes become forward slashes, control characters and spaces
 * become a plain space, and 'A' to 'Z' become lowercase. An empty result becomes null.
 */
package unnamed;

public final class PathNormalizer extends TextFilter {

   /**
    * replace '\' with '/' and uppercase 'A'-'Z' to lowercase
    */
    @Override
    public final String filter(String text) {
        
        if (text == null)
            return null;
        
        final int length = text.length();
        final StringBuilder processed = new StringBuilder(length);
        char code;
        
        for (int i = 0; i < length; ++i) {
            
            if ((code = text.charAt(i)) == '\\')
                processed.append('/');
            else if (code <= ' ')
                processed.append(' ');
            else if (code <= 'Z' && code >= 'A')
                processed.append((char)(code + 32));
            else
                processed.append(code);
        }
        
        // For example, "C:\Dir\A\tb" becomes "c:/dir/a b", and "" yields null.
        return (text = processed.toString()).isEmpty()
                ? null
                : text;
    }
}
