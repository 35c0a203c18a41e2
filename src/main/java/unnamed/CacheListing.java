package unnamed;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ls navigator: the start page on the navigator's host (the "domain" option, "l.s") lists the
 * hosts held in the surf set's cache folders, and "ls" (the "lsComandDir" option) as the file of
 * a web address lists what the cache holds in that address's folder. Sort ("lsSort") and page
 * size ("lsDirCount") come from the request parameters sort, hit and start.
 */
final class CacheListing extends DirectoryListing {

   /** page title */
   private String title;

   /** where the pages' images and styles come from */
   private final String images = "http://" + settings.domain + '/';

   @Override
   public final void prepare() {
      // Starts a new page buffer each time, so earlier output is dropped.
      out = new StringBuilder(10000)
         .append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n")
         .append("<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />")
         .append("<meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' />")
         .append("<link href='/favicon.ico' rel='shortcut icon' />");
      StringBuilder form = new StringBuilder(500);
      StringBuilder page = out;
      // out is pointed at the form so the shared select writers fill it, then restored. The form
      // goes into the section header.
      out = form;
      form.append("<form method='get' action='' accept-charset='UTF-8'>");
      writePageSizeSelect();
      writeSortSelect(new String[] {Messages.getMessage(62), Messages.getMessage(64), Messages.getMessage(66), Messages.getMessage(67)});
      form.append("<input type='submit' value='").append(Messages.getMessage(61)).append("' /></form>");
      out = page;
      // the listing of a web host takes the proxy's styles and images from the navigator's host
      HtmlUtil.appendSection(out, HtmlUtil.escapeHtml(title), '6', "<link rel='stylesheet' type='text/css' href='" + images + "6.css' />\n",
         HtmlUtil.escapeHtml(title), form.toString());
   }

   /**
    * The start page: one line for each host folder of the cache folders, linking to the host's
    * listing.
    */
   public final String listHosts(File[] cacheDirs, PropertyMap params) {
      Map hosts = new LinkedHashMap();
      UrlBuilder builder = new UrlBuilder();
      // A null cacheDirs is skipped, and so is any folder whose list() returns null.
      for (int i = 0; cacheDirs != null && i < cacheDirs.length; i++) {
         String[] domains = cacheDirs[i].list();
         for (int j = 0; domains != null && j < domains.length; j++) {
            File domainDir = new File(cacheDirs[i], domains[j]);
            String[] folders = domainDir.list();
            for (int k = 0; folders != null && k < folders.length; k++) {
               File dir = new File(domainDir, folders[k]);
               // Folders under mm3tools are not listed as hosts.
               if (dir.isDirectory() && !"mm3tools".equals(domains[j])) {
                  try {
                     String base = builder.buildUrl(domains[j], folders[k]);
                     // The first cache folder that holds a host wins, so the order of cacheDirs
                     // decides which folder an entry shows.
                     if (!hosts.containsKey(base)) {
                        FileResult entry = new FileResult();
                        entry.source = new Url(base + '/');
                        entry.file = dir;
                        entry.url = base + '/' + settings.domainCode2;
                        hosts.put(base, entry);
                     }
                  } catch (Exception e) {
                     // a folder that names no scheme the cache knows
                  }
               }
            }
         }
      }
      title = settings.domain;
      return render((FileEntry2[]) hosts.values().toArray(new FileEntry2[hosts.size()]), new FileEntry2[0], params);
   }

