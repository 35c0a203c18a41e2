/*
 * Starts the application from its command-line arguments and ends by constructing PageNavigator. A
 * version or help request prints text and exits at once; otherwise a colon-separated summary of
 * OS, locale and JVM properties is collected, a splash window is shown that doubles as the logger,
 * and tray, scripting and look-and-feel flags are set per platform on the shared AppConfig. Home,
 * work and cache directories are then resolved, options are loaded (migrating an older file once),
 * and the splash is flushed between steps. Any Exception in that later phase disposes the splash
 * and shows an error dialog instead.
 */
package de.mm3;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import de.mm3.webassistant.gui.MacOS;
import de.mm3.webassistant.gui.TrayMenuMac;

import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import unnamed.AppFeatures;
import unnamed.AppConfig;
import unnamed.Logger;
import unnamed.PageNavigator;
import unnamed.OptionsHandler;
import unnamed.PlatformFlags;
import unnamed.PropertyMap;
import unnamed.SettingsDocumentWriter;
import unnamed.Session;
import unnamed.SimplePropertyMap;
import unnamed.SplashWindow;
import unnamed.SurfSetConfig;

/**
 * Bootstraps the application: parses arguments, gathers environment info, sets platform UI
 * options, resolves home, work and cache directories, loads options, then hands over to
 * the assistant (PageNavigator).
 */
