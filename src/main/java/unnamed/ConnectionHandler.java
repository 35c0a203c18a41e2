/*
 * Serves one client connection on its own thread. A connection that fails the session's validity
 * check has its request read, is logged, and gets a 403 page marked close. Otherwise requests are
 * read in turn, and each goes to the local reply writer, a 501 page, a filtered tunnel or the
 * session's own forwarding, tested in that order. The reply writer is made on first need and kept
 * for later requests, and every path, including swallowed exceptions, ends by closing the session.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class ConnectionHandler extends Thread {
   private ProxyConnection session;
   private AppConfig config = AppConfig.instance;
   /**
    * Created by the first request answered locally and reused for the rest of the connection,
    * since the loop can serve several requests.
    */
   private ReplyWriter handler;

   ConnectionHandler(ProxyConnection conn) {
      super("");
      this.session = conn;
   }

   @Override
   public final void run() {
      // The request is still read before refusing, with any failure ignored, so the 403 goes out
      // after the client's request has been taken off the stream.
      if (!this.session.isValidRequest()) {
         try {
            this.session.readRequest();
         } catch (Exception e) {
         }

         try {
            // The name is dropped; the reverse lookup caches the host name in the address, so its
            // toString below reads "name/ip" rather than "/ip".
            this.session.socket.getInetAddress().getHostName();
         } catch (Exception e) {
         }

         String address = this.session.socket.getInetAddress().toString();
         if (this.config.logBrowser) {
            this.session.logLine(
               new StringBuilder(100).append(Messages.getMessage(426)).append(address)
            );
         }

         try {
            this.session.request.setConnection("close");
            // A configured denial page takes precedence; otherwise a page naming the client
            // address is built.
            this.session
               .sendError(403, HtmlTemplates.accessDeniedPage != null ? HtmlTemplates.accessDeniedPage : CssTemplates.forbiddenPage(address));
         } catch (Exception e) {
         }
      } else {
         try {
            do {
               this.session.readRequest();
               Url url = this.session.url;
               boolean hasDomain;
               if (url.domain != null && url.domain.length() > 0) {
                  hasDomain = true;
               } else {
                  hasDomain = false;
               }

               // A URL with a null or empty domain, or one whose host and effective port equal the
               // configured proxy host and port, is answered by the reply writer; the two cases
               // differ only in the flag passed to writeReply.
               if (!hasDomain) {
                  if (this.handler == null) {
                     this.handler = new ReplyWriter(this.session);
                  }

                  this.handler.writeReply(true);
               } else if (url.effectivePort == this.config.proxyPort && url.isHost(this.config.proxyHost)) {
                  if (this.handler == null) {
                     this.handler = new ReplyWriter(this.session);
                  }

                  this.handler.writeReply(false);
               } else if (this.session.request.isMethod(0)) {
                  if (this.config.logBrowser) {
                     ProxyConnection connection = this.session;
                     StringBuilder builder = new StringBuilder(1000)
                        .append(Messages.getMessage(1090))
                        .append(Messages.getMessage(1089));
                     HttpRequest request = this.session.request;
                     connection.logLine(
                        (CharSequence)builder.append(
                           new StringBuilder(100)
                              .append(request.method)
                              .append(request.url)
                              .append(request.httpVersion)
                              .toString()
                        )
                     );
                  }

                  this.session
                     .sendError(501, HtmlTemplates.notImplementedPage != null ? HtmlTemplates.notImplementedPage : CssTemplates.notImplementedPage(this.session.request));
               } else if (this.session.request.isMethod(4)) {
                  Profile profile = this.session.context;
                  Download filter;
                  filter = new Download(url, null, profile.adFilterRules, profile.sessionIdRules, profile.archiveMode, profile.archiveRules);
                  if (filter.isBlocked()) {
                     if (this.config.logBrowser) {
                        StringBuilder builder = this.session.newLogBuilder(300).append(Messages.getMessage(1087));
                        filter.matchedAdRule.writePattern(builder);
                        builder.append(" > ").append(this.session.url);
                        if (this.session.logger == null) {
                           this.session.logger = MessageLogger.instance;
                        }

                        this.session.logger.logWarning(builder.append('\n').toString());
                     }

                     this.session
                        .sendError(404, HtmlTemplates.filterPage != null ? HtmlTemplates.filterPage : CssTemplates.blockedPage(filter, false));
                     break;
                  }

                  // the tunnel takes the secondary proxy only when it is enabled and the load flag is off
                  if (!profile.httpsEnabled && profile.useSecondary) {
                     this.tunnelViaProxy();
                     break;
                  }

                  // Either tunnel holds the client streams until the client side stops, so the
                  // request loop ends after it.
                  this.tunnelDirect();
                  break;
               } else {
                  // Any other request is forwarded, and the loop keeps going while the session
                  // reports another request on the same connection.
                  this.session.forwardRequest();
               }
            } while (this.session.hasNextRequest());
         } catch (Exception e) {
         }
      }

      // Runs after every branch, including the refused connection and any exception swallowed in
      // the loop.
      this.session.close();
   }

   /**
    * Tells the client the tunnel is up with a 200 header marked close, then connects onward and
    * relays. A StreamPipe thread copies server bytes to the client, while this thread copies
    * client bytes to the server in chunks of up to 32768 bytes, flushing each one, until the
    * client stream ends or fails.
    */
   private void tunnelDirect() {
      try {
         HttpResponse response;
         (response = new HttpResponse(200)).setConnection("close");
         this.session.clientOut.write(response.toHeaderBytes());
         this.session.clientOut.flush();
         Socket socket;
         // With the load flag set and the TLS listener running, the tunnel goes to that listener,
         // and the socket's local port is recorded so the target host can be looked up by that port.
         if (this.session.context.httpsEnabled && this.config.sslProxyServer != null) {
            socket = new Socket(this.config.proxyHost, this.config.adminPort);
            CertificateKeyManager.pendingAliases.put(socket.getLocalPort(), this.session.url.host);
         } else {
            socket = new Socket(this.session.url.host, this.session.url.effectivePort);
         }

         OutputStream out = socket.getOutputStream();
         InputStream in = socket.getInputStream();
         // The server-to-client direction runs on its own thread so both directions flow at once;
         // the loop below blocks on client reads.
         new StreamPipe(in, this.session.clientOut).start();

         try {
            byte[] buffer = new byte[32768];

            int read;
            while ((read = this.session.clientIn.read(buffer, 0, 32768)) != -1) {
               out.write(buffer, 0, read);
               out.flush();
            }
         } catch (Exception e) {
         } finally {
            try {
               if (out != null) {
                  out.close();
               }
            } catch (Exception e) {
            }

            try {
               if (this.session.clientIn != null) {
                  this.session.clientIn.close();
               }
            } catch (Exception e) {
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Hands the tunnel to the profile's secondary proxy. The client's own request is re-encoded and
    * sent there, and nothing is written to the client here, so the client receives the secondary
    * proxy's answer through the StreamPipe; bytes then flow both ways as in tunnelDirect.
    */
   private void tunnelViaProxy() {
      Socket socket = null;
      OutputStream out = null;

      try {
         socket = new Socket(this.session.context.secondaryHost, this.session.context.secondaryPort);
         out = socket.getOutputStream();
         InputStream in = socket.getInputStream();
         // Absolute form puts the full target in the request line, as a proxy receiving the
         // request needs.
         this.session.request.absoluteUri = true;
         out.write(this.session.request.encodeBytes());
         out.flush();
         new StreamPipe(in, this.session.clientOut).start();

         try {
            byte[] buffer = new byte[32768];

            int read;
            while ((read = this.session.clientIn.read(buffer, 0, 32768)) != -1) {
               out.write(buffer, 0, read);
               out.flush();
            }
         } catch (Exception e) {
         }
      } catch (Exception e) {
      } finally {
         // Each close has its own try, so a failure in one still lets the others run.
         try {
            if (this.session.clientIn != null) {
               this.session.clientIn.close();
            }
         } catch (Exception e) {
         }

         try {
            if (out != null) {
               out.close();
            }
         } catch (Exception e) {
         }

         try {
            if (socket != null) {
               socket.close();
            }
         } catch (Exception e) {
         }
      }
   }
}
