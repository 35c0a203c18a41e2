/*
 * Lowercases 'A' to 'Z' and turns both slash kinds into '/', keeping every other character. An
 * empty result becomes null.
 */
package unnamed;

public final class SlashNormalizer extends TextFilter {

   /**
    * '/' and '\' are both normalized as '/'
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
            
            if ((code = text.charAt(i)) != '/' && code != '\\') {
                if (code <= 'Z' && code >= 'A')
                    filtered.append((char)(code + 32));
                else
                    filtered.append(code);
            }
            else
                filtered.append('/');
        }
        
        // For example, "A\B/c" becomes "a/b/c", and "" yields null.
        return (text = filtered.toString()).isEmpty()
                ? null
                : text;
    }
}
