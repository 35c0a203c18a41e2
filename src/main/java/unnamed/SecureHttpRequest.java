/*
 * Parses a request line as the base class does, then turns a relative target into an absolute
 * https URL using the Host header.
 */
package unnamed;

final class SecureHttpRequest extends HttpRequest {
    @Override
    public final String parseRequestLine(String source){    
        String urlString = super.parseRequestLine(source);
        String host;
        if( ( host = get( "Host" ) ) != null ){
            if( ! urlString.startsWith( "https://" ) ){
                StringBuilder urlAndMethod = new StringBuilder( urlString.length() +8 );
                urlAndMethod.append( "https://" ).append( host ).append( urlString );
                return urlAndMethod.toString();
            }
        }
        return urlString;
    }
}
