/*
 * Walks a tree of stored downloads whose first two folder levels name a site, which UrlBuilder
 * turns into a base URL, and moves each stored file to the cache location that Download resolves
 * for its URL, or only reports the moves when bit 0 of mode is set. run lists the top folders and
 * starts scanDirectory at path "/" for each site, and scanDirectory then recurses through the
 * subfolders. The profile's rule sets are checked at three levels: host-only rules at each site
 * root, filename-free rules on every folder URL, and full rules on every file. One DocumentFetcher
 * is shared across all files, so it holds one file's parsed content at a time and is cleared after
 * each.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public final
class CacheScanner
extends Thread
{
   /**
    * Lower-cased copies of the first 13 Download.indexNames entries; logChange skips a move whose
    * source is the target folder plus one of these names.
    */
   private final static
   String[] ignoredNames;

   private
   EntityDecoder decoder;

   private
   DocumentFetcher cache;

   private
   SurfSetSelector context;

   /**
    * Single-element root list handed to every Download; which folder it holds is decided by
    * context.enabled in the constructor.
    */
   private
   File[] rootDirs;

   /**
    * Length of the selected folder's path, cut from each stored file path so that logs show only
    * the part below it.
    */
   private
   int rootPathLength;

   /**
    * Length of the root folder's path, cut the same way from each target path.
    */
   private
   int baseLength;

   /**
    * 1 without archival rules, 2 with them; passed to each Download together with ruleSets.
    */
   private
   int cacheMode;

   private
   ArchivalFilter[][] ruleSets;

   private
   ArchivalFilter[] allowRules2;

   private
   ArchivalFilter[] needRules2;

   private
   SimpleUrlRule[] excludeRules;

   private
   UrlRule[] mirrorRules;

   private
   Logger listener;

   private
   int mode;

   static
   {
      ignoredNames = new String[13];
      int k = 13;
      while (k-- > 0)
      {
         ignoredNames[k] = Download.indexNames[k].toLowerCase();
      }
   }

   /**
    * Captures the rules and folders of the selected profile from the listener's formatter; run and
    * the scan methods read only these fields.
    */
   public
   CacheScanner(Logger listener)
   {
      new SimpleDateFormat("yy.MM.dd", Locale.ENGLISH);
      decoder = new NamedEntityDecoder();
      cache = new DocumentFetcher();
      allowRules2 = null;
      needRules2 = null;
      mode = 0;
      this.listener = listener;
      context = listener.getFormatter();
      excludeRules = context.selectedSurfSet.adFilterRules;
      mirrorRules = context.selectedSurfSet.sessionIdRules;
      // With archival filter rules, the first set is the list to allow and the second is the list a
      // URL must match.
      if ((ruleSets = context.selectedSurfSet.archiveRules) == null)
      {
         cacheMode = 1;
      }
      else
      {
         cacheMode = 2;
         allowRules2 = ruleSets[0];
         needRules2 = ruleSets[1];
      }

      // bit 0 of mode: only report, copy nothing
      if (context.enabled)
      {
         // Of the three mode values only 7 has bit 0 set, so a scan copies files only when
         // context.enabled is false. When it is true, the target root is the working folder.
         mode = 7;
         rootDirs = new File[] { (new File("")).getAbsoluteFile() };
      }
      else
      {
         rootDirs = new File[] { context.extraFile };
         // Reference comparison: mode becomes 2 only when both fields hold the same File object.
         if (context.selectedFile == context.extraFile)
         {
            mode = 2;
         }
         else
         {
            mode = 6;
         }
      }

      rootPathLength = context.selectedFile.toString().length();
      baseLength = rootDirs[0].toString().length();
   }

   /**
    * Goes from the last entry in NameComparator2 order to the first and stops early once the
    * listener is no longer open. Any error, including a folder that cannot be listed, is logged
    * and ends the walk, and listener.reset runs in either case.
    */
   @Override
   public final
   void run()
   {
      try
      {
         String[] names;
         String cname;
         boolean isMm3;
         String[] names2;

         int k;
         int j;
         int i;

         k = (names = context.selectedFile.list()).length;

         Arrays.sort(names, new NameComparator2());
         UrlBuilder builder = new UrlBuilder();
         // The level is the entry count, and setLimit below reports k - i as the number handled so
         // far. For example, with 10 entries the first folder handled (i = 9) reports 1.
         listener.setLevel(k);

         for (i = k; i-- > 0 && listener.isOpen();)
         {
            String name = names[i];
            File dir = new File(context.selectedFile, name);
            if (dir.isDirectory())
            {
               listener.logAt(1, new StringBuilder(50).append(i).append("   ").append(name).append('\n').toString());
               cname = name.toLowerCase();
               isMm3 = "mm3tools".equals(cname);
               j = (names2 = dir.list()).length;
               while (j-- > 0)
               {
                  File subdir = new File(dir, names2[j]);
                  if (subdir.isDirectory())
                  {
                     String baseUrl = builder.buildUrl(cname, names2[j].toLowerCase());
                     scanDirectory(isMm3 && "http://www.mm3tools.de".equals(baseUrl), baseUrl, "/", subdir);
                  }
               }
               listener.setLimit(k - i);
            }
         }
      }
      catch (Throwable ex)
      {
         listener.logError("Error", ex);
      }

      listener.reset();
   }

   /**
    * Returns true, after logging why, when a folder URL is to be skipped along with its whole
    * subtree. Only rules without a filename part take part, and each must match both the URL and
    * the path Download resolves for it. The first case that applies decides, in this order: a hit
    * in allowRules2 (message 300), no hit in any needRules2 entry (299), a hit in excludeRules
    * (297).
    */
   private
   boolean matchesUrl(String urlThing)
   {
      Url url = new Url(urlThing);
      Download dl = new Download(url, rootDirs, excludeRules, mirrorRules, cacheMode, ruleSets);
      dl.resolve();
      int k;

      if (allowRules2 != null)
      {
         for (k = allowRules2.length; k-- > 0;)
         {
            ArchivalFilter pr = allowRules2[k];
            if (pr.hasNoFilename() && pr.matches(url) && pr.matchesPath(dl.path))
            {
               listener.logWithTag(2, Messages.formatMessageArgs(300, new Object[] { pr, url }));
               return true;
            }
         }
      }

      // An empty needRules2 array never sets found, so every URL is skipped.
      if (needRules2 != null)
      {
         boolean found = false;

         for (k = needRules2.length; k-- > 0;)
         {
            ArchivalFilter pr = needRules2[k];
            if (pr.hasNoFilename() && pr.matches(url) && pr.matchesPath(dl.path))
            {
               found = true;
               break;
            }
         }

         if (!found)
         {
            listener.logWithTag(2, Messages.formatMessage(299, url));
            return true;
         }
      }

      if (excludeRules != null)
      {
         for (k = excludeRules.length; k-- > 0;)
         {
            SimpleUrlRule pr2 = excludeRules[k];
            if (pr2.hasNoFilename() && pr2.matches(url) && pr2.matchesPath(dl.path))
            {
               listener.logWithTag(3, Messages.formatMessageArgs(297, new Object[] { pr2, url }));
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Uses the same three checks and order as matchesUrl, but for one file. Every rule takes part,
    * and it must also match the resolved filename. True means the file is left where it is.
    */
   private
   boolean matchesEntry(Download dl)
   {
      int k;

      if (allowRules2 != null)
      {
         for (k = allowRules2.length; k-- > 0;)
         {
            ArchivalFilter pr = allowRules2[k];
            if (pr.matches(dl.url) && pr.matchesPath(dl.path) && pr.matchesFilename(dl.filename))
            {
               listener.logWithTag(2, Messages.formatMessageArgs(300, new Object[] { pr, dl.url }));
               return true;
            }
         }
      }

      if (needRules2 != null)
      {
         boolean found = false;

         for (k = needRules2.length; k-- > 0;)
         {
            ArchivalFilter pr = needRules2[k];
            if (pr.matches(dl.url) && pr.matchesPath(dl.path) && pr.matchesFilename(dl.filename))
            {
               found = true;
               break;
            }
         }

         if (!found)
         {
            listener.logWithTag(2, Messages.formatMessage(299, dl.url));
            return true;
         }
      }

      if (excludeRules != null)
      {
         for (k = excludeRules.length; k-- > 0;)
         {
            SimpleUrlRule pr2 = excludeRules[k];
            if (pr2.matches(dl.url) && pr2.matchesPath(dl.path) && pr2.matchesFilename(dl.filename))
            {
               listener.logWithTag(3, Messages.formatMessageArgs(297, new Object[] { pr2, dl.url }));
               return true;
            }
         }
      }

      return false;
   }

   // decodes %XX escapes, again as long as a decoded '%' shows up; CR and LF are left out
   private
   String decodeUrl(String url)
   {
      boolean again;
      int i2;
      int count_;
      int data;
      int value;
      char ch;

      // Example: "a%2541" first becomes "a%41" with again set, since 0x25 is '%', and the second
      // pass gives "aA". The result then goes through the entity decoder.
      if (url.indexOf('%', 0) != -1)
      {
         do
         {
            count_ = url.length();
            StringBuilder sb = new StringBuilder(count_);

            again = false;
            data = 0;
            i2 = 0;

            // An escape needs the '%' plus two more characters, so a trailing "%" or "%4" is
            // copied as it stands.
            while ((i2 = url.indexOf('%', i2)) != -1 && i2 + 3 <= count_)
            {
               ch = url.charAt(++i2);
               // ASCII hex digits: '0'..'9' give 0..9, while 'a'..'f' and 'A'..'F' give 10..15.
               // The first digit goes into the high four bits.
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
                     // Not a hex digit: i2 already points past the '%', so the search resumes from
                     // there and the undecoded sequence is copied with the text later.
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

               // Copies the text from the previous escape up to this '%' (at i2 - 2), then the
               // decoded char; data then moves past the second digit.
               sb.append(url.substring(data, i2 - 2));
               if (value != 10 && value != 13)
               {
                  sb.append((char)value);
               }
               data = ++i2;
            }

            // data stays 0 when nothing was decoded, and the string is kept unchanged.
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
    * Handles one folder whose URL is base + path, where path starts and ends with "/". At the site
    * root, the base URL is checked against host-only rules in the same allow, need, exclude order
    * as matchesUrl; below the root, matchesUrl decides. A skip drops the folder and everything
    * under it. Files are handled first, then subfolders recursively, and isCurrent stays true only
    * for "/WebAssistant/" directly under the root.
    */
   private
   void scanDirectory(boolean isCurrent, String base, String path, File dir)
   {
      if ("/".equals(path))
      {
         String urlThing2 = base;
         CacheScanner s = this;
         Url url2 = new Url(urlThing2);
         Download dl2 = new Download(url2, s.rootDirs, s.excludeRules, s.mirrorRules, s.cacheMode, s.ruleSets);
         dl2.resolve();
         boolean done = false;

         int k2;

         if (s.allowRules2 != null)
         {
            for (k2 = s.allowRules2.length; k2-- > 0;)
            {
               ArchivalFilter pr3 = s.allowRules2[k2];
               if (pr3.isHostOnly() && pr3.matches(url2))
               {
                  s.listener.logWithTag(2, Messages.formatMessageArgs(300, new Object[] { pr3, url2 }));
                  done = true;
                  break;
               }
            }
         }

         if (!done && s.needRules2 != null)
         {
            boolean found2 = false;

            for (k2 = s.needRules2.length; k2-- > 0;)
            {
               ArchivalFilter pr3 = s.needRules2[k2];
               if (pr3.isHostOnly() && pr3.matches(url2))
               {
                  found2 = true;
                  break;
               }
            }

            // As in matchesUrl, an empty needRules2 array skips the whole site.
            if (!found2)
            {
               s.listener.logWithTag(2, Messages.formatMessage(299, url2));
               done = true;
            }
         }

         if (!done && s.excludeRules != null)
         {
            for (k2 = s.excludeRules.length; k2-- > 0;)
            {
               SimpleUrlRule pr4 = s.excludeRules[k2];
               if (pr4.isHostOnly() && pr4.matches(url2))
               {
                  s.listener.logWithTag(3, Messages.formatMessageArgs(297, new Object[] { pr4, url2 }));
                  done = true;
                  break;
               }
            }
         }

         if (done)
         {
            return;
         }
      }
      else
      {
         String pointer = base + path;
         if (matchesUrl(pointer))
         {
            return;
         }
      }

      String[] names;
      int i;
      int k;

      // Slots stay null for files and skipped folders; the second loop recurses only into filled
      // slots.
      File[] dirs = new File[k = (names = dir.list()).length];
      for (i = k; i-- > 0;)
      {
         String name;
         File file;

         name = names[i];
         file = new File(dir, name);
         if (file.isDirectory())
         {
            // these folders of the vendor's own site are not copied
            if (isCurrent && ("search".equals(name) || "history".equals(name) || "mirror".equals(name)))
            {
               continue;
            }
            dirs[i] = file;
         }
         else
         {
            try
            {
               // Reads the stored file. If it holds a recorded request, that request's URL is
               // used; otherwise the URL is rebuilt from the folder names.
               cache.fetch(file, "close");
               HttpRequest lastResponse;
               Url currentUrl;
               Download dl;

               if ((lastResponse = cache.lastRequest()) != null)
               {
                  currentUrl = lastResponse.url;
               }
               else
               {
                  // index.MM3.html stands for the folder itself, so its URL ends at the path, e.g.
                  // base + "/docs/" rather than base + "/docs/index.MM3.html".
                  if ("index.MM3.html".equals(name))
                  {
                     currentUrl = new Url(decodeUrl(new StringBuilder(100).append(base).append(path).toString()));
                  }
                  else
                  {
                     currentUrl = new Url(decodeUrl
                                          (new StringBuilder(100).append(base).append(path).append(name).toString()));
                  }
               }

               dl = new Download(currentUrl, rootDirs, excludeRules, mirrorRules, cacheMode, ruleSets);
               dl.resolve();
               if (!matchesEntry(dl))
               {
                  // fromCache and localFile are read only after checkFile has run.
                  dl.checkFile();

                  // Both paths lose their root prefix. For example, with the selected folder
                  // /data/upd, the file /data/upd/host/x.html is logged as /host/x.html.
                  String source = file.toString().substring(rootPathLength);
                  String target = dl.localFile.toString().substring(baseLength);
                  File cached;

                  if ((mode & 1) > 0)
                  {
                     logChange(currentUrl, source, target);
                  }
                  else if (dl.fromCache)
                  {
                     cached = dl.localFile;
                     // An existing target is replaced only when the stored file has the later
                     // modification time.
                     if (file.lastModified() > cached.lastModified())
                     {
                        logChange(currentUrl, source, target);
                        // The fetcher's content is written only when context.changed is set and
                        // the file held a recorded request; otherwise the raw bytes are copied.
                        copyFile(context.changed && lastResponse != null, file, cached);
                     }
                  }
                  else
                  {
                     logChange(currentUrl, source, target);
                     copyFile(context.changed && lastResponse != null, file, dl.localFile);
                  }

               }
            }
            catch (Exception ex) {}
            // Runs after every file, also after a swallowed exception, so the next fetch starts
            // from an empty fetcher.
            cache.clear();
         }

      }

      for (i = k; i-- > 0;)
      {
         if (dirs[i] != null)
         {
            String str = new StringBuilder(100).append(path).append(names[i]).append('/').toString();
            scanDirectory(isCurrent && "/WebAssistant/".equals(str), base, str, dirs[i]);
         }

      }

   }

   /**
    * Logs one planned move as the URL, any POST data, the source and the target, unless the two
    * paths count as the same file. The comparison ignores case, and three cases count as the same:
    * equal paths, a source that is the target folder plus an index name, and a source whose last
    * name has "- " in front, e.g. target x/page.html with source x/- page.html.
    */
   private
   void logChange(Url url, String me1, String me2)
   {
      String source;
      String target;

      int k;
      int j;

      source = me1.toLowerCase();
      target = me2.toLowerCase();
      if (source.equals(target))
      {
         return;
      }

      for (j = ignoredNames.length; j-- > 0;)
      {
         if (source.equals(target + File.separatorChar + ignoredNames[j]))
         {
            return;
         }
      }

      if ((k = target.lastIndexOf(File.separatorChar)) != -1)
      {
         if (source.equals(target.substring(0, k + 1) + "- " + target.substring(k + 1)))
         {
            return;
         }
      }

      String s = url.getDataText();
      StringBuilder sb = new StringBuilder(600);

      if (!listener.isClosed())
      {
         sb.append('\n');
      }

      sb.append(url.toString());

      if (s != null)
      {
         sb.append("\nPOST: ").append(s);
      }

      sb.append('\n').append(source).append('\n').append(target).append("\n\n");
      listener.logWithTag(1, sb.toString());
   }

   /**
    * Writes the content to the target, creating missing parent folders, then gives the target the
    * source's modification time so that the newer-than test in scanDirectory compares against the
    * source's own time. With cached set, the content comes from the DocumentFetcher's current
    * document instead of the raw file.
    */
   private
   void copyFile(boolean cached, File source, File target) throws IOException
   {
      if ((mode & 1) > 0)
      {
         return;
      }

      target.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(target);
      int count;

      if (cached)
      {
         cache.writeTo(out);
      }
      else
      {
         FileInputStream in = new FileInputStream(source);
         // Copies at most the length read at the start, in 32000-byte chunks, and also stops at
         // end of stream.
         count = (int)source.length();
         byte[] buffer = new byte[32000];
         int r;

         while (count > 0 && (r = in.read(buffer, 0, 32000)) != -1)
         {
            out.write(buffer, 0, r);
            count -= r;
         }

         in.close();
      }

      out.flush();
      out.close();

      target.setLastModified(source.lastModified());
   }

}
