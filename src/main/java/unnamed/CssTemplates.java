package unnamed;

/**
 * The style sheets the proxy serves for its own pages (/4.css to /9.css and /ls*.css), the error
 * pages it writes when no template under config/templet/html/ replaces them, and the text of the
 * update notice.
 */
public final class CssTemplates {

   private CssTemplates() {
   }

   /**
    * Writes the rules every page of the proxy shares: page, links, headline bar and content.
    */
   public static void appendBaseStyle(StringBuilder sb) {
      // Every style sheet below starts with these rules, so a change here reaches all of the
      // proxy's pages.
      sb.append("body{margin:0px;padding:0px;font-family:Verdana,Arial,Helvetica,sans-serif;font-size:13px;color:#000;background-color:#fff;}\n")
         .append("a:link{color:#1f3d8a;text-decoration:none;}\na:visited{color:#5c3d8a;text-decoration:none;}\n")
         .append("a:active,a:hover{color:#a90a08;text-decoration:underline;}\n")
         .append("img{border:0px;vertical-align:middle;}\n")
         .append("h1{font-size:16px;font-weight:bold;margin:10px 0px 6px 0px;}\n")
         .append("pre{font-family:Courier New,Courier,monospace;font-size:12px;margin:0px;}\n");
   }

   /**
    * Base rules plus the headline bar at the top of each page.
    */
   public static String headerStyle() {
      // The capacities only size the buffer; a longer sheet still grows it.
      StringBuilder sb = new StringBuilder(2500);
      appendBaseStyle(sb);
      appendHeader(sb);
      return sb.toString();
   }

   /**
    * Base and headline rules plus the listings: the table and list views of history, mirror
    * reports, search results and directory listings.
    */
   public static String tableStyle() {
      StringBuilder sb = new StringBuilder(4000);
      appendBaseStyle(sb);
      appendHeader(sb);
      appendTable(sb);
      return sb.toString();
   }

   /**
    * Base and headline rules plus the forms of the proxy's pages.
    */
   public static String formStyle() {
      StringBuilder sb = new StringBuilder(3000);
      appendBaseStyle(sb);
      appendHeader(sb);
      appendForm(sb);
      return sb.toString();
   }

   /**
    * The listing rules plus those of the mirror and update reports.
    */
   public static String reportStyle() {
      StringBuilder sb = new StringBuilder(4500);
      appendBaseStyle(sb);
      appendHeader(sb);
      appendTable(sb);
      // Only report pages get h2 headings and the .e and .w text classes.
      sb.append("#content h2{font-size:14px;font-weight:bold;margin:12px 0px 4px 0px;}\n")
         .append("#content .e{color:#a90a08;}\n#content .w{color:#b06000;}\n");
      return sb.toString();
   }

   /**
    * The form rules plus those of the status pages that report a running copy.
    */
   public static String statusStyle() {
      StringBuilder sb = new StringBuilder(3500);
      appendBaseStyle(sb);
      appendHeader(sb);
      appendForm(sb);
      // Bold and italic text in the content is recoloured only on status pages.
      sb.append("#content b{color:#1f3d8a;}\n#content i{color:#666;}\n");
      return sb.toString();
   }

   /**
    * The style of the ls navigator ("ls" or "ls.css"), or null for a name that is none of the
    * proxy's.
    */
   public static String namedStyle(String key) {
      // Both spellings give the listing sheet; the caller must handle null for any other name.
      if ("ls".equals(key) || "ls.css".equals(key)) {
         return tableStyle();
      }
      return null;
   }

   /**
    * Headline bar and the padded content area; the error pages written here put their text in the
    * div with the content id.
    */
   private static void appendHeader(StringBuilder sb) {
      sb.append("#headline{background-color:#e4e8f2;}\n")
         .append("#headline td{padding:4px 0px;white-space:nowrap;font-weight:bold;}\n")
         .append("#headline form{margin:0px;padding:0px 8px;text-align:right;}\n")
         .append("#content{padding:8px 20px;}\n");
   }

