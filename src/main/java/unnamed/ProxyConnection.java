package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * The browser side of one proxy connection: reads the browser's requests, checks the client
 * against the access options, and answers each request from the web (storing what the surf set
 * lets it store in the cache) or, offline or within the reload time, from the cache.
 */
public final class ProxyConnection extends Fetcher {

    /** Program version and build, sent in the User-Agent of the program's own requests. */
    static final String version = "2017";

    /**
     * Build number sent next to version.
     */
    static final String build = "84";

    public final Socket socket;

    public final InputStream clientIn;

    public final OutputStream clientOut;

    /** Whether the connection stays open for another request after the current answer. */
    private boolean keepAlive;

    public ProxyConnection(Socket socket) throws IOException {
        super(AppConfig.instance.settings);
        this.socket = socket;
        this.clientIn = new BufferedInputStream(socket.getInputStream());
        // Writes to the browser are buffered in 16 KB blocks; each answer ends with a flush.
        this.clientOut = new BufferedOutputStream(socket.getOutputStream(), 16384);
        // Role 1 marks a browser request, as opposed to a prefetch.
        role = 1;
    }

    /**
     * Whether the client may use the proxy: access mode 2 lets everyone in, mode 1 this computer
     * and the addresses of the accessIp ranges, mode 0 only this computer. The options hold the
     * mode ("access") in clientAccess and the ranges ("accessIp") in accessRanges.
     */
    public final boolean isValidRequest() {
        InetAddress address = socket.getInetAddress();
        if (options.clientAccess == 2 || address.isLoopbackAddress()) {
            return true;
        }
        // Outside mode 1, with no ranges, or for a non-loopback IPv6 client, access is refused.
        if (options.clientAccess != 1 || options.accessRanges == null || !(address instanceof Inet4Address)) {
            return false;
        }
        byte[] ip = address.getAddress();
        long value = toNumber(ip[0] & 0xFF, ip[1] & 0xFF, ip[2] & 0xFF, ip[3] & 0xFF);
        for (IpRange range : options.accessRanges) {
            if (value >= toNumber(range.fromOctet1, range.fromOctet2, range.fromOctet3, range.fromOctet4)
                    && value <= toNumber(range.toOctet1, range.toOctet2, range.toOctet3, range.toOctet4)) {
                return true;
            }
        }
        return false;
    }

    private static long toNumber(int a, int b, int c, int d) {
        return ((long) a << 24) | (b << 16) | (c << 8) | d;
    }

    /**
     * Reads the next request: request line, headers and, with a Content-Length, the body. The
     * connection of the TLS listener rebuilds the https:// URL from the Host header. Throws at the
     * end of the stream.
     */
    public final void readRequest() throws IOException {
        String line;
        // blank lines between requests are skipped
        do {
            line = HttpConnection.readLine(clientIn);
            if (line == null) {
                throw new IOException("connection closed");
            }
        } while (line.length() == 0);
        HttpRequest next = socket instanceof SSLSocket ? new SecureHttpRequest() : new HttpRequest();
        String requestLine = line;
        while ((line = HttpConnection.readLine(clientIn)) != null && line.length() > 0) {
            next.parseLine(line);
        }
        // The URL is parsed only after the headers, because the TLS variant needs the Host header
        // for it.
        next.parseUrl(requestLine);
        int length = next.getContentLength();
        if (length > 0) {
            byte[] data = new byte[length];
            int read = 0;
            int n;
            // read may return fewer bytes than asked, so the loop runs until the body is full or
            // the stream ends.
            while (read < length && (n = clientIn.read(data, read, length - read)) != -1) {
                read += n;
            }
            if (read < length) {
                throw new IOException("request body incomplete");
            }
            next.setBody(data, false);
        }
        request = next;
        url = next.url;
        response = null;
        // Response is cleared so that nothing from the previous request on this connection is
        // taken for this one.
        keepAlive = wantsKeepAlive(next);
    }

    /**
     * HTTP/1.1 keeps the connection unless told to close it; HTTP/1.0 only when asked to keep it.
     */
    private static boolean wantsKeepAlive(HttpRequest request) {
        String connection = request.get("Proxy-Connection");
        if (connection == null) {
            connection = request.get("Connection");
        }
        if (connection != null) {
            // Any value other than keep-alive, for example close, ends the connection after the
            // answer.
            return connection.toLowerCase().indexOf("keep-alive") != -1;
        }
        return request.httpVersion != null && request.httpVersion.trim().equals("HTTP/1.1");
    }

