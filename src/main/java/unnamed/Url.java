/*
 * Parses a URL string into scheme, scheme id, default and effective port, user info, host split
 * into subdomain, domain and top-level label, directory path, file, extension and query, and
 * rebuilds strings from those parts. parse runs on construction and again from setFileSuffix. It
 * drops the fragment after the last '#' and stores the rest as href before splitting off the
 * query, scheme and host. setFile and setData change parts without touching href until updateHref
 * is called. toString, equals and hashCode use href alone, while compareUrl orders by the parsed
 * parts first.
 */
package unnamed;

public final class Url implements Comparable {

    public String href;
    public int schemeId;
    public String scheme;
    /**
     * Default port of the scheme: 80, 21 or 443, and -1 otherwise. effectivePort holds an explicit
     * port from the host, or else this default.
     */
    public int port;
    public int effectivePort;
    public String host;
    /**
     * Filled only for http, ftp and https hosts written as "user:pass@host" or "user@host".
     */
    public String userInfo = null;
    public String password = null;

    protected String subdomain;
    public String domain;
    protected String tld;
    /**
     * Directory part up to and including the last '/'; the file name is kept separately.
     */
    protected String path;
    protected String file;
    public String extension = null;
    /**
     * Body bytes sent with the request; empty arrays are stored as null.
     */
    protected byte[] data = null;
    protected String query = null;
    
    protected String dataText = null;
    /**
     * Host, followed by ":port" only when the port differs from the scheme default.
     */
    public String hostPort;
    
    public Url(String href){
        parse(href);
    }
    
    public final boolean isScheme(int value){ return ( schemeId == value ); }

    public final String getSubdomain(){ return subdomain; }
    public final String getTld(){ return tld; }
    public final boolean isHost(String testValue){ return testValue.equals(host); }
    /**
     * Matches when domains are equal and the top-level labels are equal or both null.
     */
    public final boolean isDomain(String domain, String tld ){
        return (
            domain.equals(this.domain) && (
                ( this.tld != null && this.tld.equals(tld) )
                || ( this.tld == null && tld == null )
            )
        );
    }
    
    public final void appendOrigin(StringBuilder sb){
        sb.append( scheme ).append( "://" ).append( hostPort );
    }
    
    /**
     * Rebuilds the URL from its parts without any fragment or body. Because hostPort is used, a
     * default port is left out.
     */
    public final String toUrlString(){
        StringBuilder sb = new StringBuilder( 200 );
        appendPath( sb );
        if( file != null ) sb.append( file );
        if( query != null ) sb.append( '?' ).append( query );
        return sb.toString();
    }
    public final String getPath(){ return path; }
    public final boolean isPath(String testValue){ return testValue.equals(path); }
    public final void appendPath( StringBuilder sb ){
        appendOrigin( sb );
        sb.append( path );
    }

    /**
     * Splits at the first '?'. The query is replaced only when value contains one, otherwise the
     * previous query is kept. An empty file name becomes null.
     */
    public final void setFile(String value){
        int qmIndex = value.indexOf('?');
        if( qmIndex != -1 ){
            query = value.substring( qmIndex+1 );
            file = value.substring( 0, qmIndex );                    
        } else {
            file = value;
        }
        if( "".equals(file) ) file = null;
    }
    /**
     * Rebuilds origin plus path plus the suffix and reparses, so the old file and query are
     * replaced. The suffix may carry its own "?query".
     */
    public final void setFileSuffix( String fileSuffix ){
        StringBuilder sb = new StringBuilder( 200 );
        appendPath( sb );
        if( fileSuffix != null ) sb.append( fileSuffix );
        
        parse( sb.toString() );
    }
    public final String getFile(){
        return file;
    }
    public final boolean isFile(String testValue){ return testValue.equals(file); }
    public final String getUrlWithoutQuery(){
        StringBuilder sb = new StringBuilder( 200 );
        
        appendPath( sb );
        if( file != null ) sb.append( file );
        return sb.toString();
    }

