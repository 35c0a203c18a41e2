package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Answers the requests for the proxy's own pages: the images and styles, the browsing history and
 * the mirror reports. ConnectionHandler hands it every request without a host and every request
 * for the proxy's own host and port.
 */
public final class ReplyWriter extends ResourceHandler {

   private static final AppConfig config = AppConfig.instance;

   ReplyWriter(ProxyConnection connection) {
      super(connection);
   }

   /**
    * Writes the reply to the current request of the connection.
    *
    * @param local true when the request named no host, false when it named the proxy's own
    */
   public final void writeReply(boolean local) {
      Url url = this.session.url;
      String path = url.getPath();
      String file = url.getFile();

      // "/12.png" is image 12, "/6.css" and "/ls.css" are styles.
      if ("/".equals(path) && file != null) {
         int dot = file.lastIndexOf('.');
         String key = dot == -1 ? file : file.substring(0, dot);
         if (key.length() > 0) {
            if (file.endsWith(".png") && serveImage(key)) {
               return;
            }
            if (file.endsWith(".css") && serveStyle(key)) {
               return;
            }
         }
      }

      if (path.startsWith("/history/") && path.indexOf("..") == -1) {
         writeHistory(path.substring(9), file, url.getQuery());
      } else if (path.startsWith("/mirror/") && path.indexOf("..") == -1) {
         writeMirrorReport(path.substring(8), file, url.getQuery());
      } else {
         writeOtherPage(local);
      }
   }

   /**
    * The history under report/history: the overview, the online, offline and file-not-found
    * lists, and the folders and files below online/ and offline/.
    *
    * @param sub the path below /history/, "" or ending with '/'
    */
   private void writeHistory(String sub, String file, String query) {
      File historyDir = new File(config.workDir, "report/history/");
      OnlineHistoryPage page = new OnlineHistoryPage();
      String html;
      // The history files are named once the logger has set up its folders.
      if (TrafficLogger.historyFile == null) {
         TrafficLogger.createDirectories();
      }
      if (sub.length() == 0 && "offline".equals(file) && "load".equals(query)) {
         loadOfflineWork();
         return;
      }
      if (file == null) {
         html = page.listDirectory(sub, new File(historyDir, sub));
      } else if (sub.length() == 0) {
         if ("online".equals(file)) {
            html = page.renderListing(null, file, "", TrafficLogger.historyFile, null, readParams(query));
         } else if ("offline".equals(file)) {
            html = page.renderListing(null, file, "", TrafficLogger.offlineWorkFile, null, readParams(query));
         } else if ("fileNotFound".equals(file)) {
            html = page.renderFileNotFound();
         } else {
            html = page.listDirectory("", historyDir);
         }
      } else {
         html = page.renderListing(sub, file, "", new File(historyDir, sub + file), null, readParams(query));
      }
      sendHtml(html);
   }

   /**
    * The mirror reports under report/mirror: a folder is listed, a report file is shown as the
    * list of what the mirror fetched.
    *
    * @param sub the path below /mirror/, "" or ending with '/'
    */
   private void writeMirrorReport(String sub, String file, String query) {
      File reportDir = new File(config.workDir, "report/mirror/");
      ResultsPage page = new ResultsPage();
      String html;
      if (file == null) {
         html = page.listDirectory(sub, new File(reportDir, sub));
      } else {
         html = page.renderResults(sub, file, "", new File(reportDir, sub + file), null, readParams(query));
      }
      sendHtml(html);
   }

   /**
    * Loads the pages listed in the offline work file, as the link on the offline history page asks.
    */
   private void loadOfflineWork() {
      throw new UnsupportedOperationException("pending");
   }

   /**
    * The start page and the cache's directory listings, the search page, the update import page
    * and the FTP listings.
    */
   private void writeOtherPage(boolean local) {
      throw new UnsupportedOperationException("pending");
   }

   private static PropertyMap readParams(String query) {
      PropertyMap params = new SimplePropertyMap();
      params.putQueryString(query);
      return params;
   }

   private void sendHtml(String html) {
      this.session.sendData(html.getBytes(StandardCharsets.UTF_8), "text/html");
   }
}