   /**
    * s, u and dfn are restyled as coloured markers; class s on s or u strikes them through in
    * grey.
    */
   private static void appendTable(StringBuilder sb) {
      sb.append("#content table{border-collapse:collapse;}\n")
         .append("#content td{padding:1px 4px;vertical-align:top;}\n")
         .append("#content th{padding:1px 4px;font-weight:normal;font-style:italic;text-align:right;vertical-align:top;white-space:nowrap;}\n")
         .append("#line th{font-family:Courier New,Courier,monospace;font-size:12px;white-space:pre;}\n")
         .append("#content p{margin:2px 0px;}\n")
         .append(".b{padding-left:20px;}\n")
         .append("s{text-decoration:none;color:#1f3d8a;}\nu{text-decoration:none;color:#2a7a2a;}\n")
         .append("s.s,u.s{text-decoration:line-through;color:#999;}\n")
         .append("dfn{font-style:normal;font-weight:bold;color:#666;}\n")
         .append("#content pre i{font-style:normal;color:#666;}\n")
         .append("center{margin:10px 0px;}\n");
   }

   private static void appendForm(StringBuilder sb) {
      sb.append("form{margin:0px;}\n")
         .append("select,input{font-family:Verdana,Arial,Helvetica,sans-serif;font-size:12px;margin:0px 2px;}\n");
   }

   /**
    * The page for a client that may not use the proxy (403).
    */
   public static String forbiddenPage(String address) {
      StringBuilder sb = new StringBuilder(500);
      appendPageStart(sb, "403 Forbidden");
      // The address is html-escaped before it goes into the page.
      sb.append("<p>").append(HtmlUtil.escapeHtml(address)).append("</p>");
      return appendPageEnd(sb);
   }

   /**
    * The page for a request method the proxy does not handle (501).
    */
   public static String notImplementedPage(HttpRequest request) {
      StringBuilder sb = new StringBuilder(500);
      appendPageStart(sb, "501 Not Implemented");
      StringBuilder line = new StringBuilder(200);
      // The request line holds text the client sent, so it is escaped before it goes into the pre
      // block.
      request.appendTo(line);
      sb.append("<pre>").append(HtmlUtil.escapeHtml(line.toString())).append("</pre>");
      return appendPageEnd(sb);
   }

   /**
    * The page for a request the surf set's rules block (404); with showRule the rule that
    * matched is named.
    */
   public static String blockedPage(Download filter, boolean showRule) {
      StringBuilder sb = new StringBuilder(500);
      appendPageStart(sb, "404 Not Found");
      // Without showRule, or when no ad rule matched, the page shows only the title.
      if (showRule && filter.matchedAdRule != null) {
         StringBuilder rule = new StringBuilder(100);
         filter.matchedAdRule.writePattern(rule);
         sb.append("<pre>").append(HtmlUtil.escapeHtml(rule.toString())).append("</pre>");
      }
      return appendPageEnd(sb);
   }

   /**
    * The update notice: the message with the version and the download size (left out when it is
    * negative), then the update's own info, as html for a text pane.
    */
   public static String formatTemplate(int msgId, String version, int size, String info) {
      StringBuilder sb = new StringBuilder(300).append("<html>");
      // A negative size becomes an empty argument, so the message still gets both arguments; for
      // example, -1 gives "".
      sb.append(Messages.formatMessageArgs(msgId, new Object[] { version, size < 0 ? "" : Integer.toString(size) }));
      if (info != null) {
         // info is appended without escaping, so any html it holds takes effect.
         sb.append("<br>").append(info);
      }
      return sb.toString();
   }

   private static void appendPageStart(StringBuilder sb, String title) {
      // Every error page links /5.css and writes the title as both page title and heading; the
      // title is not escaped, and callers pass fixed text.
      sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n")
         .append("<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><title>")
         .append(title).append("</title>\n<link rel='stylesheet' type='text/css' href='/5.css' />\n</head><body><div id='content'><h1>")
         .append(title).append("</h1>");
   }

   private static String appendPageEnd(StringBuilder sb) {
      // Closes the content div that appendPageStart opened, so the two are always used as a pair.
      return sb.append("</div></body></html>").toString();
   }
}
