package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** How a word of the search query becomes a term: its kind, its text and where its stars stand. */
class SearchTermTest {

   /**
    * Flattens a term to type/mode/value so one string checks all three; null when parse gives no
    * term.
    */
   static String parsed(String text) {
      SearchTerm term = SearchTerm.parse(text);
      return term == null ? null : term.type + "/" + term.mode + "/" + term.value;
   }

   @Test
   void kindsStarsAndCleaning() {
      // a word: exact, trailing star, leading star, both, a lone star
      assertEquals("1/1/zebra", parsed(" zebra "));
      assertEquals("1/2/zeb", parsed("zeb*"));
      assertEquals("1/4/bra", parsed("*bra"));
      assertEquals("1/6/eb", parsed("*eb*"));
      assertEquals("1/8/", parsed("*"));
      // A kind with nothing after its colon gives the same term as a lone star.
      assertEquals("1/8/", parsed("word:"));
      // the kind before the colon is read in any case
      assertEquals("3/2/ab", parsed("WordFrequency:ab*"));
      assertEquals("2/1/ab", parsed("wordAlphabetical:ab"));
      assertEquals("4/8/", parsed("wordLength:*"));
      assertEquals("7/8/", parsed("siteFrequency:*"));
      // a site keeps letters, digits, '.', '-', '_' only, lowered
      assertEquals("5/1/ex-ample.com", parsed("site:Ex-Ample.COM!"));
      // When cleaning leaves no text, the site term has the lone-star mode.
      assertEquals("6/8/", parsed("siteAlphabetical:!!"));
      // an address part is always searched for inside the address
      assertEquals("8/6/a/b", parsed("url:a/b"));
      // Repeated stars collapse: "**x*" keeps only x, in the same inside mode a plain address part
      // gets.
      assertEquals("8/6/x", parsed("url:**x*"));
      assertEquals("8/8/", parsed("url:*"));
      // unknown kinds and empty text give no term
      assertNull(parsed("colour:red"));
      assertNull(parsed("   "));
      assertNull(parsed(null));

      assertTrue(SearchTerm.parse("wordLength:x").isWordBased());
      assertFalse(SearchTerm.parse("site:x").isWordBased());
      assertFalse(SearchTerm.parse("x").isWordBased());
      assertEquals("site:ex*", SearchTerm.parse("SITE:Ex*").describe());
      assertEquals("*eb*", SearchTerm.parse("*eb*").describe());
      assertEquals("url:*a*", SearchTerm.parse("url:a").describe());
      // A word without a kind equals the same word under word:, but the star mode is part of
      // equality.
      assertEquals(SearchTerm.parse("zeb*"), SearchTerm.parse("word:zeb*"));
      assertFalse(SearchTerm.parse("zeb").equals(SearchTerm.parse("zeb*")));
   }
}
