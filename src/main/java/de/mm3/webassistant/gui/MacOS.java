package de.mm3.webassistant.gui;

import unnamed.MacAppHandler;

public class MacOS
{
 private MacOS() {}

 /**
  * Removes the About and Preferences entries from the Mac application menu and clears the
  * handler's main window.
  */
 public static void mac()
  {
   MacAppHandler handler;

   handler = MacAppHandler.getInstance();
   MacAppHandler.application.removeAboutMenuItem();
   MacAppHandler.application.removePreferencesMenuItem();
   handler.mainWindow = null;
  }
}
