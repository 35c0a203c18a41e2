/*
 * Renders a paged listing of logged requests. renderListing reads sort, page size and view
 * choices, which are kept in shared settings, calls prepare, collapses the LogReader records to
 * one ListEntry per download key, sorts and paginates them, and hands the visible slice to a
 * CompactHtmlWriter in the chosen view. computePage is a subclass hook run after paginate and
 * before the slice is copied. writeForm emits the page-size, view and sort controls.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Generate output page for file listing.
 */
public abstract class FileListingPage extends DirectoryListing
{
   /**
     * Render the listing of the given directory
     * @param filter Content filter
     * @param page Page path
     * @param sessionPath Session path
     * @param dir Directory to read the records from
     * @param dirs Session rules
     * @param param Request parameters
     * @return HTML page
     */
   public final String renderListing(String filter, String page,
      String sessionPath, File dir, UrlRule[] dirs,
      PropertyMap param)
   {
      this.filter = "".equals(filter) ? null : filter;
      // A non-null path gives writeHeader its "./" link and the delete link.
      path = page;

      // readParams must precede prepare and the sort below, which reads settings.searchMode.
      readParams(param);
      prepare();
      // With null or empty records total stays 0, so writePagination writes no page links.
      total = 0;

      LogReader reader = new LogReader();
      Collection records = reader.readRecords(dir);
      // null and an empty collection get different messages, 81 and 80.
      if (records == null)
      {
         out.append(Messages.getMessage(81));
      }
      else if (records.isEmpty())
      {
         out.append(Messages.getMessage(80));
      }
      else
      {
         // The first record for each key wins; later records with the same key are dropped.
         Map map = new HashMap();
         // keep one entry per download key
         records.forEach((Consumer<TimestampedRequest>) request -> {

               // resolve and checkFile run before key, fromCache and localFile are read.
               Download download = new Download(request.url,
                     AppConfig.instance.dirs, null, dirs, 0, null);
               download.resolve();
               download.checkFile();

               String key = download.key;
               if (!map.containsKey(key))
               {
                  ListEntry entry = new ListEntry(request);
                  // Only cached downloads get a file; entries without one sort after those with
                  // one in size and date order.
                  if (download.fromCache)
                  {
                     entry.file = download.localFile;
                  }
                  entry.source = download.url;
                  map.put(key, entry);
               }
         });

         // create an array from the map
         ListEntry[] entries = new ListEntry[map.size()];
         map.values().toArray(entries);

         // sort the entries
         Comparator c;
         // searchMode is the sort index from readParams: 0 size, largest first; 1 date, newest
         // first; anything else name.
         switch (settings.searchMode)
         {
            case 0: // size
               c = sizeComparator;
               break;
            case 1: // last modified
               c = dateComparator;
               break;
            default: // name
               c = nameComparator;
               break;
         }
         Arrays.sort(entries, c);

         paginate(entries.length);
         computePage();

         // create a shorter array with only the entries to be displayed
         ListEntry[] subEntries = new ListEntry[end - start];
         // Copies the half-open range from start to end: start 25, end 50 gives 25 entries.
         System.arraycopy(entries, start, subEntries, 0, subEntries.length);

         // View 3 renders without fetching texts.
         if (viewMode != 3)
         {
            SearchResultProcessor p = new SearchResultProcessor();
            p.fetchTexts(subEntries, viewMode);
         }

         CompactHtmlWriter w = new CompactHtmlWriter(out, dirs, sessionPath);
         // 1 list, 2 table, 3 details; any other mode, including 0, nested.
         switch (viewMode)
         {
            case 1:
               w.renderList(subEntries);
               break;
            case 2:
               w.renderTable(subEntries);
               break;
            case 3:
               w.renderDetails(subEntries);
               break;
            default:
               w.renderNested(subEntries);
               break;
         }
      }

      writePagination();
      return out.toString();
   }

   protected abstract void computePage();

   /**
     * Set parameter fields
     * @param param Request parameters
     */
   protected final void readParams(PropertyMap param)
   {
      // The stored search mode is the default and also receives the result.
      readSortParams(param, Localized.DB_SORT_MODES, settings.searchMode);
      settings.searchMode = sortIndex;

      String viewName = param.getString("view", null);
      String[] viewNames = Localized.LS_VIEW_MODES;
      // Assumes Localized.LS_VIEW_MODES holds at least four names. An unknown view name keeps the
      // stored view mode.
      for (int i = 4; i-- > 0;)
      {
         if (viewNames[i].equals(viewName))
         {
            settings.listingView = i;
            break;
         }
      }
      viewMode = settings.listingView;
   }

   /**
    * Starts by closing a table cell, so it belongs inside the open cell writeHeader leaves.
    * Submitting reloads the page with hit, start, view and sort.
    */
   protected final void writeForm()
   {
      out.append("</td>\n<td><form method='get' action='' accept-charset='UTF-8'>");

      writePageSizeSelect();

      String[] viewModes =
      {
         Messages.getMessage(69),
         Messages.getMessage(70),
         Messages.getMessage(71),
         Messages.getMessage(72)
      };
      out.append("<select name='view' title='")
         .append(Messages.getMessage(73)).append("'>");
      String[] viewNames = Localized.LS_VIEW_MODES;
      for (int i = 4; i-- > 0;)
      {
         out.append("<option value='")
            .append(viewNames[i])
            .append('\'');
         if (i == viewMode)
         {
            out.append(" selected='selected'");
         }
         out.append('>')
            .append(viewModes[i])
            .append("</option>");
      }
      out.append("</select>");

      // Three labels matched to sortKeys by index; more than three keys would run past this array.
      writeSortSelect(
         new String[]
            {
               Messages.getMessage(62),
               Messages.getMessage(64),
               Messages.getMessage(67)
            });

      out.append("<input type='submit' value='")
         .append(Messages.getMessage(61))
         .append("' title='")
         .append(Messages.getMessage(60))
         .append("' /></form>");
   }
}
