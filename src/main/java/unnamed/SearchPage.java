/*
 * Answers the proxy's search requests from the index files of the chosen cache folder. answer
 * writes a page with a query form, then either a list of matching words or sites, or a sorted and
 * paged list of cached pages; complete returns the completions of a typed word. The query is split
 * on whitespace into SearchTerm objects, kept once each, and ordered by type and mode, and the
 * first term decides which listing runs. For page hits, each word or site term yields a TreeSet of
 * url.db offsets, and these sets are intersected. Url terms then filter the addresses read at
 * those offsets, and only addresses still found in the cache become hits.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * The search of a cache folder's index (word.index, word.db, table.db, url.db, domain.index and
 * domain.db under mm3tools/www.de/WebAssistant/search/), as the proxy serves it under
 * /WebAssistant/search/: parameter q holds the query, hit and start the page, archiv the cache
 * folder; complete asks for the completion of a typed word.
 */
final class SearchPage extends SearchIndexBase {

   /** The address of the search page on the proxy. */
   static final String PATH = "/WebAssistant/search/";

   /**
    * Never used from outside; everything the class offers is static.
    */
   private SearchPage() {
   }

   /**
    * The completions of the word typed so far, as WordCompleter writes them.
    */
   static String complete(PropertyMap params) throws IOException {
      // The index is rebuilt before searchDirsByKey is checked, so the check sees the current
      // folders; with none, the answer is an array of an empty string and an empty list.
      settings.rebuildIndex();
      if (settings.searchDirsByKey.isEmpty()) {
         return "[\"\", []]";
      }
      // The typed text arrives URL-encoded; a missing complete parameter completes the empty
      // string.
      return WordCompleter.completeWord(decode(params.getString("complete", "")));
   }

   /**
    * The search page: the form, and for a query the page of hits the parameters choose.
    */
   static String answer(PropertyMap params, Profile profile) throws IOException {
      new SearchPage();
      // A missing q gives the empty query, and the section heading then shows the title message
      // instead of the query.
      String query = decode(params.getString("q", "")).trim();
      StringBuilder out = new StringBuilder(20000);
      String title = Messages.getMessage(351);
      out.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n")
         .append("<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />")
         .append("<link href='/favicon.ico' rel='shortcut icon' />");
      // The form sends q back to PATH by GET, and the current query is HTML-escaped into the
      // field's value so a quote in it can't end the attribute.
      StringBuilder form = new StringBuilder(300).append("<form method='get' action='").append(PATH)
         .append("' accept-charset='UTF-8'><input type='text' name='q' size='40' value='").append(HtmlUtil.escapeHtml(query))
         .append("' /><input type='submit' value='").append(title).append("' /></form>");
      HtmlUtil.appendSection(out, HtmlUtil.escapeHtml(query.length() > 0 ? query : title), '6', null, title, form.toString());

      // This runs after the head and form are written, so even without a search folder the form
      // shows, followed by message 81 and the footer.
      settings.rebuildIndex();
      if (settings.searchDirsByKey.isEmpty()) {
         out.append(Messages.getMessage(81)).append("</div>");
         HtmlUtil.appendFooter(out, "/", null);
         return out.toString();
      }
      // The cache folder is chosen here, before any index file is opened by the listings below.
      selectArchive(params);

      // the terms, each once, ordered so that exact words narrow the hits first
      ArrayList list = new ArrayList();
      String[] words = query.split("\\s+");
      for (int i = 0; i < words.length; i++) {
         SearchTerm term = SearchTerm.parse(words[i]);
         // Words that parse to null are dropped, and a term equal to one already in the list is
         // kept only once.
         if (term != null && !list.contains(term)) {
            list.add(term);
         }
      }
      SearchTerm[] terms = new SearchTerm[list.size()];
      int n = 0;
      int[] modes = {1, 2, 4, 6, 8};
      // The outer loop takes types 1 to 8 and the inner loop takes modes in the order 1, 2, 4, 6,
      // 8, so within a type an exact term comes before prefix, suffix, substring and catch-all
      // terms; n counts the terms placed so far.
      for (int type = 1; type <= 8; type++) {
         for (int m = 0; m < modes.length; m++) {
            n = collectMatches(list, terms, n, modes[m], type);
         }
      }

      // Both values fall back when the parameter is missing, hit to settings.searchHits and start
      // to 0; a hit of 0 is later taken to mean all entries on one page.
      int hit = params.getPositiveInt("hit", settings.searchHits);
      int start = params.getPositiveInt("start", 0);
      // With no usable term there is no listing, only the closing tag of the section.
      if (n == 0) {
         out.append("</div>");
      } else if (terms[0].isWordBased()) {
         listWords(out, terms[0], hit, start, query);
      } else {
         listPages(out, terms, hit, start, query, profile);
      }
      HtmlUtil.appendFooter(out, "/", null);
      return out.toString();
   }