    /**
     * Needed after setFile or setData-style changes, since href is otherwise only set by parse.
     */
    public final void updateHref(){
        href = toUrlString();
    }

    /**
     * When a query exists but no file, the result is "?" followed by the query.
     */
    public final String getFileAndQuery(){
        if( query != null ){
            StringBuilder sb = new StringBuilder( 100 );
            if( file != null ) sb.append( file );
            return sb.append( '?' ).append( query ).toString();
        } else
            return file;
    }
    /**
     * Gets the request-uri: path, file and query, without the hash part.
     */
    public final String getRequestUri(){
        StringBuilder sb = new StringBuilder( 200 )
        .append( path );
        if( file != null ) sb.append( file );
        if( query != null ) sb.append( '?' ).append(query);
        return sb.toString();
    }
    public final String getQuery(){ return query; }

    /**
     * Null and empty arrays are both stored as null, so hasData and getData agree.
     */
    public final void setData( byte[] newData ){
        data = newData != null && newData.length > 0 ?
            newData : null;
    }
    public final byte[] getData(){ return data; }
    public final boolean hasData(){ return (data != null && data.length > 0); }

    /**
    * Returns the data as text, or null when there is no data.
    */
   public final String getDataText(){
       if( data != null && data.length > 0 ){
           if( dataText != null ) return dataText;
           try {
               // Decodes with the platform default charset.
               return new String( data );
           } catch( Exception e ){
               return null;
           }
       } else return null;
   }

    /**
     * Joins query and body with '&': query "a=1" and body "b=2" give "a=1&b=2". The result is null
     * when both are absent.
     */
    public final String getQueryAndData(){
        try {
            if( query == null ){
                if( data == null ) return null;
                else return new String( data );
            } else {
                if( data == null ) return query;
                else return new StringBuilder( 200 ).append( query )
                    .append( '&' ).append( new String( data ) ).toString();
            }
        } catch( Exception e ){
            return null;
        }
    }
    
