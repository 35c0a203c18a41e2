package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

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
         // The key is the file name without its extension, so "12.png" gives "12". When serveImage
         // or serveStyle declines, the request falls through to the paths below.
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

      // A path holding ".." is never served from the history or mirror folders; it goes to
      // writeOtherPage.
      if (path.startsWith("/history/") && path.indexOf("..") == -1) {
         // Strips "/history/", so "/history/online/a/" gives "online/a/".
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
      // "/history/offline?load" queues the offline list instead of showing it.
      if (sub.length() == 0 && "offline".equals(file) && "load".equals(query)) {
         loadOfflineWork();
         return;
      }
      // Without a file name, the folder under sub is listed.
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
            // Any other file name at the top shows the overview.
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
      // Only a report file is deleted, and only for the exact query "report=del". Clearing file
      // then lists the folder it was in.
      if (file != null && "report=del".equals(query)) {
         // the delete link of the report's page
         new File(reportDir, sub + file).delete();
         file = null;
      }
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
      File work = TrafficLogger.offlineWorkFile;
      Profile profile = this.session.context;
      // Null when the work file couldn't be read. Then nothing is queued, the file stays, and
      // message 81 is shown.
      Collection records = new LogReader().readRecords(work);
      ArrayList downloads = new ArrayList();
      if (records != null) {
         for (Object record : records) {
            TimestampedRequest request = (TimestampedRequest) record;
            // a form sent by POST can't be fetched again by address alone
            if (request.url == null || request.url.getData() != null) {
               continue;
            }
            Download download = new Download(request.url, profile.cacheDirs, profile.adFilterRules, profile.sessionIdRules,
               profile.archiveMode, profile.archiveRules);
            // Only downloads without error that aren't blocked are queued.
            if (!download.hasError() && !download.isBlocked()) {
               download.resolve();
               downloads.add(download);
            }
         }
         // The pages are queued before the file moves. The new name is "d_" plus the time as
         // year.month.day_hour.minute.second. If renameTo fails, the list stays in place and is
         // offered again.
         TaskQueue.INSTANCE.enqueue(downloads, null, profile, 0, false);
         TaskQueue.INSTANCE.dispatch(0);
         // the list handed over moves to the older offline lists
         work.renameTo(new File(work.getParentFile(), "offline/"
            + new SimpleDateFormat("'d'_yyyy.MM.dd_HH.mm.ss", Locale.ENGLISH).format(new Date())));
      }
      StringBuilder sb = new StringBuilder(1000).append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n")
         .append("<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />");
      HtmlUtil.appendSection(sb, Messages.getMessage(378), '6', null, "<a href='/history/'>" + Messages.getMessage(402) + "</a>", null);
      // Shows the number of pages queued.
      sb.append(records == null ? Messages.getMessage(81) : Messages.getMessage(378) + ": " + downloads.size()).append("</div>");
      HtmlUtil.appendFooter(sb, "/", null);
      sendHtml(sb.toString());
   }

   /**
    * The ls navigator, for a request through the proxy: on the navigator's host the start page,
    * else the cache's listing of the address's folder.
    */
   public final void writeListing() {
      Url url = this.session.url;
      File[] dirs = this.session.context.cacheDirs;
      PropertyMap params = readParams(url.getQuery());
      if (url.isHost(config.domain)) {
         // On the navigator's host, only the root without a file gives the host list. For example,
         // "/12.png" is served as the proxy's own image.
         if (!"/".equals(url.getPath()) || url.getFile() != null) {
            // the navigator's host serves the proxy's own pages too
            writeReply(false);
            return;
         }
         sendHtml(new CacheListing().listHosts(dirs, params));
      } else {
         sendHtml(new CacheListing().listFolder(url, dirs, params));
      }
   }

   /**
    * The start page, the search page with its word completion, the update reports with their
    * import page, and the icon. (FTP folders are listed by ProxyConnection as it fetches them.)
    */
   private void writeOtherPage(boolean local) {
      Url url = this.session.url;
      String path = url.getPath();
      String file = url.getFile();
      PropertyMap params = readParams(url.getQuery());
      try {
         if (path.startsWith(SearchPage.PATH)) {
            if (params.containsKey("complete")) {
               // A completion request gets JSON, whatever other parameters it has.
               this.session.sendData(SearchPage.complete(params).getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (HtmlTemplates.searchPage != null && url.getQuery() == null) {
               sendHtml(HtmlTemplates.searchPage);
            } else {
               sendHtml(SearchPage.answer(params, this.session.context));
            }
         } else if (path.startsWith("/update/") && path.indexOf("..") == -1) {
            // For example, "/update/x/" with file r gives workDir/report/update/x/r.
            File report = new File(config.workDir, "report" + path + (file != null ? file : ""));
            if (file == null) {
               sendHtml(new ResultsPage().listDirectory("", report));
            } else if (params.containsKey("report") || params.containsKey("archiv")) {
               deleteUpdate(report, params);
            } else {
               // the import page writes its own head and ends with the connection
               new CacheStatusPage(this.session.clientOut, report).writeCacheListing();
               // The connection ends after the import page, since that page writes its own head
               // and no length is known.
               this.session.close();
            }
         } else if ("/".equals(path) && "favicon.ico".equals(file) && Icons.iconData != null) {
            this.session.sendData(Icons.iconData, "image/x-icon");
         } else if ("/".equals(path) && file == null) {
            sendHtml(new CacheListing().listHosts(this.session.context.cacheDirs, params));
         } else {
            this.session.sendError(404, HtmlTemplates.fileNotFoundPage);
         }
      } catch (Exception e) {
         try {
            this.session.sendError(500, null);
         } catch (Exception e2) {
         }
      }
   }

   /**
    * The form of the import page: report=del deletes the update report, archiv=del the update
    * folder it names; then the update reports are listed.
    */
   private void deleteUpdate(File report, PropertyMap params) {
      if ("del".equals(params.getString("archiv", null))) {
         LogReader reader = new LogReader();
         String name;
         // readRecords fills reader.properties. The folder in updateArchiv is resolved against the
         // work folder and deleted only when it is a directory.
         if (reader.readRecords(report) != null && (name = reader.properties.getString("updateArchiv", null)) != null) {
            File dir = IoUtils.resolvePath(config.workDir, name);
            if (dir != null && dir.isDirectory()) {
               deleteTree(dir);
            }
         }
      }
      // The report goes after the archive, since the archive's name is read from the report.
      if ("del".equals(params.getString("report", null))) {
         report.delete();
      }
      sendHtml(new ResultsPage().listDirectory("", report.getParentFile()));
   }

   private static void deleteTree(File file) {
      // listFiles gives null for a plain file or an unreadable folder; then only the entry itself
      // is deleted. Children go first because a folder must be empty to be deleted.
      File[] children = file.listFiles();
      for (int i = 0; children != null && i < children.length; i++) {
         deleteTree(children[i]);
      }
      file.delete();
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
