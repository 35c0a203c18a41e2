/*
 * Builds HTML listing pages into the buffer out, which each subclass's prepare() must create
 * before anything is appended. listDirectory renders a plain folder view with subdirectories
 * first, then files, each in case-insensitive name order. For paged listings the helpers share
 * state: readSortParams reads sort key, page size and start, paginate aligns start and computes
 * end against the total, and the write methods emit controls and page links from those fields. The
 * size and date comparators hold this object and fall back to its nameComparator for ties.
 */
package unnamed;

import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Base class for HTML directory listings
 */
public abstract class DirectoryListing
{
   /**
    * Configuration
    */
   protected static final AppConfig settings = AppConfig.instance;

   /**
    * Optional content filter.
    */
   protected String filter = null;

   /**
    * Page path, may be null.
    */
   protected String path = null;

   /**
    * Output buffer
    */
   protected StringBuilder out;

   /**
    * Hits displayed per page
    */
   protected int pageSize;

   /**
    * View mode index
    */
   protected int viewMode;

   /**
    * List of sort keys
    */
   private String[] sortKeys;

   /**
    * Selected sort key index
    */
   protected int sortIndex;

   /**
    * Pagination start
    */
   protected int start;

   /**
    * Pagination end
    */
   protected int end;

   /**
    * Total number of entries
    */
   protected int total;

   /**
    * The size and date comparators read this field through their owner at compare time, so
    * replacing it changes how they break ties.
    */
   protected Comparator nameComparator = new NameComparator();
   protected Comparator dateComparator = new LastModifiedComparator(this);
   protected Comparator sizeComparator = new SizeComparator(this);

   /**
    * Generate a HTML page for the given directory
    * @param filter Content filter
    * @param dir Directory
    * @return HTML page
    */
   public String listDirectory(String filter, File dir)
   {
      // An empty filter counts as none.
      this.filter = "".equals(filter) ? null : filter;
      this.path = null;
      // prepare must assign out before the appends below.
      prepare();

      out.append("<table cellpadding='0' cellspacing='0'>");

      // list() returns null for a non-directory or unreadable dir; only an empty table is then
      // written.
      String[] list = dir.list();
      String name;
      if (list != null)
      {
         // Order follows the encoded names on disk, not the decoded text shown.
         Arrays.sort(list, String.CASE_INSENSITIVE_ORDER);

         for (int i = 0; i < list.length; i++)
         {
            name = list[i];
            // Directories go out first; their slots are nulled so the second pass writes only
            // files.
            if (new File(dir, name).isDirectory())
            {
               try
               {
                  // Decoded as ISO-8859-1, "a%20b" shows as "a b"; a malformed escape such as a
                  // trailing "%" throws, and the raw name stays.
                  name = URLDecoder.decode(name, "ISO-8859-1");
               }
               catch (Exception e)
               {}
               // Escaping follows decoding because the name lands in single-quoted href values and
               // in cell text.
               name = escapeHtml(name);
               list[i] = null;
               out.append("<tr>")
                  .append("\n<th><a href='").append(name).append("/'>ls</a></th>")
                  .append("<th><a href='").append(name).append("/'><img src='/14.png' alt='dir' /></a></th>")
                  .append("<td><a href='").append(name).append("/'>")
                  .append(name).append("</a></td>")
                  .append("</tr>");
            }
         }

         out.append('\n');

         for (int i = 0; i < list.length; i++)
         {
            if ((name = list[i]) != null)
            {
               try
               {
                  name = URLDecoder.decode(name, "ISO-8859-1");
               }
               catch (Exception e)
               {}
               name = escapeHtml(name);
               out.append("<tr>")
                  .append("<td></td>")
                  .append("<th><a href='").append(name).append("'><img src='/1.png' alt='file' /></a></th>")
                  .append("<td><a href='").append(name).append("'>")
                  .append(name)
                  .append("</a></td>")
                  .append("</tr>\n");
            }
         }
      }

      out.append("</table></div>");
      HtmlUtil.appendFooter(out, "/", null);
      return out.toString();
   }