    private final void parse( String source ){
        // ignore anchor reference        
        int fragmentIndex = source.lastIndexOf('#');
        if( fragmentIndex != -1 ){
            source = source.substring( 0, fragmentIndex );
        }
        href = source;

        // extract and discard query part

        int qmIndex = source.indexOf('?');
        if( qmIndex != -1 ){
            query = source.substring( qmIndex+1 );
            source = source.substring( 0, qmIndex );
        } else {
            query = null;
        }

        int urlStart = 0;
        
        // extract scheme
        {
            int oddUrlStart = source.indexOf( "://", 3 );
            if( oddUrlStart != -1 ){
                scheme = source.substring( 0, oddUrlStart ).toLowerCase();
                if( "http".equals(scheme) ){ schemeId = 0; port = 80; }
                else if( "ftp".equals(scheme) ){ schemeId = 1; port = 21; }
                else if( "https".equals(scheme) ){ schemeId = 3; port = 443; }
                else if( "file".equals(scheme) ){ schemeId = 2; port = -1; }
                else {
                    schemeId = -1; port = -1;
                }

                urlStart = oddUrlStart + 3;
            } else if( source.startsWith("\\\\") ){
                scheme = "file";
                schemeId = 2;
                port = -1;     
                urlStart = 2;
            } else {
                // Single-colon forms: mailto and news keep their scheme. Anything else is read as
                // http from index 0, so "localhost:8080/a" gets host "localhost:8080" and port
                // 8080 from parseHost.
                oddUrlStart = source.indexOf(':');
                if( oddUrlStart != -1 ){
                    scheme = source.substring( 0, oddUrlStart ).toLowerCase();
                    if( "mailto".equals(scheme) ){
                        schemeId = 5; port = -1;
                        // substring(7) skips "mailto:". The address is split at its last '@' into
                        // local part, kept as path, and host. The early return skips the file and
                        // extension steps.
                        String body = source.substring(7);
                        int atIndex = body.lastIndexOf('@');
                        if( atIndex != -1 ){
                            path = body.substring(0, atIndex);
                            host = body.substring(atIndex+1);
                        } else {
                            path = "";
                            host = body;
                        }
                        parseHost();
                        return;
                    } else if( "news".equals(scheme) ){
                        schemeId = 4; port = -1;
                    } else {
                        schemeId = 0; port = 80;
                        scheme = "http";
                        oddUrlStart = -1;
                    }
                    urlStart = oddUrlStart+1;
                } else {
                    scheme = "http";
                    schemeId = 0; port = 80;
                    urlStart = 0;

                }
            } 
        }

        String content;
        // For file URLs a leading '/' means localhost. Otherwise the host ends at the first '/' or
        // '\\', whichever comes first.
        if( schemeId == 2 ){ // file
            content = source.substring(urlStart);
            int hostEndIndex;
            if( (hostEndIndex = content.indexOf('/')) == 0 ){
                host = "localhost";
            } else {
                int alternativeIndex = content.indexOf('\\');
                if(
                    hostEndIndex == -1 ||
                    ( alternativeIndex != -1 && alternativeIndex < hostEndIndex )
                ) hostEndIndex = alternativeIndex;
                if( hostEndIndex == -1 ){
                    host = content.toLowerCase();
                    content = "/";
                } else {
                    host = content.substring( 0, hostEndIndex )
                        .toLowerCase();
                    if( host.length() == 2 && host.charAt(1) == ':' ){
                        // windows volume like "C:"
                        host = "localhost";
                        content = new StringBuilder( content.length()+1 )
                            .append( '/' ).append( content ).toString();
                    } else {
                        content = content.substring( hostEndIndex );
                    }
                }
            }
            // File hosts are not split into subdomain, domain and top-level label.
            hostPort = host;
            subdomain = null;
            domain = host;
            tld = null;
            // the path
            int pathEndIndex = content.lastIndexOf('/');
            
            // The '+1 > 0' test holds only when a '/' exists. A backslash-only remainder such as
            // "\\share\\a.txt" becomes the whole path with no file.
            if( (pathEndIndex)+1 > 0 ){
                path = content.substring( 0, pathEndIndex+1 );
                file = content.substring(pathEndIndex+1).trim();
                if( file.length() == 0 ) file = null;
            } else {
                path = content;
                file = null;
            }
            
        } else {        
        
            int pathStartIndex;
            // The host is everything between the scheme and the first '/'; without one, the path
            // defaults to "/".
            if( ( pathStartIndex = source.indexOf( '/', urlStart ) )
                != -1
            ){
                host = source.substring( urlStart, pathStartIndex );
                content = source.substring(pathStartIndex);
                int pathEndIndex = content.lastIndexOf('/');
                if( (pathEndIndex)+1 > 0 ){
                    path = content.substring( 0, pathEndIndex+1 );
                    file = content.substring(pathEndIndex+1).trim();
                    if( file.length() == 0 ) file = null;
                } else {
                    file = null;
                    path = content; 
                }
            } else {
                host = source.substring( urlStart );
                path = "/";
                file = null;
            }
    
            // check for defined user info (http(s)?/ftp:)
            int atIndex;
            if(
                (
                    schemeId == 0 || schemeId == 1 || schemeId == 3
                )
                && ( atIndex = host.indexOf('@') ) != -1
            ){
                    // The colon is searched backwards from the '@', so "user:pw@host" gives user
                    // "user", password "pw" and host "host".
                    int colonIndex = host.lastIndexOf(':', atIndex);
                    if( colonIndex != -1 ){
                        userInfo = host.substring( 0, colonIndex );
                        password = host.substring(
                            colonIndex+1, atIndex
                        );
                    } else
                        userInfo = host.substring( 0, atIndex );
                    host = host.substring( atIndex+1 );
            }        
    
            parseHost();
        }

        // The extension is the lowercased text after the last dot of the file name, or null if
        // there is no dot or no file.
        extension = file == null ? null :
            extractExtension( file );
    }
    private void parseHost(){
        
        {
            // a port separator is only searched among the last characters of the host
            int portIndex = host.indexOf( ':', ((host.length()-6) < 0 ? 0 : host.length()-6) );
            effectivePort = port;
            if( portIndex != -1 ){
                try {
                    // A non-numeric port leaves effectivePort at the default, but the text after
                    // the colon is still removed from host.
                    effectivePort = Integer.parseInt( host.substring(portIndex+1) );
                } catch( Exception e ){}
                host = host.substring(0, portIndex );
            }
            // lowerCase for domain compare
            host = host.toLowerCase();
            int lastDotIndex = host.lastIndexOf( '.' );
            if( lastDotIndex == -1 ){
                subdomain = null;
                domain = host;
                tld = null;
            } else {
                tld = host.substring( lastDotIndex+1);
                // A last label starting with a digit marks a numeric host such as an IPv4 address,
                // which is kept whole as the domain.
                if( tld.length() > 0 && tld.charAt( 0 ) <= '9' && tld.charAt(0) >= '0' ){
                    // this is a host consisting of numbers only or an ip address
                    subdomain = null;
                    domain = host;
                    tld = null;
                } else {
                    // domain is the second-to-last label and subdomain is everything before it:
                    // "a.b.example.com" gives subdomain "a.b".
                    domain  = host.substring( 0, lastDotIndex );
                    int previousDotIndex = domain.lastIndexOf('.');
                    if( previousDotIndex != -1 ){
                        subdomain = domain.substring( 0, previousDotIndex );
                        domain = domain.substring( previousDotIndex+1 );
                    } else
                        subdomain = null;
                }
            }
            
        }    
        // host, with the port only when it differs from the default port
        hostPort = port == effectivePort ? host :
        new StringBuilder( 30 ).append( host ).append( ':' ).append(effectivePort).toString();

    }

