/*
 * Parses one header line, optionally in the form "Name: value", into a name, a main value and a
 * map of ";"-separated parameters. The constructor scans the string with a single index in stages:
 * name, separator, value, then a loop that reads one parameter per pass. Any character with code
 * 32 or below counts as whitespace. Each stage returns as soon as the input ends, leaving the
 * later fields null or empty. getParam reads the map, and toString rebuilds a normalised header
 * text from the parsed parts.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class HeaderValue {
    
    String name;
    public String value;
    /**
     * Keys are the parameter names; a null value means the parameter appeared without a value.
     */
    private Map params = new HashMap();

    /**
     * value must be non-empty, since the first charAt would throw on an empty string. withName
     * selects whether a header name precedes the value.
     */
    public HeaderValue( boolean withName, String value ){
        int i = 0;
        int len = value.length();
        char c;
        if( withName ){
            StringBuilder nameOb = new StringBuilder();
            // The name ends at the first whitespace or colon. If the input ends inside the name,
            // only name is set and value stays null. For example "Close" gives name "Close".
            loop1: do {
                c = value.charAt(i);
                if( c <=  32 || c == ':' ) break loop1;
                nameOb.append( c );
                i++;
                if( i == len ){
                    name = nameOb.toString();
                    return;
                }
            } while( true );
            name = nameOb.toString();
            // Skips whitespace after the name, then a colon and the whitespace after it. For
            // "Content-Type : text/html" the scan stops at 't'.
            if( c <= ' ' ){
                do {
                    i++;
                    if( i == len )
                        return;
                    c = value.charAt(i);
                } while( c <= 32 );
            }
            if( c == ':' ){
                do {
                    i++;
                    if( i == len )
                        return;
                    c = value.charAt(i);
                } while( c <= 32 );
            }
        } else {
            // Without a name, only leading whitespace is skipped; all-whitespace input leaves
            // value null.
            do {
                c = value.charAt(i);
                if( c > 32 ) break;
                i++;
                if( i == len )
                    return;
            } while( true );
        }
        // consume value
        {
            StringBuilder valueOb = new StringBuilder();
            // The main value runs up to whitespace or ';'. For "text/html; charset=utf-8" it is
            // "text/html".
            do {
                valueOb.append( c );
                i++;
                if( i == len ){
                    this.value = valueOb.toString();
                    return;
                }
                c = value.charAt(i);
                if( c <= 32 || c == ';' ){
                    break;
                }
            } while( true );
            this.value = valueOb.toString();
        }
        // Skips whitespace, then at most one ';' and the whitespace after it, so the index lands
        // on the first parameter name.
        if( c <= 32 ){
            do {
                i++;
                if( i == len )
                    return;
                c = value.charAt(i);
            } while( c <= 32 );
        }
        if( c == ';' ){
            do {
                i++;
                if( i == len )
                    return;
                c = value.charAt(i);
            } while( c <= 32 );
        }
        // consume parameters if existent
        do {
            if( i >= len ) return;
            do {
                c = value.charAt(i);
                if( c > 32 ) break;
                i++;
                if( i == len )
                    return;
            } while( true );
            // parameter name
            StringBuilder nameOb = new StringBuilder();
            // A parameter name runs to whitespace or '='. At end of input the name is stored with
            // no value.
            PName: do {
                nameOb.append( c );
                i++;
                if( i == len ){
                    this.params.put( nameOb.toString(), null );
                    return;
                }
                c = value.charAt(i);
                if( c <= 32 || c == '=' ) break PName;
            } while( true );
            // skip whitespace before a possible '='
            do {
                // If the next non-blank character is not '=', the name is stored without a value
                // and the loop restarts on that character. So "a b" yields two valueless
                // parameters.
                c = value.charAt(i);
                if( c > 32 ) break;
                i++;
                if( i == len )
                    return;
            } while( true );
            if( c == '=' ){
                i++;
                while( i < len ){
                    c = value.charAt(i);
                    if( c > ' ' ) break;
                    i++;
                }
                if( i == len ){
                    this.params.put( nameOb.toString().toLowerCase(), null );
                    continue;
                }

                StringBuilder parOb = new StringBuilder();
                // A quoted value runs to the matching quote of the same kind, with no escape
                // handling. Then the closing quote and any whitespace or ';' are skipped.
                if( c == '\'' || c == '"' ){
                    // string value
                    char quoteChar = c;
                    i++;
                    while( i < len ){
                        c = value.charAt(i);
                        if( c == quoteChar ) break;
                        parOb.append( c );
                        i++;
                    }
                    i++;
                    while( i < len ){
                        c = value.charAt(i);
                        if( c > ' ' && c != ';' ) break;
                        i++;
                    }
                } else {
                    // token/attribute value
                    while( i < len ){
                        c = value.charAt(i);
                        if( c == '\r' || c == '\n' || c == ';' ) break;
                        parOb.append( c );
                        i++;
                    }
                    while( i < len ){
                        c = value.charAt(i);
                        if( c > ' ' && c != ';' ) break;
                        i++;
                    }
                }
                // Keys are stored lowercased, so lookups must use lowercase names. An empty value
                // is stored as null.
                this.params.put( nameOb.toString().toLowerCase(),
                        parOb.length() > 0 ? parOb.toString() : null );
            } else {
                this.params.put( nameOb.toString().toLowerCase(), null );
            }
            
        } while( true );
    }
    /**
     * Returns null both for an absent parameter and for one given without a value.
     */
    public final String getParam( String name ){
        return (String) params.get( name );
    }
    /**
     * Parameters follow HashMap iteration order, not input order. A value is wrapped in single
     * quotes when it contains a double quote, and in double quotes otherwise.
     */
    public final String toString(){
        StringBuilder out = new StringBuilder( 30 )
            .append( name ).append( ':' ).append( value );
        if( !params.isEmpty() ){
            String val;
            Map.Entry entry;
            for( Iterator it = params.entrySet().iterator(); it.hasNext(); ){
                entry = (Map.Entry) it.next();
                out.append( "; " ).append( (String) entry.getKey() );
                if( (val = (String) entry.getValue() ) != null ){
                    out.append( '=' );
                    if( val.indexOf( '"' ) != -1 ) out.append( '\'' ).append( val ).append( '\'' );
                    else out.append( '"' ).append( val ).append( '"' );
                }
            }
        }
        return out.toString();
    }
}
