/*
 * Chooses which wizard page to show and caches each page by id, so returning to an id reuses the
 * same instance. navigate applies the start-up and branching rules, then showPage builds the page
 * for an id on first use, creating the AssistantFrame lazily where needed. showPage gives
 * SettingsPanel pages to the assistant and calls only stop on other steps. Id 39 ends the wizard.
 * One constructor embeds the wizard under a parent page; the other starts detached from an owner
 * window with a refresh handler.
 */
package unnamed;

import java.awt.Window;

/**
 * Engine for wizard.
 */
public final class PageNavigator {
  PropertyMap properties;
  /**
   * Indexed directly by page id. The switch uses ids up to 38, and 39 never touches the array.
   */
  protected Logger[] pages;
  private Logger parentPage;
  Object closeHandler;
  /**
   * Id of the page shown last. Zero means nothing has been shown, which makes navigate run its
   * start-up rules.
   */
  private int currentIndex;
  AssistantFrame assistant;
  Window ownerWindow;
  boolean dialogMode;
  /**
   * OpenActionListener uses this to choose buildDocumentationUrl over resolveDocumentationUrl.
   */
  protected boolean detached;

  {
    pages = new Logger[40];
    currentIndex = 0;
    detached = false;
  }

  public PageNavigator(Logger parentPage, PropertyMap properties) {
    this.parentPage=parentPage;
    ownerWindow=null;
    dialogMode=true;
    this.properties=properties;
    // currentIndex is still 0, so this runs the start-up rules and the argument is ignored.
    navigate(0);
  }

  public PageNavigator(Window ownerWindow, int startPageId, Refreshable refreshHandler) {
    parentPage=null;
    this.ownerWindow=ownerWindow;
    dialogMode=false;
    detached=true;
    properties=new SimplePropertyMap();
    // closeHandler is assigned only afterwards, so it is still null while this first page is
    // shown.
    showPage(startPageId);
    closeHandler=refreshHandler;
  }

  /**
   * This loop rewrites the requested id before showing it. At start-up, flag 1 shows page 2.
   * Otherwise flag 26, or flag 31 being absent, shows page 4. Failing both, pageId becomes 17, the
   * next pass reaches break, and showPage(17) runs.
   */
  protected final void navigate(int pageId) {
    while(true) {
      if(currentIndex == 0) {
        boolean navFlag = false;
        if(AppFeatures.hasFlag(1)) {
          showPage(2);
          navFlag = true;
        } else if(AppFeatures.hasFlag(26) || !AppFeatures.hasFlag(31)) {
          showPage(4);
          navFlag = true;
        }
        if(AppFeatures.hasFlag(16)) {
          AppFeatures.instance.setOwnerWindow(assistant != null ? assistant.window : null);
        }
        if(!navFlag) {
          currentIndex = 17;
          pageId = currentIndex;
          continue;
        }
        return;
      } else if(4 == pageId) {
        if(!AppFeatures.licensed || AppFeatures.hasFlag(18)) {
          showPage(pageId);
          return;
        }
        pageId = 17;
      } else if((4 == currentIndex) && (6 == pageId)) {
        AssistantFrame.runLater("http://" + AppConfig.instance.getSupportHost() + "/shop.html");
        if(AppFeatures.hasFlag(17)) {
          return;
        }
        pageId = 17;
      } else {
        break;
      }
    }
    showPage(pageId);
  }