    /** Whether another request may follow on this connection. */
    public final boolean hasNextRequest() {
        return keepAlive && !socket.isClosed();
    }

    public final void sendError(int status, String html) throws IOException {
        byte[] body = html != null ? html.getBytes("UTF-8") : new byte[0];
        HttpResponse reply = new HttpResponse(status);
        reply.setContentType("text/html", "UTF-8");
        sendReply(reply, body);
    }

    public final void sendData(byte[] data, String contentType) {
        try {
            HttpResponse reply = new HttpResponse(200);
            reply.setContentType(contentType, null);
            sendReply(reply, data);
        } catch (IOException e) {
            // A failed write leaves the stream in an unknown state, so no further request is read.
            keepAlive = false;
        }
    }

    private void sendReply(HttpResponse reply, byte[] body) throws IOException {
        // Content-Length stays the body's length even when method 3 leaves the body out.
        reply.replaceContentLength(body.length);
        reply.setConnection(keepAlive ? "keep-alive" : "close");
        response = reply;
        clientOut.write(reply.toHeaderBytes());
        if (request == null || !request.isMethod(3)) {
            clientOut.write(body);
        }
        clientOut.flush();
    }

    /**
     * Answers the current request for a web URL. Offline, or with a cache copy younger than the
     * surf set's reload time, the cache answers; else the request goes to the server (or the
     * surf set's proxy), and a storable answer is stored while it is passed on. When the server
     * can't be reached, a cache copy is served if there is one. The history options decide which
     * requests go to the online, offline-work and file-not-found histories.
     */
    public final void forwardRequest() throws IOException {
        // the ls navigator: its own host, or its command as the file of an address
        if (url.isHost(options.domain) || options.domainCode2.equals(url.getFile())) {
            new ReplyWriter(this).writeListing();
            return;
        }
        mode = 0;
        cacheEntry = new Download(url, context.cacheDirs, context.adFilterRules, context.sessionIdRules,
                context.archiveMode, context.archiveRules);
        // An address the cache cannot map is answered with 501 before any network use.
        if (cacheEntry.hasError()) {
            sendError(501, null);
            return;
        }
        if (cacheEntry.isBlocked()) {
            sendError(404, HtmlTemplates.filterPage != null ? HtmlTemplates.filterPage
                    : CssTemplates.blockedPage(cacheEntry, false));
            return;
        }
        cacheEntry.resolve();
        // Only method 1 answers are stored. The cache copy is checked for methods 1 and 3, so
        // either can be served from the cache.
        boolean cacheable = request.isMethod(1) && cacheEntry.isCacheable() && cacheEntry.localFile != null;
        if (request.isMethod(1) || request.isMethod(3)) {
            cacheEntry.checkFile();
        }
        // Offline, any cache copy is served whatever its age.
        if (cacheEntry.fromCache && (!context.online || isFresh())) {
            serveFromCache();
            return;
        }
        if (!context.online) {
            // offline and not in the cache: noted as work for the next time online
            if (options.historyOffline && (request.isMethod(2) ? options.historyOfflinePost
                    : url.getQuery() == null || options.historyOfflineGet)) {
                TrafficLogger.instance.logOfflineRequest(request);
            }
            if (options.historyFileNotFound) {
                TrafficLogger.instance.logMissingResponse(this);
            }
            sendError(404, HtmlTemplates.fileNotFoundPage);
            return;
        }
        prepareUpstreamRequest(cacheable);
        try {
            selectHandler();
        } catch (Exception e) {
            if (protocolHandler != null) {
                protocolHandler.disconnect();
                protocolHandler = null;
            }
            logError(" ", e);
            response = null;
            if (options.historyFileNotFound) {
                TrafficLogger.instance.logMissingResponse(this);
            }
            // With the server unreachable, even an old cache copy is served before a 502 is sent.
            if (cacheEntry.fromCache) {
                serveFromCache();
            } else {
                sendError(502, null);
            }
            return;
        }
        int status = response.statusCode;
        if (status == 404 && options.historyFileNotFound) {
            TrafficLogger.instance.logMissingResponse(this);
        } else if (status < 400 && options.historyOnline) {
            TrafficLogger.instance.logRequest(request);
        }
        if (status == 301 || status == 302 || status == 303 || status == 307) {
            followRedirect();
        }
        // Status 399 is the FTP client's mark for a folder; the stream carries no file body.
        if (status == 399) {
            sendListing(cacheable);
            return;
        }
        if (status == 200 && cacheable) {
            storeAndSend();
        } else {
            passThrough();
        }
    }

