/*
 * Builds an HTML status page for a stored report file, sent over an HTTP response stream, and then
 * copies the files of the report's update folder into its cache folder. The constructor reads the
 * report's properties, checks the named profile, the cache folder and the update folder, and
 * writes the response header and the status lines. It sets cacheDirs only when every check passes.
 * writeCacheListing then walks the update folder through mirrorDirectory, printing one line per
 * host folder as it goes. It ends the page with a form that has checkboxes named report and
 * archiv.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public final class
CacheStatusPage
{
   static
   {
      new SimpleDateFormat("yy.MM.dd HH:mm:ss", Locale.ENGLISH);
   }

   private
   EntityDecoder decoder = new NamedEntityDecoder();

   private
   DocumentFetcher cache = new DocumentFetcher();

   /**
    * Source folder walked by writeCacheListing, resolved from the report's updateArchiv property.
    */
   private
   File updateDir;

   private
   Profile settings;

   /**
    * Stays null unless every check in the constructor passes; writeCacheListing then writes only
    * the form and footer.
    */
   private
   File[] cacheDirs;

   private
   int mode;

   private
   ArchivalFilter[][] ruleSets;

   private
   SimpleUrlRule[] excludeRules;

   private
   UrlRule[] mirrorRules;

   private
   OutputStream out;

   /**
    * Shared copy buffer for copyFile, sized to the 32000-byte reads done there.
    */
   private
   byte[] buffer;

   /**
    * Builds the page head and status block in one StringBuilder and sends it after the HTTP
    * header. Each status line names the first check that failed, e.g. a cache path that resolves
    * but is not a folder is printed with message 144. Exceptions while writing are ignored.
    */
   public
   CacheStatusPage(OutputStream out, File reportFile)
   {
      // Mode 1 is used unless the profile has archival filter rules, in which case it becomes 2 and
      // the rule sets go to each Download.
      this.mode = 1;
      this.buffer = new byte[32000];
      this.out = out;

      StringBuilder sb = new StringBuilder(500);
      LogReader reader;
      String s;
      StringBuilder nav;

      s = Messages.getMessage(134);

      sb.append
      ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
       "<html xmlns='http://www.w3.org/1999/xhtml'><head>" +
       "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' />" +
       "<link href='/favicon.ico' rel='shortcut icon' />");

      nav = new StringBuilder(100).append("<a href='");
      AppConfig.instance.appendDocumentationUrl(nav, Config.OPTION, "urlHistory");
      nav.append("'>").append(s).append("</a>");

      HtmlUtil.appendSection(sb, s, '6', null, nav.toString(), null);
      reader = new LogReader();

      // Without a result from readRecords, only message 81 is added and cacheDirs stays null.
      if (reader.readRecords(reportFile) != null)
      {
         String surfSet = reader.properties.getString("surfSet", null);
         settings = AppConfig.instance.console.getProfileAt(AppConfig.instance.console.indexOfName(surfSet));

         new IoUtils();
         File file = null;
         String cacheName;
         String updateName;

         if ((cacheName = reader.properties.getString("cacheArchiv", null)) != null)
         {
            file = IoUtils.resolvePath(AppConfig.instance.workDir, cacheName);
         }

         if ((updateName = reader.properties.getString("updateArchiv", null)) != null)
         {
            updateDir = IoUtils.resolvePath(AppConfig.instance.workDir, updateName);
         }

         // Any failed check, e.g. an update path that exists but is a file, leaves cacheDirs null
         // and adds message 147; the lines below then show which value failed.
         if (settings == null || file == null || !file.isDirectory() || !settings.isCacheDir(file) || updateDir == null || !updateDir.isDirectory())
         {
            sb.append(Messages.getMessage(147)).append("<br />");
         }
         else
         {
            cacheDirs = new File[] { file };
            if ((ruleSets = settings.archiveRules) != null)
            {
               mode = 2;
            }
            excludeRules = settings.adFilterRules;
            mirrorRules = settings.sessionIdRules;
         }

         sb.append("<b>").append(Messages.getMessage(274)).append("</b> ");

         if (surfSet == null)
         {
            sb.append(Messages.getMessage(146));
         }
         else if (settings == null)
         {
            sb.append(surfSet).append(' ').append(Messages.getMessage(145));
         }
         else
         {
            sb.append(surfSet);
         }

         sb.append("<br /><b>").append(Messages.getMessage(256)).append("</b> ");
         if (cacheName == null)
         {
            sb.append(Messages.getMessage(146));
         }
         else if (file == null)
         {
            sb.append(cacheName).append(' ').append(Messages.getMessage(145));
         }
         else if (!file.isDirectory())
         {
            sb.append(file).append(' ').append(Messages.getMessage(144));
         }
         else if (settings != null && !settings.isCacheDir(file))
         {
            sb.append(file).append(' ').append(Messages.getMessage(143));
         }
         else
         {
            sb.append(file);
         }

         sb.append
         ("<br /><b>").append(Messages.getMessage(254)).append("</b> ");
         if (updateName == null)
         {
            sb.append(Messages.getMessage(146));
         }
         else if (updateDir == null)
         {
            sb.append(updateName).append(' ').append(Messages.getMessage(145));
         }
         else if (!updateDir.isDirectory())
         {
            sb.append(updateDir).append(' ').append(Messages.getMessage(144));
         }
         else
         {
            sb.append(updateDir);
         }
      }
      else
      {
         sb.append(Messages.getMessage(81));
      }

      sb.append("<br /><br />");

      try
      {
         HttpResponse header;

         header = new HttpResponse(200);
         header.setContentType("text/html", "UTF-8");
         header.addConnection("close");
         header.add("Pragma", "no-cache");
         header.add("Cache-Control", "no-cache");
         // The header goes out first, then the body built so far; writeCacheListing adds the rest
         // to the same stream.
         out.write(header.toHeaderBytes());
         writeOutput(sb.toString());
      }
      catch (Exception ex) {}
   }

   /**
    * When the constructor accepted both folders, copies the update folder into the cache and
    * writes each host folder name as it is reached. The closing form and footer are written in
    * every case. storeInCache is forced on for the walk and restored after the loop, and an error
    * in one host folder is printed while the walk goes on.
    */
   public final
   void writeCacheListing()
   {
      if (cacheDirs != null)
      {
         boolean setting = settings.storeInCache;
         settings.storeInCache = true;

         String[] dirs;

         int i;
         int count;

         count = (dirs = updateDir.list()).length;

         // Lowercasing before sorting makes the order case-insensitive. The counter printed below
         // counts down, e.g. 3, 2, 1 for three entries.
         for (i = 0; i < count; ++i)
         {
            dirs[i] = dirs[i].toLowerCase();
         }
         Arrays.sort(dirs);
         UrlBuilder builder = new UrlBuilder();

         for (i = 0; i < count; ++i)
         {
            try
            {
               String name = dirs[i];
               boolean isMm3;
               String baseUrl;
               String[] dirs2;
               int j2;

               File dir = new File(updateDir, name);
               if (dir.isDirectory())
               {
                  writeOutput(new StringBuilder(50).append(count - i).append("   ").append(name).append("<br />").toString());
                  isMm3 = "mm3tools".equals(name);
                  j2 = (dirs2 = dir.list()).length;
                  while (j2-- > 0)
                  {
                     File subdir = new File(dir, dirs2[j2]);
                     if (subdir.isDirectory())
                     {
                        baseUrl = builder.buildUrl(name, dirs2[j2].toLowerCase());
                        // As in CacheScanner, isCurrent is true only for this one site root and
                        // its "/WebAssistant/" folder.
                        mirrorDirectory(isMm3 && "http://www.mm3tools.de".equals(baseUrl), baseUrl, "/", subdir);
                     }
                  }
               }
            }
            catch (Throwable ex)
            {
               writeOutput(new StringBuilder("Error").append(ex).toString());
            }
         }
         settings.storeInCache = setting;
      }

      StringBuilder sb = new StringBuilder(500);
      HtmlUtil.appendFooter
      (sb.append
       ("<br /><br /><form method='get' action='' accept-charset='UTF-8'>" +
        "<input type='checkbox' name='report' value='del' checked='checked'> ").append(Messages.getMessage(133)).append("<br />" +
          "<input type='checkbox' name='archiv' value='del' checked='checked'> ").append(Messages.getMessage(132)).append("<br />" +
              "<input type='submit' value='").append(Messages.getMessage(131)).append("' />" +
                  "</form></div>"), "/", "");

      writeOutput(sb.toString());
   }

   /**
    * Walks the tree the same way as CacheScanner.scanDirectory but logs no rules and checks no
    * folder URLs. A file is copied only when its resolved Download is not blocked and is
    * cacheable. A missing target is always written, while an existing one is replaced only when
    * the stored file is newer. Each file's exceptions are swallowed so that the walk continues.
    */
   private
   void mirrorDirectory(boolean isCurrent, String base, String path, File dir)
   {
      String pointer;
      String[] names;
      Download dl;

      File cached;

      int j2;
      int k2;
      File[] subdirs = new File[k2 = (names = dir.list()).length];

      for (j2 = k2; j2-- > 0;)
      {
         String name = names[j2];
         File file = new File(dir, name);
         if (file.isDirectory())
         {
            // these folders of the vendor's own site are not copied
            if (isCurrent && ("search".equals(name) || "history".equals(name) || "mirror".equals(name)))
            {
               continue;
            }

            subdirs[j2] = file;
         }
         else
         {
            try
            {
               cache.fetch(file, "close");
               cache.clear();
               HttpRequest lastResponse;
               Url currentUrl;

               if ((lastResponse = cache.lastRequest()) != null)
               {
                  currentUrl = lastResponse.url;
               }
               else
               {
                  // index.MM3.html maps to the folder URL itself; any other name is appended to
                  // base + path before decoding.
                  currentUrl = new Url(decodeUrl
                                       (new StringBuilder(100).append(base).append(path).append("index.MM3.html".equals(name) ? "" : name).toString()));
               }

               dl = new Download(currentUrl, cacheDirs, excludeRules, mirrorRules, mode, ruleSets);
               dl.resolve();
               if (!dl.isBlocked() && dl.isCacheable())
               {
                  dl.checkFile();
                  if (dl.fromCache)
                  {
                     cached = dl.localFile;
                     if (file.lastModified() > cached.lastModified())
                     {
                        copyFile(file, cached);
                     }
                  }
                  else
                  {
                     copyFile(file, dl.localFile);
                  }
               }
            }
            catch (Exception ex) {}
         }
      }

      for (j2 = k2; j2-- > 0;)
      {
         if (subdirs[j2] != null)
         {
            pointer = new StringBuilder(100).append(path).append(names[j2]).append('/').toString();
            mirrorDirectory(isCurrent && "/WebAssistant/".equals(pointer), base, pointer, subdirs[j2]);
         }
      }
   }

   // decodes %XX escapes, again as long as a decoded '%' shows up; CR and LF are left out
   private
   String decodeUrl(String url)
   {
      // Decodes as CacheScanner does: "%2541" becomes "%41" on the first pass and "A" on the
      // second.
      if (url.indexOf('%', 0) != -1)
      {
         boolean again;
         int count_;
         int data;
         int i2;
         int value;
         char ch;

         do
         {
            count_ = url.length();
            StringBuilder sb = new StringBuilder(count_);

            data = 0;
            again = false;
            i2 = 0;

            // A trailing '%' with fewer than two characters after it stays as it is.
            while ((i2 = url.indexOf('%', i2)) != -1 && i2 + 3 <= count_)
            {
               ch = url.charAt(++i2);
               if (ch <= 57 && ch >= 48)
               {
                  value = (ch - 48) << 4;
               }
               else if (ch >= 97 && ch <= 102)
               {
                  value = (ch - 87) << 4;
               }
               else
               {
                  if (ch < 65 || ch > 70)
                  {
                     continue;
                  }
                  value = (ch - 55) << 4;
               }

               ch = url.charAt(++i2);
               if (ch <= 57 && ch >= 48)
               {
                  value += ch - 48;
               }
               else if (ch >= 97 && ch <= 102)
               {
                  value += ch - 87;
               }
               else
               {
                  if (ch < 65 || ch > 70)
                  {
                     continue;
                  }
                  value += ch - 55;
               }

               if (value == 37)
               {
                  again = true;
               }
               sb.append(url.substring(data, i2 - 2));
               if (value != 10 && value != 13)
               {
                  sb.append((char)value);
               }
               data = ++i2;
            }

            if (data != 0)
            {
               url = sb.append(url.substring(data)).toString();
            }
         }
         while (again);
      }

      return decoder.unescape(url);
   }

   /**
    * Replaces the target with the source's bytes, read through the shared buffer up to the
    * source's length, then sets the target's modification time to the source's, taken before
    * copying. No folders are created, so a missing parent makes FileOutputStream throw, and
    * mirrorDirectory swallows that.
    */
   private
   void copyFile(File source, File target) throws IOException
   {
      long lm = source.lastModified();
      target.lastModified();
      target.delete();
      FileInputStream in = new FileInputStream(source);
      FileOutputStream out = new FileOutputStream(target);
      int count = (int)source.length();

      int r;
      while (count > 0 && (r = in.read(buffer, 0, 32000)) != -1)
      {
         out.write(buffer, 0, r);
         count -= r;
      }

      in.close();
      out.flush();
      out.close();
      target.lastModified();
      target.setLastModified(lm);
      target.lastModified();
   }

   /**
    * Sends one chunk as UTF-8 and flushes it at once, so each line leaves before the next file is
    * handled; write errors are dropped.
    */
   private
   void writeOutput(String s)
   {
      try
      {
         out.write(s.getBytes("UTF-8"));
         out.flush();
      }
      catch (Exception ex) {}
   }

}
