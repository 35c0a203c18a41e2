/*
 * Builds and runs the wizard window, with a banner on top, a button bar at the bottom and the
 * current page in the centre. The constructor chooses a frame or a dialog, and buildLayout
 * connects the buttons, banner and keyboard shortcuts to listener objects that call back into this
 * instance. PageNavigator passes each page to setPage, which swaps it in, refreshes texts and
 * button states, then resizes and shows the window. The listeners then read currentPage and
 * navigator to decide what happens next. refreshControls and updateButtonStates read currentPage
 * without a null check, so they need a page set first.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Main dialog of application.
 */
public final class AssistantFrame {
  protected static final AppConfig appConfig = AppConfig.instance;
  /**
   * Either a MainFrame or a ValidatingDialog. Whether it is a JFrame decides if closing asks first
   * and if the toggle button is laid out. setPage casts it to Logger, so whichever type is used
   * must implement Logger.
   */
  protected Window window;
  private BrandBanner banner;
  private JScrollPane scrollPane;
  private JPanel buttonPanel;
  JButton mainButton;
  private JButton toggleButton;
  private JButton retryButton;
  public JButton closeButton;
  /**
   * Null until the first setPage call, which uses that null to centre the window only once.
   */
  protected SettingsPanel currentPage;
  PageNavigator navigator;
  /**
   * Counts setPage calls. The accessible name is set when the count is 1, which is during the
   * second call.
   */
  private int shownCount = 0;

  // Makes sure TextFields is initialized before any frame is built.
  static {
    @SuppressWarnings("unused")
    TextFields helper = TextFields.instance;
  }

  public AssistantFrame(PageNavigator navigator) {
    new TextPopupMenu();
    this.navigator=navigator;
    // The DO_NOTHING_ON_CLOSE below leaves closing entirely to WindowCloseListener2, which
    // buildLayout registers.
    window=new MainFrame();
    window.setIconImages(Icons.icons);
    ((JFrame)window).setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    buildLayout();
  }

  /**
   * A JDialog owner becomes the dialog's parent. Any other owner, including null or a JFrame, is
   * replaced by a new JFrame that carries only the icons.
   */
  public AssistantFrame(PageNavigator navigator, Window owner, boolean modal) {
    new TextPopupMenu();
    this.navigator=navigator;
    if(owner == null || !(owner instanceof JDialog)) {
      JFrame frame=new JFrame();
      frame.setIconImages(Icons.icons);
      frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      window=new ValidatingDialog(frame, modal);
    } else {
      window=new ValidatingDialog((JDialog)owner, modal);
    }
    buildLayout();
  }

