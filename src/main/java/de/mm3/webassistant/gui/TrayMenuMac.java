/*
 * Acts as the single Cocoa application delegate on Mac. The first sharedInstance call creates it,
 * sets the dock icon from the "/ico" resource and registers it with NSApplication. The delegate
 * methods handle quitting, reopening from the dock and building the dock menu, all reading the
 * controller field, which is assigned elsewhere; while it is null, quitting exits the process,
 * reopening does nothing and no dock menu is offered. The dock menu is rebuilt on every request,
 * so it mirrors the controller's current profile, action states and reload settings.
 */
package de.mm3.webassistant.gui;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSSelector;

import java.io.InputStream;

import unnamed.AppConfig;
import unnamed.AppFeatures;
import unnamed.DeferredApplyTask;
import unnamed.ExposedByteStream;
import unnamed.FlaggedKey;
import unnamed.IndexUpdateTask;
import unnamed.MainWindow;
import unnamed.MenuTarget;
import unnamed.Messages;
import unnamed.Profile;
import unnamed.ProfileListModel;

public class TrayMenuMac
{
 /**
  * Set once by sharedInstance and reused afterwards.
  */
 private static TrayMenuMac instance = null;
 public MainWindow controller;
 /**
  * Used as the action of every clickable item, so activating an item sends run to its target
  * object.
  */
 private static final NSSelector runSelector = new NSSelector("run", new Class[0]);
 
 private TrayMenuMac() {}
 
 public static final TrayMenuMac sharedInstance()
  {
   if(instance == null)
    {
     NSApplication app;
     
     // Assigned before loadIcon is called because loadIcon reads instance.getClass().
     instance = new TrayMenuMac();
     app = NSApplication.sharedApplication();
     app.setApplicationIconImage(loadIcon());
     app.setDelegate(instance);
    }

   return instance;
  }

 private static final NSImage loadIcon()
  {
   NSData data;
   byte[] buffer;
   int c;

   // A missing resource or any read error yields a null icon instead of an exception; the stream
   // is copied in fixed-size chunks until read returns -1.
   try(InputStream in = instance.getClass().getResourceAsStream("/ico");
       ExposedByteStream bos = new ExposedByteStream(23539))
    {
     buffer = new byte[23539];
     while((c = in.read(buffer, 0, buffer.length)) != -1)
      bos.write(buffer, 0, c);
     in.close();
     bos.flush();
     bos.close();
     data = new NSData(bos.toByteArray());
     return new NSImage(data);
    }
   catch(Exception e)
    {return null;}
  }

 /**
  * Always allows termination; without a controller the process exits directly, otherwise the
  * controller shuts down first.
  */
 public boolean applicationShouldTerminate(NSApplication app)
  {
   if(controller == null)
    System.exit(130);
   else
    controller.shutdown();
   return true;
  }
  
 public boolean applicationShouldHandleReopen(NSApplication app, boolean visibleWindowsFound)
  {
   if(controller != null)
    {
     // Only brings the window back when the dock click found no visible window.
     if(!visibleWindowsFound)
      controller.setWindowVisible(true);
    }
   return true;
  }
  
