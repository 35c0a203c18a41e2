/*
 * Runs a Swing window that walks a cached web directory tree, extracts words from each stored HTML
 * or plain-text page and writes a word index, logging progress into a styled text pane. The
 * constructor restores settings from props and the search meta file, builds the form, and can
 * press Start by itself. indexDirectory recurses through directories, writes each accepted page's
 * URL to dataFile and, through isIndexable, records that URL's file offset under every distinct
 * word in wordIndex. writeWordIndex later sorts that map into three files. indexDirectory needs
 * dataFile open, and writeWordIndex and deleteIndexFiles need indexDir set.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Management interface for web index
 */
public final class IndexerWindow extends JFrame implements LogTarget 
{
	final static AppConfig app = AppConfig.instance;

	SearchOptions searchState = new SearchOptions();
	ListState sortOptions = new ListState();

	private EntityDecoder urlEscaper = new NamedEntityDecoder();

	private static NumberFormat numberFormat = NumberFormat.getInstance();
	Comparator nameComparator = new NaturalOrderComparator();
	Comparator sizeComparator = new NameComparator2();

	Collator collator = Collator.getInstance();
	Comparator pathComparator = new CaseInsensitiveComparator();
	Comparator listComparator;

	private TextExtractor textExtractor;
	private DocumentFetcher documentFetcher = new DocumentFetcher();
	/**
	 * Offsets are dataFile positions where a page's URL record starts; isIndexable adds a position
	 * at most once per word and page.
	 */
	protected Map wordIndex = new HashMap(); // word -> MutableInt of offsets
	protected BinaryFile dataFile;

	private WordTokenizer wordTokenizer = new WordTokenizer();
	boolean busy;

	protected BufferedWriter logWriter = null;

	JComboBox directoryCombo;
	JComboBox levelCombo;
	JButton updateButton;
	JButton cancelButton;
	JButton startButton;

	JProgressBar progressBar;

	protected WordListLoader indexer;
	protected File indexDir;

	/**
	 * writeWordIndex counts only words with more than minWordCount / 10 offsets.
	 */
	protected int minWordCount;
	/**
	 * The counters below are only ever increased by indexDirectory, so they total all calls made
	 * since they were last reset.
	 */
	int indexedCount;
	protected long contentBytes;
	protected long skippedBytes;
	protected int skippedCount;

	private static final Color headerColor = MainWindow.requestLogColor;
	/**
	 * Starts at -1, which no verbosity 0 to 3 matches, so the first logVerbose call always sets
	 * size and colour.
	 */
	private int styleLevel = -1;
	/**
	 * Number of characters inserted into the pane's document; used as the insert position and
	 * caret position.
	 */
	private int textLength = 0;
	JTextPane textPane = null;
	private SimpleAttributeSet textStyle;
	private Document document;

	static {
		// Reading the static field forces TextFields to be initialized before any window is built.
		TextFields instance = TextFields.instance;
	}

	public IndexerWindow(PropertyMap props) {
		super(AppFeatures.extendedUi ? "MM3-Indexer" : "Indexer");
		this.setIconImages(Icons.icons);

		new SearchConfigCodec().loadVersioned(SearchConfigCodec.searchDir, "search.meta", "MM3-WebAssistant Search ", 1,
				searchState);
		SearchConfigCodec.readSearch(props, searchState);

		new WordOptionsCodec();

		// Default sort option: any value but 0 makes writeWordIndex use CollatingKeyComparator; 0
		// selects ReverseKeyComparator.
		sortOptions.offset = 1;
		WordOptionsCodec.readOptions(props, sortOptions);

		textExtractor = new SoftHyphenExtractor();

		// Directory choices follow the iteration order of app.dirsByKey values.
		File[] files = new File[app.dirsByKey.size()];
		int fileIndex = 0;
		for (Iterator item = app.dirsByKey.values().iterator(); item.hasNext();) {
			files[fileIndex++] = (File) item.next();
		}

		textPane = new JTextPane();
		textPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		textPane.setEditable(false);
		textPane.setText("");
		document = textPane.getDocument();
		textStyle = new SimpleAttributeSet();

		JScrollPane textScrollPane = new JScrollPane(textPane);
		textScrollPane.setBorder(BorderFactory.createEmptyBorder());

		// SECONDARY strength treats case variants as equal but keeps accent differences.
		collator.setStrength(Collator.SECONDARY);

		directoryCombo = new JComboBox(files);
		directoryCombo.setOpaque(false);

		// select the stored directory, searching from the end; fall back to the first configured one
		boolean found = false;
		if (searchState.directory != null) {
			for (int index = files.length; index-- > 0;) {
				if (files[index].equals(searchState.directory)) {
					directoryCombo.setSelectedIndex(index);
					found = true;
					break;
				}
			}
		}
		if (!found) {
			// If the first cache directory is not among the choices either, the combo keeps its
			// default selection.
			searchState.directory = app.settings.cacheDirs[0];
			for (int index = files.length; index-- > 0;) {
				if (files[index].equals(searchState.directory)) {
					directoryCombo.setSelectedIndex(index);
					break;
				}
			}
		}

		levelCombo = new JComboBox(new Integer[] { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3),
				Integer.valueOf(4), Integer.valueOf(5) });
		levelCombo.setEditable(true);
		levelCombo.setOpaque(false);

