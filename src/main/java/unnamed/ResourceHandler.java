/*
 * Base for handlers that answer through a session kept for subclasses. Both helpers turn a short
 * key into built-in content, a PNG from Icons.images or a stylesheet, and send it. They return
 * false when the key names nothing.
 */
package unnamed;

public abstract class ResourceHandler {
   protected ProxyConnection session;

   ResourceHandler(ProxyConnection host) {
      this.session = host;
   }

   /**
    * The key must be non-empty, as its first character is read. Only 0 to 62 index the image
    * table: "12" sends images[12], while "63", or "7a" through a caught parse failure, gives
    * false.
    */
   protected final boolean serveImage(String key) {
      char first;
      if ((first = key.charAt(0)) > '9' || first < '0') {
         return false;
      }

      try {
         int index;
         if ((index = Integer.parseInt(key)) < 0 || index >= 63) {
            return false;
         }

         this.session.sendData(Icons.images[index], "image/png");
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   /**
    * Keys starting with "ls" go to CssTemplates.namedStyle. Otherwise only the first character
    * counts, so "4" and "4x" both send the base style, and a first character other than 2 or 4 to
    * 9 leaves css null.
    */
   protected final boolean serveStyle(String key) {
      String css = null;
      char first;
      if (key.startsWith("ls")) {
         css = CssTemplates.namedStyle(key);
      } else {
         switch ((first = key.charAt(0))) {
            case '2':
               css = ".navigationScreen {display:none;}\n#logoScreen     {display:none;}\n#logoPrint      {display:inline;}\nh1.title{font-weight:bold;padding-left:20px;}\ntd.title,h1.title,td.logo,a.logo{color:#000;background-color:#fff;}\na.logo{font-size:18px;}\na.title:link    {color:#000;}a.title:visited {color:#000;}a.title:active  {color:#000;}a.title:hover   {color:#000;}a.logo:link    {color:#000;}a.logo:visited {color:#000;}a.logo:active  {color:#000;}a.logo:hover   {color:#000;}";
               break;
            case '4':
               StringBuilder builder;
               CssTemplates.appendBaseStyle(builder = new StringBuilder(2000));
               css = builder.toString();
               break;
            case '5':
               css = CssTemplates.headerStyle();
               break;
            case '6':
               css = CssTemplates.tableStyle();
               break;
            case '7':
               css = CssTemplates.formStyle();
               break;
            case '8':
               css = CssTemplates.reportStyle();
               break;
            case '9':
               css = CssTemplates.statusStyle();
         }
      }

      if (css != null) {
         this.session.sendData(StringUtils.toLatin1Bytes(css), "text/css");
         return true;
      } else {
         return false;
      }
   }
}