   /**
    * The hits: the pages holding every word term, in the domains of the site terms, whose address
    * holds the url terms, sorted as dbSort says (size, date, name).
    */
   private static void listPages(StringBuilder out, SearchTerm[] terms, int hit, int start, String query,
         Profile profile) throws IOException {
      // offsets stays null until a word term (type 1) or site term (type 5) with a mode other than
      // 8 yields a set, and each later set is intersected into it; for example, {0, 40, 90} and
      // {40, 90, 130} leave {40, 90}. An empty result stays non-null and gives no hits, not all of
      // them.
      TreeSet offsets = null;
      for (int i = 0; i < terms.length; i++) {
         TreeSet found = null;
         if (terms[i].type == 1 && terms[i].mode != 8) {
            found = findWord(terms[i]);
         } else if (terms[i].type == 5 && terms[i].mode != 8) {
            found = findSite(terms[i]);
         }
         if (found != null) {
            if (offsets == null) {
               offsets = found;
            } else {
               offsets.retainAll(found);
            }
         }
      }

      ArrayList hits = new ArrayList();
      BinaryFile urls = openDataFile("url.db");
      try {
         if (offsets == null) {
            // no word or site narrows the hits: every address of the index
            offsets = new TreeSet();
            // The last 4 bytes are not read as addresses; records are read back to back as UTF-8
            // strings, and the start of each is recorded until the pointer reaches that limit.
            long length = urls.file.length() - 4;
            urls.seek(0);
            while (urls.file.getFilePointer() < length) {
               offsets.add(Long.valueOf(urls.file.getFilePointer()));
               urls.readUtf8();
            }
         }
         File[] archive = {archiveDir};
         // A TreeSet iterates its offsets in ascending order, so url.db is read forward.
         for (Object offset : offsets) {
            urls.seek(((Long) offset).longValue());
            String href = urls.readUtf8();
            if (matchesUrl(terms, href)) {
               // Each address is looked up in archiveDir alone.
               Download download = new Download(new Url(href), archive, null, profile.sessionIdRules, 0, null);
               download.resolve();
               download.checkFile();
               // an address whose page has left the cache since the index was built is no hit
               if (download.fromCache) {
                  FileResult entry = new FileResult();
                  entry.source = download.url;
                  entry.file = download.localFile;
                  entry.extension = download.extension;
                  hits.add(entry);
               }
            }
         }
      } finally {
         urls.file.close();
      }

      // The array store requires each FileResult to be a FileEntry2.
      FileEntry2[] entries = (FileEntry2[]) hits.toArray(new FileEntry2[hits.size()]);
      ItemSorter sorter = new ItemSorter(new NameComparator());
      Comparator order;
      // searchMode 0 chooses ByNameLengthComparator and 1 chooses ByAgeComparator, both built on
      // the same sorter; any other value uses the sorter's fallback.
      switch (settings.searchMode) {
         case 0:
            order = new ByNameLengthComparator(sorter);
            break;
         case 1:
            order = new ByAgeComparator(sorter);
            break;
         default:
            order = sorter.fallback;
      }
      Arrays.sort(entries, order);

      int total = entries.length;
      // A hit of 0 puts everything on one page. Otherwise start is rounded down to a multiple of
      // hit, and a start past the end moves to the last page: with total 23 and hit 10, start 15
      // becomes 10, and start 57 becomes 50, which is at least 23, so it becomes (22 / 10) * 10 =
      // 20, showing 21 - 23.
      if (hit == 0) {
         hit = total;
         start = 0;
      } else {
         start = start / hit * hit;
         if (start >= total) {
            start = Math.max(0, (total - 1) / hit * hit);
         }
      }
      int end = Math.min(total, start + hit);
      // The range is printed 1-based and only when there is at least one hit.
      out.append("<p>").append(total).append(' ').append(Messages.getMessage(352));
      if (total > 0) {
         out.append(' ').append(start + 1).append(" - ").append(end);
      }
      out.append("</p>\n");
      if (total == 0) {
         out.append(Messages.getMessage(80));
      } else {
         // Only the entries of the shown page are passed to fetchTexts and the writer.
         FileEntry2[] page = new FileEntry2[end - start];
         System.arraycopy(entries, start, page, 0, page.length);
         new SearchResultProcessor().fetchTexts(page, 0);
         File meta = new File(searchDir, "meta.txt");
         // File.lastModified returns 0 when meta.txt is missing.
         HtmlResultWriter writer = new HtmlResultWriter(out, profile.sessionIdRules, meta.lastModified());
         // host holds the previous entry's host, so the last argument is true only when an entry
         // shares its host with the one just before it; for the first entry it is false, because
         // equals(null) is false.
         String host = null;
         for (int i = 0; i < page.length; i++) {
            String next = page[i].source.host;
            writer.writeResult(terms, null, page[i], next.equals(host));
            host = next;
         }
      }
      writePages(out, total, hit, start, query);
      out.append("</div>");
   }

