/*
 * Splits a token at its first '=' into a key and a value, leaving a side null when it is empty.
 */
package unnamed;

public final class KeyValuePair {

    
    String key;
    String value;

    
    KeyValuePair(String token) {
        this.key = null;
        this.value = null;
        
        int pos = token.indexOf('=');
        if (pos == -1) {
            key = token;
        }
        else {
            // Example: "=x" gives a null key and "x"; "a=" gives "a" and a null value.
            key = pos == 0 ? null : token.substring(0, pos);
            value = pos+1 == token.length() ? null : token.substring(pos+1);
        }
    }
}