    /** Whether the cache copy is younger than the reload time of its kind (HTML or other). */
    private boolean isFresh() {
        String extension = cacheEntry.extension;
        boolean html = extension == null || extension.startsWith("htm");
        long age = System.currentTimeMillis() - cacheEntry.localFile.lastModified();
        // A negative age, from a file dated in the future, counts as stale.
        return age >= 0 && age < (html ? context.htmlReloadTime : context.otherReloadTime);
    }

    /**
     * The request as the server gets it: without the proxy's own headers, and, when the answer is
     * to be stored, unzipped (the cache zips by itself) and unconditional.
     */
    private void prepareUpstreamRequest(boolean cacheable) {
        request.remove("Proxy-Connection");
        request.remove("Proxy-Authorization");
        request.remove("Keep-Alive");
        request.setConnection("keep-alive");
        // An unzipped, unconditional, whole answer is needed: a 304 or partial body would be
        // stored as the full file.
        if (cacheable) {
            request.remove("Accept-Encoding");
            request.remove("If-Modified-Since");
            request.remove("If-None-Match");
            request.remove("Range");
            request.remove("If-Range");
        }
        if (!request.contains("Host")) {
            request.add("Host", url.hostPort);
        }
        // The server gets a path-only request line instead of the absolute URI that proxies
        // receive.
        request.absoluteUri = false;
    }

    /** Sends the cache copy, with the cookies of its stored request added. */
    private void serveFromCache() throws IOException {
        loadCachedResponse(true);
        if (response == null) {
            sendError(404, null);
            return;
        }
        // Mode 4 marks an answer served from the cache.
        mode = 4;
        response.setConnection(keepAlive ? "keep-alive" : "close");
        clientOut.write(response.toHeaderBytes());
        if (!request.isMethod(3)) {
            cacheReader.writeTo(clientOut);
        }
        clientOut.flush();
        cacheReader.clear();
        logDetails();
    }

