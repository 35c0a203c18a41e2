/*
 * Provides an abstract Swing window for editing named entry sets that are stored as files in a
 * folder under the shared work directory. A list on the left picks the current set
 * (`selectedEntry`), and a tabbed pane on the right shows its fields, a rule table and an entry
 * table. The constructor first loads the saved window state. If a password check value is stored,
 * it asks for the password, then lists the set files and builds the UI. `loadFormFromSettings`
 * copies the selected set into the widgets and `saveFormToSettings` copies them back. `stop` and
 * `closeWindow` build on the save step to write the set through the codec. Subclasses supply extra
 * tabs, new sets, the codec and the settings store, and must create the shared widgets through
 * `initComponents` and `createFollowingLinksPanel`.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Serves as its own ActionListener for the password, start, credential-toggle, add and tab-action
 * buttons, and as a Logger whose callbacks only repaint or re-enable widgets.
 */
public abstract class SearchFrame extends JFrame
  implements ActionListener, Logger {

  /**
   * Process-wide configuration: the work directory, the profile list that backs the profile combo,
   * the strict-mode flag and the currently chosen settings.
   */
  public static final AppConfig config = AppConfig.instance;

  public String folderName;

  public String label;

  /**
   * The set whose values the form shows. Both form-copy methods act on it, and `closeWindow` and
   * `saveBounds` skip their set-related work while it is null.
   */
  public SiteSet selectedEntry;

  private JSplitPane splitPane;

  String[] urlList;

  /**
   * `buildUi` makes it the root pane's default button and places it in the bottom bar, and the
   * constructor clicks it when the "start" preference is present, so it has to exist before those
   * steps run.
   */
  protected JButton startButton;

  /**
   * The icon button at the bottom right; `actionPerformed` turns a click into `showTab` with the
   * name of the currently selected tab.
   */
  private javax.swing.JButton actionButton;

  /**
   * Built in `buildUi` with the new, save, delete and rename set actions.
   */
  javax.swing.JPopupMenu popupMenu;

  /**
   * Shared text context menu, attached to the URL area and to the cookie table's string editor
   * component.
   */
  private TextPopupMenu mouseHandler = new TextPopupMenu();

  /**
   * Saved window state loaded in the constructor. It holds the window bounds, the split divider
   * position in `maxRows`, the last selected set name, the encrypted check value in `path` and the
   * derived key bytes in `data`.
   */
  public UiState profile;

  /**
   * Filled by `loadFileList` before `buildUi` binds the list to it; it always holds at least one
   * set afterwards.
   */
  protected SetListModel listModel = new SetListModel();

  JList list;

  /**
   * False while `buildUi` is assembling and loading the form, and true again once
   * `loadFormFromSettings` has run.
   */
  protected boolean initialized = true;

  protected JLabel titleLabel;

  protected JLabel nameLabel;

  protected JLabel hostLabel;

  protected JLabel cookieLabel;

  protected JLabel userLabel;

  protected JLabel passwordLabel;

  protected JLabel domainLabel;

  protected JLabel notesLabel;

  protected JTextArea urlArea;

  protected JCheckBox activeCheckBox;

  Logger parent;

  protected JButton browseButton;

  protected JComboBox surfSetCombo;

  protected JTextField loginField;

  protected JTextField passwordField;

  protected JCheckBox authCheckBox;

  protected JCheckBox cookiesBox;

  protected JCheckBox sessionBox;

  protected JTextField cookieField;

  /**
   * Validator registered on the report-name field's document.
   */
  private FieldValidator documentListener;

  protected JTextPane infoPane;

  protected JTabbedPane tabs;

  private JComboBox levelCombo;

  /**
   * Three choices backing `levelCombo`; the `value` of the selected one is stored in
   * `selectedEntry.link`.
   */
  private static IntKey[] levelChoices = {
    new Choice(0, 208), new Choice(1, 207), new Choice(2, 206)};

  private javax.swing.JComboBox protocolCombo;

  private javax.swing.JTextField versionField;

  protected javax.swing.JButton addButton;

  public ResultTablePanel rulesPanel;

  private javax.swing.JCheckBox followCheckBox;

  /**
   * Shared by the renderer and the combo editor of the rule table's first column.
   */
  public static final IntKey[] levelOptions = {
    new Choice(0, 879), new Choice(1, 878), new Choice(2, 877)};

  ResultTableModel ruleModel;

  JTable ruleTable;

  private javax.swing.JScrollPane ruleScroll;

  /**
   * Column and direction reapplied to the rule model each time a set is loaded.
   */
  int sortIndex = 0;

  boolean sortAscending = true;

  private javax.swing.JCheckBox ignoreBox;

  /**
   * Choices for the combo editor of the cookie table's first column.
   */
  public static final IntKey[] statusOptions = {
    new Choice(0, 878), new Choice(1, 877), new Choice(2, 879)};

  EntryTableModel cookieModel;

  JTable cookieTable;

  private javax.swing.JScrollPane cookieScroll;

  int cookieSortIndex = 0;

  boolean cookieSortAscending = true;

  private javax.swing.JCheckBox sendCookiesBox;

  private javax.swing.JButton passwordButton;

  /**
   * Static, so a password accepted or set in one frame is tried first by `verifyPassword` in any
   * later frame in the same process. It starts as the empty password.
   */
  private static String masterPassword = "";

  /**
   * Bit flags that lock actions: the start button needs the value to be 0, and the add button
   * needs bit 1 clear. `loadFormFromSettings` resets it to 0.
   */
  int lockState = 0;

  /**
   * Startup options read here under the keys "select", "start", "timeOut" and "timeOutConnect".
   */
  public PropertyMap preferences;

  public static final TextFields swingHelper = TextFields.instance;

  protected MouseListener mouseHelper = new HelpMouseListener(this);

  protected FocusListener focusHelper = new HelpFocusListener(this);

  /**
   * The steps run in a fixed order: load the window state, apply the "select" override, check the
   * password, list the files, build the UI, then optionally start. The password check needs
   * `profile.path`, and `buildUi` needs the list model and the saved bounds.
   */
  public SearchFrame(String title, String folderName, String label,
    String[] urlList, Logger parent, PropertyMap preferences) {
    super(title);
    setIconImages(Icons.icons);
    this.parent = parent;
    this.folderName = folderName;
    this.label = label;
    this.urlList = urlList;
    this.preferences = preferences;
    this.addWindowListener(new CloseListener(this));
    UiSettingsStore profile = createProfile();
    UiState settings = new UiState();
    // Reads the state as version 1, the same version `saveBounds` writes.
    profile.loadVersioned(profile.configFile, profile.metaFileName,
      profile.metaHeader, 1, settings);
    this.profile = settings;
    // A "select" preference overrides the remembered set name; without it the stored name is kept.
    this.profile.defaultName = preferences.getString("select",
      this.profile.defaultName);
    // The password gate opens only when a check value is stored. A cancel or a failed check
    // abandons the frame: with a parent the frame is disposed and control goes back to
    // `parent.rotate`, before any UI is built.
    if (this.profile.path != null && !verifyPassword()) {
      if (this.parent != null) {
        dispose();
        this.parent.rotate();
        return;
      }
      // Without a parent window there is nothing to return to, so the process ends with status
      // 130, as `closeWindow` also does.
      System.exit(130);
    }

    // Must run before `buildUi`, which selects the remembered set from the list model this fills.
    loadFileList();
    buildUi();
    // Only the key's presence matters; the click happens after the form is loaded so it sees the
    // restored values.
    if (preferences.containsKey("start")) {
      this.startButton.doClick();
    }
  }

  /**
   * Saves the form into the current set and has the codec write it, then stores the window state
   * and disposes the frame. Last, it hands control to the parent or exits the process.
   */
  public final void closeWindow() {
    if (selectedEntry != null) {
      saveFormToSettings();
      SurfSetCodec codec = getEntryFactory();
      codec.initProfile(selectedEntry);
    }
    saveBounds();
    dispose();

    if (parent != null) {
      parent.rotate();
      return;
    }
    System.exit(130);
  }

  /**
   * Builds the whole window: the set list, the subclass tabs, the rule tab, the entry tab, the
   * split pane and the bottom button bar. It then loads the current set into the form and restores
   * the saved bounds.
   */
  public void buildUi() {
    initialized = false;
    popupMenu = new JPopupMenu();
    NewSetAction newAction = new NewSetAction(this, Messages.getMessage(1019));
    SaveSetAction saveAction = new SaveSetAction(this, Messages.getMessage(58));
    DeleteSetAction deleteAction = new DeleteSetAction(this, Messages.getMessage(1011));
    RenameSetAction renameAction = new RenameSetAction(this, Messages.getMessage(1015));
    popupMenu.add(newAction);
    JButton newButton = new JButton(newAction);
    newButton.setToolTipText(Messages.getMessage(1018));
    newButton.setOpaque(false);
    popupMenu.add(saveAction);
    popupMenu.add(deleteAction);
    popupMenu.add(renameAction);
    this.actionButton = new CompactButton(Icons.getIcon(60),
      (byte) 0);
    this.actionButton.setToolTipText(Messages.getMessage(1006));
    this.actionButton.setRolloverEnabled(true);
    this.actionButton.addActionListener(this);
    // Pressing Enter in the frame triggers the start button.
    getRootPane().setDefaultButton(this.startButton);

    JLabel setLabel;
    (setLabel = new JLabel("Set", SwingConstants.CENTER)).setOpaque(true);
    setLabel.setBackground(Color.WHITE);
    setLabel.setBorder(new RaisedBevelBorder());

    list = new JList(this.listModel);
    list.getSelectionModel().setSelectionMode(
      ListSelectionModel.SINGLE_SELECTION);
    list.setVisibleRowCount(1);
    // Falls back to the first row when the remembered name is not in the list; for example, a
    // stored name whose file is gone gives -1, so row 0 is selected.
    int index = this.listModel.indexOfName(this.profile.defaultName);
    list.setSelectedIndex((index != -1) ? index : 0);
    // The selection is set before the selection listener is added, so this initial choice does not
    // fire `SetSelectionListener`.
    this.selectedEntry = (SiteSet) list.getSelectedValue();
    list.getSelectionModel().addListSelectionListener(
      new SetSelectionListener(this));
    list
      .addMouseListener(new ListPopupListener(this, deleteAction, renameAction));
    ListCellRenderer cellRenderer = list.getCellRenderer();
    // Wraps the list's existing renderer only when there is one.
    if (cellRenderer != null) {
      list.setCellRenderer(new DisabledItemRenderer(cellRenderer));
    }

    JScrollPane listPane = new JScrollPane(list);
    listPane.getViewport().setBackground(Color.WHITE);
    listPane.setAutoscrolls(false);
    listPane.setOpaque(false);

    // These are global UI defaults; they must be set before the tabbed pane is created to take
    // effect, and they also apply to tabbed panes created later.
    UIManager.put("TabbedPane.tabsOpaque", Boolean.FALSE);
    UIManager.put("TabbedPane.contentOpaque", Boolean.FALSE);
    this.tabs = new JTabbedPane();
    this.tabs.setBorder(BorderFactory.createEmptyBorder());
    this.tabs.addChangeListener(new OwnerChangeListener(this));
    // The subclass's first and second tabs come first, then whatever `buildTabs` adds, then the
    // rule tab and the entry tab built below.
    this.tabs.addTab(Messages.getMessage(284), createFirstTab());
    this.tabs.addTab(Messages.getMessage(211), wrapInScroll(createSecondTab()));
    buildTabs();
    JPanel panel;
    JTextPane textPane;

    textPane = createHtmlPane();
    textPane.setText(Messages.getMessage(193));

    // The rule table has three columns: a choice from `levelOptions`, a URL text column and a
    // pattern text column, each with its own restricted editor.
    ruleModel = new ResultTableModel();
    ruleTable = new JTable(ruleModel);
    InsertRowAction menuItem1 = new InsertRowAction(this, Messages.getMessage(854));
    EditCellAction3 menuItem2 = new EditCellAction3(this, Messages.getMessage(53));
    DeleteRowsAction2 menuItem3 = new DeleteRowsAction2(this, Messages.getMessage(1011));
    SelectAllRowsAction2 menuItem4 = new SelectAllRowsAction2(this, Messages.getMessage(54));
    JPopupMenu popupMenu1 = new JPopupMenu();
    popupMenu1.add(menuItem1);
    popupMenu1.add(menuItem2);
    popupMenu1.add(menuItem3);
    popupMenu1.add(menuItem4);

    // The same handler is added to the table and to its viewport, so a right-click below the last
    // row also opens the row menu.
    PopupMenuHandler handler = new PopupMenuHandler(this, menuItem1, menuItem2, menuItem3, popupMenu1);

    ruleTable.setShowGrid(false);
    ruleTable.setRowMargin(0);
    ruleTable.setShowHorizontalLines(false);
    ruleTable.setShowVerticalLines(false);
    ruleTable.getSelectionModel().setSelectionMode(
      ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // A tiny preferred viewport lets the growing form row decide the table's real height.
    ruleTable.setPreferredScrollableViewportSize(new Dimension(10, 20));
    ruleTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    ruleTable.setRowHeight(18);
    TableColumnModel colModel;
    TableColumn col;
    ruleTable.addMouseListener(handler);
    JTableHeader header = ruleTable.getTableHeader();
    header.setReorderingAllowed(false);
    header.setBackground(Color.WHITE);
    header.addMouseListener(new ColumnSortHandler(this));
    colModel = ruleTable.getColumnModel();

    // One renderer instance is shared by all three rule columns.
    TypeNameCellRenderer hostRenderer = new TypeNameCellRenderer(1,
      levelOptions);
    (col = colModel.getColumn(0)).setCellRenderer(hostRenderer);
    JComboBox checkBox = new JComboBox(levelOptions);
    col.setCellEditor(new DefaultCellEditor(checkBox));

    FocusLossHandler focusLossHandler = new FocusLossHandler(this);
    configureTextColumn(colModel.getColumn(1), new UrlDocument(),
        hostRenderer, focusLossHandler);

    configureTextColumn(colModel.getColumn(2),
      new PatternDocument(), hostRenderer, focusLossHandler);

    ruleModel.addTableModelListener(new TableModelSyncListener(this));

    ignoreBox = new JCheckBox();
    ignoreBox.setText(Messages.getMessage(188));
    ignoreBox.setOpaque(false);
    ruleScroll = new JScrollPane(ruleTable);
    ruleScroll.getViewport().setBackground(Color.WHITE);
    ruleScroll.getViewport().addMouseListener(handler);
    ruleScroll.setOpaque(false);
    CellConstraints cc = new CellConstraints();
    // Three columns (3dlu margin, growing fill, 3dlu margin) and three rows (hint text, growing
    // table, checkbox).
    FormLayout layout = new FormLayout("3dlu, f:p:g, 3dlu", "p, f:p:g, p");
    panel = new javax.swing.JPanel(layout);
    panel.setOpaque(false);
    panel.add(textPane, cc.xy(2, 1));

    panel.add(ruleScroll, cc.xyw(1, 2, 3));
    panel.add(ignoreBox, cc.xyw(2, 3, 2));
    // `wrapInScroll` copies this name to the tab component, which is how `actionPerformed` learns
    // which tab is showing.
    panel.setName("cookie");
    this.tabs.addTab(Messages.getMessage(194), wrapInScroll(panel));

    textPane = createHtmlPane();
    textPane.setText(Messages.getMessage(186));

    // The entry table shares the pattern of the rule table, but uses its own popup actions and
    // sort listener, and lets its last column absorb spare width.
    cookieModel = new EntryTableModel();
    cookieTable = new JTable(cookieModel);
    InsertEntryAction menuItem11 = new InsertEntryAction(this, Messages.getMessage(854));
    EditCurrentCellAction menuItem21 = new EditCurrentCellAction(this, Messages.getMessage(53));
    DeleteRowAction menuItem31 = new DeleteRowAction(this, Messages.getMessage(1011));
    SelectAllAction3 menuItem41 = new SelectAllAction3(this, Messages.getMessage(54));
    JPopupMenu popupMenu11 = new JPopupMenu();
    popupMenu11.add(menuItem11);
    popupMenu11.add(menuItem21);
    popupMenu11.add(menuItem31);
    popupMenu11.add(menuItem41);

    TablePopupListener2 handler2 = new TablePopupListener2(this, menuItem11, menuItem21, menuItem31, popupMenu11);

    cookieTable.setShowGrid(false);
    cookieTable.setRowMargin(0);
    cookieTable.setShowHorizontalLines(false);
    cookieTable.setShowVerticalLines(false);
    cookieTable.getSelectionModel().setSelectionMode(
      ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    cookieTable.setPreferredScrollableViewportSize(new Dimension(10, 20));
    cookieTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    cookieTable.setRowHeight(18);
    cookieTable.addMouseListener(handler2);

    // The default String editor hands back the same text field for every cell, so fetching it once
    // with dummy arguments is enough to attach the text context menu to all string cells.
    TableCellEditor textEditor = cookieTable
      .getDefaultEditor(String.class);
    if (textEditor != null) {
      Component component = textEditor
        .getTableCellEditorComponent(cookieTable, null, false, 0,
          0);
      if (component != null) {
        component.addMouseListener(mouseHandler);
      }
    }

    header = cookieTable.getTableHeader();
    header.setReorderingAllowed(false);
    header.setBackground(Color.WHITE);
    header.addMouseListener(new SortColumnListener(this));
    colModel = cookieTable.getColumnModel();

    // One text renderer serves all four columns; column 0 additionally edits through a combo of
    // `statusOptions`.
    TextCellRenderer textRenderer = new TextCellRenderer();
    (col = colModel.getColumn(0)).setCellRenderer(textRenderer);
    checkBox = new JComboBox(statusOptions);
    col.setCellEditor(new DefaultCellEditor(checkBox));
    (col = colModel.getColumn(1)).setCellRenderer(textRenderer);
    (col = colModel.getColumn(2)).setCellRenderer(textRenderer);
    (col = colModel.getColumn(3)).setCellRenderer(textRenderer);

    cookieScroll = new javax.swing.JScrollPane(cookieTable);
    cookieScroll.getViewport().setBackground(Color.WHITE);
    cookieScroll.getViewport().addMouseListener(handler2);

    cookieScroll.setOpaque(false);

    JTextPane infoPane2 = createHtmlPane();
    infoPane2.setText(Messages.getMessage(185));
    infoPane2.setOpaque(false);
    // A stored check value that the empty password cannot open means a real password is set, which
    // selects the tooltip that `actionPerformed` also sets after a password is chosen. Otherwise
    // it selects the tooltip set after a password is removed.
    int tooltipKey = profile.path != null
      && !isPasswordValid("") ? 177 : 178;
    passwordButton = createButton(179);
    passwordButton.setToolTipText(Messages.getMessage(tooltipKey));

    sendCookiesBox = new javax.swing.JCheckBox(Messages.getMessage(180));
    sendCookiesBox.setOpaque(false);

    cc = new CellConstraints();
    layout = new FormLayout("p:g", "p");
    // The extra column and row specs are passed through to `TitledPanel`.
    TitledPanel hintPanel = new TitledPanel(layout, "10dlu, p:g, 0px",
      "min, 2dlu, p:g");
    hintPanel.add(infoPane2, cc.xy(1, 1));
    hintPanel.setTitle(212, -1);

    layout = new FormLayout("3dlu, p, f:p:g", "p, f:p:g, 3dlu, p, 3dlu, p, 3dlu, p");
    panel = new javax.swing.JPanel(layout);
    panel.setOpaque(false);
    panel.add(textPane, cc.xyw(2, 1, 2));
    panel.add(cookieScroll, cc.xyw(1, 2, 3));
    panel.add(sendCookiesBox, cc.xyw(2, 4, 2));
    panel.add(passwordButton, cc.xy(2, 6));

    panel.add(hintPanel, cc.xyw(2, 8, 2));
    panel.setName("authentification");
    this.tabs.addTab(Messages.getMessage(187), wrapInScroll(panel));

    cc = new CellConstraints();
    layout = new FormLayout("1dlu, f:p:g, 1dlu", "1dlu, p, f:p:g");
    panel = new javax.swing.JPanel(layout);
    panel.add(setLabel, cc.xy(2, 2));
    panel.add(listPane, cc.xy(2, 3));
    // Zero minimum sizes on both sides let the divider move right to either edge.
    Dimension size = new Dimension(0, 0);
    panel.setMinimumSize(size);
    // On Mac the tabs go straight into the split pane; elsewhere they sit inside a gradient
    // background panel.
    if (PlatformFlags.isMac) {
      this.tabs.setMinimumSize(size);
      this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
        panel, this.tabs);
    } else {
      JPanel panel3 = new GradientPanel(new BorderLayout());
      panel3.add(this.tabs, BorderLayout.CENTER);
      panel3.setMinimumSize(size);
      this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
        panel, panel3);
    }
    this.splitPane.setDividerSize(2);
    this.splitPane.setBorder(BorderFactory.createEmptyBorder());
    // On resize the left side receives 20% of any extra width; the stored divider position may
    // override the initial location below.
    this.splitPane.setResizeWeight(0.2);
    this.splitPane.setDividerLocation(0.5);
    this.splitPane.setContinuousLayout(true);

    // button bar at the bottom
    layout = new FormLayout("10dlu, p, f:p:g, p, f:p:g, p,10dlu", "2dlu, p, 2dlu");
    panel = new ResizeGripPanel(layout);
    panel.add(newButton, cc.xy(2, 2));
    panel.add(this.startButton, cc.xy(4, 2));
    panel.add(this.actionButton, cc.xy(6, 2));

    getContentPane().setLayout(new BorderLayout());

    getContentPane().add(this.splitPane, BorderLayout.CENTER);
    getContentPane().add(panel, BorderLayout.SOUTH);
    // Fills every widget from the selected set before `initialized` is set back to true.
    loadFormFromSettings();
    initialized = true;

    // `pack` realizes the layout, and then the stored bounds replace the packed size.
    this.pack();
    this.setLocation(this.profile.mainBounds.x, this.profile.mainBounds.y);
    this.setSize(this.profile.mainBounds.width, this.profile.mainBounds.height);
    // The stored divider position is applied only when positive and narrower than the window; for
    // example, 250 with a width of 900 is used, while 0 keeps the default.
    if (this.profile.maxRows > 0 && (this.profile.maxRows < this.profile.mainBounds.width))
      splitPane.setDividerLocation(this.profile.maxRows);
    // In strict mode the frame is built but left hidden.
    if (!config.strictMode)
      this.setVisible(true);

  }

  public abstract void buildTabs();

  public abstract Component createFirstTab();

  /**
   * Creates the shared form widgets that `setHelpText`, both form-copy methods and
   * `updateEnabledState` use. `selectedEntry` must already be set, because the two integer fields
   * are seeded from its `waitMin` and `waitMax`. Any failure silently stops construction, leaving
   * the remaining fields null.
   */
  protected final void initComponents() {
    try {
      // The URL area starts with a scheme prefix typed in, so the user only needs to finish the
      // host.
      this.urlArea = new JTextArea("http://www.");
      urlArea.addMouseListener(mouseHandler);
      urlArea.addMouseListener(mouseHelper);
      urlArea.setDragEnabled(true);
      urlArea.getDocument().addDocumentListener(new UrlFieldValidator (this,urlArea));
      addUndoSupport(urlArea);
      this.titleLabel = new JLabel(Messages.getMessage(281));
      this.titleLabel.addMouseListener(new HoverListener(this,this.urlArea));

      this.activeCheckBox = new JCheckBox(Messages.getMessage(278));
      this.activeCheckBox.addMouseListener(mouseHelper);
      this.activeCheckBox.addFocusListener(focusHelper);
      this.activeCheckBox.setOpaque(false);
      this.hostLabel = new JLabel(Messages.getMessage(279));
      this.hostLabel.addMouseListener(new HoverListener(this,null,this.activeCheckBox));
      this.nameLabel = new JLabel(Messages.getMessage(274));
      this.nameLabel.addMouseListener(mouseHelper);
      // Uses a plain icon button on Mac and a compact icon button elsewhere.
      this.browseButton = PlatformFlags.isMac
        ? new JButton(Icons.getIcon(36))
        : new CompactButton(Icons.getIcon(37), 7, (byte) 0);
      this.browseButton.addMouseListener(mouseHelper);
      this.browseButton.addFocusListener(focusHelper);
      this.browseButton.setRolloverEnabled(true);
      this.browseButton.setOpaque(false);
      this.browseButton
        .addActionListener(new RunButtonListener(this));
      // The combo's model is the shared profile list from the configuration, so its selection also
      // drives `config.console`.
      this.surfSetCombo = new JComboBox(config.console);
      this.surfSetCombo.getComponent(0).addMouseListener(mouseHelper);
      this.surfSetCombo.addFocusListener(focusHelper);
      this.surfSetCombo.setMaximumRowCount(20);
      this.surfSetCombo.setOpaque(false);
      this.authCheckBox = new JCheckBox(Messages.getMessage(222));
      authCheckBox.addActionListener(this);
      authCheckBox.addMouseListener(mouseHelper);
      authCheckBox.addFocusListener(focusHelper);
      authCheckBox.setOpaque(false);
      // Despite its name, this field holds the integer `waitMin`, five columns wide;
      // `passwordField` below holds `waitMax` in the same way.
      this.loginField = TextFields.newTextFieldDocument(new
        IntegerDocument(this.selectedEntry.waitMin), null, 5);
      this.loginField.addMouseListener(mouseHelper);
      addUndoSupport(loginField);
      this.passwordField = TextFields.newTextFieldDocument(new IntegerDocument(
        this.selectedEntry.waitMax), null, 5);
      this.passwordField.addMouseListener(mouseHelper);

      this.userLabel = new JLabel(Messages.getMessage(223));
      userLabel.addMouseListener(new HoverListener(this,this.loginField,this.authCheckBox));

      this.passwordLabel = new JLabel(Messages.getMessage(221));
      this.domainLabel = new JLabel(Messages.getMessage(220));
      this.passwordLabel.addMouseListener(mouseHelper);
      this.domainLabel.addMouseListener(mouseHelper);
      this.cookieField = TextFields.newTextFieldDocument(new
        javax.swing.text.PlainDocument(), null, 20);
      this.cookieField.addMouseListener(mouseHelper);
      // Checks the report-name template as the user types.
      this.documentListener = new ExpressionFieldValidator(this,
        cookieField);
      this.cookieField.getDocument().addDocumentListener(this.documentListener);
      this.cookiesBox = new JCheckBox(Messages.getMessage(217));
      this.cookiesBox.addMouseListener(mouseHelper);
      this.cookiesBox.addFocusListener(focusHelper);
      this.cookiesBox.setOpaque(false);
      this.sessionBox = new JCheckBox(Messages.getMessage(216));
      this.sessionBox.addMouseListener(mouseHelper);
      this.sessionBox.addFocusListener(focusHelper);
      this.sessionBox.setOpaque(false);
      this.cookieLabel = new JLabel(Messages.getMessage(218));
      this.cookieLabel.addMouseListener(new HoverListener(this,null,this.cookiesBox));
      this.notesLabel = new JLabel(Messages.getMessage(229));
      this.infoPane = createHtmlPane();
      this.infoPane.setBorder(BorderFactory.createEmptyBorder());
    } catch (Throwable e) {
      return;
    }
  }

  /**
   * Replaces every [name] placeholder: domain, surfSet, cacheArchiv or a
   * date format pattern.
   */
  protected final String expandTemplate (String template){
    // A null template yields an empty string rather than failing.
    if(template == null)
      return "";
    StringBuilder buffer = new StringBuilder(50);

    try{
      final String format = template;
      int pos = 0;
      int searchPos = 0;
      int start;
      int end;
      // Scans from `searchPos` for the next "[" and the first "]" after it; text between replaced
      // placeholders is copied from `pos`.
      while ((start = format.indexOf('[', searchPos)) != -1
        && (end = format.indexOf(']', start)) != -1) {

        try{
          String groupName = format.substring(start + 1, end);
          if ("domain".equals(groupName)) {
            // With no URLs entered, `groupName` stays the literal word and is inserted as written.
            String[] urls = parseUrlLines(urlArea);
            if (urls != null) {
             groupName = (new Url(urls[0])).domain;
            }
          }

          else if ("surfSet".equals(groupName)) {
             groupName = surfSetCombo.getSelectedItem().toString();
          }
          else if("cacheArchiv".equals(groupName)){
           // Uses the name of the first cache directory of the selected profile.
           groupName = ((Profile)surfSetCombo.getSelectedItem()).cacheDirs[0].getName();
          } else {
            // Any other name is treated as a date pattern for the current time; for example
            // "[yyyy]" becomes the four-digit year, and "[]" becomes empty.
            groupName = (new SimpleDateFormat(groupName,
              Locale.ENGLISH)).format(new Date());
          }
          buffer.append(format.substring(pos, start)).append(groupName);
          // After a replacement, both the copy position and the search position move past the "]".
          pos = searchPos = end + 1;
        }catch(Exception e){
          // On a failure, for example "[q]" where "q" is not a date pattern letter, only the
          // search position advances. The bracketed text therefore stays in the output unchanged.
          searchPos = start + 1;
        }
      }
      // Appends the tail after the last replaced placeholder; with no placeholders this is the
      // whole template.
      buffer.append(format.substring(pos));
    } catch (Throwable e) {

    }
    // If the outer catch fires, whatever was built so far is returned.
    return buffer.toString();
  }

  public abstract void refreshHelp(Component component);

  /**
   * Shows the given text in the info pane, or, for null, picks a help message by which widget is
   * passed.
   */
  protected final void setHelpText(Component component, String text) {
    try {

      if (text == null) {
        if (this.titleLabel == component || this.urlArea == component) {
          text = Messages.getMessage(280);
        } else if (this.hostLabel == component || this.activeCheckBox == component) {
          text = Messages.getMessage(277);
        } else if (this.userLabel == component || this.authCheckBox == component
          || this.loginField == component || this.passwordField == component
          || this.passwordLabel == component || this.domainLabel == component) {
          text = Messages.getMessage(219);
        } else if (this.cookieLabel == component) {
          text = Messages.getMessage(215);
        } else if (this.cookiesBox == component) {
          text = Messages.getMessage(214);
        } else if (this.sessionBox == component) {
          text = Messages.getMessage(213);
        } else if (this.notesLabel == component
          || this.cookieField == component) {
          // The notes label and report-name field show a message with the work directory and a
          // live preview of the expanded report name; a different message is used for
          // `MirrorSettings` sets.
          text = Messages.formatMessageArgs(this.selectedEntry instanceof MirrorSettings
            ? 228
            : 227, new String[] {config.workDir.getPath(), expandTemplate(this.cookieField.getText())});
        } else {
          // For an unknown component the parent container is passed to the subclass's
          // `refreshHelp`, so help lookup can walk upward; a component without a parent gets blank
          // lines.
          Container container;
          if (component != null && (container = component.getParent()) != null) {
            refreshHelp(container);
            return;
          }
          text = "<html><br><br><br>";
        }
      }

      this.infoPane.setText(text);

    } catch (Throwable ignored) {
      return;
    }
  }

  public abstract Component createSecondTab();

  /**
   * Builds the panel named "followingLinks", with the level combo, the pattern and type fields,
   * the add button, the rules panel and the follow checkbox. These fields are read by the
   * form-copy methods and `updateEnabledState`, so a subclass has to include this panel.
   */
  protected final Component createFollowingLinksPanel(int notesID) {
    JTextPane infoPane3 = createHtmlPane();
    infoPane3.setText(Messages.getMessage(210));
    JLabel iniLabel = new JLabel(Messages.getMessage(209));

    levelCombo = new JComboBox(new EntryComboModel(0,
      levelChoices));
    levelCombo.setMaximumRowCount(3);
    levelCombo.setOpaque(false);
    // Offers the codec's default filter patterns, and the selected text is parsed into
    // `selectedEntry.filter` on save.
    protocolCombo = new javax.swing.JComboBox(SurfSetCodec.DEFAULT_FILTERS);
    protocolCombo.setOpaque(false);
    versionField = TextFields.newTextFieldDocument((Document) null,
      (String) null, 0);
    addButton = new javax.swing.JButton(Messages.getMessage(203));
    addButton.setToolTipText(Messages.getMessage(202));
    addButton.setOpaque(false);
    addButton.addActionListener(this);
    this.rulesPanel = new ResultTablePanel(this);
    followCheckBox = new javax.swing.JCheckBox();

    followCheckBox.setText(Messages.getMessage(notesID));
    followCheckBox.setOpaque(false);

    CellConstraints cc = new CellConstraints();
    FormLayout layout = new FormLayout(
      "p, 2dlu, p, 2dlu, p, 2dlu, f:p:g, 2dlu, p",
    "p");
    TitledPanel recordGroup = new TitledPanel(layout);
    recordGroup.setTitle(205, -1);
    recordGroup.add(new JLabel(Messages.getMessage(204)), cc.xy(1, 1));
    recordGroup.add(protocolCombo, cc.xy(3, 1));
    recordGroup.add(new JLabel(Messages.getMessage(846)), cc.xy(5, 1));
    recordGroup.add(versionField, cc.xy(7, 1));
    recordGroup.add(addButton, cc.xy(9, 1));

    JPanel row00;
    FormLayout layout5 = new FormLayout("3dlu, p, 1dlu, p, f:p:g", "p, p, 3dlu, p, 3dlu, f:p:g, p");
    row00 = new javax.swing.JPanel(layout5);
    row00.setOpaque(false);
    row00.add(infoPane3, cc.xyw(2, 1, 4));
    row00.add(iniLabel, cc.xy(2, 2));
    row00.add(levelCombo, cc.xy(4, 2));
    row00.add(recordGroup, cc.xyw(2, 4, 4));
    row00.add(rulesPanel.createComponent(), cc.xyw(1, 6, 5));
    row00.add(followCheckBox, cc.xyw(2, 7, 4));
    row00.setName("followingLinks");
    return row00;
  }

  /**
   * Collects the rules for the given action and drops those covered by
   * another rule; returns null if none remain.
   */
  final ArchivalFilter[] filterRules(int mode) {
    // Keeps rules that match the action. Mode 1 takes only exact rules, while mode 2 takes exact
    // and non-exact rules alike, since the second clause is then true for either kind.
    List filteredRules = new ArrayList(ruleModel.getRows().size());
    for (Iterator it = ruleModel.getRows().iterator(); it.hasNext();) {
      ArchivalFilter rule = (ArchivalFilter) it.next();
      if (rule.matchesAction(mode) && (mode == 2 && ! rule.isExact() || rule.isExact()))
        filteredRules.add(rule);
    }
    boolean redundancyFound = false;
    // Each outer rule removes every other rule it covers. After any removal the scan restarts,
    // because the outer iterator cannot continue over a list changed through another iterator. The
    // loop ends after a full pass removes nothing.
    do {
      for (Iterator rulesIter = filteredRules.iterator(); rulesIter.hasNext();) {
        redundancyFound = false;
        ArchivalFilter ruleA = (ArchivalFilter) rulesIter.next();
        for (Iterator childIter = filteredRules.iterator(); childIter.hasNext();) {
          ArchivalFilter ruleB = (ArchivalFilter) childIter.next();
          if (ruleA != ruleB && ruleA.covers(ruleB)) {
            childIter.remove();
            redundancyFound = true;
          }
        }
        if (redundancyFound)
          break;
      }
    } while (redundancyFound);
    // An empty result is reported as null rather than as an empty array.
    if (filteredRules.isEmpty())
      return null;
    ArchivalFilter[] ruleArray = new ArchivalFilter[filteredRules.size()];
    filteredRules.toArray(ruleArray);
    return ruleArray;
  }

  /**
   * Gives a text column its shared renderer and its own one-line editor, built on the supplied
   * document so input is restricted per column. The focus-loss handler is attached to that editor
   * field.
   */
  private static void configureTextColumn(TableColumn col, Document document,
    TableCellRenderer renderer, FocusListener focusLossHandler) {
    col.setCellRenderer(renderer);
    JTextField field = TextFields.newTextFieldDocument(document, "",20);
    field.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    col.setCellEditor(new javax.swing.DefaultCellEditor(field));
    field.addFocusListener(focusLossHandler);

  }

  /**
   * Fixes the entry table's first column at 50 pixels and sizes the middle columns to their widest
   * text plus 10. Nothing is done until `TextCellRenderer` has font metrics.
   */
  private void sizeColumns() {

    FontMetrics metrics = TextCellRenderer.fontMetrics;
    if (metrics == null)
      return;

    TableModel model = cookieTable.getModel();
    TableColumnModel columnModel = cookieTable.getColumnModel();
    int col;
    TableColumn column;
    (column = columnModel.getColumn(0)).setPreferredWidth(50);
    column.setMinWidth(50);
    column.setMaxWidth(50);
    // With four columns, `col` starts at 3 and the pre-decrement visits only 2 and 1. The last
    // column is left to the table's last-column auto-resize.
    for (col = model.getColumnCount() - 1; -- col > 0;) {
      int maxLength = -1;
      column = columnModel.getColumn(col);
      for (int row = model.getRowCount(); -- row >= 0;) {
        Object obj = model.getValueAt(row, col);
        int width;
        if (obj != null
          && (width = metrics.stringWidth(obj.toString()) + 10) > maxLength)
          maxLength = width;
      }
      // With no non-null values the width stays -1; `TableColumn` clamps it to the column's
      // minimum width.
      column.setPreferredWidth(maxLength);
    }
  }

  /**
   * Sizes the rule table: column 0 is capped at its header text width plus 10, and the middle
   * columns get a preferred and minimum width equal to their widest value plus 10.
   */
  private static void fitColumnWidths(JTable table) {
    TableColumnModel tcm = table.getColumnModel();
    TableModel model = table.getModel();
    FontMetrics metrics = TypeNameCellRenderer.fontMetrics;
    int col;
    TableColumn column;
    Object obj = (column = tcm.getColumn(0))
      .getHeaderValue();
    col = metrics.stringWidth(obj.toString()) + 10;
    column.setPreferredWidth(col);
    column.setMinWidth(10);
    column.setMaxWidth(col);

    // With three columns only column 1 is visited; the last column is left to auto-resize.
    for (col = model.getColumnCount() - 1; -- col > 0;) {
      int maxLength = -1;
      column = tcm.getColumn(col);
      for (int row = model.getRowCount(); -- row >= 0;) {
        obj = model.getValueAt(row, col);
        int width;
        if ((width = metrics.stringWidth(obj.toString()) + 10) > maxLength)
          maxLength = width;
      }
      column.setPreferredWidth(maxLength);
      column.setMinWidth(maxLength);
    }
  }

  /**
   * Copies every widget back into `selectedEntry`, then ends any cell edit still open in the three
   * tables. A failure at any step silently skips the rest of the copy.
   */
  public void saveFormToSettings() {
    try{
    this.selectedEntry.urls = parseUrlLines(this.urlArea);
    this.selectedEntry.selected = this.activeCheckBox.isSelected();
    this.selectedEntry.wait = this.authCheckBox.isSelected();
    // The current value is passed as the fallback, used when the field does not give a number.
    this.selectedEntry.waitMin = ((IntegerDocument)loginField.getDocument()).getIntValueOr(this.selectedEntry.waitMin);
    this.selectedEntry.waitMax = ((IntegerDocument)passwordField.getDocument()).getIntValueOr(this.selectedEntry.waitMax);
    this.selectedEntry.reportName = this.cookieField.getText();
    // The two checkboxes are stored as 1 or 0, and loading tests for 1.
    this.selectedEntry.logMode = this.cookiesBox.isSelected() ? 1 : 0;
    this.selectedEntry.logExclude = this.sessionBox.isSelected() ? 1 : 0;
    RequestCondition filter = this.selectedEntry.filter;
    filter.parsePattern(this.protocolCombo.getSelectedItem().toString());
    filter.parseTypes(this.versionField.getText());
    // Stores the `value` of the chosen level, not its index.
    this.selectedEntry.link = ((IntKey) levelCombo.getSelectedItem()).value;
    this.selectedEntry.filterLog = this.followCheckBox.isSelected();
    this.selectedEntry.cookieLog = this.ignoreBox.isSelected();
    this.selectedEntry.addNewAuthentication = this.sendCookiesBox.isSelected();
    CellEditor categoryEditor;
    if((categoryEditor = rulesPanel.table.getCellEditor()) != null)
    categoryEditor.stopCellEditing();
    if((categoryEditor = ruleTable.getCellEditor()) != null)
      categoryEditor.stopCellEditing();
    if(((categoryEditor = cookieTable.getCellEditor()) != null))
      categoryEditor.stopCellEditing();
    }catch(Throwable e){

    }
  }

  /**
   * Copies `selectedEntry` into every widget, normalizes the set's rule and entry lists, then
   * refreshes widths, sorting and enabled state. A failure silently skips the remaining steps.
   */
  public void loadFormFromSettings() {
    try {
      this.lockState = 0;
      JTextArea component = this.urlArea;
       String[] items = this.selectedEntry.urls;
       String text = "";

      // URLs are joined one per line, each followed by a newline; a null or empty array gives an
      // empty area.
      if (items != null && items.length != 0){
        StringBuilder buffer = new StringBuilder(500);
        for (int i = 0, count = items.length; i < count; ++i) {
          buffer.append(items[i]).append('\n');
        }
        text = buffer.toString();
      }
      component.setText(text);
      this.activeCheckBox.setSelected(this.selectedEntry.selected);
      String setName = this.selectedEntry.defaultName;
      // If the set's stored profile name is not found, the console's current selection is used.
      // That name is then written back into the set and made the global current settings.
      int idx = config.console.indexOfName(setName);
      if (idx == -1)
        idx = config.console.selectedIndex;
      Profile newValue = config.console.getProfileAt(idx);
      selectedEntry.defaultName = newValue.name;
      config.console.setSelectedItem(newValue);
      config.settings = newValue;
      this.authCheckBox.setSelected(this.selectedEntry.wait);
      ((IntegerDocument) loginField.getDocument()).setIntValue(this.selectedEntry.waitMin);
      ((IntegerDocument) passwordField.getDocument()).setIntValue(this.selectedEntry.waitMax);
      this.cookieField
        .setText(this.selectedEntry.reportName);
      this.cookiesBox.setSelected(this.selectedEntry.logMode == 1);
      this.sessionBox.setSelected(this.selectedEntry.logExclude == 1);

      RequestCondition cond = this.selectedEntry.filter;

      this.protocolCombo.setSelectedItem(cond.getPattern());
      this.versionField.setText(cond.toMimeString());
      ((EntryComboModel) this.levelCombo.getModel()).selectIndex(this.selectedEntry.link);
      followCheckBox.setSelected(this.selectedEntry.filterLog);

      // Guarantees the rule table always has at least one row to edit.
      if (this.selectedEntry.items.isEmpty()) {
        this.selectedEntry.items.add(new ArchivalFilter(null));
      }
      this.rulesPanel.load(this.selectedEntry.rules.root);
      ruleModel.setRows(this.selectedEntry.items);
      fitColumnWidths(this.ruleTable);
      // Reapplies the remembered sort after the rows change.
      ruleModel.sortByColumn(this.sortIndex, this.sortAscending);
      this.ignoreBox.setSelected(this.selectedEntry.cookieLog);
      sendCookiesBox.setSelected(this.selectedEntry.addNewAuthentication);
      Iterator iterator;
      // Drops entries that report themselves as default, then adds a single fresh one if nothing
      // is left. The table therefore shows only real entries, or exactly one blank row.
      if (!this.selectedEntry.children.isEmpty()){
        for (iterator = this.selectedEntry.children.iterator(); iterator.hasNext() ;)
        if (((AuthEntry) iterator.next()).isDefault())
          iterator.remove();
      }
      if (this.selectedEntry.children.isEmpty()) {
        this.selectedEntry.children.add(new AuthEntry());
      }
      this.cookieModel.setRows(this.selectedEntry.children);
      // Column sizing needs the new rows, and enabling comes last because it depends on the set's
      // running flag.
      sizeColumns();
      updateEnabledState();
    } catch (Throwable e) {
      return;
    }
  }

  public abstract SiteSet createEntry();
  public abstract SurfSetCodec getEntryFactory();

  /**
   * Creates one list entry per matching file in the set folder, built by the codec in reverse
   * listing order. A missing or empty folder yields a single new set from `createEntry`.
   */
  private void loadFileList() {
    String[] list = new File(config.workDir, folderName).list(new SuffixFilter(this));
    if (list != null && list.length == 0)
      list = null;
    // On a first run with neither a check value nor any set files, a check value for the empty
    // password is created. The list model is still empty and no set is selected at this point, so
    // only the check value and key are set here.
    if (this.profile.path == null && list == null)
      setMasterPassword("");

    SurfSetCodec codec = getEntryFactory();
    if (list == null) {
      this.listModel.add(createEntry());
    } else {
      int i = list.length;
      while (i-- > 0) {
        String name = list[i];
        this.listModel.add(codec.createProfile(name));
      }
    }
  }

  public abstract UiSettingsStore createProfile();

  /**
   * Does nothing without a selected set. Otherwise it records the bounds, the divider position and
   * the set name, and writes the state as version 1, matching the load in the constructor.
   */
  private void saveBounds() {

    if (this.selectedEntry != null) {
      this.profile.mainBounds.setFromRectangle(getBounds());
      this.profile.maxRows = splitPane.getDividerLocation();
      this.profile.defaultName = selectedEntry.name;
      UiSettingsStore profile = createProfile();
      UiState configArt = this.profile;
      profile.saveVersioned(profile.configFile, profile.metaFileName,
        profile.metaHeader, 1, configArt);
    }
  }

  @Override
  public final void init2() {
    // Repaints the rules table when the Logger is told to.
    this.rulesPanel.table.repaint();
  }

  @Override
  public final void log(Object dummy) {
    surfSetCombo.repaint();
  }

  @Override
  public final void notifyListeners() {
    // Re-enables the browse button when notified.
    browseButton.setEnabled(true);
  }

  @Override
  public final void addRecord(Profile entry) {
    surfSetCombo.repaint();
  }

  @Override
  public final WindowBounds getConfig() {
    // Returns a new default bounds object on each call, not this frame's stored bounds.
    return new WindowBounds();
  }

  /**
   * Invoked when an action occurs.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    Object source;
    // Decides from the stored check value whether a password is currently set. With none, or one
    // that the empty password opens, the user is asked for a new one; otherwise the user is asked
    // whether to remove it.
    if ((source = e.getSource()) == this.passwordButton) {
      if (this.profile.path == null || this.isPasswordValid("")) {
        JTextField newPassword = TextFields.newTextFieldDocument(
          new StringSanitizer(), "", 10);
        if (TextFields.isOptionChosen(this, 179, new Object[] {
          Messages.getMessage(176), newPassword
        },
          new String[] {Messages.getMessage(1005),
          Messages.getMessage(996)})) {
          // A confirmed new password re-encrypts the check value and rewrites every set; a cancel
          // changes nothing.
          this.setMasterPassword(newPassword.getText());
          this.passwordButton.setToolTipText(Messages.getMessage(177));
        }
      } else if (JOptionPane.showConfirmDialog(this, Messages.getMessage(175),
        Messages.getMessage(179), JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
          // Removing the password means resetting it to the empty password.
          setMasterPassword("");
          this.passwordButton.setToolTipText(Messages.getMessage(178));
        }
    } else if (this.startButton == source) {
      // The start button routes to `stop`, which saves the form and prepares the current set.
      stop();
    } else if (this.authCheckBox == source) {
      // Passing true enables the two integer fields and their labels exactly when the checkbox is
      // ticked.
      updateCredentialFields(true);
    } else if (this.addButton == source) {
      saveFormToSettings();
      // A single default HTML rule for action 1 is dropped first, so the generated rows replace it
      // instead of sitting beside it.
      if (this.rulesPanel.model.getRowCount() == 1) {
        RequestCondition first = (RequestCondition) this.rulesPanel.model.getRow(0);
        if (first.matchesAction(1) && "*.*.*/*/*.html text/html".equals(first.getPatternText()))
          this.rulesPanel.model.removeRow(0);
      }

      RequestCondition condition = this.selectedEntry.filter;
      String[] urls = this.selectedEntry.urls;
      // Each URL becomes one rule for action 1. A leading "+" is stripped before the URL is
      // parsed, and any text after whitespace is ignored here.
      for (int i = 0; urls != null && i < urls.length; ++i) {
        Url url;
        if ((url = parseRule(urls[i].startsWith("+") ? urls[i].substring(1)
          : urls[i])).getTld() == null) {
          StringBuilder builder = new StringBuilder(100);
          builder.append(url.domain);
          // The port is written only when it differs from the effective port, so a URL on its
          // default port gets no ":port".
          if (url.port != url.effectivePort)
            builder.append(':').append(url.effectivePort);
          // Without a path setting the pattern covers every path; with "/path/" and bit 4 of
          // `pathType` set, a wildcard segment is added after the URL's path.
          if (condition.path == null) {
            builder.append("/*/");
          } else {
            builder.append(url.getPath());
            if ("/path/".equals(condition.path)
              && (condition.pathType & 4) > 0)
              builder.append("*/");
          }
          builder.append(' ');
          condition.appendPattern(builder);

          RequestCondition result = this.rulesPanel.addRow(builder.toString(), 1, -1, -1);
          // A row reported as `dirty` is removed again right after being added.
          if (result.dirty)
            this.rulesPanel.model.removeRow(this.rulesPanel.model.getRowCount() - 1);
        } else {
          StringBuilder builder = new StringBuilder(100);
          // With `subdomainType` 1 the host becomes "*." plus domain and TLD. Otherwise the URL's
          // own subdomain is kept when present, so a subdomain s, domain d and TLD t give "s.d.t".
          if (condition.subdomainType == 1)
            builder.append("*.");
          else {
            String subdomain;
            if ((subdomain = url.getSubdomain()) != null) {
              builder.append(subdomain).append('.');
            }
          }

          builder.append(url.domain).append('.').append(url.getTld());

          if (url.port != url.effectivePort)
            builder.append(':').append(url.effectivePort);

          if (condition.path == null) {
            builder.append("/*/");
          } else {
            builder.append(url.getPath());
            if ("/path/".equals(condition.path)
              && (condition.pathType & 4) > 0)
              builder.append("*/");
          }
          builder.append(' ');
          condition.appendPattern(builder);

          RequestCondition result = this.rulesPanel.addRow(builder.toString(), 1, -1, -1);
          if (result.dirty)
            this.rulesPanel.model.removeRow(this.rulesPanel.model.getRowCount() - 1);
        }
      }
    } else if (this.actionButton == source) {
      // Reads the name that `wrapInScroll` copied from the tab's inner panel.
      String name = this.tabs.getSelectedComponent().getName();
      showTab(name);

    }
  }

  @Override
  public void stop() {
    // Saves the form and has the codec write the set before the run fields are filled in.
    saveFormToSettings();
    SurfSetCodec codec = getEntryFactory();
    codec.initProfile(this.selectedEntry);
    // Preferences are in seconds and stored in milliseconds; for example timeOut=30 gives 30000. A
    // missing key gives 0.
    this.selectedEntry.timeOut = this.preferences
      .getPositiveInt("timeOut", 0) * 1000;
    // The connect timeout defaults to the general timeout: 30 seconds again gives 30000.
    this.selectedEntry.connectTimeout = this.preferences
      .getPositiveInt("timeOutConnect", this.selectedEntry.timeOut / 1000) * 1000;
    this.selectedEntry.outputName = this.selectedEntry.reportName;
    // A null or blank report name falls back to a domain-and-timestamp template, which is then
    // expanded like any user template.
    if (this.selectedEntry.outputName == null
      || (this.selectedEntry.outputName = this.selectedEntry.outputName.trim())
        .isEmpty())
      this.selectedEntry.outputName = "[domain]-[yyyy.MM.dd_HH.mm]";
    this.selectedEntry.outputName = expandTemplate(this.selectedEntry.outputName);
    this.selectedEntry.rules.refresh();
    FilterIndex index;
    // Fills the global include and exclude rule lists from modes 1 and 2, which may be null when
    // no rules match.
    if ((index = FilterIndex.INSTANCE) != null) {
      index.includeRules = filterRules(1);
      index.excludeRules = filterRules(2);
    }
    RuleSet ruleSet;
    if ((ruleSet = RuleSet.instance) != null)
      ruleSet.allowRules.clear();
  }

  /**
   * Splits a line into the URL and optional data after the first space or tab.
   */
  static Url parseRule(final String line) {
    // The first space is used as the separator; a tab is used only when the line has no space.
    String text = line.trim();
    int pos;
    if ((pos = text.indexOf(' ')) == -1)
      pos = text.indexOf('\t');

    if (pos == -1)
      return new Url(text);

    Url url = new Url(text.substring(0, pos));
    text = text.substring(pos + 1).trim();
    if (text.length() > 0) {
      // Trailing text such as "post=1" becomes the URL's data as bytes in the platform default
      // charset; blank trailing text sets no data.
      url.setData(text.getBytes());
    }
    return url;
  }

  protected final void showTab(final String tabName) {
    // Queues the tab load on the event dispatch thread, so it runs after the current event
    // finishes.
    SwingUtilities.invokeLater(new LoadTask(this, tabName));
  }

  private boolean verifyPassword() {
    // Tries the password already known in this process first, so a second frame after a successful
    // check does not prompt.
    if (isPasswordValid(SearchFrame.masterPassword))
      return true;
    JTextField passwordField2 = TextFields.newTextFieldDocument(
      new StringSanitizer(), "", 10);
    // Keeps asking until the password opens the check value or the user cancels the dialog.
    while (TextFields.isOptionChosen(this, 179, new Object[] {
      Messages.getMessage(179), passwordField2
    }, new String[] {
      Messages.getMessage(1005),
      Messages.getMessage(996)
    })) {
      SearchFrame.masterPassword = passwordField2.getText();
      if (isPasswordValid(SearchFrame.masterPassword))
        return true;
    }

    return false;
  }

  // The stored path decrypts to the check data only with the right password.
  private boolean isPasswordValid(String secret) {
    try {
      byte[] cryptData, dataBytes = Base64Bytes.decode(profile.path
        .getBytes("US-ASCII"));
      // The key is the secret with a fixed suffix, encoded as ASCII.
      byte[] keyBytes = (secret + "MM3WAPro").getBytes("US-ASCII");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory
        .getInstance("DES").generateSecret(
          new DESKeySpec(keyBytes)));
      // A wrong key normally fails here or produces different bytes, and a failure lands in the
      // catch as false.
      cryptData = cipher.doFinal(dataBytes);
      if (Arrays.equals(cryptData,
        AppFeatures.checkData)) {
        // On success the derived key bytes are kept in the window state for later use.
        profile.data = keyBytes;
        return true;
      }
      return false;
    } catch (Exception e) {
      return false;
    }
  }

  final String promptText(String valueStr, int promptKey, int inscription, int buttonTextKey) {
    // Opens a one-field dialog prefilled with `valueStr` and returns the trimmed text, or null
    // when the user cancels.
    JTextField passwordField = TextFields.newSelectedTextField(new javax.swing.text.PlainDocument(), valueStr);
    if (TextFields.isOptionChosen(this, promptKey, new Object[] {
      Messages.getMessage(inscription), passwordField},
      new String[] {
      Messages.getMessage(buttonTextKey),
      Messages.getMessage(996)})) {
      return passwordField.getText().trim();
      }
    return null;
  }

  private void setMasterPassword(String secret) {
    try {
      // Derives the key exactly as `isPasswordValid` does, so a password set here is accepted
      // there.
      byte[] keyBytes = (secret + "MM3WAPro").getBytes("US-ASCII");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory
        .getInstance("DES").generateSecret(
          new DESKeySpec(keyBytes)));
      // Stores the Base64 of the encrypted check data as the new check value.
      this.profile.path = new String(Base64Bytes.encode(cipher
        .doFinal(AppFeatures.checkData)), "US-ASCII");
      this.profile.data = keyBytes;
      // Writes the new check value to disk, then has the codec rewrite every set in the list.
      saveBounds();
      SurfSetCodec codec = getEntryFactory();
      for (int i = listModel.getSize(); -- i >= 0;) {
        codec.initProfile(listModel.getSetAt(i));
      }
      // The static password is updated only after every step succeeded; an exception leaves it
      // unchanged.
      SearchFrame.masterPassword = secret;
    } catch (Exception e) {
    }
  }

  /**
   * Splits the trimmed text on newlines and drops blank lines; for example "a\n\n  b \n" gives
   * ["a", "b"]. Empty text gives null rather than an empty array, which callers test for.
   */
  protected static String[] parseUrlLines(JTextComponent urlArea2) {
    String text = urlArea2.getText().trim();
    String[] urls = null;
    if(!text.isEmpty()){
      ArrayList lines = new ArrayList();
      StringTokenizer tokenizer = new StringTokenizer(text,"\n");
      while (tokenizer.hasMoreTokens()) {
        String line = tokenizer.nextToken();
        if ((line = line.trim()).length() > 0) {
          lines.add(line);
        }
      }
      int count;
      if((count = lines.size()) != 0){
      urls =  new String[count];
      lines.toArray(urls);
      }
    }
    return urls;
  }

  /**
   * Binds Ctrl+Z and Ctrl+Y, in the component's focused input map, to an undo manager that records
   * every edit to the document.
   */
  private static void addUndoSupport(JTextComponent comp) {
    UndoManager undo;
    Document doc = comp.getDocument();
    undo = new UndoManager();
    doc.addUndoableEditListener(undo);
    InputMap im = comp.getInputMap();
    ActionMap am = comp.getActionMap();
    UndoAction undoAction = new UndoAction("Undo", undo);
    am.put("Undo", undoAction);
    im
      .put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK),
        "Undo");
    RedoAction redoAction = new RedoAction("Redo", undo);
    am.put("Redo", redoAction);
    im
      .put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK),
        "Redo");
  }

  /**
   * Callers compare the returned button against a field in `actionPerformed`, so it has to be
   * stored in one to be handled.
   */
  protected final JButton createButton(int buttonText) {
    JButton button = new JButton(Messages.getMessage(buttonText));
    button.addActionListener(this);
    button.setOpaque(false);
    return button;
  }

  /**
   * Creates a read-only, transparent HTML pane with 10 pixels of padding above and below, used for
   * every hint and help text.
   */
  protected static JTextPane createHtmlPane() {
    JTextPane htmlPane = new FittingEditorPane();
    htmlPane.setOpaque(false);
    htmlPane.setContentType("text/html");
    htmlPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
    htmlPane.setEditable(false);
    TextFields.applyHtmlStyles(htmlPane);
    return htmlPane;
  }

  private static java.awt.Component wrapInScroll(java.awt.Component component) {
    javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(component);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    scrollPane.setOpaque(false);
    scrollPane.getViewport().setOpaque(false);
    // Copying the name lets the selected tab be identified by its inner panel's name.
    scrollPane.setName(component.getName());
    return scrollPane;
  }

  /**
   * Disables editing while the selected set is running and shades the tables to match. The start
   * button also requires `lockState` 0, and the add button requires bit 1 of it clear.
   */
  public void updateEnabledState() {
    try {
      boolean enabled;
      java.awt.Color backgroundColor = (enabled = ! this.selectedEntry.running)
        ? java.awt.Color.WHITE
        : TreeDialog.lightBackground;
      setFieldEnabled(this.startButton, enabled && lockState == 0);
      setFieldEnabled(this.urlArea, enabled);
      setFieldEnabled(this.activeCheckBox, enabled);
      setFieldEnabled(this.browseButton, enabled);
      setFieldEnabled(this.surfSetCombo, enabled);
      setFieldEnabled(this.authCheckBox, enabled);
      updateCredentialFields(enabled);
      setFieldEnabled(this.sessionBox, enabled);
      setFieldEnabled(this.cookiesBox, enabled);
      setFieldEnabled(this.levelCombo, enabled);
      setFieldEnabled(this.protocolCombo, enabled);
      setFieldEnabled(this.versionField, enabled);
      setFieldEnabled(addButton, enabled && (lockState & 1) == 0);

      rulesPanel.table.setBackground(backgroundColor);
      rulesPanel.table.getTableHeader().setBackground(backgroundColor);
      rulesPanel.scrollPane.getViewport().setBackground(backgroundColor);
      rulesPanel.visible = enabled;
      setFieldEnabled(this.ruleTable, enabled);
      setFieldEnabled(this.ignoreBox, enabled);
      ruleTable.setBackground(backgroundColor);
      ruleTable.getTableHeader().setBackground(backgroundColor);
      ruleScroll.getViewport().setBackground(backgroundColor);

      setFieldEnabled(this.cookieTable, enabled);
      setFieldEnabled(this.sendCookiesBox, enabled);
      setFieldEnabled(this.passwordButton, enabled);
      cookieTable.setBackground(backgroundColor);
      cookieTable.getTableHeader().setBackground(backgroundColor);
      cookieScroll.getViewport().setBackground(backgroundColor);
    } catch (Throwable e) {

    }
  }

  protected final void updateCredentialFields(final boolean enabled) {
    // The two integer fields and their labels are enabled only when editing is allowed and the
    // checkbox is ticked.
    boolean fieldsEnabled = enabled && this.authCheckBox.isSelected();
    setFieldEnabled(this.loginField, fieldsEnabled);
    setFieldEnabled(this.passwordField, fieldsEnabled);
    setFieldEnabled(this.passwordLabel, fieldsEnabled);
    setFieldEnabled(this.domainLabel, fieldsEnabled);
  }

  /**
   * Background that marks a text field as holding invalid input.
   */
  public final static Color errorColor = new Color(255, 215, 215);

  private final static Color disabledColor = new Color(232, 216, 216);

  /**
   * Moves focus away before disabling, so focus does not remain on a disabled control.
   */
  protected static void setFieldEnabled(JComponent component, boolean enabled) {
    if (!enabled && component.hasFocus())
      component.transferFocus();
    component.setEnabled(enabled);
    if (component instanceof JTextComponent) {
      java.awt.Color backgroundColor;
      // A field marked invalid keeps that mark across state changes. It switches to the disabled
      // error shade when disabled and back to the error color when enabled, while other fields
      // switch between white and the light background.
      if ((backgroundColor = component.getBackground()).equals(errorColor)
        || backgroundColor.equals(disabledColor)) {
        component.setBackground(enabled ? errorColor : disabledColor);
        return;
      }
      component.setBackground(enabled ? java.awt.Color.WHITE : TreeDialog.lightBackground);
    }

  }

}