    private final static String extractExtension( String filename ){
        int dotPos = filename.lastIndexOf('.');
        return dotPos == -1 ? null :
            filename.substring( dotPos+1 ).toLowerCase();
    }
    
    public final String toString(){
        return href;
    }
    
    public final boolean equals( Object other ){
        // delegates to the href string
        if( other instanceof Url ) return href.equals( ((Url) other).href );
        // A non-Url argument is compared directly against href, so a String equal to href also
        // matches.
        return href.equals( other );
    }
    public final int hashCode(){
        return href.hashCode();
    }
    
    // for sorting
    public final int compareUrl( Url other ){
        int c;
        // first domain
        if( domain != null && other.domain != null && (c=domain.compareTo(other.domain)) != 0 ) return c;
        // then top-level domain
        if( tld != null && other.tld != null && (c=tld.compareTo(other.tld)) != 0 ) return c;
        // then subdomain, path and file
        if( subdomain != null && other.subdomain != null && (c=subdomain.compareTo(other.subdomain)) != 0 ) return c;
        if( path != null && other.path != null && (c=path.compareToIgnoreCase(other.path)) != 0 ) return c;
        if( file != null && other.file != null && (c=file.compareToIgnoreCase(other.file) ) != 0 ) return c;
        // query
        if( query != null && other.query != null && (c=query.compareTo(other.query)) != 0 ) return c;
        // data
        if( data != null && other.data != null ){
                try {
                        c = new String(data).compareTo( new String(other.data) );
                        if( c != 0 ) return c;
                } catch( Exception e ){
                }
                 
        }
        return href.compareTo( other.href );
    }

    /**
     * Comparable
     */
    public final int compareTo( Object other ){
        // A non-Url argument throws ClassCastException.
        return compareUrl( (Url) other );
    }
    
}