  /**
   * Each listener keeps this instance and acts through its fields, so the buttons and banner must
   * exist before any event can arrive.
   */
  private void buildLayout() {
    WindowCloseListener2 windowCloser=new WindowCloseListener2(this);
    window.addWindowListener(windowCloser);
    CancelKeyListener cancelKeyAction=new CancelKeyListener(this);
    OpenActionListener openAction=new OpenActionListener(this);
    mainButton = new CompactButton(Icons.getIconWithDescription(60, 1007), (byte)0);
    mainButton.setRolloverEnabled(true);
    mainButton.addActionListener(openAction);
    mainButton.setOpaque(false);
    toggleButton = TextFields.newButton(new ToggleActionListener(this));
    retryButton = TextFields.newButton(new RetryActionListener(this));
    closeButton = TextFields.newButton(new NextActionListener(this));
    banner = new BrandBanner();
    banner.addMouseListener(new ButtonClickListener(this));
    // The banner becomes the accessible parent of every button, so the banner must be created
    // first.
    setAccessibleParent2(mainButton);
    setAccessibleParent2(toggleButton);
    setAccessibleParent2(retryButton);
    setAccessibleParent2(closeButton);
    // Both window types are RootPaneContainers. WHEN_IN_FOCUSED_WINDOW makes Escape, F1 and
    // Shift+Meta+Minus work whichever component has focus; the last two open help like the main
    // button.
    JRootPane rootPane = ((RootPaneContainer)window).getRootPane();
    KeyStroke stroke=KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    rootPane.registerKeyboardAction(cancelKeyAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    stroke=KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
    rootPane.registerKeyboardAction(openAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    stroke=KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.SHIFT_MASK | InputEvent.META_MASK);
    rootPane.registerKeyboardAction(openAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    scrollPane = new JScrollPane();
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    // Row 1 holds a separator across all nine columns and row 3 holds the buttons in columns 2, 4,
    // 6 and 8. Columns 6 and 8 are grouped, so retry and close share one width. Growing columns 3
    // and 5 push the buttons apart.
    FormLayout layout = new FormLayout("5dlu, m, max(p;10dlu):g, p, max(p;10dlu):g, m, 10dlu, m, 10dlu", "2px, 3dlu, p, 2dlu");
    layout.setColumnGroups(new int[][] { { 6, 8 } });
    buttonPanel = new ResizeGripPanel(layout);
    CellConstraints cc = new CellConstraints();
    buttonPanel.add(new JSeparator(), cc.xyw(1, 1, 9));
    buttonPanel.add(mainButton, cc.xy(2, 3));
    // In dialog mode the toggle button is still created and refreshed but never added.
    if(window instanceof JFrame) {
      buttonPanel.add(toggleButton, cc.xy(4, 3));
    }
    buttonPanel.add(retryButton, cc.xy(6, 3));
    buttonPanel.add(closeButton, cc.xy(8, 3));
    Container content=rootPane.getContentPane();
    content.setLayout(new BorderLayout());
    content.add(BorderLayout.NORTH, banner);
    content.add(BorderLayout.SOUTH, buttonPanel);
    if(content instanceof JComponent) {
      ((JComponent)content).setBorder(BorderFactory.createEmptyBorder());
    }
    buttonPanel.repaint();
  }

  public final void setPage(SettingsPanel page) {
    JRootPane rootPane = ((RootPaneContainer)window).getRootPane();
    Container contentPane = rootPane.getContentPane();
    if(shownCount == 1) {
      window.getAccessibleContext().setAccessibleName("WebAssistant");
    }
    shownCount++;
    // Only the first page centres the window. Later pages keep the position the user left it at.
    boolean centerWindow = true;
    if(currentPage != null) {
      // Removes the scroll pane if the old page was wrapped, otherwise the page itself, which
      // matches how it was added below.
      contentPane.remove(currentPage.isSkipAllowed() ? scrollPane : currentPage);
      contentPane.invalidate();
      window.invalidate();
      centerWindow = false;
    }
    contentPane.validate();
    contentPane.repaint();
    window.validate();
    window.repaint();
    currentPage=page;
    currentPage.invalidate();
    refreshControls();
    updateButtonStates();
    // Sets the Enter default: close if the page is complete, else retry if the page allows next,
    // else none.
    JButton focusButton = currentPage.isComplete() ? closeButton : (currentPage.isEnabledForNext() ? retryButton : null);
    rootPane.setDefaultButton(focusButton);
    // Pages that allow skipping are shown inside the borderless scroll pane.
    if(currentPage.isSkipAllowed()) {
      scrollPane.setViewportView(currentPage);
      contentPane.add(BorderLayout.CENTER, scrollPane);
    } else {
      contentPane.add(BorderLayout.CENTER, currentPage);
    }
    contentPane.validate();
    currentPage.validate();
    contentPane.repaint();
    currentPage.repaint();
    ((Logger)window).pause();
    window.repaint();
    // The window only grows. If packing gives a larger size it gets 2 extra pixels, otherwise the
    // old size stays. For example, 500x400 packed to 520x380 becomes 522x400.
    Dimension size = window.getSize();
    int width=size.width;
    int height=size.height;
    window.pack();
    size = window.getSize();
    if(size.width>width) {
      width=size.width+2;
    }
    if(size.height>height) {
      height=size.height+2;
    }
    window.setSize(width, height);
    window.invalidate();
    ((Logger)window).pause();
    window.repaint();
    // For example, a 1920x1080 screen and a 522x400 window give location (699, 340).
    if(centerWindow) {
      size = window.getSize();
      Dimension size2=window.getToolkit().getScreenSize();
      window.setLocation(size2.width/2-size.width/2, size2.height/2-size.height/2);
    }
    window.setVisible(true);
    currentPage.stop();
  }

  /**
   * ToggleActionListener calls this again after a language change, so every text here is read
   * fresh from Messages each time.
   */
  protected final void refreshControls() {
    StringBuilder sb = new StringBuilder(60).append("WebAssistant - Proxy Offline Browser - ").append(Messages.getMessage(1095));
    String text=sb.toString();
    if(window instanceof JFrame) {
      ((JFrame)window).setTitle(text);
    } else {
      ((JDialog)window).setTitle(text);
    }
    text = Messages.getMessage(1006);
    mainButton.setToolTipText(text);
    ((ImageIcon)mainButton.getIcon()).setDescription(Messages.getMessage(1007));
    SettingsPanel.strings.setButtonKeyAndTip(toggleButton, 707, 706);
    SettingsPanel.strings.setButtonKeyAndTip(retryButton, 572, 571);
    // The close button's text and tip come from the current page, so they change with each page.
    SettingsPanel.strings.setButtonKeyAndTip(closeButton, currentPage.getHelpId(), currentPage.getTitleId());
    setEnabledSafely(toggleButton, currentPage.wantsFocus());
    currentPage.refreshText();
  }

  /**
   * A negative messageId clears both the label and the accessible description to null. Focus then
   * moves to the banner.
   */
  public final void setStatus(int status, int messageId) {
    String msg = messageId >= 0 ? Messages.getMessage(messageId) : null;
    BrandBanner b = banner;
    b.statusCode = status;
    b.label=msg;
    b.getAccessibleContext().setAccessibleDescription(msg);
    b.repaint();
    b.grabFocus();
  }

  protected final void setAccessibleParent2(JComponent component) {
    component.getAccessibleContext().setAccessibleParent(banner);
  }

  /**
   * Hands the string to StatusTask on the event thread, which passes it to appConfig.openUrl.
   */
  protected static void runLater(String key) {
    SwingUtilities.invokeLater(new StatusTask(key));
  }

  /**
   * With ask true, the options dialog is shown and the program exits with status 130 only when the
   * returned object is the second option string itself. Any other result leaves the window open.
   * With ask false, the window is hidden and disposed and a Refreshable close handler is
   * refreshed.
   */
  public final void close(boolean ask) {
    if(ask) {
      String[] options = { Messages.getMessage(573), Messages.getMessage(574) };
      Object r=SettingsPanel.strings.showOptionsByKey(window, 576, 575, options, 1);
      if(r == options[1]) {
        System.exit(130);
      }
    } else {
      window.setVisible(false);
      window.dispose();
      if(navigator.closeHandler != null && (navigator.closeHandler instanceof Refreshable)) {
        ((Refreshable)navigator.closeHandler).refresh();
      }
    }
  }

  /**
   * Focus is moved on only when an enabled, focused component is being disabled, so focus does not
   * stay on a disabled control.
   */
  protected static void setEnabledSafely(JComponent coreComponent, boolean enabled) {
    if(!enabled && coreComponent.isEnabled() && coreComponent.hasFocus()) {
      coreComponent.transferFocus();
    }
    coreComponent.setEnabled(enabled);
  }

  public final void updateButtonStates() {
    setEnabledSafely(retryButton, currentPage.isEnabledForNext());
    setEnabledSafely(closeButton, currentPage.isComplete());
  }

}