   /**
    * The word list of a wordAlphabetical, wordFrequency or wordLength term, or the site list of a
    * siteAlphabetical or siteFrequency term, each entry linking to its search.
    */
   private static void listWords(StringBuilder out, SearchTerm term, int hit, int start, String query)
         throws IOException {
      // Types 6 and 7 read the domain files, and any other type reads the word files plus
      // table.db.
      boolean sites = term.type == 6 || term.type == 7;
      ArrayList names = new ArrayList();
      ArrayList counts = new ArrayList();
      BinaryFile index = openDataFile(sites ? "domain.index" : "word.index");
      BinaryFile data = openDataFile(sites ? "domain.db" : "word.db");
      BinaryFile table = sites ? null : openDataFile("table.db");
      try {
         // The index holds one 4-byte offset into the data file per entry. A site's count follows
         // its name directly as a varint, while a word's name is followed by a 4-byte pointer into
         // table.db, where its count starts as a varint.
         int count = (int) (index.file.length() / 4);
         for (int i = 0; i < count; i++) {
            index.seek((long) i << 2);
            data.seek(index.readUInt32());
            String name = data.readUtf8();
            if (matches(term, name)) {
               int found;
               if (sites) {
                  found = data.readVarInt();
               } else {
                  table.seek(data.readUInt32());
                  found = table.readVarInt();
               }
               names.add(name);
               counts.add(Integer.valueOf(found));
            }
         }
      } finally {
         index.file.close();
         data.file.close();
         if (table != null) {
            table.file.close();
         }
      }
      // Positions are sorted instead of the lists, so each name stays paired with its count.
      Integer[] order = new Integer[names.size()];
      for (int i = 0; i < order.length; i++) {
         order[i] = Integer.valueOf(i);
      }
      // Types 3 and 7 sort by count, descending, and type 4 by name length, descending; other
      // types keep index order. Arrays.sort on objects is stable, so ties also keep index order.
      if (term.type == 3 || term.type == 7) {
         Arrays.sort(order, (a, b) -> ((Integer) counts.get(b.intValue())).compareTo((Integer) counts.get(a.intValue())));
      } else if (term.type == 4) {
         Arrays.sort(order, (a, b) -> ((String) names.get(b.intValue())).length() - ((String) names.get(a.intValue())).length());
      }
      int total = order.length;
      // The max with 1 keeps the division below from being by zero when nothing matched.
      if (hit == 0) {
         hit = Math.max(total, 1);
      }
      // Unlike listPages, a start past the end returns to the first page: with total 23 and hit
      // 10, start 57 gives 0 and start 15 gives 10.
      start = start >= total ? 0 : start / hit * hit;
      int end = Math.min(total, start + hit);
      out.append("<p>").append(total).append("</p>\n<table cellpadding='0' cellspacing='0'>\n");
      for (int i = start; i < end; i++) {
         String name = (String) names.get(order[i].intValue());
         // The link's query repeats the entry, with site names given the site: prefix; it is
         // URL-encoded, then HTML-escaped for the attribute.
         String link = HtmlUtil.escapeHtml(encode(sites ? "site:" + name : name));
         out.append("<tr><td><a href='").append(PATH).append("?q=").append(link).append("'>")
            .append(HtmlUtil.escapeHtml(name)).append("</a></td><th>").append(counts.get(order[i].intValue())).append("</th></tr>\n");
      }
      out.append("</table>");
      if (total == 0) {
         out.append(Messages.getMessage(80));
      }
      writePages(out, total, hit, start, query);
      out.append("</div>");
   }

