package unnamed;

abstract class AbstractExchange extends Fetcher {

    String referer;
    
    protected boolean preemptiveAuth = false;
    
    RuleSet authenticator = RuleSet.instance;

    FilterIndex cookieStore = FilterIndex.INSTANCE;
    
    AbstractExchange( Profile profile ){
        super( profile );
    }
    
    final void buildRequest(){
        request = new HttpRequest( 1, url );
        request.add( "Accept", "*/*" );
        request.add( "Accept-Language", AppEnv.instance.getAcceptLanguage() );
        request.add( "Host", url.hostPort );
        request.addConnection("keep-alive");
        if( Config.proxyKeepAlive ) request.add( "Proxy-Connection", "keep-alive" );
            if( referer != null ) request.add( "Referer", referer );
        {
            // cookies that match this URL
            String cookies;
            // The Cookie header is added only when at least one stored cookie matches this URL.
            if( ( cookies = cookieStore.collectMatches(url) ).length() > 0 )
                request.add( "Cookie", cookies );
        }
        {
            // With preemptiveAuth set, credentials are taken by URL prefix, so they are sent
            // before any challenge arrives.
            String value = preemptiveAuth ? authenticator.getValueByPrefix(url) : authenticator.getValue(url);
            if( value != null ) request.add( "Authorization", value );
        }
        // Style 1 sends the configured value alone. Any other style appends it after the
        // "Mozilla/4.0 (compatible) " prefix.
        request.add( "User-Agent", Config.customUserAgent ?
            Config.userAgentStyle == 1 ? Config.userAgentValue : new StringBuilder( 120 ).append("Mozilla/4.0 (compatible) ").append( Config.userAgentValue ).toString()
                : "Mozilla/4.0 (compatible)" );
    }

    final boolean isAcceptable(){
        // The content type is read from response.method. A null value rejects the response.
        String contentType = response.method;
        
        if( contentType == null ) return false;
        
        String extension = cacheEntry.extension;
        
        // PDF and archive types are matched either by content type or by the cached URL extension,
        // so mislabelled responses are still accepted.
        if( // Special case
            Config.acceptAnyType

    /*TEXT*/
            || "text/html".equals(contentType)
    /*IMAGES*/
            ||
            ( Config.acceptImages && contentType.startsWith("image/") )
    /*DOCS*/
            ||
            (
                Config.acceptPdf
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
                Config.acceptArchives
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
        logger.logText ( log.append('\n').toString() );
    }
}
