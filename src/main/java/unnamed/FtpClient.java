/*
 * Implements an FTP client over one control socket. execute connects and logs in when needed,
 * changes to the URL's directory, identifies the server system with SYST and probes the file with
 * LIST to build an HttpResponse carrying size and date. The retrieve methods send TYPE, PASV and
 * RETR and store a StreamPump in transfer, which readReply runs when the server announces the data
 * connection. readReply also records the PASV address and throws FtpException for error codes. The
 * connection, listing style and passive address persist between calls, so execute must run before
 * any listing or retrieval.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import lombok.SneakyThrows;

public final class FtpClient extends AbstractFtpClient {
    private Url request;
    private BufferedReader reader;
    private OutputStream writer;
    private String path;
    /**
     * The pending data transfer. It is set just before a command that opens a data connection, run
     * by readReply on a 150 or 125 reply, and cleared afterwards.
     */
    private StreamPump transfer;
    /**
     * Host and port taken from the last 227 reply.
     */
    protected String passiveHost;
    protected int passivePort;

    /**
     * Sends QUIT and closes the reader, writer and socket, ignoring each failure so the later
     * steps still run. socket is nulled so that the next execute reconnects.
     */
    @Override
    public final void disconnect()
    {
        try
        {
            writeLine("QUIT\r\n");
        } catch (Exception ignored) { }
        try
        {
            if (this.reader != null) {
                this.reader.close();
            }
        }
        catch (Exception ignored) { }
        try
        {
            if (this.writer != null) {
                this.writer.close();
            }
        }
        catch (Exception ignored) { }
        if (socket != null) {
            try
            {
                socket.close();
            }
            catch (Exception ignored) { }
            finally
            {
                socket = null;
            }
        }
        this.listingStyle = -1;
    }

    /**
     * Listing format: -1 after disconnect, 0 when connected but unknown, 1 for NLST, 2 for
     * UNIX-style and 3 for Windows_NT-style.
     */
    private int listingStyle;

    @Override
    public final boolean supportsType(int type)
    {
        if (1 == type) {
            return true;
        }
        return false;
    }

    @Override
    public final HttpResponse execute(ProxyAddress route, HttpRequest request, Profile settings)
    {
        httpRequest = request;
        super.settings = settings;
        this.request = request.url;
        // path is the decoded file part of the URL; when it is null, execute answers 399 instead
        // of 200.
        path = percentDecode(this.request.getFile());
        String host2 = this.request.host;
        int port2 = this.request.effectivePort;
        // An open connection is reused only for the same host and port; otherwise it is closed and
        // a new one is opened below.
        if ((socket != null) && ((port2 != port) || (!host2.equals(host)))) {
            disconnect();
        }
        host = host2;
        port = port2;
        try
        {
            if (socket == null) {
                connect2();
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        // host2 is reused here to hold the decoded directory path for CWD.
        host2 = percentDecode(this.request.getPath());
        try
        {
            sendCommand(new StringBuilder(100).append("CWD ").append(host2));
            readReply();
        }
        catch (Exception e)
        {
            // A failed CWD gets exactly one retry after a fresh connect and login; a second
            // failure propagates.
            disconnect();
            connect2();
            sendCommand(new StringBuilder(100).append("CWD ").append(host2));
            readReply();
        }
        // Zero means connected but with an unknown format. statFile gives up at zero or less, and
        // listFiles turns zero into 1.
        listingStyle = 0;
        // the system type decides how LIST output is parsed
        try
        {
            writeLine("SYST\r\n");
            String response;
            if (((response = readReply()) != null) && (response.length() > 4))
            {
                String systemLong;
                // The reply text after the code decides the style: "UNIX Type: L8" gives 2,
                // "Windows_NT" gives 3, and anything else or an error keeps 0.
                if ((systemLong = response.substring(4)).startsWith("UNIX Type: L8")) {
                    listingStyle = 2;
                } else if (systemLong.startsWith("Windows_NT")) {
                    listingStyle = 3;
                }
            }
        } catch (Exception ignored) { }
        String absoluteUri = request.getConnection();
        if (path != null) {
            httpResponse = new HttpResponse(200);
            FtpListEntry stat;
            // The file counts as found only if LIST parsed to an entry whose name equals the
            // requested path and whose size is positive. Only then are the connection value,
            // Content-Length and Last-Modified set; otherwise the connection is marked close.
            if (((stat = statFile()) == null) || (stat.size <= 0) || (!path.equals(stat.name)))
            {
                httpResponse.addConnection("close");
            }
            else {
                httpResponse.addConnection(absoluteUri);
                httpResponse.setContentLength(stat.size);
                if (stat.date != null) {
                    httpResponse.add("Last-Modified", stat.date);
                }
            }
        } else {
            httpResponse = new HttpResponse(399);
            httpResponse.addConnection("close");
        }

        return httpResponse;
    }

    /**
     * Decodes %XX hex escapes, in either letter case, to single chars. An escape with a non-hex
     * digit, or a '%' followed by fewer than two chars, stays as it is.
     */
    private static String percentDecode(String paramString) {
        if (paramString == null) {
            return null;
        }
        // A string without '%' is returned unchanged, without building a copy.
        if (paramString.indexOf('%', 0) == -1) {
            return paramString;
        }
        // decoding repeats while an escape yielded another '%'
        int o;
        do
        {
            int length = paramString.length();
            StringBuilder localCharSeq = new StringBuilder(length);

            int last = 0;
            o = 0;
            int m = 0;
            // last marks the start of text not yet copied; each decoded escape copies the text
            // before it and appends the decoded char.
            while ((m = paramString.indexOf('%', m)) != -1)
            {
                // Fewer than two chars follow this '%', as in "ab%4", so scanning stops and the
                // rest is copied unchanged.
                if (m + 3 > length) {
                    break;
                }
                m++;
                int i;
                // Converts one hex digit from its char code: '0'-'9' minus 48, 'a'-'f' minus 87,
                // 'A'-'F' minus 55. Any other char skips this '%', and the search resumes after
                // it.
                if (((i = paramString.charAt(m)) <= 57) && (i >= 48)) {
                    i -= 48;
                } else if ((i >= 97) && (i <= 102)) {
                    i -= 87;
                } else {
                    if ((i < 65) || (i > 70)) {
                        continue;
                    }
                    i -= 55;
                }
                // The first digit becomes the high nibble, e.g. "%41" gives 4<<4 + 1 = 65, the
                // char 'A'.
                i <<= 4;
                m++;
                int j;
                if (((j = paramString.charAt(m)) <= 57) && (j >= 48)) {
                    i += (j - 48);
                } else if ((j >= 97) && (j <= 102)) {
                    i += (j - 87);
                } else {
                    if ((j < 65) || (j > 70)) {
                        continue;
                    }
                    i += (j - 55);
                }

                // Decoding "%2541" gives "%41" with o set, so the outer loop runs again and yields
                // "A".
                if (i == 37) {
                    o = 1;
                }

                localCharSeq.append(paramString.substring(last, m - 2)).append((char) i);

                m++;
                last = m;
            }
            // last stays 0 when no escape was decoded, and the string is then kept as is.
            if (last != 0) {
                paramString = localCharSeq.append(paramString.substring(last)).toString();
            }
        }
        while (o != 0);
        return paramString;
    }

    /**
     * Opens the control connection and logs in. Login is attempted only when the greeting starts
     * with "220 "; otherwise the socket stays open without USER being sent.
     */
    @Override
    @SneakyThrows
    protected final void connect2()
    {
        socket = new Socket(host, port);
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        writer = socket.getOutputStream();
        if (readReply().startsWith("220 "))
        {
            String userInfo = request.userInfo;
            sendCommand(new StringBuilder(50).append("USER ").append(userInfo != null ? userInfo : "anonymous"));
            if (readReply().startsWith("331 ")) {
                if ((userInfo = request.password) == null) {
                    // Without a password in the URL, settings.sortOrder picks one: 1 gives the
                    // registration e-mail, 2 the profile description, and any other value a fixed
                    // string.
                    switch (this.settings.sortOrder) {
                        default:
                            userInfo = "MM3-WebAssistant@";
                            break;
                        case 1:
                            userInfo = AppFeatures.registration.getEmail();
                            break;
                        case 2:
                            userInfo = this.settings.description;
                    }
                }
                sendCommand(new StringBuilder(50).append("PASS ").append(userInfo));
                // A rejected password surfaces as the FtpException that readReply throws for codes
                // of 400 and above.
                readReply();
            }
        }
    }

    /**
     * Runs LIST for path over a passive data connection and parses the reply with the current
     * listingStyle. Any exception, an empty listing or a listingStyle of zero or below yields
     * null.
     */
    private FtpListEntry statFile()
    {
        try
        {
            if (listingStyle <= 0) {
                return null;
            }
            writeLine("TYPE A\r\n");
            readReply();
            writeLine("PASV\r\n");
            readReply();
            RawContent data = new RawContent();
            // The pump is stored in transfer before the data command is sent, so that readReply
            // can run it when the 150 or 125 reply arrives.
            transfer = new StreamPump(this, data);
            sendCommand(new StringBuilder(20).append("LIST ").append(path));
            readReply();
            transfer = null;
            data.setCharset("US-ASCII");
            String listing;
            if (((listing = data.toString()) != null) && (listing.length() > 0)) {
                ListingParser parser;
                FtpListEntry entry = (parser = new ListingParser()).parseListing(listingStyle, listing);
                return entry;
            }
        }
        catch (Exception e) {}

        return null;
    }

    /**
     * Lists the current directory: the reply is split on CR and LF, lines that parse to null are
     * dropped, and the entries are sorted. Unlike statFile, this method does not catch errors.
     */
    public final FtpListEntry[] listFiles()
    {
        // An unknown format falls back to style 1, which sends NLST instead of LIST below; -1 is
        // left unchanged.
        if (listingStyle == 0) {
            listingStyle = 1;
        }
        writeLine("TYPE A\r\n");
        readReply();
        writeLine("PASV\r\n");
        readReply();

        RawContent data = new RawContent();
        transfer = new StreamPump(this, data);
        writeLine(listingStyle == 1 ? "NLST\r\n" : "LIST\r\n");
        readReply();

        if (transfer != null)
        {
            // The byte count from the data connection replaces Content-Length; transfer is then
            // cleared so that a later reply cannot run the pump again.
            httpResponse.replaceContentLength(transfer.byteCount);
            transfer = null;
        }

        ListingParser parser = new ListingParser();
        data.setCharset("US-ASCII");
        int i = listingStyle;
        String listing = data.toString();

        List files = new ArrayList();
        StringTokenizer tok = new StringTokenizer(listing, "\n\r");
        FtpListEntry file;
        while (tok.hasMoreTokens()) {
            if ((file = parser.parseListing(i, tok.nextToken())) != null) {
                files.add(file);
            }
        }
        FtpListEntry[] fileArray = new FtpListEntry[files.size()];
        files.toArray(fileArray);

        // The sort relies on FtpListEntry's natural ordering.
        Arrays.sort(fileArray);
        return fileArray;
    }

    /**
     * Downloads the file in binary mode straight into the given stream; Content-Length is replaced
     * by the number of bytes actually pumped.
     */
    @Override
    public final void retrieveTo(OutputStream outputStream)
    {
        try
        {
            writeLine("TYPE I\r\n");
            readReply();
            writeLine("PASV\r\n");
            readReply();
            transfer = new StreamPump(this, outputStream);
            sendCommand(new StringBuilder(100).append("RETR ").append(path));
            readReply();

            if (transfer != null)
            {
                httpResponse.replaceContentLength(transfer.byteCount);
                transfer = null;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Downloads the file once while the pump feeds both the caller's stream and the cache file
     * from openOutput. The file itself is passed to the pump only when rawFile is set.
     */
    @Override
    public final void retrieve(OutputStream outputStream, File file, boolean rawFile)
    {
        try
        {
            writeLine("TYPE I\r\n");
            readReply();
            writeLine("PASV\r\n");
            readReply();

            OutputStream cache = openOutput(file);

            transfer = new StreamPump(this, outputStream, cache, rawFile ? file : null);
            sendCommand(new StringBuilder(100).append("RETR ").append(path));
            readReply();

            if (transfer != null)
            {
                httpResponse.replaceContentLength(transfer.byteCount);
                // The cache trailer is written only while transfer is still set after the
                // completion reply; on an exception, the cache file is closed instead.
                finishOutput(cache);
                transfer = null;
            }
        }
        catch (Exception e)
        {
            // The cache file is closed, so that its handle is not kept.
            closeOutput();
            throw e;
        }
    }

    /**
     * Downloads the whole file into memory and returns it.
     */
    @Override
    public final RawContent retrieveBytes()
    {
        try
        {
            writeLine("TYPE I\r\n");
            readReply();
            writeLine("PASV\r\n");
            readReply();
            RawContent data = new RawContent();
            transfer = new StreamPump(this, data);
            sendCommand(new StringBuilder(100).append("RETR ").append(path));
            readReply();
            if (transfer != null) {
                httpResponse.replaceContentLength(transfer.byteCount);
                transfer = null;
            }
            return data;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Like retrieve, but the second copy goes to a RawContent, which is returned, while the cache
     * file is written too.
     */
    @Override
    public final RawContent retrieveFile(File cache)
    {
        try
        {
            writeLine("TYPE I\r\n");
            readReply();
            writeLine("PASV\r\n");
            readReply();

            RawContent data = new RawContent();
            OutputStream output = openOutput(cache);

            transfer = new StreamPump(this, output, data);
            sendCommand(new StringBuilder(100).append("RETR ").append(path));
            readReply();
            if (transfer != null) {
                httpResponse.replaceContentLength(transfer.byteCount);
                finishOutput(output);
                transfer = null;
            }
            return data;
        }
        catch (Exception e)
        {
            // The cache file is closed, so that its handle is not kept.
            closeOutput();
            throw e;
        }
    }

    /**
     * Reads control lines up to a final reply and returns that line. Along the way, it runs the
     * pending data transfer and records PASV results.
     */
    @SneakyThrows
    private String readReply() {
        String replyLine;
        int replyCode = 500;
        Exception transferError = null;
        while ((replyLine = reader.readLine()) != null) {
            // Continuation lines of a multi-line reply, such as "220-...", and short lines are
            // skipped; only lines of the form "NNN " count.
            if ((replyLine.length() < 4) || (replyLine.charAt(3) != ' ')) {
                continue;
            }
            String replyCodeString = replyLine.substring(0, 3);
            try {
                // A 221 or 200 reply ends the read at once.
                if (((replyCode = Integer.parseInt(replyCodeString)) != 221) && (replyCode != 200)) {
                    // A 150 or 125 reply announces the data connection. The pump runs now, reading
                    // then continues to the completion reply, and any pump error is kept and
                    // thrown after the loop.
                    if ((replyCode == 150) || (replyCode == 125)) {
                        try {
                            this.transfer.execute();
                        } catch (Exception e) {
                            transferError = e;
                        }
                        continue;
                    }
                    if (replyCode != 226) {
                        if (replyCode == 227) {
                            // A 227 reply carries six comma-separated numbers in parentheses: the
                            // first four form passiveHost, and the last two form the port as
                            // high<<8|low, so 4 and 1 give 1025.
                            int startIndex = replyLine.indexOf('(') + 1;
                            StringTokenizer parser = new StringTokenizer(replyLine.substring(startIndex, replyLine.indexOf(')', startIndex + 7)), ",");
                            this.passiveHost = (parser.nextToken() + '.' + parser.nextToken() + '.' + parser.nextToken() + '.' + parser.nextToken());
                            this.passivePort = (Integer.parseInt(parser.nextToken()) << 8 | Integer.parseInt(parser.nextToken()));
                        } else if ((replyCode >= 500) && (this.transfer != null)) {
                            this.transfer = null;
                        }
                    }
                }
            } catch (Exception ignored) {
                // A code that is not numeric skips the line.
                continue;
            }
            break;
        }
        if (transferError != null) {
            this.transfer = null;
            throw transferError;
        }
        // Any code of 400 or more, including the starting default when the stream ends, is thrown
        // as FtpException.
        if (replyCode >= 400) {
            throw new FtpException(replyCode, (replyLine == null) || (replyLine.length() <= 4) ? "FTP-Error" : replyLine.substring(4));
        }
        return replyLine;
    }

    /**
     * Appends CRLF and sends the command. A CR or LF inside it is rejected, so an argument cannot
     * end the command early and start another.
     */
    private void sendCommand(StringBuilder localCharSeq) {
        for (int i = 0; i < localCharSeq.length(); i++) {
            char c = localCharSeq.charAt(i);
            if ((c == '\r') || (c == '\n')) {
                throw new IllegalArgumentException("Line break in FTP command argument");
            }
        }
        writeLine(localCharSeq.append('\r').append('\n').toString());
    }

    /**
     * Encodes with the platform default charset and flushes, so each command is sent at once.
     */
    @SneakyThrows
    private void writeLine(String paramString) {
        this.writer.write(paramString.getBytes());
        this.writer.flush();
    }

    /**
     * Does nothing; no NOOP command is sent.
     */
    @Override
    public final void noop()
    {
    }
}
