/*
 * Fetches one URL and post-processes the response. selectHandler picks or reuses a protocol client
 * from the URL's scheme id and proxy settings, sends the request and stores the response.
 * followRedirect turns a Location header into an absolute target and may write a redirect record
 * into the original cache file, while loadCachedResponse reads a stored response instead and
 * restores stored cookies as Set-Cookie headers. queueLinkedResources filters the page parser's
 * links and hands them, with embedded objects, includes and CSS imports, to the shared prefetch
 * queue. The fields url, request, response, cacheEntry and pageParser are read by these methods
 * without null checks, and every log line is prefixed with instance id, depth and role.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/* 
  The fetcher picks a protocol handler for a URL, sends the request,
follows redirects, applies cookies and queues the resources that a
page links to.
*/
public abstract class Fetcher {
  public Url url;
  Download cacheEntry;
  protected HttpResponse response;
  protected HttpRequest request;
  AbstractFtpClient protocolHandler;
  DocumentFetcher cacheReader = new DocumentFetcher();
  public Profile context;
  private ProxyResolver proxySelector = null;
  protected HtmlPageProcessor pageParser = null;
  MessageLogger logger = MessageLogger.instance;
  protected AppConfig options = AppConfig.instance;
  protected TaskQueue prefetchQueue = TaskQueue.INSTANCE;
  /**
   * Incremented by each constructor call; its new value becomes instanceId, so the first fetcher
   * gets id 1.
   */
  public static int instanceCount = 0;
  private int instanceId;
  /**
   * Starts at 0 and appears in every log prefix built by newLogBuilder; queueLinkedResources takes
   * its own depth parameter instead.
   */
  protected int depth;
  /**
   * Selects the log label: 1 gives Browser, 2 Prefetch, 3 Mirror; any other value adds no label.
   */
  protected int role;
  /**
   * Bit flags read only by logStatus to choose the status word.
   */
  protected int mode = 0;

  Fetcher(Profile context) {
    this.context = context;
    instanceId = ++instanceCount;
    depth = 0;
    if (context.useProxyUrl) {
      proxySelector = context.loadScript();
    }
  }

  /**
   * Reuses the current handler only when supportsType accepts the type needed for this scheme and
   * proxy choice; otherwise the old handler is disconnected and a new one created, so a fetcher
   * holds at most one handler across requests. Any scheme id other than 0, 1 or 3 throws
   * IOException before the request is sent.
   */
  protected final void selectHandler() throws IOException, RequestException {
    ProxyAddress proxy = null;
    // existing protocol handler: try to reuse
    switch (url.schemeId) {
    case 0:
      // A proxy script, loaded in the constructor only when useProxyUrl is set, takes
      // precedence over the fixed address in the profile.
      if (proxySelector != null) {
        proxy = proxySelector.findProxy(url);
      } else {
        proxy = context.proxyAddress;
      }
      if (protocolHandler != null && !protocolHandler.supportsType(0)) {
        protocolHandler.disconnect();
        protocolHandler = null;
      }
      if (protocolHandler == null)
        protocolHandler = new PlainSocketClient();
      break;
    // For scheme id 1 a proxy switches to the plain socket client (type 0); without one the FTP
    // client (type 1) is used.
    case 1:
      if (proxySelector != null) {
        proxy = proxySelector.findProxy(url);
      } else {
        proxy = context.tertiaryAddress;
      }
      if (proxy != null) {
        if (protocolHandler != null && !protocolHandler.supportsType(0)) {
          protocolHandler.disconnect();
          protocolHandler = null;
        }
        if (protocolHandler == null)
          protocolHandler = new PlainSocketClient();
      } else {
        if (protocolHandler != null && !protocolHandler.supportsType(1)) {
          protocolHandler.disconnect();
          protocolHandler = null;
        }
        if (protocolHandler == null)
          protocolHandler = new FtpClient();
      }
      break;
    // For scheme id 3 a proxy needs a tunnel connection (type 30), which gets the backup realm
    // only when useBackup is set; without a proxy an SslConnection (type 3) is used.
    case 3:
      if (proxySelector != null) {
        proxy = proxySelector.findProxy(url);
      } else {
        proxy = context.secondaryAddress;
      }
      if (proxy != null) {
        if (protocolHandler != null && !protocolHandler.supportsType(30)) {
          protocolHandler.disconnect();
          protocolHandler = null;
        }
        if (protocolHandler == null)
          protocolHandler = new TunnelTlsConnection(context.useBackup ? context.backupRealm : null);
      } else {
        if (protocolHandler != null && !protocolHandler.supportsType(3)) {
          protocolHandler.disconnect();
          protocolHandler = null;
        }
        if (protocolHandler == null)
          protocolHandler = new SslConnection();
      }
      break;
    default:
      throw new IOException("unknown protocol");
    }
    // delegate to selected handler, through the proxy if one is set
    response = protocolHandler.execute(proxy, request, context);
  }