   /**
    * The listing of the cache folder of url (whose file is "ls"): its subfolders first, each
    * linking to its own listing, then its files, linking to their addresses.
    */
   public final String listFolder(Url url, File[] cacheDirs, PropertyMap params) {
      StringBuilder base = new StringBuilder(200);
      url.appendOrigin(base);
      base.append(url.getPath());
      Download download = new Download(new Url(base.toString()), cacheDirs, null, null, 0, null);
      download.resolve();
      // Keeps the key up to and including its last slash, the folder part. For example,
      // "a/b/c.html" gives "a/b/".
      String key = download.key.substring(0, download.key.lastIndexOf('/') + 1);
      Map folders = new LinkedHashMap();
      Map files = new LinkedHashMap();
      for (int i = 0; cacheDirs != null && i < cacheDirs.length; i++) {
         File dir = new File(cacheDirs[i], key);
         String[] names = dir.list();
         for (int j = 0; names != null && j < names.length; j++) {
            String name = names[j];
            File file = new File(dir, name);
            // .tmp files are skipped. A name already taken from an earlier cache folder keeps that
            // entry.
            if (name.endsWith(".tmp") || folders.containsKey(name) || files.containsKey(name)) {
               continue;
            }
            String shown = name;
            try {
               // cache names keep the address's escapes
               shown = URLDecoder.decode(name, "ISO-8859-1");
            } catch (Exception e) {
            }
            FileResult entry = new FileResult();
            entry.file = file;
            entry.title = shown;
            if (file.isDirectory()) {
               entry.source = new Url(base + name + '/');
               entry.url = name + '/' + settings.domainCode2;
               folders.put(name, entry);
            } else {
               // The first index name stands for the folder itself, so it links to "./" and its
               // source is the folder address.
               boolean index = Download.indexNames[0].equals(name);
               entry.source = new Url(index ? base.toString() : base + name);
               entry.url = index ? "./" : name;
               files.put(name, entry);
            }
         }
      }
      title = base.toString();
      return render((FileEntry2[]) folders.values().toArray(new FileEntry2[folders.size()]),
         (FileEntry2[]) files.values().toArray(new FileEntry2[files.size()]), params);
   }

   /**
    * Sorts folders and files by the sort parameter (size, date, type, name), keeps the folders
    * first, and writes the page the start and hit parameters choose.
    */
   private String render(FileEntry2[] folders, FileEntry2[] files, PropertyMap params) {
      readSortParams(params, Localized.LS_SORT_MODES, settings.depth);
      // The chosen sort is stored back in settings.depth, so the next listing opens with it.
      settings.depth = sortIndex;
      Comparator c;
      switch (sortIndex) {
         case 0:
            c = sizeComparator;
            break;
         case 1:
            c = dateComparator;
            break;
         case 2:
            c = new TypeComparator();
            break;
         default:
            c = nameComparator;
      }
      // Folders always sort by name; only files follow the chosen order. Folders stay first.
      Arrays.sort(folders, nameComparator);
      Arrays.sort(files, c);
      ArrayList all = new ArrayList(Arrays.asList(folders));
      all.addAll(Arrays.asList(files));
      prepare();
      paginate(all.size());
      // With no entries, a notice is followed by an empty table.
      if (total == 0) {
         out.append(Messages.getMessage(80));
      }
      out.append("<table cellpadding='0' cellspacing='0'>\n");
      // start and end come from paginate and bound the page shown.
      for (int i = start; i < end; i++) {
         FileEntry2 entry = (FileEntry2) all.get(i);
         String href = HtmlUtil.escapeHtml(entry.url);
         boolean folder = entry.file.isDirectory();
         out.append("<tr><th><a href='").append(href).append("'><img src='").append(images).append(folder ? "14" : "1")
            .append(".png' alt='").append(folder ? "dir" : "file").append("' /></a></th><td><a href='")
            .append(href).append("'>").append(HtmlUtil.escapeHtml(entry.title != null ? entry.title : entry.source.href))
            .append("</a></td><th>");
         if (!folder) {
            out.append(entry.file.length()).append("</th><th>")
               .append(settings.dateFormat.format(new java.util.Date(entry.file.lastModified())));
         } else {
            out.append("</th><th>");
         }
         out.append("</th></tr>\n");
      }
      out.append("</table>");
      writePagination();
      return out.toString();
   }

   /** By file type (the name's extension), then by name. */
   private final class TypeComparator implements Comparator {
      @Override
      public final int compare(Object o1, Object o2) {
         String e1 = extension(((FileEntry2) o1).file.getName());
         String e2 = extension(((FileEntry2) o2).file.getName());
         int c = e1.compareTo(e2);
         // Equal types fall back to name order.
         return c != 0 ? c : nameComparator.compare(o1, o2);
      }

      private String extension(String name) {
         int dot = name.lastIndexOf('.');
         // The part after the last dot, in lower case: "a.tar.GZ" gives "gz" and ".htaccess" gives
         // "htaccess". With no dot the type is "", which sorts before every extension.
         return dot == -1 ? "" : name.substring(dot + 1).toLowerCase();
      }
   }
}