  final void showPage(int pageId) {
    // Ending the wizard closes the parent page and the assistant window, then refreshes a
    // Refreshable handler.
    if(pageId == 39) {
      if(parentPage != null) {
        parentPage.close();
      }
      if(assistant != null) {
        assistant.close(false);
      }
      if(closeHandler != null && (closeHandler instanceof Refreshable)) {
        ((Refreshable)closeHandler).refresh();
      }
    } else {
      Logger page=pages[pageId];
      if(page == null) {
        // Ids missing from this switch leave page null, so nothing is shown and currentIndex stays
        // unchanged.
        switch(pageId) {
           case 17:
            if(parentPage != null) {
              parentPage.flush();
            }
            page=new LaunchStep2(this);
            break;
           case 7:
            page=new LaunchStep(this);
            break;
           case 19:
            if(parentPage != null) {
              parentPage.flush();
            }
            page=new ArchiveExtractStep(this);
            break;
           case 16:
            page=new RedirectStep(this);
            break;
           case 21:
            page=new ConnectStep(this);
            break;
           case 4:
            if(assistant == null) {
              assistant=new AssistantFrame(this);
            }
            // Pages built with assistant as it stands, such as ids 3, 11 and 23, need an earlier
            // page to have created it.
            page=new ModeChoicePanel(assistant, pages[3]!=null);
            break;
           case 20:
            if(assistant == null) {
              assistant=new AssistantFrame(this);
            }
            page=new ModeChoicePanel2(assistant);
            break;
           case 3:
            page=new LicensePage2(assistant);
            break;
           case 11:
            page=new LoadingPage(assistant);
            break;
           case 24:
            page=new LicenseCheckStep(this);
            break;
           case 12:
            page=new RegistrationChoicePage(assistant);
            break;
           case 22:
            if(assistant == null) {
              assistant=new AssistantFrame(this);
            }
            page=new ProxyModePanel(assistant);
            break;
           case 13:
            page=new AuthPanel(assistant);
            break;
           case 25:
            if(assistant == null) {
              assistant=new AssistantFrame(this);
            }
            page=new ProxySettingsPage(assistant);
            break;
           case 9:
            if(assistant == null) {
              // Ids 9 and 10 open a modal dialog on ownerWindow, and id 18 opens a non-modal one.
              assistant=new AssistantFrame(this, ownerWindow, true);
            }
            page=new ProfileSettingsPage(assistant, false);
            break;
           case 10:
            if(assistant == null) {
              assistant=new AssistantFrame(this, ownerWindow, true);
            }
            page=new ProfileSettingsPage(assistant, true);
            break;
           case 14:
            page=new InfoPage(assistant);
            break;
           case 18:
            if(assistant == null) {
              assistant=new AssistantFrame(this, ownerWindow, false);
            }
            page=new InstallLocationPage(assistant);
            break;
           case 37:
            if(assistant == null) {
              assistant=new AssistantFrame(this);
            }
            page=new HelpPanel(assistant);
            break;
           case 2:
            if(assistant == null) {
              assistant=new AssistantFrame(this);
            }
            page=new DonePanel(assistant);
            break;
           case 23:
            page=new ProxyServerPanel(assistant);
            break;
           case 26:
            page=new LicenseKeyPage(assistant);
            break;
           case 27:
            page=new ConfirmPage(assistant);
            break;
           case 28:
            if(parentPage != null) {
              parentPage.flush();
            }
            page=new StartStep(this);
            break;
           case 36:
            page=new KeyVerifyStep(this);
            break;
           case 29:
            page=new ConfigPanel(assistant);
            break;
           case 30:
            page=new NoticePanel(assistant);
            break;
           case 38:
            page=new FinishStep(this);
            break;
           case 31:
            page=new OptionsPage(assistant);
            break;
           case 32:
            page=new SummaryPage(assistant);
            break;
           case 33:
            page=new PrivacyNoticePanel(assistant);
            break;
           case 34:
            page=new TermsNoticePanel(assistant);
            break;
           case 35:
            page=new TextPage(assistant);
            break;
          }
      }
      // Caches the page and makes it current before showing it.
      if(page != null) {
        pages[pageId]=page;
        currentIndex=pageId;
        if(page instanceof SettingsPanel) {
          assistant.setPage((SettingsPanel)page);
        } else {
          page.stop();
        }
      }
    }
  }

}
