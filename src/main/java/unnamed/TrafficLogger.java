/*
 * Appends request records to text files under workDir/report/history. Logged GET and POST requests
 * go to a file under online/ named for the current day, week or month, offline requests to
 * offline.work, and transactions passed to logMissingResponse to fileNotFound. Each record is a
 * request line, optional header lines and a blank line, plus the bytes and two newlines when there
 * is a body. The singleton is created, starting a LogWriterThread, before the date formats are set
 * and createDirectories makes the folders and paths. The instance methods are synchronized, so
 * their appends don't interleave.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TrafficLogger {
   private static final AppConfig config = AppConfig.instance;
   private static final MessageLogger logger = MessageLogger.instance;
   public static final TrafficLogger instance = new TrafficLogger();
   /**
    * File names are "d_", "w_" or "m_" followed by the year and the day, week or month fields
    * joined by dots; the English locale fixes the week rules used for ww.
    */
   private static SimpleDateFormat dailyFormat = new SimpleDateFormat("'d'_yyyy.MM.dd", Locale.ENGLISH);
   private static SimpleDateFormat monthlyFormat = new SimpleDateFormat("'m'_yyyy.MM", Locale.ENGLISH);
   private static SimpleDateFormat weeklyFormat = new SimpleDateFormat("'w'_yyyy.ww", Locale.ENGLISH);
   public static File historyFile;
   public static File offlineWorkFile;
   public static File fileNotFoundFile;

   static {
      new SimpleDateFormat("HH:mm:ss\t", Locale.ENGLISH);
      // named here already, so the first request logged doesn't wait for the writer thread
      createDirectories();
   }

   private TrafficLogger() {
      (new LogWriterThread("")).start();
   }

   public static void createDirectories() {
      File historyDir = new File(config.workDir, "report/history/");

      try {
         historyDir.mkdirs();
      } catch (Exception e) {
         if (config.logErrors) {
            logger.logWarning(
               new StringBuilder(100).append(Messages.getMessage(1093)).append(historyDir).append(' ').append(e).append('\n').toString()
            );
         }
      }

      File onlineDir = new File(historyDir, "online/");

      try {
         onlineDir.mkdirs();
      } catch (Exception e) {
         if (config.logErrors) {
            logger.logWarning(
               new StringBuilder(100).append(Messages.getMessage(1093)).append(onlineDir).append(' ').append(e).append('\n').toString()
            );
         }
      }

      SimpleDateFormat format;
      // Rotation 1 means weekly, 2 means monthly, and any other value means daily. The name comes
      // from the time of this call, so historyFile changes period only when createDirectories runs
      // again.
      switch (config.logRotation) {
         case 1:
            format = weeklyFormat;
            break;
         case 2:
            format = monthlyFormat;
            break;
         default:
            format = dailyFormat;
      }

      historyFile = new File(onlineDir, format.format(new Date()));
      File offlineDir = new File(historyDir, "offline/");

      try {
         offlineDir.mkdirs();
      } catch (Exception e) {
         if (config.logErrors) {
            logger.logWarning(
               new StringBuilder(100).append(Messages.getMessage(1093)).append(offlineDir).append(' ').append(e).append('\n').toString()
            );
         }
      }

      offlineWorkFile = new File(historyDir, "offline.work");
      fileNotFoundFile = new File(historyDir, "fileNotFound");
   }

   /**
    * Writes the request headers followed by the response headers, or by a 503 status line when
    * there is no response. Without request headers, the URL alone is written as a GET, or as a
    * POST with Content-Length and the body when the URL carries data. With neither, nothing is
    * written. Failures are reported through the transaction when error logging is on.
    */
   protected final synchronized void logMissingResponse(Fetcher transaction) {
      try {
         OutputStream out = new FileOutputStream(fileNotFoundFile, true);
         Throwable failure = null;

         try {
            try {
               HttpHeaders request;
               HttpHeaders response;
               if ((request = transaction.request) != null) {
                  request.writeTo(out);
                  if ((response = transaction.response) != null) {
                     response.writeTo(out);
                  } else {
                     out.write("HTTP/1.0 503 Service Unavailable\n\n".getBytes());
                  }
               } else {
                  Url url;
                  if ((url = transaction.url) != null) {
                     StringBuilder builder = new StringBuilder(200);
                     byte[] data;
                     if ((data = url.getData()) != null) {
                        builder.append("POST ")
                           .append(url.href)
                           .append("\nContent-Length:")
                           .append(data.length)
                           .append("\n\n");
                        out.write(builder.toString().getBytes());
                        out.write(data);
                        out.write(new byte[]{'\n', '\n'}, 0, 2);
                        out.write("HTTP/1.0 503 Service Unavailable\n\n".getBytes());
                     } else {
                        builder.append("GET ")
                           .append(url.href)
                           .append("\n\nHTTP/1.0 503 Service Unavailable\n\n");
                        out.write(builder.toString().getBytes());
                     }
                  }
               }

               out.flush();
               out.close();
            } catch (Throwable e) {
               failure = e;
               throw e;
            }
         } finally {
            // After a failure the stream is still closed, keeping the first error and attaching
            // any close failure to it as suppressed.
            if (failure != null) {
               try {
                  out.close();
               } catch (Throwable e) {
                  failure.addSuppressed(e);
               }
            } else {
               out.close();
            }
         }
      } catch (Exception e) {
         if (config.logErrors) {
            transaction.logMessage("", new StringBuilder(50).append(Messages.getMessage(1091)).append("fileNotFound").toString());
         }
      }
   }

   /**
    * Only method codes 1 and 2 are recorded, as GET and POST; other methods are ignored.
    */
   protected final synchronized void logRequest(HttpRequest request) {
      int methodCode;
      if ((methodCode = request.methodCode) == 1 || methodCode == 2) {
         Url url = request.url;
         appendEntry(historyFile, methodCode == 1 ? "GET " : "POST ", url.href, null, url.getData());
      }
   }

   /**
    * Same as logRequest, but the record goes to offline.work and carries the Referer header when
    * the request has one.
    */
   protected final synchronized void logOfflineRequest(HttpRequest request) {
      int methodCode;
      if ((methodCode = request.methodCode) == 1 || methodCode == 2) {
         Url url;
         appendEntry(
            offlineWorkFile, methodCode == 1 ? "GET " : "POST ", (url = request.url).href, request.get("Referer"), url.getData()
         );
      }
   }

   protected final synchronized void logOffline(String href) {
      appendEntry(offlineWorkFile, "GET ", href, null, null);
   }

   /**
    * For a POST with a 5-byte body and no referer, the file gets "POST
    * href\nContent-Length:5\n\n", the 5 bytes, then "\n\n". An empty body array counts as none, so
    * no Content-Length is written. Write errors are dropped.
    */
   private static void appendEntry(File file, String method, String href, String referer, byte[] data) {
      StringBuilder builder = new StringBuilder(300).append(method).append(href).append('\n');
      if (referer != null) {
         builder.append("Referer:").append(referer).append('\n');
      }

      int dataLength;
      if (data != null && (dataLength = data.length) > 0) {
         builder.append("Content-Length:").append(dataLength).append('\n');
      } else {
         data = null;
      }

      builder.append('\n');
      String header = builder.toString();

      byte[] headerBytes;
      try {
         // UTF-8 keeps non-ASCII characters in href intact; the platform charset is only a
         // fallback.
         headerBytes = header.getBytes("UTF-8");
      } catch (Exception e) {
         headerBytes = header.getBytes();
      }

      try {
         FileOutputStream out = new FileOutputStream(file, true);
         Throwable failure = null;

         try {
            try {
               out.write(headerBytes);
               if (data != null) {
                  out.write(data);
                  out.write(new byte[]{'\n', '\n'}, 0, 2);
               }

               out.flush();
               out.close();
            } catch (Throwable e) {
               failure = e;
               throw e;
            }
         } finally {
            if (failure != null) {
               try {
                  out.close();
               } catch (Throwable e) {
                  failure.addSuppressed(e);
               }
            } else {
               out.close();
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Has no body; each append is already flushed and closed inside appendEntry.
    */
   public static void flush() {
   }
}