    /**
     * Passes the server's answer on and stores it in the cache file, through a temporary file
     * that replaces the old copy once complete. HTML is read whole first, so its links can be
     * queued for prefetching.
     */
    private void storeAndSend() throws IOException {
        File target = cacheEntry.localFile;
        File temp = new File(target.getPath() + ".tmp");
        File folder = target.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            passThrough();
            return;
        }
        boolean html = response.isContentTypeOf("text/html");
        response.remove("Transfer-Encoding");
        response.remove("Content-Encoding");
        // HTML is read whole into the temporary file and memory before anything is sent to the
        // browser.
        if (html) {
            RawContent content;
            try {
                content = protocolHandler.retrieveFile(temp);
            } catch (Exception e) {
                temp.delete();
                throw e;
            }
            if (commit(temp, target)) {
                // Mode 8 marks a stored answer; 2 is added when it replaced an older cache copy.
                mode = cacheEntry.fromCache ? 8 | 2 : 8;
            }
            options.connectionTracker.store(cacheEntry, content.bytes);
            sendHead(content.length2());
            if (!request.isMethod(3)) {
                clientOut.write(content.bytes);
            }
            clientOut.flush();
            logDetails();
            queueLinks(content);
            return;
        }
        int length = response.getContentLength();
        sendHead(length);
        // Other bodies go to the browser and the temporary file in one pass.
        protocolHandler.retrieve(clientOut, temp, false);
        if (commit(temp, target)) {
            mode = cacheEntry.fromCache ? 8 | 2 : 8;
        }
        options.connectionTracker.store(cacheEntry, null);
        clientOut.flush();
        logDetails();
    }

    private static boolean commit(File temp, File target) {
        if (!temp.isFile()) {
            return false;
        }
        // File.renameTo may not replace an existing file on every platform, so the old copy is
        // deleted first.
        target.delete();
        if (temp.renameTo(target)) {
            return true;
        }
        // A failed rename leaves no temporary file behind; the old copy is already gone.
        temp.delete();
        return false;
    }

    /** Sends the answer's head; without a known length the connection ends with the body. */
    private void sendHead(int length) throws IOException {
        if (length >= 0) {
            response.replaceContentLength(length);
        } else {
            // Without a length, the browser can only find the end of the body when the connection
            // closes.
            keepAlive = false;
        }
        response.setConnection(keepAlive ? "keep-alive" : "close");
        clientOut.write(response.toHeaderBytes());
    }

    /** Passes the server's answer on without storing it. */
    private void passThrough() throws IOException {
        // The body is passed on unchunked, so a chunked answer ends the connection through
        // sendHead(-1).
        boolean chunked = response.remove("Transfer-Encoding");
        int length = chunked || request.isMethod(3) ? -1 : response.getContentLength();
        // Method 3, 204 and 304 answers have no body; noop still handles the server side.
        if (request.isMethod(3) || response.statusCode == 204 || response.statusCode == 304) {
            length = 0;
        }
        sendHead(length);
        if (length != 0) {
            protocolHandler.retrieveTo(clientOut);
        } else {
            protocolHandler.noop();
        }
        clientOut.flush();
        logDetails();
    }

    /**
     * An FTP folder (status 399): a page linking its entries, stored as the folder's cache file
     * when the surf set stores it.
     */
    private void sendListing(boolean cacheable) throws IOException {
        FtpListEntry[] entries = ((FtpClient) protocolHandler).listFiles();
        StringBuilder sb = new StringBuilder(200 + entries.length * 80).append("<html><head><title>")
                .append(HtmlUtil.escapeHtml(url.href)).append("</title></head><body><pre>\n");
        for (FtpListEntry entry : entries) {
            // Folder names get a trailing slash, so relative links from the page resolve inside
            // that folder.
            String name = entry.directory ? entry.name + '/' : entry.name;
            sb.append("<a href=\"").append(HtmlUtil.escapeHtml(name)).append("\">").append(HtmlUtil.escapeHtml(name)).append("</a>");
            if (entry.size >= 0) {
                sb.append("  ").append(entry.size);
            }
            if (entry.date != null) {
                sb.append("  ").append(HtmlUtil.escapeHtml(entry.date));
            }
            sb.append('\n');
        }
        sb.append("</pre></body></html>\n");
        String page = sb.toString();
        if (cacheable) {
            storePage(page);
        }
        // The listing goes out with status 200 through the same path as error pages.
        sendError(200, page);
    }

    /** Writes a page made here as a cache file: the body, then the trailer as the clients write it. */
    private void storePage(String page) {
        File target = cacheEntry.localFile;
        File folder = target.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        File temp = new File(target.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(page.getBytes("UTF-8"));
            // The trailer is written in reverse byte order, as the cache files of the fetch
            // clients are.
            out.write(HttpHeaders.toReversedBytes(new StringBuilder(100)
                    .append("200\nContent-Type:text/html; charset=UTF-8\n\n*/\n--!<")));
            out.write(request.toReversedBytes());
        } catch (IOException e) {
            // A partly written temporary file is removed; the browser still gets the page.
            temp.delete();
            return;
        }
        if (commit(temp, target)) {
            mode = cacheEntry.fromCache ? 8 | 2 : 8;
        }
    }

    /** With prefetching on, the links of a stored page go to the prefetch queue. */
    private void queueLinks(RawContent content) {
        if (context.prefetchDepth > 0) {
            try {
                pageParser = new HtmlPageProcessor(this);
                pageParser.parse(content, url, context);
                queueLinkedResources(context.prefetchDepth);
            } catch (Exception e) {
                // prefetching is best effort
            }
        }
    }

    /**
     * Logs the answer when the browser log ("isLogBrowser", logBrowser) is on, and writes the
     * exchange to the protocol frame when it is open.
     */
    private void logDetails() {
        dumpState();
        if (options.logBrowser) {
            logStatus();
        }
    }

    @Override
    void appendDetails(StringBuilder buffer) {
        // Protocol details go to the request log, closed with a line break.
        logger.logInfo(buffer.append('\n').toString());
    }

    /** Ends the connection: the network side and the client socket. */
    public final void close() {
        if (protocolHandler != null) {
            protocolHandler.disconnect();
            protocolHandler = null;
        }
        // Flush failures are ignored, so the socket is still closed.
        try {
            clientOut.flush();
        } catch (Exception ignored) {
        }
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }
}