public class ProxyOfflineBrowser
{
 public ProxyOfflineBrowser(String[] args)
 {
  PropertyMap props;
  Session session;
  Properties p;
  String st;
  Logger logger;
  StringBuilder sb;
  
  // Arguments become a key/value map whose keys are also tested as bare flags.
  props = new SimplePropertyMap(args);
  if(props.containsKey("version"))
   {System.out.println("MM3-WebAssistant - Proxy Offline Browser - 2017/84"); System.exit(130);}
  else if(props.containsKey("h") || props.containsKey("?") || props.containsKey("help"))
   {
    System.out.println("java -jar MM3-WebAssistant.jar [options]\r\n");
    System.out.println(SettingsDocumentWriter.buildDocument(false));
    
    boolean isGermanUser;
    isGermanUser = false;
    // Guarded because reading a system property can throw a SecurityException; the language only
    // picks the printed address variant.
    try
     {isGermanUser = "de".equals(System.getProperty("user.language"));}
    catch(Exception e) {}
    
    System.out.println("\r\n\r\n" +
     "URL: http://www.sample-product-" + (isGermanUser ? "de" : "info") + ".example\r\n" +
     "URL: http://www.sample-vendor-" + (isGermanUser ? "de" : "com") + ".example");
    System.exit(130);
   }
  
  // Without an explicit "path" argument the detected application directory is used, so the later
  // lookup of "path" finds a value.
  if(!props.containsKey("path"))
   props.put("path", detectAppPath());

  session = new Session();
  sb = new StringBuilder(100);

  try
   {
    // Each property is read in its own try so one failure only appends a placeholder word, or
    // nothing, and building continues, e.g. os.name "Linux" and os.version " 5.4 " give "Linux:
    // 5.4: ".
    if((p = System.getProperties()) != null)
     {
      try
       {
        st = (String)p.get("os.name");
        if(st == null || st.trim().length() == 0)
         st = (String)p.get("os.arch");
        if(st != null)
         sb.append(st.trim());
       }
      catch(Throwable t) {sb.append("os");}
      sb.append(": ");
      
      try
       {
        st = (String)p.get("os.version");
        if(st != null)
         sb.append(st.trim());
       }
      catch(Throwable t) {sb.append("version");}

      try
       {
        st = (String)p.get("sun.os.patch.level");
        if(st != null)
         sb.append(' ').append(st.trim());
       }
      catch(Throwable t) {;}

      sb.append(": ");
      try
       {
        st = (String)p.get("user.country");
        if(st != null)
         sb.append(st.trim());
       }
      catch(Throwable t) {;}

      try
       {
        st = (String)p.get("user.language");
        if(st != null)
         sb.append(' ').append(st.trim());
       }
      catch(Throwable t) {;}

      sb.append(": ");
      try
       {
        st = (String)p.get("java.vm.name");
        if(st != null)
         sb.append(st.trim());
       }
      catch(Throwable t) {sb.append("vm");}

      sb.append(": ");
      try
       {
        st = (String)p.get("java.vm.vendor");
        if(st == null || st.trim().length() == 0)
         st = (String)p.get("java.vendor");
        if(st != null)
         sb.append(st.trim());
       }
      catch(Throwable t) {sb.append("vendor");}

      sb.append(": ");
      try
       {
        st = (String)p.get("java.version");
        if(st != null)
         sb.append(st.trim());
       }
      catch(Throwable t) {sb.append("version");}
      
      sb.append(": ");
     }
   }
  catch(Throwable t) {;}
  
  // The logger is cast to Window here, so it must stay a window class; flush() is called after
  // each later startup step.
  logger = new SplashWindow();
  ((Window)logger).setVisible(true);

  // The shared config has to be attached before loadTexts and before strictMode is read below.
  session.host = AppConfig.instance;
  logger.flush();

  session.loadTexts(logger);
  if(!session.host.strictMode)
   Toolkit.getDefaultToolkit().setDynamicLayout(true);
  
  try
   {
    if(PlatformFlags.isMac)
     {
      // On Mac the tray is enabled only if the Cocoa delegate initializes without throwing and
      // strict mode is off; scripting only if javax.script can be loaded.
      try
       {TrayMenuMac.sharedInstance(); session.host.trayEnabled = !session.host.strictMode;}
      catch(Throwable t) {;}
      try
       {Class.forName("javax.script.ScriptEngine"); session.host.scriptEnabled = true;}
      catch(Throwable t) {;}
      try
       {if(!session.host.strictMode) MacOS.mac();}
      catch(Throwable t) {;}
     }
    else
     {
      // Elsewhere tray and scripting are switched on, strict mode turns the tray back off, and the
      // Plastic look is installed only outside strict mode.
      session.host.trayEnabled = true;
      session.host.scriptEnabled = true;
      if(PlatformFlags.isWindows)
       session.host.trayEnabled = true;
      if(session.host.strictMode)
       session.host.trayEnabled = false;
      else
       UIManager.setLookAndFeel(new PlasticLookAndFeel());
     }
   }
  catch(Throwable t) {;}
  
  try
   {
    String st2;
    
    st2 = props.getString("path", null);
    // Removed so it is not applied again when the leftover arguments go to readOptions.
    props.remove("path");
    try
     {
      // A path taken from a URL may hold escapes; "My%20Apps" is replaced by "My Apps" only if the
      // decoded folder exists.
      if(!(new File(st2)).exists())
       {
        String decoded;

        decoded = URLDecoder.decode(st2, "UTF-8");
        if((new File(decoded)).exists())
         st2 = decoded;
       }
     }
    catch(Exception e) {}
    
    int c;
    char last;
    
    c = st2.length();
    // Ensures a trailing separator, so "/opt/app" becomes "/opt/app/". An empty path makes charAt
    // throw and aborts the rest of startup.
    if((last = st2.charAt(c - 1)) != '/' && last != '\\' && last != File.separatorChar)
     {
      StringBuilder sb2 = new StringBuilder(c + 1);
      sb2.append(st2);
      st2 = sb2.append( File.separatorChar).toString();
     }
    
    session.host.homeDir = new File(st2);
    
    // A blank workdir counts as absent; if canonicalizing fails the home directory is used
    // instead.
    if((st2 = props.getString("workdir", null)) != null && !(st2 = st2.trim()).isEmpty())
     {
      props.remove("workdir");
      try
       {session.host.workDir = new File(st2).getCanonicalFile().getAbsoluteFile();}
      catch(IOException e)
       {session.host.workDir = session.host.homeDir.getAbsoluteFile();}
     }
    else
     session.host.workDir = session.host.homeDir.getAbsoluteFile();

    session.host.defaultCacheDir = new File(session.host.workDir, "CacheArchive" + File.separatorChar);
    
    logger.flush();

    session.extractConfigArchive();
    
    // Check whether the file system tells "surfSet" and "surfset" apart
    boolean caseSensitive;
    try
     {
      File mixedCase, lowerCase;

      // On a case-insensitive file system both names canonicalize to the same path. If they differ
      // and the lowercase folder is absent, it is created and deleted again as a check, and any
      // exception counts as case-insensitive.
      mixedCase = new File(session.host.workDir, "config/surfSet/");
      mixedCase.mkdirs();
      lowerCase = new File(session.host.workDir, "config/surfset/");
      caseSensitive = !mixedCase.getCanonicalPath().equals(lowerCase.getCanonicalPath());
      if(caseSensitive && !lowerCase.exists())
       {
        try
         {
          if(lowerCase.mkdirs())
           {
            try
             {lowerCase.delete();}
            catch(Exception e) {}
           }
         }
        catch(Exception e)
         {caseSensitive = false;}
       }
     }
    catch(Exception e)
     {caseSensitive = false;}
    session.host.caseSensitiveFileSystem = caseSensitive;
    logger.flush();

    OptionsHandler opts;
    int appVersion, optVersion;
    
    opts = new OptionsHandler();
    // The .option file is read first. Only when it is absent (-1) is the older .dat file read,
    // applied to the config, written to the .option file and then deleted, so the migration runs once.
    if((appVersion = opts.loadVersioned(OptionsHandler.configDir, "MM3-WebAssistant.option", "MM3-WebAssistant Option ", 6, session.host)) == -1 &&
       (appVersion = opts.loadVersioned(OptionsHandler.configDir, "MM3-WebAssistant.dat", "MM3-WebAssistant Dat", 5, session.host)) != -1)
     {
      // Take over the settings of the old file into the option file and delete it
      opts.saveOptions(session.host);
      (new File(OptionsHandler.configDir, "MM3-WebAssistant.dat")).delete();
     }
    
    // A result of -1 means neither file was loaded, which marks the first run; anything below 5,
    // including -1, rewrites the surf sets when settings were read.
    optVersion = appVersion;
    AppFeatures.setFirstRun(appVersion == -1);
    logger.flush();

    if(optVersion < 5 && opts.settings != null)
     (new SurfSetConfig()).saveSurfSet(opts.settings);
    logger.flush();

    if((st2 = props.getString("resource", null)) != null)
     {
      props.remove("resource");
      opts.loadFile(st2, session.host);
     }
    logger.flush();

    if(!props.isEmpty2())
     opts.readOptions(props, session.host);
    logger.flush();

    session.loadFilterConfigs();
    session.loadSurfSets(logger, props);
    logger.flush();
    
    try
     {
      // Successful name lookups are cached indefinitely (-1) and failed ones not at all (0).
      System.setProperty("networkaddress.cache.ttl", "-1");
      System.setProperty("sun.net.inetaddr.ttl", "-1");
      System.setProperty("networkaddress.cache.negative.ttl", "0");
      System.setProperty("sun.net.inetaddr.negative.ttl", "0");
     }
    catch(Exception e) {}

    // Only on the other-OS branch is the splash closed before the navigator is built; otherwise it
    // is handed over still open.
    if(PlatformFlags.isOtherOs)
     logger.close();

    new PageNavigator(logger, props);
   }
  catch(Exception f)
   {
    // Only Exceptions are caught here; Errors propagate out of the constructor.
    f.printStackTrace();
    ((Window)logger).dispose();
    JOptionPane.showMessageDialog(null, String.valueOf(f), "MM3-WebAssistant", JOptionPane.ERROR_MESSAGE);
   }
 }
 
