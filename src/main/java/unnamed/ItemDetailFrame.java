/*
 * Builds a window that lists a crawl task's matched resources as a tree of hosts and folders, with
 * a table of the selected folder's entries beside it, a flat list card, and a lower panel made by
 * ResultTablePanel from the filter. The constructor counts resources by hitCount and picks a depth
 * level from the saved profile. It then calls buildTree, which fills rootNode and the list model
 * and then runs countStatuses to classify each entry against its black and white rules.
 * showSelection refills the table beside the tree for a given tree path, and init2 reruns the
 * classification and repaints. saveAndClose writes the view state back to the profile, then clears
 * the task's waitingUser flag and notifies on the task.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class ItemDetailFrame extends JFrame implements Logger {

	/**
	 * Task whose results are shown; saveAndClose clears its waitingUser flag and notifies on it.
	 */
	private CrawlTask owner;
	UiState settings;

	/**
	 * Starts at -1 and is reset to -1 by the window-closing listener before saveAndClose.
	 */
	int selectedIndex = -1;
	AppConfig appConfig = AppConfig.instance;
	JSplitPane topSplit;
	JSplitPane mainSplit;
	/**
	 * Hidden root of the tree, replaced on every buildTree call; host nodes are its direct
	 * children.
	 */
	FolderNode rootNode;
	DefaultTreeModel treeModel;
	JTree tree;
	private JLabel pathLabel;
	/**
	 * Rows for the table beside the tree, cleared and refilled by showSelection.
	 */
	private RowListModel treeTableModel;
	private JTable treeTable;
	/**
	 * Used for both columns of treeTable; showSelection sets its pathOffset to the length of the
	 * shown folder path.
	 */
	private ResultCellRenderer cellRenderer;
	ResultTablePanel previewHelper;
	EntryComboModel comboModel;
	private JCheckBox flatCheckBox;
	/**
	 * Receives every entry placed in the tree, for the flat list card; buildTree clears and
	 * refills it.
	 */
	private RowListModel listTableModel;
	private JTable listTable;

	public ItemDetailFrame(CrawlTask task, UrlFilter filter, Collection resources) {
		super(Messages.getMessage(130));
		owner = task;

		SiteSet siteSet = task.site;
		settings = task.searchFrame.profile;
		String referer = task.referer;
		String title = task.results.getTitle();

		setIconImages(Icons.icons);
		addWindowListener(new WindowCloseListener3(this));

		// шапка
		previewHelper = new ResultTablePanel(this);
		previewHelper.load(filter);
		TextFields helper = TextFields.instance;
		JTextPane info = TextFields.newHtmlPane();
		info.addHyperlinkListener(new LinkListener());
		StringBuilder buffer = new StringBuilder(500)
				.append("<html><head><style type='text/css'><!--\na {text-decoration:none;}\n\n--></style></head><body>");
		// The title line is added only when the page title is non-empty.
		if (!"".equals(title)) {
			buffer.append(Messages.getMessage(128)).append(title).append("<br>\n");
		}
		// The escaped referer serves both as the link target and as the visible link text.
		String href = HtmlUtil.escapeHtml(referer);
		buffer.append("URL: <a href='").append(href).append("'>").append(href).append("</a>");
		buffer.append("<br><br>").append(Messages.getMessage(129));
		info.setText(buffer.toString());
		info.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 0));

		treeTableModel = new ResultTableModel2();
		cellRenderer = new ResultCellRenderer();
		treeTable = createTable(treeTableModel, cellRenderer);

		pathLabel = new JLabel("");
		pathLabel.setOpaque(true);
		pathLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		pathLabel.setBackground(treeTable.getSelectionBackground());

		// Tallies resources by hitCount: 0 and 1 each have a bucket, 2 and 3 share the third, and
		// any other value is counted nowhere.
		int zeroCount = 0;
		int oneCount = 0;
		int twoCount = 0;
		for (Iterator it = resources.iterator(); it.hasNext(); ) {
			switch (((ResourceMatcher) it.next()).hitCount) {
			case 0:
				zeroCount++;
				break;
			case 1:
				oneCount++;
				break;
			case 2:
			case 3:
				twoCount++;
				break;
			}
		}
		// The saved level drops when nothing would appear at it: with settings.x = 3, twoCount = 0
		// and oneCount = 0, the first test gives 1 and the second gives 0.
		int maxLevel;
		if ((maxLevel = settings.x) >= 2 && twoCount == 0) {
			maxLevel = 1;
		}
		if (maxLevel == 1 && oneCount == 0) {
			maxLevel = 0;
		}

		// Must exist before buildTree, which clears and refills it.
		listTableModel = new ResultTableModel2();
		// buildTree assigns rootNode, so the tree model can only be created after it.
		buildTree(resources, maxLevel);
		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);
		// Labels carry running totals: with 4, 2 and 1 resources in the three buckets, the entries
		// read 4, 6 and 7 and hold values 0, 1 and 3. The first entry is always added; the others
		// only when their bucket is non-empty.
		List entries = new ArrayList(3);
		entries.add(new LabeledValue(0, Messages.formatMessage(121, Integer.toString(zeroCount))));
		if (oneCount > 0) {
			entries.add(new LabeledValue(1, Messages.formatMessage(120, Integer.toString(zeroCount + oneCount))));
		}
		if (twoCount > 0) {
			entries.add(new LabeledValue(3, Messages.formatMessage(119, Integer.toString(zeroCount + oneCount + twoCount))));
		}
		IntKey[] entryArray = new IntKey[entries.size()];
		entries.toArray(entryArray);

		// Both level combos below share this model, so a level chosen in one view shows in the
		// other, and both notify refreshAction.
		comboModel = new EntryComboModel(maxLevel, entryArray);
		RefreshTreeAction refreshAction = new RefreshTreeAction(this, resources);

		// кнопка список и фильтр
		JButton listButton = new JButton(Icons.getIcon(61));
		listButton.setToolTipText(Messages.getMessage(123));
		listButton.setOpaque(false);
		JButton treeButton = new JButton(Icons.getIcon(62));
		treeButton.setToolTipText(Messages.getMessage(122));
		treeButton.setOpaque(false);
		JComboBox treeCombo = new JComboBox(comboModel);
		treeCombo.setOpaque(false);
		treeCombo.addActionListener(refreshAction);
		JComboBox listCombo = new JComboBox(comboModel);
		listCombo.setOpaque(false);
		listCombo.addActionListener(refreshAction);
		flatCheckBox = new JCheckBox(Messages.getMessage(118), settings.flag);
		flatCheckBox.setToolTipText(Messages.getMessage(117));
		flatCheckBox.setOpaque(false);
		flatCheckBox.addActionListener(new SelectedPathActionListener(this));
		// With the root hidden, host nodes form the top rows.
		tree.setRootVisible(false);
		TreeSelectionModel treeSelection = tree.getSelectionModel();
		treeSelection.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeSelection.addTreeSelectionListener(new SelectionChangeListener(this));

		tree.setCellRenderer(new ScoreTreeCellRenderer());
		tree.setBorder(BorderFactory.createEmptyBorder());
		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.setScrollsOnExpand(true);
		tree.setExpandsSelectedPaths(true);
		tree.addTreeExpansionListener(new ExpansionListener(this));
		// The list table gets its own renderer, so the pathOffset that showSelection sets on
		// cellRenderer does not affect it.
		listTable = createTable(listTableModel, new ResultCellRenderer());

		// панель дерева
		JScrollPane treePane = new JScrollPane(tree);
		treePane.getViewport().setBackground(Color.WHITE);
		treePane.setOpaque(false);
		JScrollPane treeTablePane = new JScrollPane(treeTable);
		treeTablePane.getViewport().setBackground(Color.WHITE);
		treeTablePane.setOpaque(false);
		// Set below as the minimum size of the cards and preview panels, so the vertical divider
		// can move fully to either edge.
		Dimension dimension = new Dimension(0, 0);
		topSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, treePane, treeTablePane);
		topSplit.setBorder(BorderFactory.createEmptyBorder());
		topSplit.setOpaque(false);
		topSplit.setDividerSize(3);
		topSplit.setResizeWeight(.5d);
		topSplit.setDividerLocation(.5d);
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout("3dlu,p, p, 10dlu, p, 5dlu, p, f:p:g", "p, 1dlu");

		JPanel treeButtonBar = new JPanel(layout);
		treeButtonBar.setOpaque(false);
		treeButtonBar.add(new JLabel(Messages.getMessage(124)), cc.xy(2, 1));
		treeButtonBar.add(listButton, cc.xy(3, 1));
		treeButtonBar.add(treeCombo, cc.xy(5, 1));
		treeButtonBar.add(flatCheckBox, cc.xy(7, 1));
		JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.setOpaque(false);
		treePanel.add(pathLabel, BorderLayout.NORTH);
		treePanel.add(topSplit, BorderLayout.CENTER);
		treePanel.add(treeButtonBar, BorderLayout.SOUTH);

		// панель списка
		JScrollPane listPane = new JScrollPane(listTable);
		listPane.getViewport().setBackground(Color.WHITE);
		layout = new FormLayout("3dlu,p, p, 10dlu, p, f:p:g", "f:p:g, p, 1dlu");
		JPanel listPanel = new JPanel(layout);
		listPanel.setOpaque(false);
		listPanel.add(listPane, cc.xyw(1, 1, 6));
		listPanel.add(new JLabel(Messages.getMessage(124)), cc.xy(2, 2));
		listPanel.add(treeButton, cc.xy(3, 2));
		listPanel.add(listCombo, cc.xy(5, 2));

		// карты
		JPanel cards = new JPanel(new CardLayout());
		cards.setOpaque(false);
		cards.add(treePanel, "tree");
		cards.add(listPanel, "list");
		((CardLayout) cards.getLayout()).show(cards, settings.y == 0 ? "tree" : "list");
		listButton.addActionListener(new ShowListCardAction(this, cards));
		treeButton.addActionListener(new ShowTreeCardAction(this, cards));

		// меню
		ItemDetailFrame frame = this;
		OpenNodeAction openNodeItem = new OpenNodeAction(frame, Messages.getMessage(113));
		JPopupMenu treePopup = new JPopupMenu();
		JLabel sourceTitle = new JLabel(Messages.getMessage(111));
		sourceTitle.setOpaque(false);
		treePopup.add(sourceTitle);
		// Tree menu items act on the tree node through CopyNodeAction; the table menus below use
		// CopyPathAction instead.
		treePopup.add(new CopyNodeAction(frame, 116, 1, 0));
		treePopup.add(new CopyNodeAction(frame, 115, 1, 1));
		JLabel urlTitle = new JLabel(Messages.getMessage(110));
		urlTitle.setOpaque(true);
		treePopup.add(urlTitle);
		treePopup.add(new CopyNodeAction(frame, 116, 2, 0));
		treePopup.add(new CopyNodeAction(frame, 115, 2, 1));
		treePopup.add(new JSeparator());
		treePopup.add(openNodeItem);
		// PopupTriggerAdapter selects the tree row under the pointer before showing this menu, so
		// the node actions work on that row.
		frame.tree.addMouseListener(new PopupTriggerAdapter(frame, treePopup));

		// One OpenItemAction instance is added to both table menus; it finds its table through the
		// popup's invoker.
		OpenItemAction openTableItem = new OpenItemAction(frame, Messages.getMessage(113));
		JPopupMenu treeTablePopup = new JPopupMenu();
		sourceTitle = new JLabel(Messages.getMessage(111));
		sourceTitle.setOpaque(false);
		treeTablePopup.add(sourceTitle);
		treeTablePopup.add(new CopyPathAction(frame, 116, 1, 0));
		treeTablePopup.add(new CopyPathAction(frame, 115, 1, 1));
		treeTablePopup.add(new CopyPathAction(frame, 114, 1, 2));
		urlTitle = new JLabel(Messages.getMessage(110));
		urlTitle.setOpaque(true);
		treeTablePopup.add(urlTitle);
		treeTablePopup.add(new CopyPathAction(frame, 116, 2, 0));
		treeTablePopup.add(new CopyPathAction(frame, 115, 2, 1));
		treeTablePopup.add(new CopyPathAction(frame, 114, 2, 2));
		treeTablePopup.add(new JSeparator());
		treeTablePopup.add(openTableItem);
		frame.treeTable.addMouseListener(new PopupMouseListener(treeTablePopup));

		JPopupMenu listPopup = new JPopupMenu();
		sourceTitle = new JLabel(Messages.getMessage(111));
		sourceTitle.setOpaque(false);
		listPopup.add(sourceTitle);
		listPopup.add(new CopyPathAction(frame, 116, 1, 0));
		listPopup.add(new CopyPathAction(frame, 115, 1, 1));
		listPopup.add(new CopyPathAction(frame, 114, 1, 2));
		urlTitle = new JLabel(Messages.getMessage(110));
		urlTitle.setOpaque(true);
		listPopup.add(urlTitle);
		listPopup.add(new CopyPathAction(frame, 116, 2, 0));
		listPopup.add(new CopyPathAction(frame, 115, 2, 1));
		listPopup.add(new CopyPathAction(frame, 114, 2, 2));
		listPopup.add(new JSeparator());
		listPopup.add(openTableItem);
		frame.listTable.addMouseListener(new PopupMouseListener(listPopup));

		// нижняя панель
		JComponent previewComponent = previewHelper.createComponent();
		JLabel previewLabel = new JLabel(Messages.getMessage(127));
		previewLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 0));
		JPanel previewPanel = new JPanel(new BorderLayout());
		previewPanel.setOpaque(false);
		previewPanel.add(BorderLayout.NORTH, previewLabel);
		previewPanel.add(BorderLayout.CENTER, previewComponent);
		cards.setMinimumSize(dimension);
		previewComponent.setMinimumSize(dimension);
		previewPanel.setMinimumSize(dimension);

		// основная панель
		mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, cards, previewPanel);
		mainSplit.setBorder(BorderFactory.createEmptyBorder());
		mainSplit.setOpaque(false);
		mainSplit.setDividerSize(6);
		// Extra height goes 20% to the cards and 80% to the preview; the divider starts at 40% of
		// the height.
		mainSplit.setResizeWeight(.2d);
		mainSplit.setDividerLocation(.4d);

		// строка кнопок
		JButton followLinksButton = new CompactButton(Icons.getIcon(60), (byte) 0);
		followLinksButton.setToolTipText(Messages.getMessage(1006));
		followLinksButton.setRolloverEnabled(true);
		followLinksButton.setOpaque(false);
		followLinksButton.addActionListener(new FollowLinksAction(task));
		// task.defaultAction must be 1 or 2, because defaultAction - 1 indexes this two-entry
		// array to pick the initial selection.
		IntKey[] filterEntries = {
				new Choice(1, 111),
				new Choice(2, 110)
		};
		JLabel behaviorLabel = new JLabel(Messages.getMessage(112));
		JComboBox behaviorCombo = new JComboBox(new EntryComboModel(filterEntries[task.defaultAction - 1].value, filterEntries));
		behaviorCombo.setOpaque(false);
		JCheckBox hashCheckBox = new JCheckBox(Messages.getMessage(109), false);
		hashCheckBox.setToolTipText(Messages.getMessage(108));
		hashCheckBox.setOpaque(false);
		JButton filterButton = new JButton(Messages.getMessage(107));
		filterButton.setOpaque(false);
		filterButton.addActionListener(new FilterChangeListener(this, behaviorCombo, hashCheckBox));
		layout = new FormLayout("2dlu, p, p, 5dlu, p, f:p:g, p, f:p:g, p, 10dlu",
				"2dlu, p, 2dlu");

		// кнопки
		JPanel buttonsPanel = new JPanel(layout);
		buttonsPanel.setOpaque(false);
		buttonsPanel.add(behaviorLabel, cc.xy(2, 2));
		buttonsPanel.add(behaviorCombo, cc.xy(3, 2));
		buttonsPanel.add(hashCheckBox, cc.xy(5, 2));
		buttonsPanel.add(filterButton, cc.xy(7, 2));
		buttonsPanel.add(followLinksButton, cc.xy(9, 2));

		// содержимое
		if (PlatformFlags.isMac) {
			Container content = getContentPane();
			content.setLayout(new BorderLayout());
			content.add(BorderLayout.NORTH, info);
			content.add(BorderLayout.CENTER, mainSplit);
			content.add(BorderLayout.SOUTH, buttonsPanel);
		} else {
			JPanel panel = new GradientPanel();
			panel.add(BorderLayout.NORTH, info);
			panel.add(BorderLayout.CENTER, mainSplit);
			panel.add(BorderLayout.SOUTH, buttonsPanel);
			Container content = getContentPane();
			content.setLayout(new BorderLayout());
			content.add(BorderLayout.CENTER, panel);
		}
		// After layout every folder is expanded and row 0, a host node since the root is hidden,
		// is selected. The list table selects its first row only when it has rows, because
		// setRowSelectionInterval(0, 0) throws on an empty table.
		pack();
		expandAll(new TreePath(rootNode));
		tree.setSelectionRow(0);
		if (listTableModel.getRowCount() > 0) {
			listTable.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Makes a gridless, single-selection table with 18-pixel rows and a header whose columns
	 * cannot be reordered. The renderer goes on columns 0 and 1, so the model needs at least two
	 * columns.
	 */
	private static JTable createTable(RowListModel model, TableCellRenderer renderer) {
		JTable table = new JTable(model);
		table.setShowGrid(false);
		table.setRowMargin(0);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setPreferredScrollableViewportSize(new Dimension(10, 20));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);
		header.setBackground(Color.WHITE);
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setCellRenderer(renderer);
		columnModel.getColumn(1).setCellRenderer(renderer);
		table.setRowHeight(18);
		return table;
	}

	/**
	 * Rebuilds the tree from scratch from the resources whose hitCount is at most level, then
	 * refills the list model and recomputes statuses.
	 */
	final void buildTree(Collection coll, final int level) {
		rootNode = new FolderNode(null, "root");
		coll.forEach(new Consumer() {
			public final void accept(Object val) {
				ResourceMatcher entry = (ResourceMatcher) val;
				if (entry.hitCount <= level) {
					Download request;
					Url url;
					String nodeName = (url = (request = entry.request).url).scheme + "://" + url.hostPort;
					FolderNode parent = rootNode.getOrCreateChild(nodeName);
					// Scanning starts at index 1, skipping character 0; each segment before a
					// later slash becomes a folder, and the text after the last slash is not a
					// node. For "/a/b/c.html" the entry goes into folder b under a.
					String path = urlDecode(request.path);
					for (int startPos = 1, slashPos; (slashPos = path.indexOf('/', startPos)) != -1; startPos = slashPos + 1) {
						parent = parent.getOrCreateChild(path.substring(startPos, slashPos));
					}
					parent.addEntry(entry);
				}
			}
		});
		// The list model is cleared and refilled from the new tree before statuses are counted.
		listTableModel.clearRows();
		clearRowValues(rootNode);
		countStatuses(rootNode);
	}

	/**
	 * Decodes %XX escapes, each into one char of that value, and returns strings without '%' as
	 * they are. If any escape decodes to '%', the whole pass repeats, so "%2541" becomes "%41" and
	 * then "A".
	 */
	private static String urlDecode(String str) {
		if (str.indexOf('%') == -1) {
			return str;
		} else {
			boolean repeat;
			do {
				int len = str.length();
				StringBuilder result = new StringBuilder(len);
				int start = 0;
				repeat = false;
				// Only a '%' followed by at least two characters is tried.
				for (int pos = 0; (pos = str.indexOf('%', pos)) != -1 && pos + 3 <= len;) {
					char ch;
					int c1, c2;
					int code;
					if ((ch = str.charAt(++pos)) <= '9' && ch >= '0') {
						c1 = ch - '0';
					} else if (ch >= 'a' && ch <= 'f') {
						c1 = 10 + (ch - 'a');
					} else {
						// A non-hex digit skips this '%'; pos has already moved past it, so the
						// search resumes there and the text is kept for the final copy.
						if (ch < 'A' || ch > 'F') {
							continue;
						}
						c1 = 10 + (ch - 'A');
					}
					// High nibble: for "%3f", c1 = 3 << 4 = 48 and c2 = 15, so code is 63, '?'.
					c1 <<= 4;
					if ((ch = str.charAt(++pos)) <= '9' && ch >= '0') {
						c2 = ch - '0';
					} else if (ch >= 'a' && ch <= 'f') {
						c2 = 10 + (ch - 'a');
					} else {
						if (ch < 'A' || ch > 'F') {
							continue;
						}
						c2 = 10 + (ch - 'A');
					}
					if ((code = c1 + c2) == '%') {
						repeat = true;
					}
					// pos is on the second hex digit, so pos - 2 is the '%'; start then moves past
					// the escape.
					result.append(str.substring(start, pos - 2)).append((char) code);
					start = ++pos;
				}
				// start stays 0 when nothing was decoded, which leaves str unchanged, and repeat
				// is then false, which ends the loop.
				if (start != 0) {
					str = result.append(str.substring(start)).toString();
				}
			} while (repeat);
		}
		return str;
	}

	/**
	 * Expands the path and recurses into every non-leaf child so the whole subtree opens; leaves
	 * need no expansion.
	 */
	final void expandAll(final TreePath path) {
		tree.expandPath(path);
		((FolderNode) path.getLastPathComponent()).forEach(new Consumer() {
			public final void accept(Object val) {
				FolderNode child;
				if (!(child = (FolderNode) val).isLeaf()) {
					expandAll(path.pathByAddingChild(child));
				}
			}
		});
	}

	/**
	 * Classifies each file of this folder and its descendants, storing the code in
	 * entry.totalCount and counting it in the folder's own fields: mark for 1 and 5, level for 2
	 * and 6, index for any other code. The fields count only a folder's direct files and are reset
	 * first, so repeated calls from init2 do not add up.
	 */
	private void countStatuses(FolderNode parent) {
		parent.index = 0;
		parent.level = 0;
		parent.mark = 0;
		if (parent.files != null) {
			parent.files.forEach(new Consumer() {
				public final void accept(Object val) {
					ResourceMatcher entry = (ResourceMatcher) val;
					UrlFilter filter = entry.rules;
					Download request = entry.request;
					int status;
					search: {
						// Black rules are checked first, from last to first. A full match
						// including extension and query gives 2 and stops. A rule that matches all
						// but the extension, has MIME rules and matches the query gives 6, but
						// only if no black rule matches fully.
						if (filter.blackRules != null) {
							boolean hasMimeBlack = false;
							for (int i = (filter.blackRules).length; i-- > 0;) {
								RequestCondition rule;
								if ((rule = (filter.blackRules)[i]).matches(request.url)
										&& rule.matchesPath(request.path)
										&& rule.matchesBaseName(request.baseName)) {
									if (rule.matchesExtension(request.extension)) {
										if (rule.matchesQuery(request.query)) {
											status = 2;
											break search;
										}
									} else if (!hasMimeBlack && rule.hasMimeRules() && rule.matchesQuery(request.query)) {
										hasMimeBlack = true;
									}
								}
							}
							if (hasMimeBlack) {
								status = 6;
								break search;
							}
						}
						// White rules are reached only when no black code was set and work the
						// same way: 1 for a full match, 5 for a MIME-only match, otherwise 0. A
						// filter with no white rules also gives 0.
						if (filter.whiteRules != null) {
							boolean hasMimeWhite = false;
							for (int i = (filter.whiteRules).length; i-- > 0;) {
								RequestCondition rule;
								if ((rule = (filter.whiteRules)[i]).matches(request.url)
										&& rule.matchesPath(request.path)
										&& rule.matchesBaseName(request.baseName)) {
									// When the URL has no file part, the extension is tested as
									// "html".
									if (rule.matchesExtension(request.url.getFile() != null ? request.extension : "html")) {
										if (rule.matchesQuery(request.query)) {
											status = 1;
											break search;
										}
									} else if (!hasMimeWhite && rule.hasMimeRules() && rule.matchesQuery(request.query)) {
										hasMimeWhite = true;
									}
								}
							}
							if (hasMimeWhite) {
								status = 5;
							} else {
								status = 0;
							}
						} else {
							status = 0;
						}
					}
					entry.totalCount = status;
					switch (entry.totalCount) {
					case 5:
					case 1:
						parent.mark++;
						return;

					case 6:
					case 2:
						parent.level++;
						return;

					default:
						parent.index++;
						return;
					}
				}
			});
		}

		parent.forEach(new Consumer() {
			public final void accept(Object val) {
				countStatuses((FolderNode) val);
			}
		});
	}

	/**
	 * Walks the tree depth-first, a folder's files before its children's, passing each stored
	 * entry to listTableModel.setValueAt with -1, -1.
	 */
	private void clearRowValues(FolderNode parent) {
		List files;
		if ((files = parent.files) != null) {
			files.forEach(new Consumer() {
				public final void accept(Object val) {
					listTableModel.setValueAt(val, -1, -1);
				}
			});
		}
		parent.forEach(new Consumer() {
			public final void accept(Object val) {
				clearRowValues((FolderNode) val);
			}
		});
	}

	/**
	 * Recomputes statuses on the existing tree without rebuilding it, repaints the three views,
	 * and refills the table beside the tree for the current selection.
	 */
	@Override
	public final void init2() {
		countStatuses(rootNode);
		previewHelper.table.repaint();
		tree.repaint();
		listTable.repaint();
		showSelection(tree.getSelectionPath());
	}

	/**
	 * Writes the chosen level, the flat flag, the window bounds and both divider positions into
	 * the profile, refreshes the search frame's rules table, then disposes the window.
	 */
	final void saveAndClose() {
		settings.x = ((IntKey) comboModel.getSelectedEntry()).value;
		settings.flag = flatCheckBox.isSelected();
		settings.thirdBounds.setFromRectangle(getBounds());
		settings.width = topSplit.getDividerLocation();
		settings.height = mainSplit.getDividerLocation();

		JTable table;
		(table = owner.searchFrame.rulesPanel.table).revalidate();
		table.repaint();

		dispose();
		CrawlTask task;
		(task = owner).waitingUser = false;
		synchronized (task) {
			task.notify();
		}
	}

	/**
	 * A null path only clears the label and leaves the table rows as they were.
	 */
	final void showSelection(TreePath path) {
		if (path == null) {
			pathLabel.setText("");
			return;
		}
		treeTableModel.clearRows();
		FolderNode node = (FolderNode) path.getLastPathComponent();
		Object[] parts = path.getPath();
		StringBuilder title = new StringBuilder();
		for (int i = 1; i < parts.length; i++) {
			title.append(parts[i]).append('/');
		}
		cellRenderer.pathOffset = title.length();
		pathLabel.setText(title.toString());

		// When unchecked, only the folder's own files are listed; when checked,
		// selectRowsRecursive adds every file below it.
		if (!flatCheckBox.isSelected()) {
			List files;
			if ((files = node.files) != null) {
				files.forEach(new Consumer() {
					public final void accept(Object val) {
						treeTableModel.insertRow(val, -1, -1);
					}
				});
			}
		} else {
			selectRowsRecursive(node);
		}
	}

	/**
	 * Depth-first: a folder's files first, then each child's in iteration order.
	 */
	private void selectRowsRecursive(FolderNode parent) {
		List files;
		if ((files = parent.files) != null) {
			files.forEach(new Consumer() {
				public final void accept(Object val) {
					treeTableModel.insertRow(val, -1, -1);
				}
			});
		}

		Iterator iterator = parent.iterator();
		while (iterator.hasNext()) {
			selectRowsRecursive((FolderNode) iterator.next());
		}
	}
}