   /** The url.db offsets of the pages holding a word the term matches. */
   private static TreeSet findWord(SearchTerm term) throws IOException {
      // Mode 1 looks up one word, mode 2 reads on from the first candidate for a prefix, and any
      // other mode tests every word with matches.
      TreeSet found = new TreeSet();
      BinaryFile index = openDataFile("word.index");
      BinaryFile words = openDataFile("word.db");
      BinaryFile table = openDataFile("table.db");
      try {
         int count = (int) (index.file.length() / 4);
         if (count > 0) {
            if (term.mode == 1) {
               // Only a non-negative result is read.
               int i = binarySearch(term.value, index, words, count);
               if (i >= 0) {
                  index.seek((long) i << 2);
                  words.seek(index.readUInt32());
                  // The name is skipped; the 4-byte value after it points to the word's offset
                  // list in table.db.
                  words.readUtf8();
                  readOffsets(table, words.readUInt32(), found);
               }
            } else if (term.mode == 2) {
               int i = searchPrefix(term.value, index, words, count);
               String word;
               // Words with the prefix stand from here on, but in the collator's or the natural
               // order others (accented, with numbers) stand among them, so all the rest is read.
               while (i >= 0 && i++ < count) {
                  boolean match = (word = words.readUtf8()).startsWith(term.value);
                  long pointer = words.readUInt32();
                  long next = words.file.getFilePointer();
                  if (match)
                     readOffsets(table, pointer, found);
                  words.seek(next);
               }
            } else {
               for (int i = 0; i < count; i++) {
                  index.seek((long) i << 2);
                  words.seek(index.readUInt32());
                  if (matches(term, words.readUtf8())) {
                     readOffsets(table, words.readUInt32(), found);
                  }
               }
            }
         }
      } finally {
         index.file.close();
         words.file.close();
         table.file.close();
      }
      return found;
   }

   /**
    * A table entry is a varint count followed by that many packed ints, each a url.db offset; a
    * count of 0 adds nothing, and offsets already in the set collapse.
    */
   private static void readOffsets(BinaryFile table, long pointer, TreeSet found) throws IOException {
      table.seek(pointer);
      for (int n = table.readVarInt(); n-- > 0;) {
         found.add(Long.valueOf(table.readPackedInt()));
      }
   }

