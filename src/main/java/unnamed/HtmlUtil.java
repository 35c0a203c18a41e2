package unnamed;

/**
 * Pieces shared by the proxy's own pages: the head and headline bar of a page, its footer, and a
 * table of rows wrapped into a page.
 */
public final class HtmlUtil {

   private HtmlUtil() {
   }

   /**
    * Ends the head that sb holds and writes the headline bar: title, style sheet /css.css, the
    * optional extra head html, the headline html and the optional form next to it. The page goes
    * on inside the content block, which the caller closes.
    */
   public static void appendSection(StringBuilder sb, String title, char css, String head, String headline, String form) {
      // sb must end inside an open head. css picks the style sheet, so '6' links /6.css.
      sb.append("<title>").append(title)
         .append("</title>\n<link rel='stylesheet' type='text/css' href='/").append(css).append(".css' />\n");
      if (head != null) {
         sb.append(head);
      }
      // The headline sits in a one-row table, and a given form gets a second cell beside it.
      sb.append("</head><body><table cellpadding='0' cellspacing='0' width='100%'>\n<tr id='headline'><td>&nbsp;&nbsp;")
         .append(headline);
      if (form != null) {
         sb.append("</td>\n<td>").append(form);
      }
      // The content div stays open for the page body.
      sb.append("</td></tr></table><div id='content'>\n");
   }

   /**
    * Ends a page: the optional extra html, then the end tags. base is the path the page's own
    * links start from; the callers all pass the root.
    */
   public static void appendFooter(StringBuilder sb, String base, String extra) {
      if (extra != null) {
         sb.append(extra);
      }
      // Only body and html are closed here; the content div from appendSection is the caller's to
      // close.
      sb.append("</body></html>");
   }

   /**
    * Wraps table rows into a page of its own.
    */
   public static String wrapHtml(StringBuilder rows) {
      // The 500 extra chars leave room for the fixed head and end tags around the rows.
      return new StringBuilder(rows.length() + 500)
         .append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n")
         .append("<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />")
         .append("<link rel='stylesheet' type='text/css' href='/6.css' />\n</head><body><div id='content'><table cellpadding='0' cellspacing='0'>\n")
         .append(rows).append("</table></div></body></html>").toString();
   }

   /** Escapes text for HTML text and quoted attribute values. */
   static String escapeHtml(String s) {
      // The 16 spare chars cover a few entities before the builder has to grow.
      StringBuilder sb = new StringBuilder(s.length() + 16);
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
            case '&':
               sb.append("&amp;");
               break;
            case '<':
               sb.append("&lt;");
               break;
            case '>':
               sb.append("&gt;");
               break;
            // Both quote kinds are escaped, so the result fits attribute values in either kind of
            // quote.
            case '\'':
               sb.append("&#39;");
               break;
            case '"':
               sb.append("&quot;");
               break;
            default:
               sb.append(c);
         }
      }
      return sb.toString();
   }
}
