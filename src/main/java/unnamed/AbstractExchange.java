/*
 * Builds the outgoing HTTP request for a fetch and decides whether a fetched response is worth
 * keeping. buildRequest reads the inherited url and context, the optional referer, the shared
 * cookie store and the shared authorization rules, and creates a new request from them.
 * isAcceptable reads response.contentType and cacheEntry.extension, so both must be set before it
 * is called. The context's prefetch flags decide which kinds of content are accepted.
 */
package unnamed;

abstract class AbstractExchange extends Fetcher {

    String referer;
    
    protected boolean preemptiveAuth = false;
    
    /**
     * Shared RuleSet singleton, so every exchange looks up authorization values in the same rule
     * table.
     */
    RuleSet authenticator = RuleSet.instance;

    /**
     * Shared cookie store; the same instance serves every exchange.
     */
    FilterIndex cookieStore = FilterIndex.INSTANCE;
    
    AbstractExchange( Profile profile ){
        super( profile );
    }
    
    /**
     * Replaces any earlier request. url and context must already be set.
     */
    final void buildRequest(){
        request = new HttpRequest( 1, url );
        request.add( "Accept", "*/*" );
        request.add( "Accept-Language", AppConfig.instance.getLocaleCode() );
        request.add( "Host", url.hostPort );
        request.addConnection("keep-alive");
        if( context.useProxy ) request.add( "Proxy-Connection", "keep-alive" );
            if( referer != null ) request.add( "Referer", referer );
        {
            // cookies that match this URL
            String cookies;
            // The Cookie header is added only when at least one stored cookie matches, meaning the
            // collected string is non-empty.
            if( ( cookies = cookieStore.collectMatches(url) ).length() > 0 )
                request.add( "Cookie", cookies );
        }
        {
            // With preemptiveAuth the value is looked up by URL prefix; otherwise the exact lookup
            // is used. A null result means no Authorization header is sent.
            String value = preemptiveAuth ? authenticator.getValueByPrefix(url) : authenticator.getValue(url);
            if( value != null ) request.add( "Authorization", value );
        }
        // If changeUserAgent is off, the fixed "Mozilla/4.0 (compatible)" is sent. In mode 1
        // userAgentText is sent verbatim. In any other mode it is prefixed, so the text "X"
        // becomes "Mozilla/4.0 (compatible) X".
        request.add( "User-Agent", context.changeUserAgent ?
            context.userAgentMode == 1 ? context.userAgentText : new StringBuilder( 120 ).append("Mozilla/4.0 (compatible) ").append( context.userAgentText ).toString()
                : "Mozilla/4.0 (compatible)" );
    }

    /**
     * contentType is compared as an exact string, so a value that still carries parameters such as
     * "; charset" does not equal "text/html".
     */
    final boolean isAcceptable(){
        // A response without content type is rejected.
        String contentType = response.contentType;
        
        if( contentType == null ) return false;
        
        // The cached file extension lets documents and archives be recognised when the server
        // sends some other content type.
        String extension = cacheEntry.extension;
        
        // prefetchAllLinks accepts any typed response, and HTML is always accepted. Images,
        // documents and archives are each accepted only when their prefetch flag is on.
        if( // Special case
            context.prefetchAllLinks

    /*TEXT*/
            || "text/html".equals(contentType)
    /*IMAGES*/
            ||
            ( context.prefetchImages && contentType.startsWith("image/") )
    /*DOCS*/
            ||
            (
                context.prefetchDocuments
                && (
                    "application/pdf".equals(contentType)
                    ||
                    "pdf".equals(extension)
                    ||
                    "ps".equals(extension)
                )
            )
    /*ARCHIVES*/
            ||
            (
                context.prefetchArchives
                &&
                (                
                    "application/zip".equals(contentType)
                    ||
                    "application/x-compress".equals(contentType)
                    ||
                    "zip".equals(extension)
                    ||
                    "gz".equals(extension)
                    ||
                    "tar".equals(extension)
                    ||
                    "bz2".equals(extension)
                )
            )
        ) return true;
        else return false;
    }
    
    @Override
    protected void appendDetails( StringBuilder log ){
        // Logs the accumulated details as an error with a trailing newline.
        logger.logError ( log.append('\n').toString() );
    }
}
