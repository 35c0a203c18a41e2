package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sort, hit, start and view parameters of the history listing. */
class ListingParamsTest {

   @TempDir
   Path tmp;

   /**
    * Each call parses a fresh query, but the page size, sort and view it sets are kept in
    * AppConfig and carry over to the next call.
    */
   String list(File history, String query) {
      PropertyMap params = new SimplePropertyMap();
      params.putQueryString(query);
      return new OnlineHistoryPage().renderListing(null, "online", "", history, null, params);
   }

   /** The numbers of the pages listed, in the order shown. */
   static String shown(String html) {
      StringBuilder sb = new StringBuilder();
      // A page may be linked more than once in the listing; only its first appearance is counted.
      for (int i = html.indexOf("/page"); i != -1; i = html.indexOf("/page", i + 1)) {
         int end = html.indexOf(".html", i);
         String n = html.substring(i + 5, end);
         // The first entry has no leading comma, so it is matched with startsWith; "1," does not
         // match ",10,".
         if (sb.indexOf("," + n + ",") == -1 && !sb.toString().startsWith(n + ",")) {
            sb.append(n).append(',');
         }
      }
      return sb.toString();
   }

   @Test
   void sortHitAndStartChooseTheEntriesShown() throws Exception {
      AppConfig config = AppConfig.instance;
      Messages.languageSelector = config;
      config.workDir = tmp.toFile();
      config.settings = new Profile();
      config.dirs = new File[] {tmp.resolve("cache").toFile()};
      StringBuilder records = new StringBuilder();
      for (int i = 1; i <= 12; i++) {
         // Twelve records, each followed by a blank line, named page1 to page12.
         records.append("GET http://127.0.0.1:9/page").append(i).append(".html\n\n");
      }
      File history = tmp.resolve("w_history").toFile();
      Files.writeString(history.toPath(), records);

      // name order is natural: page2 before page10; the start is aligned down to the page size
      String page2 = list(history, "view=details&sort=name&hit=5&start=7");
      assertEquals("6,7,8,9,10,", shown(page2), page2);
      assertTrue(page2.contains("<a href='?start=0'>1</a> 2 <a href='?start=10'>3</a>"), page2);
      assertEquals(5, config.pageSize);
      assertEquals(2, config.searchMode);

      // the page size and the sort carry over to a request without them; past the end gives
      // the last start that is a whole page from the end
      assertEquals("6,7,8,9,10,", shown(list(history, "start=100")));
      assertEquals("11,12,", shown(list(history, "start=10")));

      // an unknown sort keeps the last one; hit=0 shows all without page links
      String all = list(history, "sort=colour&hit=0");
      assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,", shown(all));
      assertFalse(all.contains("?start="), all);
      assertEquals(2, config.searchMode);
      assertEquals(3, config.listingView);

      // a missing history file and an empty one are told apart
      Messages.MESSAGES = new String[100][2];
      Messages.MESSAGES[80][0] = "none-yet";
      Messages.MESSAGES[81][0] = "unreadable";
      assertTrue(list(tmp.resolve("absent").toFile(), "").contains("unreadable"));
      File empty = tmp.resolve("empty").toFile();
      Files.writeString(empty.toPath(), "");
      assertTrue(list(empty, "").contains("none-yet"));
   }
}