  /**
   * True only for local cache entries whose subdomain is "wa" or whose path starts with one of
   * three prefixes; path is assigned inside the condition, so getPath runs only when the subdomain
   * test fails.
   */
  protected final boolean isSpecialUrl() {
    String path;
    if (cacheEntry.isLocal() &&
        ("wa".equals(url.getSubdomain()) ||
         (path = url.getPath()).startsWith("/bookmark/") ||
         path.startsWith("/WebAssistant/search/") ||
         path.startsWith("/WebAssistant/mirror/")))
      return true;
    return false;
  }

  // handle forwarding/"location" header
  final String followRedirect() {
    // Returns the redirect target, or null when there is no Location header (recording a
    // FetchError) or when the target's Download reports an error (then cacheEntry is replaced by
    // that entry).
    String href, rd = response.get("Location");
    if (rd == null) {
      cacheEntry.error = new FetchError(null);
      return null;
    }
    href = url.href;
    try {
      rd = new URL(new URL(href), rd).toString();
    } catch (Exception ex) {
      // some locations are not valid URLs..
    }
    // A redirect that only appends a slash skips all cache work below.
    if (rd.equals(href + '/'))
      return rd; // redirect to / suffix
    final Url nu = new Url(rd);
    // a redirect to one of the known suffixes of the same URL is returned as is
    if (rd.startsWith(href)) {
      // path is the part of rd after href; it is compared with entries 12 down to 0 of
      // Download.indexNames, and a match returns before any Download is built.
      String path = rd.substring(href.length());
      final String[] suffixes = Download.indexNames;
      int i = 13;
      while (i-- > 0)
        if (suffixes[i].equals(path))
          return rd;
    }
    // Read before cacheEntry may be replaced, because the cache write below needs both the old and
    // the new entry cacheable.
    final boolean wasCacheable = cacheEntry.isCacheable();
    try {
      Download dd = new Download(nu, context.cacheDirs,
          context.adFilterRules, context.sessionIdRules,
          context.archiveMode, context.archiveRules);
      // The failed entry is stored with the connection tracker before it replaces cacheEntry.
      if (dd.hasError()) {
        options.connectionTracker.store(dd, null);
        cacheEntry = dd;
        return null;
      }
      // Only with a positive archiveMode while online is the new entry resolved and the redirect
      // possibly cached.
      if (context.archiveMode > 0 && context.online) {
        dd.resolve();
        // The redirect is cached only when the canonical URLs differ (case-insensitively, or
        // exactly when options.caseSensitiveFileSystem is set), the target is not the Referer, and
        // both entries are cacheable.
        if ((!cacheEntry.canonicalUrl
            .equalsIgnoreCase(dd.canonicalUrl) ||
             options.caseSensitiveFileSystem && !cacheEntry.canonicalUrl
                 .equals(dd.canonicalUrl))
            && !rd.equals(request.get("Referer"))
            && wasCacheable
            && dd.isCacheable()) {
          // the redirect is written to the cache file of the original URL
          try (final OutputStream os = new FileOutputStream(cacheEntry.localFile)) {
            // The status line, Location header and marker text go through toReversedBytes,
            // followed by the reversed request, so the original cache file holds the redirect
            // instead of page content.
            os.write(HttpRequest.toReversedBytes(new StringBuilder(200)
                .append("302\nLocation:").append(rd).append("\n\n*/\n--!<")));
            os.write(request.toReversedBytes());
            os.flush();
          } catch (Exception ex) {
          }
        }
      }
      if (options.logBrowser)
        appendDetails(newLogBuilder(200)
            .append(" location ").append(url)
            .append(" > ").append(rd));
    } catch (Exception ex) {
      // A failure while building or caching the new entry does not cancel the redirect; the
      // resolved target is still returned.
      return rd; // still valid
    }
    return rd;
  }