   /**
    * Escape the HTML special characters of a file name.
    */
   private static String escapeHtml(String s)
   {
      // Replaces the five HTML-significant characters, e.g. "a&b's" becomes "a&amp;b&#39;s".
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         switch (c)
         {
            case '&':
               sb.append("&amp;");
               break;
            case '<':
               sb.append("&lt;");
               break;
            case '>':
               sb.append("&gt;");
               break;
            case '\'':
               sb.append("&#39;");
               break;
            case '"':
               sb.append("&quot;");
               break;
            default:
               sb.append(c);
               break;
         }
      }
      return sb.toString();
   }

   /**
    * To be definend in subclasses. Must initialize {@link #out}.
    */
   public abstract void prepare();

   /**
    * To be used by subclasses.
    * @param msgId Message id of the delete link text
    */
   protected final void writeHeader(final int msgId)
   {
      // Leaves the headline row's first cell open for the caller to continue.
      out.append("</head><body><table cellpadding='0' cellspacing='0' width='100%'>\n<tr id='headline'>")
         .append("<td>&nbsp;&nbsp;<a href='");

      // Without filter and path the link goes to "../" labelled with message 52; otherwise it is a
      // "cd .." link, to "./" when a path is set and to "../" when only a filter is.
      if (filter == null && path == null)
      {
         out.append("../")
            .append("'><img src='/20.png' alt='").append(Messages.getMessage(52))
            .append("' title='").append(Messages.getMessage(52));
      }
      else
      {
         out.append(path == null ? "../" : "./")
            .append("'><img src='/17.png' alt='cd ..' title='cd ..");
      }
      out.append("' /></a>&nbsp;&nbsp;");

      // The ?report=del link, labelled by msgId, appears only when a page path is set.
      if (path != null)
      {
         out.append("<a href='?report=del'><img src='/42.png' alt='")
            .append(Messages.getMessage(msgId))
            .append("' title='").append(Messages.getMessage(msgId))
            .append("' /></a>");
      }
      else
      {
         out.append("<img src='/43.png' />");
      }
      out.append("&nbsp;&nbsp;");
   }

   /**
    * Set parameter fields
    * @param params Request parameters
    * @param sortKeys Sort keys
    * @param sortIndex Selected sort index
    */
   protected final void readSortParams(PropertyMap params,
      String[] sortKeys, int sortIndex)
   {
      // writeSortSelect reads these keys, so it must run after this.
      this.sortKeys = sortKeys;
      this.sortIndex = sortIndex;

      String sort = params.getString("sort", null);
      // Only an exact key match overrides the passed default; scanning from the end, a duplicated
      // key resolves to its highest index.
      for (int i = sortKeys.length; i-- > 0;)
      {
         if (sortKeys[i].equals(sort))
         {
            this.sortIndex = i;
            break;
         }
      }

      // Stored back into the shared static settings, so later requests without a hit parameter
      // reuse it.
      pageSize = params.getPositiveInt("hit", settings.pageSize);
      settings.pageSize = pageSize;

      start = params.getPositiveInt("start", 0);
   }

   /**
    * Write the page size selection.
    */
   protected final void writePageSizeSelect()
   {
      boolean show = false;

      // Sends the current offset back on submit.
      out.append("<input type='hidden' name='start' value='")
         .append(start)
         .append("'><select name='hit' title='")
         .append(Messages.getMessage(76))
         .append("'>");

      // 0 means all entries, as in paginate; the reverse loop lists 10, 25, 50, 100, 200, 500,
      // then 0.
      int[] hitSizes = {0, 500, 200, 100, 50, 25, 10};
      for (int i = hitSizes.length; i-- > 0;)
      {
         out.append("<option value='")
            .append(hitSizes[i])
            .append('\'');
         if (pageSize == hitSizes[i])
         {
            show = true;
            out.append(" selected='selected'");
         }
         out.append('>')
            .append(hitSizes[i] == 0 ? Messages.getMessage(74) : Integer.toString(hitSizes[i]))
            .append("</option>");
      }

      // A size outside the list, such as 30 or a total that paginate put in place of 0, gets its
      // own selected option.
      if (!show)
      {
         out.append("<option value='")
            .append(pageSize)
            .append("' selected='selected'>")
            .append(pageSize)
            .append("</option>");
      }
      out.append("</select>");
   }

   /**
    * Write the sort key selection.
    * @param sortNames Sort key names
    */
   protected final void writeSortSelect(String[] sortNames)
   {
      out.append("<select name='sort' title='")
         .append(Messages.getMessage(68))
         .append("'>");

      // sortNames is indexed like sortKeys and needs at least as many entries; options appear in
      // reverse key order.
      for (int i = sortKeys.length; i-- > 0;)
      {
         out.append("<option value='")
            .append(sortKeys[i])
            .append('\'');
         if (i == sortIndex)
         {
            out.append(" selected='selected'");
         }
         out.append('>')
            .append(sortNames[i])
            .append("</option>");
      }

      out.append("</select>");
   }

   /**
    * Compute pagination
    * @param total number of entries
    */
   protected final void paginate(final int total)
   {
      this.total = total;

      // Page size 0 shows everything; setting pageSize to the total makes writePagination skip its
      // links.
      if (pageSize == 0) // Alle Seiten
      {
         start = 0;
         pageSize = this.total;
         end = this.total;
         return;
      }

      // Rounds start down to a page boundary: start 57 with pageSize 25 gives 50.
      start = start / pageSize * pageSize;
      // An offset past the end moves back: total 50, pageSize 25, start 75 gives 25; with total 0,
      // start and end both become 0.
      if (start >= this.total)
      {
         start = this.total - pageSize;
         start = start < 0 ? 0 : (start / pageSize * pageSize);
      }

      // end is exclusive and clamped: start 50, pageSize 25, total 60 gives end 60.
      end = start + pageSize;
      if (end > this.total)
      {
         end = this.total;
      }
   }

   /**
    * Write the pagination links and close the page.
    */
   protected final void writePagination()
   {
      // Links appear only when the entries span more than one page.
      if (total > pageSize)
      {
         out.append("<center>");
         if (start - pageSize < 0)
         {
            out.append("&lt; ");
         }
         else
         {
            out.append("<a href='?start=")
               .append(start - pageSize)
               .append("'>&lt; </a>");
         }

         //-- Seitenreferenzen --
         for (int i = 0, page = 1; i < total; i += pageSize, page++)
         {
            // Page numbers start at 1; the current page is plain text, found by matching start,
            // which paginate aligned to a page boundary.
            if (i == start)
            {
               out.append(page).append(' ');  // Seite selbst ohne Link
            }
            else
            {
               // Links carry only start; the page size comes back through the value readSortParams
               // stored in settings.
               out.append("<a href='?start=")
                  .append(i)
                  .append("'>").append(page)
                  .append("</a> ");
            }
         }

         if (start + pageSize >= total)   // wenn Ende erreicht, kein Down-Button!
         {
            out.append(" >");
         }
         else
         {
            out.append("<a href='?start=")
               .append(start + pageSize)
               .append("'> ></a>");
         }

         out.append("</center>");
      }

      out.append("</div>\n");
      HtmlUtil.appendFooter(out, "/", null);
   }
}