 public NSMenu applicationDockMenu(NSApplication app)
  {
   NSMenu menu;
   NSMenuItem menuItem, subMenuItem;
   NSMenu subMenu;
   ProfileListModel console;
   Profile profile;
   FlaggedKey interval;
   boolean hasPendingFiles, autoRefresh;

   if(controller == null)
    return null;

   menu = new NSMenu();
   // Pending cache directories add a checked lock item, disable the mirror item with no action,
   // and disable the profile submenu further down.
   hasPendingFiles = controller.profile.pendingCacheDirs != null;
   if(AppFeatures.advancedUi)
    {
     if(hasPendingFiles)
      {
       menuItem = new NSMenuItem(Messages.getMessage(695), runSelector, "");
       menuItem.setState(1);
       menuItem.setTarget(new MenuTarget(controller.lockAction));
       menu.addItem(menuItem);
      }
   
     menuItem = new NSMenuItem(Messages.getMessage(286), hasPendingFiles ?
       null : runSelector, "");
     menuItem.setEnabled(!hasPendingFiles);
     if(!hasPendingFiles)
      menuItem.setTarget(new MenuTarget(controller.mirrorAction));
     menu.addItem(menuItem);
    }

   menuItem = new NSMenuItem(Messages.getMessage(787), runSelector, "");
   menuItem.setEnabled(controller.optionAction.isEnabled());
   menuItem.setTarget(new MenuTarget(controller.optionAction));
   menu.addItem(menuItem);
   
   if(AppFeatures.advancedUi)
    {
     console = AppConfig.instance.console;
     subMenu = new NSMenu();

     // The selected profile is checked; choosing any profile passes it with the controller to a
     // DeferredApplyTask.
     int selected = console.selectedIndex, i;
     for(i = 0; i < console.getSize(); i++)
      {
       profile = console.getProfileAt(i);
       menuItem = new NSMenuItem(profile.toString(), runSelector, "");
       menuItem.setState(i == selected ? 1 : 0);
       menuItem.setTarget(new DeferredApplyTask(controller, profile));
       subMenu.addItem(menuItem);
      }

     subMenu.addItem(new NSMenuItem().separatorItem());

     menuItem = new NSMenuItem(Messages.getMessage(694), runSelector, "");
     menuItem.setEnabled(controller.surfSetAction.isEnabled());
     menuItem.setTarget(new MenuTarget(controller.surfSetAction));
     subMenu.addItem(menuItem);

     subMenuItem = new NSMenuItem(Messages.getMessage(994), null, "");
     subMenuItem.setEnabled(!hasPendingFiles);
     subMenuItem.setSubmenu(subMenu);
     menu.addItem(subMenuItem);
    }
   else
    {
     menuItem = new NSMenuItem(Messages.getMessage(994), runSelector, "");
     menuItem.setEnabled(controller.surfSetAction.isEnabled());
     menuItem.setTarget(new MenuTarget(controller.surfSetAction));
     menu.addItem(menuItem);
    }
   
   autoRefresh = controller.profile.online;
   if(AppFeatures.extendedUi)
    {
     NSMenu subMenu2;
     long selected, selected2;
     int i;
     long key;
     
     subMenu = new NSMenu();
     subMenu2 = new NSMenu();

     selected2 = controller.profile.htmlReloadTime;
     selected = controller.profile.otherReloadTime;
     // Both submenus follow the same fifteen interval slots, null slots becoming separators; the
     // first marks htmlReloadTime and drives the primary combo, the second marks otherReloadTime
     // and drives the secondary one.
     for(i = 0; i < 15; i++)
      {
       if((interval = MainWindow.refreshIntervals[i]) != null)
        {
         key = interval.key;
         menuItem = new NSMenuItem(interval.toString(), runSelector, "");
         menuItem.setState(selected2 == key ? 1 : 0);
         menuItem.setTarget(new IndexUpdateTask(interval.key, controller.primaryModeCombo));
         subMenu.addItem(menuItem);
         menuItem = new NSMenuItem(interval.toString(), runSelector, "");
         menuItem.setState(selected == key ? 1 : 0);
         menuItem.setTarget(new IndexUpdateTask(interval.key, controller.secondaryModeCombo));
         subMenu2.addItem(menuItem);
        }
       else
        {
         subMenu.addItem(new NSMenuItem().separatorItem());
         subMenu2.addItem(new NSMenuItem().separatorItem());
        }
      }

     subMenuItem = new NSMenuItem(Messages.getMessage(693), null, "");
     subMenuItem.setSubmenu(subMenu);
     // The reload submenus are usable only while the profile is online.
     subMenuItem.setEnabled(autoRefresh);
     menu.addItem(subMenuItem);

     subMenuItem = new NSMenuItem(Messages.getMessage(692), null, "");
     subMenuItem.setSubmenu(subMenu2);
     subMenuItem.setEnabled(autoRefresh);
     menu.addItem(subMenuItem);
    }

   menuItem = new NSMenuItem(Messages.getMessage(691), runSelector, "");
   // The toggle shows a check mark while the profile is offline.
   menuItem.setState(autoRefresh ? 0 : 1);
   menuItem.setTarget(new MenuTarget(controller.surfToggleAction));
   menu.addItem(menuItem);
   
   return menu;
  }
}