		// The editable editor gets an IntegerDocument so getSelectedLevel can read typed numbers;
		// cmp stays null if the editor is not a text component.
		IntegerDocument cmp = null;
		Component levelComboEditor = levelCombo.getEditor().getEditorComponent();
		if (levelComboEditor instanceof JTextComponent) {
			JTextComponent combo = (JTextComponent) levelComboEditor;
			cmp = new IntegerDocument();
			combo.setDocument(cmp);
		}

		// Modes 1 to 5 select a list entry (mode 3 selects index 2); any other value, such as 7,
		// is placed as text in the editor.
		if (searchState.mode > 0 && searchState.mode <= 5) {
			levelCombo.setSelectedIndex(searchState.mode - 1);
		} else if (cmp != null) {
			cmp.setIntValue(searchState.mode);
		}

		updateButton = TextFields.newButtonKey(346, new ShowSummaryListener(this));
		cancelButton = TextFields.newButtonKey(345, new ShowNotesListener(this));
		startButton = TextFields.newButtonKey(337, new StartIndexListener(this));

		JButton closeButton = new CompactButton(Icons.getIcon(60), (byte) 0);
		closeButton.setOpaque(false);
		closeButton.setToolTipText(Messages.getMessage(1006));
		closeButton.setRolloverEnabled(true);
		closeButton.addActionListener(new ShowIndexListener());

		JLabel browseLabel = new JLabel(Messages.getMessage(349));
		JLabel levelLabel = new JLabel(Messages.getMessage(348));
		JLabel updateLabel = new JLabel(Messages.getMessage(347));

		progressBar = new JProgressBar();
		progressBar.setString("");
		progressBar.setStringPainted(true);

		JRootPane rootPane = this.getRootPane();
		// Pressing Enter in the window triggers Start.
		rootPane.setDefaultButton(startButton);
		this.addWindowListener(new WindowCloseHandler2(this));

		FormLayout layout = new FormLayout("3dlu, r:p, 3dlu, p:g, 3dlu, p:g, 3dlu",
				"3dlu, p, 3dlu, p, 3dlu, p, 8dlu, p, 8dlu");
		// Columns 4 and 6 get equal width, and rows 2, 4, 6 and 8 equal height.
		layout.setColumnGroups(new int[][] { { 4, 6 } });
		layout.setRowGroups(new int[][] { { 2, 4, 6, 8 } });

		JPanel upperPanel = AppFeatures.extendedUi ? new JPanel(layout) : new GradientPanel(layout);
		upperPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
		CellConstraints cc = new CellConstraints();
		upperPanel.add(browseLabel, cc.xy(2, 2));
		upperPanel.add(directoryCombo, cc.xyw(4, 2, 3));
		upperPanel.add(levelLabel, cc.xy(2, 4));
		upperPanel.add(levelCombo, cc.xyw(4, 4, 3));
		upperPanel.add(updateLabel, cc.xy(2, 6));
		upperPanel.add(updateButton, cc.xy(4, 6));
		upperPanel.add(cancelButton, cc.xy(6, 6));
		upperPanel.add(startButton, cc.xy(4, 8, "l,c"));
		upperPanel.add(closeButton, cc.xy(6, 8, "r,c"));

		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(upperPanel, BorderLayout.NORTH);
		contentPane.add(textScrollPane, BorderLayout.CENTER);
		contentPane.add(progressBar, BorderLayout.SOUTH);