   /** The url.db offsets of the pages of the domains the term matches. */
   private static TreeSet findSite(SearchTerm term) throws IOException {
      TreeSet found = new TreeSet();
      BinaryFile index = openDataFile("domain.index");
      BinaryFile domains = openDataFile("domain.db");
      BinaryFile urls = openDataFile("url.db");
      try {
         // Each domain entry holds the name, a varint page count and the url.db offset of its
         // first address; the domain's addresses are read one after another from there.
         int count = (int) (index.file.length() / 4);
         for (int i = 0; i < count; i++) {
            index.seek((long) i << 2);
            domains.seek(index.readUInt32());
            String name = domains.readUtf8();
            int pages = domains.readVarInt();
            long first = domains.readUInt32();
            if (matches(term, name) || term.mode == 1 && (name.endsWith('.' + term.value) || term.value.endsWith('.' + name))) {
               urls.seek(first);
               while (pages-- > 0) {
                  found.add(Long.valueOf(urls.file.getFilePointer()));
                  urls.readUtf8();
               }
            }
         }
      } finally {
         index.file.close();
         domains.file.close();
         urls.file.close();
      }
      return found;
   }

   /** Whether the address holds the text of every url term. */
   private static boolean matchesUrl(SearchTerm[] terms, String href) {
      // Both the address and the term are lowercased, so the test ignores case; only type 8 terms
      // with a mode other than 8 count, and with none the result is true.
      String lower = href.toLowerCase();
      for (int i = 0; i < terms.length; i++) {
         if (terms[i].type == 8 && terms[i].mode != 8 && lower.indexOf(terms[i].value.toLowerCase()) == -1) {
            return false;
         }
      }
      return true;
   }

   /** Mode 1 the same text, 2 starting with it, 4 ending with it, 6 holding it, 8 anything. */
   private static boolean matches(SearchTerm term, String name) {
      // Comparison is case sensitive. Mode 8, and any mode not listed, matches every name.
      switch (term.mode) {
         case 1:
            return name.equals(term.value);
         case 2:
            return name.startsWith(term.value);
         case 4:
            return name.endsWith(term.value);
         case 6:
            return name.indexOf(term.value) != -1;
         default:
            return true;
      }
   }

   /**
    * Nothing is written when hit is not positive or a single page holds all entries. Otherwise
    * there is one link per page, with start set to i; for total 23 and hit 10, pages 1, 2 and 3
    * start at 0, 10 and 20, and the current page is plain text. The ampersands are written as
    * &amp; for HTML.
    */
   private static void writePages(StringBuilder out, int total, int hit, int start, String query) {
      if (hit <= 0 || total <= hit) {
         return;
      }
      String link = new StringBuilder(100).append(PATH).append("?q=").append(HtmlUtil.escapeHtml(encode(query)))
         .append("&amp;hit=").append(hit).append("&amp;start=").toString();
      out.append("<center>");
      for (int i = 0, page = 1; i < total; i += hit, page++) {
         if (i == start) {
            out.append(page).append(' ');
         } else {
            out.append("<a href='").append(link).append(i).append("'>").append(page).append("</a> ");
         }
      }
      out.append("</center>");
   }

   /**
    * URLDecoder turns + into a space; if decoding throws, for example on a lone %, the raw text is
    * returned.
    */
   private static String decode(String s) {
      try {
         return URLDecoder.decode(s, "UTF-8");
      } catch (Exception e) {
         return s;
      }
   }

   /**
    * Spaces are encoded as +; if encoding throws, the raw text is returned.
    */
   private static String encode(String s) {
      try {
         return java.net.URLEncoder.encode(s, "UTF-8");
      } catch (Exception e) {
         return s;
      }
   }
}
