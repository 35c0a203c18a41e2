package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** The excerpts of the search hits: the words marked in them, and the text an excerpt takes. */
class ExcerptTest {

   static SearchTerm[] terms(String... words) {
      SearchTerm[] terms = new SearchTerm[words.length];
      for (int i = 0; i < words.length; i++) {
         terms[i] = SearchTerm.parse(words[i]);
      }
      return terms;
   }

   static String match(String text, String... words) {
      // Returns start and end of the first match from offset 0, or null when no term matches.
      int[] r = HtmlResultWriter.findMatch(terms(words), text, 0, true);
      return r == null ? null : text.substring(r[0], r[1]) + "@" + r[0];
   }

   @Test
   void termsAreMarkedAtWordBoundariesWithoutOverlap() {
      // exact words need a boundary on both sides, cat* at the start, *cat at the end
      assertEquals("cat@9", match("cats and cat", "cat"));
      // "cats" matches cat* at 0. "concatenate" has no word starting with cat. *cat matches the
      // end of "concat" at 3.
      assertEquals("cat@0", match("cats and cat", "cat*"));
      assertNull(match("concatenate", "cat*"));
      assertEquals("cat@3", match("concat category", "*cat"));
      assertEquals("cat@3", match("concatenate", "*cat*"));
      // site and url terms mark nothing; on the same start the later term wins
      assertNull(match("example.com", "site:example.com", "url:example"));
      // zoo and z* both start at 4; the later term z* wins, so the match is "z", not "zoo".
      assertEquals("z@4", match("the zoo zebra", "zoo", "z*"));

      FileResult hit = new FileResult();
      hit.source = new Url("http://127.0.0.1:9/zoo/page.html");
      hit.title = "Zebra <Zoo>";
      hit.label = "A ZEBRA and zebras, zebra zebra.";
      hit.index = 3;
      StringBuilder out = new StringBuilder();
      // The third argument decides the ls link: Long.MAX_VALUE shows it, 0 leaves it out.
      new HtmlResultWriter(out, null, Long.MAX_VALUE).writeResult(terms("zebra", "zoo"), null, hit, false);
      String html = out.toString();
      // marked in the original case, each place once, markup of the title escaped first
      assertTrue(html.contains(">[IMG]</dfn> <a href='http://127.0.0.1:9/zoo/page.html'><b>Zebra</b> &lt;<b>Zoo</b>></a>"), html);
      assertTrue(html.contains("<p>A <b>ZEBRA</b> and zebras, <b>zebra</b> <b>zebra</b>.</p>"), html);
      assertTrue(html.contains("127.0.0.1:9/<b>zoo</b>/page.html"), html);
      assertFalse(html.contains("<b><b>"), html);
      assertTrue(html.contains("'>ls</a></pre></div>"), html);
      out.setLength(0);
      new HtmlResultWriter(out, null, 0).writeResult(terms("zebra"), null, hit, true);
      assertTrue(out.toString().startsWith("<div  class='b'>") && !out.toString().contains(">ls</a>"), out.toString());
   }

   @Test
   void excerptTakesTheNewTextOnceAndCutsItAtTheLimit() {
      // Fresh settings so no earlier Profile shapes the excerpt.
      AppConfig.instance.settings = new Profile();
      Url url = new Url("http://127.0.0.1:9/page.html");
      ExcerptFilter filter = new ExcerptFilter(Integer.MAX_VALUE);
      // The older version of the page; text already in it is left out of the excerpt.
      filter.parseWithTags(content("<html><body><p>old news here</p></body></html>"));
      filter.parse(content("<html><head><title>The title</title></head><body><p>old news here</p>"
         + "<p>fresh words</p><img alt='a picture'><p>fresh words</p></body></html>"), url, new Profile());
      ExcerptResult result = new ExcerptResult(new TimestampedRequest(0));
      filter.buildExcerpt(result, new File[0]);
      assertEquals("The title", result.title);
      assertEquals("fresh words [a picture] ", result.excerpt);
      // 11 * 2 + 13 = 35: every paragraph counts toward the length, though the excerpt holds the
      // new text once.
      assertEquals("fresh words".length() * 2 + "old news here".length(), result.textLength);

      // past the limit a long text is cut at a space and marked
      filter = new ExcerptFilter(10);
      filter.parseWithTags((RawContent) null);
      filter.parse(content("<p>one two three four five six seven</p>"), url, new Profile());
      filter.buildExcerpt(result, new File[0]);
      // With a limit of 10 the cut falls at the first space after it, behind "three" (13
      // characters).
      assertEquals("one two three <b>...</b>  ", result.excerpt);

      // a limit of 0 counts the text but writes no excerpt
      result.excerpt = null;
      filter = new ExcerptFilter(0);
      filter.parseWithTags((RawContent) null);
      filter.parse(content("<p>some text</p>"), url, new Profile());
      filter.buildExcerpt(result, new File[0]);
      assertNull(result.excerpt);
      // "some text" is 9 characters, counted although nothing is written.
      assertEquals(9, result.highlightLength);
   }

   static RawContent content(String html) {
      return new RawContent(html.getBytes(StandardCharsets.ISO_8859_1), null);
   }
}