 /**
  * Falls back to the current directory unless the class is loaded from a jar. For
  * "file:/opt/app/x.jar!/mm3/WebAssistant.class" the search for '/' starts at the '!', so the cut
  * gives "file:/opt/app/", which as a file URL yields "/opt/app/".
  */
 private String detectAppPath()
 {
  String appPath, resourceURL, myPath;
  URL url;
  int c, length;
  char last;

  appPath = (new File("")).getAbsolutePath();
  try
   {appPath = (new File("")).getCanonicalPath();}
  catch(Exception e) {}
  myPath = "/mm3/WebAssistant.class";
  url = getClass().getResource(myPath);
  if(url != null && "jar".equals(url.getProtocol()))
   {
    resourceURL = url.getPath();
    appPath = resourceURL;
    if(resourceURL.endsWith("!" + myPath))
     {
      c = resourceURL.lastIndexOf('/', resourceURL.length() -
       (1 + myPath.length()));
      if(c > 0)
       appPath = resourceURL.substring(0, c + 1);
     }
    try
     {url = new URL(appPath);}
    catch(Exception e) {}
    if("file".equals(url.getProtocol()))
     {
      appPath = url.getPath();
      // Reached when the jar suffix did not match; strips the class path from a plain file URL
      // path.
      if(appPath.endsWith(myPath))
       appPath = appPath.substring(0, appPath.length() - myPath.length());
     }
   }

  try
   {appPath = (new File(appPath)).getCanonicalPath();}
  catch(Exception e)
   {appPath = (new File(appPath)).getAbsolutePath();}
  // Canonicalizing drops the trailing separator, so "/opt/app" is turned back into "/opt/app/".
  length = appPath.length();
  if((last = appPath.charAt(length - 1)) != '/' && last != '\\' &&
     last != File.separatorChar)
   {
    StringBuilder sb = new StringBuilder(length + 1);
    appPath = sb.append(appPath).append(File.separatorChar).toString();
   }
  return appPath;
 }
}