		this.pack();
		// Stored bounds win over the packed size; otherwise the window is at least 500 wide, 600
		// high and centered.
		WindowBounds filter = searchState.filter;
		if (filter != null) {
			setLocation(filter.x, filter.y);
			setSize(filter.width, filter.height);
		} else {
			int widthC = this.getSize().width;
			if (widthC < 500) {
				widthC = 500;
			}
			setSize(widthC, 600);
			this.setLocationRelativeTo(null);
			// saveSettings writes into this object, so it must exist before the window can be
			// saved.
			searchState.filter = new WindowBounds();
		}

		setVisible(true);

		String filename;
		// An optional "log" property mirrors log text into a file; if opening fails, logging stays
		// in the pane only.
		if ((filename = props.getString("log", null)) != null) {
			try {
				this.logWriter = new BufferedWriter(new FileWriter(filename));
				logVerbose(2, new StringBuilder(20).append("\n\nLogFile: ").append(filename).append('\n').toString());
			} catch (Exception e) {
				logWriter = null;
			}
		}

		// Created after the pane and log file exist, since the loader is given this window as its
		// log target.
		indexer = new WordListLoader(this, new File(app.workDir, "config/search/"));
		logVerbose(1, Messages.getMessage(336));

		// A "start" property begins indexing at once, as if the user had clicked Start.
		if (props.containsKey("start")) {
			startButton.doClick();
		}
	}

	/**
	 * Copies the directory, level and window bounds back into searchState; filter is non-null
	 * because the constructor creates it when none was stored.
	 */
	final void saveSettings() {
		searchState.directory = (File) directoryCombo.getSelectedItem();
		searchState.mode = getSelectedLevel();

		searchState.filter.setFromRectangle(this.getBounds());
	}

	/**
	 * Decodes each valid %XX escape to the single char with that byte value, dropping decoded CR
	 * and LF, then passes the result through urlEscaper. An escape that decodes to '%' triggers
	 * another full pass, so "a%2541" becomes "a%41" and then "aA". Escapes with a non-hex digit
	 * are copied unchanged, and a '%' with fewer than two following characters ends the scan.
	 */
	private final String unescapeUrl(String url) {
		if (url.indexOf('%', 0) != -1) {
			boolean contains25;
			do {
				contains25 = false;
				int length;
				StringBuilder stringBuilder = new StringBuilder(length = url.length());
				int nextRead = 0;
				for (int pos = 0, halfByte1, halfByte2; (pos = url.indexOf('%', pos)) != -1;) {
					if (pos + 3 > length) {
						break;
					}

					char c;
					// Hex digits map to 0 to 15: '0' minus 48, 'a' minus 87 and 'A' minus 55 each
					// give 0 or 10 as the first value.
					if ((c = url.charAt(++pos)) > '9' || c < '0') {
						if (c >= 'a' && c <= 'f') {
							halfByte1 = c - 87;
						} else if (c >= 'A' && c <= 'F') {
							halfByte1 = c - 55;
						} else {
							continue;
						}
					} else {
						halfByte1 = c - 48;
					}
					halfByte1 <<= 4;

					if ((c = url.charAt(++pos)) > '9' || c < '0') {
						if (c >= 'a' && c <= 'f') {
							halfByte2 = c - 87;
						} else if (c >= 'A' && c <= 'F') {
							halfByte2 = c - 55;
						} else {
							continue;
						}
					} else {
						halfByte2 = c - 48;
					}

					halfByte1 += halfByte2;
					if (halfByte1 == 37) { // decoded '%': decode once more
						contains25 = true;
					}
					if (halfByte1 != 10 && halfByte1 != 13) {
						// pos is on the second hex digit here, so pos - 2 is the '%', and the text
						// before it is copied before the decoded char.
						stringBuilder.append(url.substring(nextRead, pos - 2)).append((char) halfByte1);
					}
					nextRead = ++pos;
				}
				// nextRead stays 0 only when nothing was decoded, in which case url is kept as it
				// was.
				if (nextRead != 0) {
					url = stringBuilder.append(url.substring(nextRead)).toString();
				}
			} while (contains25);
		}
		return urlEscaper.unescape(url);
	}

	// directoryName is the URL path below host, with leading '/'
	final void indexDirectory(boolean includeDirectoryName, String host, String directoryName, File parentDirectory) {
		String[] children;
		// Children are processed in listComparator order, so pages are written to dataFile in that
		// order.
		Arrays.sort(children = parentDirectory.list(), listComparator);

		int fileCount;
		File[] files = new File[fileCount = children.length];
		for (int i = 0; i < fileCount; ++i) {
			File file;
			if ((file = new File(parentDirectory, children[i])).isDirectory()) {
				// When includeDirectoryName is true, the search, history and mirror subdirectories
				// are nulled out so the second loop never descends into them.
				if (includeDirectoryName //
						&& ("search".equals(children[i]) || "history".equals(children[i]) || "mirror".equals(children[i]))) {
					children[i] = null;
				} else {
					files[i] = file;
				}
			} else {
				int indexed = 0;
				// Script and stylesheet files are never fetched and count as skipped.
				if (!children[i].endsWith(".js") //
						&& !children[i].endsWith(".css")) {
					try {
						HttpResponse response = documentFetcher.fetch(file, "close");

						String url = null, fileType = null, contentType;
						HttpRequest request;
						// A recorded request supplies the URL and extension only when isMethod(1)
						// holds; otherwise url and fileType stay null.
						if ((request = documentFetcher.lastRequest()) != null) {
							if (request.isMethod(1)) {
								url = request.url.href;
								fileType = request.url.extension;
							}
						} else if ("index.MM3.html".equals(children[i])) {
							url = unescapeUrl(new StringBuilder(100).append(host).append(directoryName).toString());
							fileType = "html";
						} else {
							url = unescapeUrl(
									new StringBuilder(100).append(host).append(directoryName).append(children[i]).toString());

							String filenameC = children[i];
							int lqp;
							// The extension is taken before any query: "page.php?id=3" gives
							// "php", while "view?x.y" finds no dot before '?' and gives null.
							if ((lqp = children[i].indexOf('?')) != -1) {
								int wordLength2 = filenameC.lastIndexOf('.', lqp);
								if (wordLength2 != -1) {
									fileType = filenameC.substring(wordLength2 + 1, lqp).toLowerCase();
								} else {
									fileType = null;
								}
							} else {
								int wordLength2 = filenameC.lastIndexOf('.');
								if (wordLength2 != -1) {
									fileType = filenameC.substring(wordLength2 + 1).toLowerCase();
								} else {
									fileType = null;
								}
							}
						}

						if (response != null && response.hasStatusCode(200)) {
							contentType = response.contentType;

							// 0 = html, 1 = plain text, 2 = pdf, -1 = other
							int contentKind;
							// The content type decides first; text/plain still needs a "txt"
							// extension. Without a type, any extension containing "htm" counts as
							// HTML.
							if (contentType != null) {
								if ("text/html".equals(contentType)) {
									contentKind = 0;
								} else if ("text/plain".equals(contentType) //
										&& "txt".equals(fileType)) {
									contentKind = 1;
								} else if ("application/pdf".equals(contentType)) {
									contentKind = 2;
								} else {
									contentKind = -1;
								}
							} else if (fileType != null) {
								if (fileType.indexOf("htm") != -1) {
									contentKind = 0;
								} else if ("txt".equals(fileType)) {
									contentKind = 1;
								} else if ("pdf".equals(fileType)) {
									contentKind = 2;
								} else {
									contentKind = -1;
								}
							} else {
								contentKind = -1;
							}

							// Only HTML and plain text are read; every other kind ends up counted
							// as skipped.
							if (contentKind == 0 || contentKind == 1) {
								RawContent c;
								contentBytes += (c = documentFetcher.getContent()).length2();

								String content = null;
								switch (contentKind) {
								case 0:
									if (textExtractor.parseContent(c)) {
										content = textExtractor.getText();
									}
									break;
								case 1:
									content = c.toString();
									break;
								}

								// The offset is taken before the URL is written, so each word's
								// offset points at the start of this URL record in dataFile.
								if (content != null && isIndexable(content, (int) dataFile.file.getFilePointer())) {
									dataFile.writeUtf8(url);
									indexed = 1;
									indexedCount++;
								}
							}
						}
					} catch (Exception e) {
					}

					// Any failure above is swallowed, leaving indexed at 0, so the file counts as
					// skipped; the fetcher is cleared either way.
					documentFetcher.clear();
				}
				// Files are nulled out so only kept directories remain for the recursive pass.
				children[i] = null;
				if (indexed == 0) {
					skippedCount++;
					skippedBytes += file.length();
				}
			}
		}
		for (int i = 0; i < fileCount; ++i) {
			String subDirName;
			if ((subDirName = children[i]) != null) {
				subDirName = new StringBuilder(100).append(directoryName).append(subDirName).append('/').toString();
				// Exclusion stays on only for a child whose path is exactly "/WebAssistant/", such
				// as "/" plus "WebAssistant"; every level below recurses with false.
				indexDirectory(includeDirectoryName && "/WebAssistant/".equals(subDirName), host, subDirName, files[i]);
			}
		}
	}

	/**
	 * Deletes the seven index files from the last name to the first and reports false if any one
	 * still exists as a regular file; names that were already absent do not count as failures.
	 */
	final boolean deleteIndexFiles() {
		final String[] filenames = { "meta.txt", "word.index", "word.db", "table.db", "domain.index", "domain.db",
				"url.db" };
		boolean failed = false;
		File target;
		for (int i = 7; 0 < i--;) {
			if (!(target = new File(indexDir, filenames[i])).delete() //
					&& target.isFile()) {
				failed = true;
			}
		}

		return !failed;
	}

	/**
	 * Posts the button state change to the Swing event thread, so non-UI threads can call this.
	 */
	final void runDeferred(boolean enabled) {
		SwingUtilities.invokeLater(new SetButtonsEnabledTask(this, enabled));
	}
	
	/**
	 * Adds seekPos to the offset list of each distinct accepted word in html, and reports whether
	 * the document counts as having content. A rejected document's words are taken back.
	 */
	private boolean isIndexable(String html, int seekPos) {
		// Collects this page's distinct accepted words; its capacity guesses one word per 12
		// characters, at least 16.
		Set words = new HashSet(Math.max(16, html.length() / 12));
		int insertPos;
		TimedEntry token;
		for (wordTokenizer.setText(html); //
				(token = wordTokenizer.nextWord()) != null;) {
			MutableInt wi;

			// short words count only if listed, longer ones unless they are stop words
			boolean accepted = token.start > 0
					? (token.start + token.length < indexer.settings.mode
							? indexer.old.contains(token.name)
							: !indexer.recent.contains(token.name))
					: searchState.flag;
			if (accepted && words.add(token.name)) {
				if ((wi = (MutableInt) wordIndex.get(token.name)) == null) {
					wordIndex.put(token.name, wi = new MutableInt());
				}
				// Full offset arrays grow by one below 10 entries and by half plus one after that,
				// so 10 becomes 16 and 16 becomes 25.
				if (wi.cells.length == wi.count) {
					int[] swap = wi.cells;
					wi.cells = new int[wi.count < 10 ? wi.count + 1 : wi.count * 3 / 2 + 1];
					System.arraycopy(swap, 0, wi.cells, 0, wi.count);
				}

				wi.cells[wi.count++] = seekPos;
			}
		}
		// A page with at most three distinct words, all among "document", "write" and "close", is
		// rejected; an empty page also reaches insertPos 0 here.
		if ((insertPos = words.size()) <= 3) {
			if (words.contains("document")) {
				insertPos--;
			}
			if (words.contains("write")) {
				insertPos--;
			}
			if (words.contains("close")) {
				insertPos--;
			}
			if (insertPos == 0) {
				// no URL is written for this page, so its offset is taken back from its words
				for (Iterator w = words.iterator(); w.hasNext();) {
					Object word = w.next();
					// seekPos was the last offset appended for each of these words, so dropping
					// one from count removes exactly this page; words left without offsets leave
					// the map.
					if (--((MutableInt) wordIndex.get(word)).count == 0) {
						wordIndex.remove(word);
					}
				}
				return false;
			}
		}
		return !words.isEmpty();
	}

	/**
	 * Clears the whole pane rather than its oldest part; logVerbose calls it once more than
	 * 1,000,000 characters have been logged.
	 */
	final void trimLog() {
		try {
			document.remove(0, this.textLength);
			this.textLength = 0;
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * Applies to later messages only; logVerbose changes size and colour but keeps the font
	 * family.
	 */
	final void setMonospaced(boolean isMonospaced) {
		StyleConstants.setFontFamily(textStyle, isMonospaced ? "Monospaced" : "Dialog");
	}

	@Override
	public final void logWarning(String error, Throwable e) {
		String description = null;
		String cname;
		int lastIndexOfDot = 0;
		if ((lastIndexOfDot = (cname = e.getClass().toString()).lastIndexOf('.') + 1) > 0) {
			int endIndex;
			if ((endIndex = cname.lastIndexOf("Exception")) == -1) { 
				endIndex = cname.lastIndexOf("Error");
			}
			if (lastIndexOfDot < endIndex) {
				description = new StringBuilder(100).append(cname.substring(lastIndexOfDot, endIndex)).append(": ")
						.append(e.getMessage()).toString();
			}
		}
		if (error == null) {
			logVerbose(3, description == null ? "null" : description);
		} else {
			StringBuilder stringBuilder = new StringBuilder(100).append(error);
			if (description != null) {
				stringBuilder.append(": ").append(description);
			}
			logVerbose(3, stringBuilder.toString());
		}
	}

	@Override
	public final void logVerbose(int verbosity, String message) {
		// Style attributes are rebuilt only when the level changes; a level outside 0 to 3 keeps
		// the previous size and colour.
		if (styleLevel != verbosity) {
			switch (verbosity) {
			case 0:
				StyleConstants.setFontSize(textStyle, 15);
				StyleConstants.setForeground(textStyle, headerColor);
				break;
			case 1:
				StyleConstants.setFontSize(textStyle, 12);
				StyleConstants.setForeground(textStyle, Color.BLACK);
				break;
			case 2:
				StyleConstants.setFontSize(textStyle, 12);
				StyleConstants.setForeground(textStyle, Color.BLUE);
				break;
			case 3:
				StyleConstants.setFontSize(textStyle, 12);
				StyleConstants.setForeground(textStyle, Color.RED);
				break;
			}
			styleLevel = verbosity;
		}
		try {
			if (textLength > 1000000) {
				trimLog();
			}

			// Messages are always appended at the end, and the caret is moved there so the pane
			// scrolls to the newest text. Insert and file write failures are ignored.
			document.insertString(textLength, message, textStyle);
			if (logWriter != null) {
				logWriter.write(message);
			}
			this.textLength += message.length();
			textPane.setCaretPosition(this.textLength);
		} catch (Exception e) {
		}
	}

	// Writes word.index, word.db and table.db; each offset in table.db takes
	// 3 bytes, or 4 when bit 7 of the third byte is set.
	final int writeWordIndex() throws Exception {
		int wordCount = 0;

		final int threshold = minWordCount / 10;

		BinaryFile wordIndex = openDataFile(indexDir, "word.index");
		BinaryFile wordDb = openDataFile(indexDir, "word.db");
		BinaryFile offsets = openDataFile(indexDir, "table.db");

		Map.Entry[] entries = new Map.Entry[this.wordIndex.size()];
		int i = 0;
		for (Iterator iterator = this.wordIndex.entrySet().iterator(); iterator.hasNext();) {
			entries[i++] = (Map.Entry) iterator.next();
		}
		Arrays.sort(entries, sortOptions.offset == 0 ? //
				(Comparator) new ReverseKeyComparator()
				: new CollatingKeyComparator());

		for (int j = entries.length; j-- > 0;) {
			Map.Entry entry = entries[j];
			String word = (String) entry.getKey();

			// Each word.index record is a 32-bit pointer into word.db, where the word is followed by
			// a 32-bit pointer into table.db for its offset list.
			wordIndex.writeUInt32(wordDb.file.getFilePointer());
			wordDb.writeUtf8(word);

			wordDb.writeUInt32(offsets.file.getFilePointer()); 
			MutableInt seekPos$wi = (MutableInt) entry.getValue();
			int count = seekPos$wi.count;
			final int[] cells = seekPos$wi.cells;

			// Bounds count before sizing a buffer that allows 4 bytes per offset.
			if (count > 0x20000000) {
				throw new Exception((String) null);
			}
			// The offset count precedes the packed offsets of each list.
			offsets.writeVarInt(count); 
			i = 0;
			byte[] output = new byte[count << 2];
			{
				for (int j2 = 0, n; j2 < count; ++j2) {
					if ((n = cells[j2]) < 0) {
						throw new Exception((String) null);
					}

					// Bytes are little-endian: 0x123456 is written as 56 34 12. For 0x01234567 the
					// third byte is 0x23 with bit 7 set (A3), followed by n >> 23 = 0x02; a reader
					// rebuilds n as b0 | b1 << 8 | (b2 & 127) << 16 | b3 << 23.
					output[i] = (byte) n;

					output[i + 1] = (byte) (n >> 8);

					if (n < 0x800000) {
						output[i + 2] = (byte) ((n >> 16) & 127); 
						i += 3;
					} else {
						output[i + 2] = (byte) ((n >> 16) & 127 | 128); 
						output[i + 3] = (byte) (n >> 23); 
						i += 4;
					}
				}
				offsets.file.write(output, 0, i); 
			}

			if (count > threshold) {
				wordCount++;
			}
		}
		wordIndex.file.close();
		wordDb.file.close();
		offsets.file.close();

		return wordCount;
	}

	/**
	 * Pads on the left to 7 characters using the default locale's grouping, for example "1,234"
	 * gets three spaces.
	 */
	static String formatCount(int count) {
		String formattedNumber = numberFormat.format(count);
		int tabCount;
		if ((tabCount = 7 - formattedNumber.length()) > 0) {
			return new StringBuilder(20).append("       ".substring(0, tabCount)).append(formattedNumber).toString();
		}
		return formattedNumber;
	}

	/**
	 * Starts with a tab and a space, then right-aligns the grouped number in 15 characters and
	 * appends " Byte".
	 */
	static String formatBytes(long byteCount) {
		String formattedByteCount = numberFormat.format(byteCount);

		int tabCount;
		StringBuilder sb = new StringBuilder(50);
		sb.append("\t ");
		if ((tabCount = 15 - formattedByteCount.length()) > 0) {
			sb.append("               ".substring(0, tabCount));
		}
		sb.append(formattedByteCount).append(" Byte");
		return sb.toString();
	}

	static BinaryFile openDataFile(File indexDir, String filename) throws FileNotFoundException {
		File file = new File(indexDir, filename);
		// Any existing file of that name is deleted first; the result is ignored, so a missing
		// file is fine.
		file.delete();
		return new BinaryFile(file);
	}

	final void updateLevel() {
		indexer.setDays(getSelectedLevel());
	}

	/**
	 * Reads the typed number from the IntegerDocument installed by the constructor, with 2 as the
	 * default. Without a text editor it uses the selected Integer, and falls back to 2 when that
	 * fails.
	 */
	private int getSelectedLevel() {
		Component cmp;
		if ((cmp = levelCombo.getEditor().getEditorComponent()) instanceof JTextComponent) {
			int level = ((IntegerDocument) ((JTextComponent) cmp).getDocument()).getIntValueOr(2);
			return level;
		}
		int days;
		try {
			days = (Integer) levelCombo.getSelectedItem();
		} catch (Exception e) {
			days = 2;
		}
		return days;
	}
}