  /**
   * When the entry is not from cache, response becomes null and no cookie handling happens.
   */
  protected final void loadCachedResponse(boolean isMainReq) throws IOException {
    if (cacheEntry.fromCache) {
      response = cacheReader.fetch(
          cacheEntry.localFile, request.getConnection());
      // Only the main request copies cookies of the stored request into Set-Cookie headers;
      // embedded requests just take the cached response.
      if (isMainReq && cacheReader.lastRequest() != null) {
        // cookies of the stored request that the request did not
        // send are added as Set-Cookie headers
        final String newCookies = cacheReader.lastRequest()
            .get("Cookie");
        if (newCookies == null)
          return;
        new ParameterParser();
        final Map<String, String> newCookieList = ParameterParser
            .parse(newCookies);
        final String existingCookies = request.get("Cookie");
        // With no Cookie header in the current request, every stored cookie becomes a Set-Cookie
        // header such as "id=42;"; a cookie with a null value yields "id=;".
        if (existingCookies == null) {
          for (Map.Entry<String, String> cookie : newCookieList.entrySet()) {
            final StringBuilder cookieHeader = new StringBuilder(30)
                .append(cookie.getKey())
                .append('=');
            if (cookie.getValue() != null)
              cookieHeader.append(cookie.getValue());
            response.add("Set-Cookie", cookieHeader.append(';')
                .toString());
          }
          return;
        }
        final Map<String, String> requestCookies = ParameterParser
            .parse(existingCookies);
        // Otherwise only cookies whose names the current request lacks are added, so cookies the
        // client already sent are not overwritten.
        for (Map.Entry<String, String> cookie : newCookieList.entrySet())
          if (!requestCookies.containsKey(cookie.getKey())) {
            final StringBuilder cookieHeader = new StringBuilder(30)
                .append(cookie.getKey())
                .append('=');
            if (cookie.getValue() != null)
              cookieHeader.append(cookie.getValue());
            response.add("Set-Cookie", cookieHeader.append(';')
                .toString());
          }
      }
    } else
      response = null;
  }

  /**
   * Links are queued only when depth exceeds 1, at that depth; embedded objects go at depth + 1,
   * includes and CSS imports at 0, all tagged with this page's href.
   */
  final void queueLinkedResources(final int depth) {
    // Nothing is queued unless depth is positive and both online and a positive archiveMode
    // are set.
    if (depth > 0 && context.online && context.archiveMode > 0) {
      try {
        pageParser.collectResources();
        if (depth > 1) {
          List<Download> links = pageParser.links;
          // Special URLs keep all links; otherwise prefetchFollow 0 keeps same host and path
          // prefix, 1 same host, 2 same domain and TLD, and any other value keeps all links.
          if (!isSpecialUrl())
            switch (context.prefetchFollow) {
            case 0:
              for (final Iterator<Download> adding = links
                  .iterator(); adding.hasNext();) {
                final Download dd = adding.next();
                // With host h and path /docs/, a link to h/docs/a.html stays while h/img/x.png is
                // removed.
                if (dd.url.isHost(url.host) == false ||
                    dd.url.getPath()
                        .startsWith(url.getPath()) == false)
                  adding.remove();
              }
              break;
            case 1:
              for (final Iterator<Download> adding = links
                  .iterator(); adding.hasNext();) {
                final Download dd = adding.next();
                if (dd.url.isHost(url.host) == false)
                  adding.remove();
              }
              break;
            case 2:
              for (final Iterator<Download> adding = links
                  .iterator(); adding.hasNext();) {
                final Download dd = adding.next();
                if (dd.url.isDomain(url.domain, url.getTld()) == false)
                  adding.remove();
              }
              break;
            }
          prefetchQueue.enqueue(links, url.href, context, depth, true);
        }
        prefetchQueue.enqueue(pageParser.embeddedObjects, url.href,
            context, depth + 1, false);
        prefetchQueue.enqueue(pageParser.includes, url.href,
            context, 0, false);
        prefetchQueue.enqueue(pageParser.cssImports, url.href,
            context, 0, false);
      } catch (Exception ex) {
        // clean-up tasks are best-effort
      }
      // Dispatch runs even when collecting or queuing threw, since the catch above only swallows
      // the exception.
      prefetchQueue.dispatch(0);
    }
  }

  // updates the file's modification time by rewriting its first byte
  protected static void touchFile(File target) {
    try (final RandomAccessFile rf = new RandomAccessFile(target, "rw")) {
      // Reading and writing back the same first byte changes no content; an empty file is left
      // untouched because read returns -1.
      int pos = rf.read();
      if (pos != -1) {
        rf.seek(0L);
        rf.write(pos);
      }
    } catch (Exception ex) {
      // best-effort
    }
  }

  public void logStatus() {
    // Flag 8 gives "update " when flag 2 is also set and "save " otherwise; without 8, flag 4
    // gives "load ", mode 0 gives message 1071 and any other value "check ". response must be set,
    // since isKeepAlive is appended.
    appendDetails(newLogBuilder(200)
        .append((mode & 8) != 0
            ? ((mode & 2) != 0 ? "update "
                : "save ")
            : (mode & 4) != 0
                ? "load "
                : mode == 0 ? Messages.getMessage(1071)
                    : "check ")
        .append(url)
        .append(' ')
        .append(response.isKeepAlive()));
  }

  abstract void appendDetails(StringBuilder buffer);

  // logs the message with the exception's short type name and message;
  // an exception without message is not logged
  final void logError(final String msg, final Exception ex) {
    // With a null exception the message is logged without diagnostic. exName comes from
    // Class.toString, e.g. "class java.net.SocketException", so the text between the last dot and
    // "Exception" is "Socket"; a name where neither "Exception" nor "Error" follows the last dot
    // logs nothing.
    String exName, message;
    if (ex == null)
      logMessage(msg, null);
    else if ((message = ex.getMessage()) != null) {
      exName = ex.getClass().toString();
      final int fws;
      if ((fws = exName.lastIndexOf('.') + 1) > 0) {
        int fw;
        if ((fw = exName.lastIndexOf("Exception")) == -1)
          fw = exName.lastIndexOf("Error");
        if (fws < fw)
          logMessage(msg, new StringBuilder(100)
              .append(" (").append(exName.substring(fws, fw))
              .append(": ").append(message).append(')')
              .toString());
      }
    }
  }

  final void logMessage(final CharSequence message,
      final String diagnostic) {
    final StringBuilder messageBuilder = newLogBuilder(100);
    // The line reads prefix, role label, message, url and diagnostic with no separator between
    // message and url, then a newline.
    switch (role) {
    case 1:
      messageBuilder.append(" Browser: ");
      break;
    case 3:
      messageBuilder.append(" Mirror: ");
      break;
    case 2:
      messageBuilder.append(" Prefetch: ");
    }
    if (message != null)
      messageBuilder.append(message);
    messageBuilder.append(url);
    if (diagnostic != null)
      messageBuilder.append(diagnostic);
    messageBuilder.append('\n');
    logger.logWarning(messageBuilder.toString());
  }

  /**
   * Same prefix and role label as logMessage, but without url or diagnostic.
   */
  final void logLine(final CharSequence message) {
    final StringBuilder messageBuilder = newLogBuilder(100);
    switch (role) {
    case 1:
      messageBuilder.append(" Browser: ");
      break;
    case 3:
      messageBuilder.append(" Mirror: ");
      break;
    case 2:
      messageBuilder.append(" Prefetch: ");
    }
    messageBuilder.append(message)
        .append('\n');
    logger.logWarning(messageBuilder.toString());
  }

  protected final void dumpState() {
    if (options.showProtocolFrame)
      synchronized (((MainWindow) logger).protocolArea) {
        try {
          final StringBuilder messageBuilder = new StringBuilder(1000);
          switch (role) {
          case 1:
            messageBuilder.append("Browser ");
            break;
          case 3:
            messageBuilder.append("Mirror ");
            break;
          case 2:
            messageBuilder.append("Prefetch ");
          }
          if (url != null)
            messageBuilder.append(' ')
                .append(url.href);
          messageBuilder.append('\n');
          if (request != null)
            messageBuilder.append(request.toString());
          messageBuilder.append('\n');
          if (response != null) {
            messageBuilder.append(response.toString());
          } else
            messageBuilder.append(Messages.getMessage(1085))
                .append('\n');
          messageBuilder.append("-------\n\n");
          ((MainWindow) logger).protocolArea.append(messageBuilder.toString());
        } catch (Exception ex) {
          // safe to ignore
        }
      }
  }

  /**
   * Every log line starts with "instanceId/depth ", e.g. "3/0 " for the third fetcher at depth 0;
   * width only sets the initial capacity.
   */
  public final StringBuilder newLogBuilder(final int width) {
    return new StringBuilder(width).append(instanceId)
        .append('/')
        .append(depth)
        .append(' ');
  }
}
