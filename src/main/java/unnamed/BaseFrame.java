/*
 * Base window for a converter tool. It stacks a subclass-supplied control panel above a split pane
 * and a progress bar. The split pane holds a log pane over a non-wrapping detail pane. It
 * implements the Logger callbacks through which it receives styled messages and progress. Widgets
 * created in initComponents must exist before packAndShow, addListeners and start2 use them.
 * Settings are loaded by applyArguments and written back by exit. The integer state field is
 * shared with subclasses and listeners; setRunState turns it into enabled or disabled controls,
 * and reset returns it to idle.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public abstract class BaseFrame extends JFrame implements Logger {
    private static final Color COLOR_SUCCESS = new Color(31, 181, 59);
    private static final Color COLOR_INFO = new Color(90, 115, 148);
    /**
     * Remembers the bounds of the last closed surf-set dialog; notifyListeners fills it and
     * getConfig hands it out.
     */
    private WindowBounds boundsStore = new WindowBounds();
    /**
     * Count of characters inserted into the log document since the last clearOutput. logAt inserts
     * at this offset and clearOutput removes exactly this many, so the document must only be
     * written through these methods.
     */
    private int logLength = 0;
    private int detailLength = 0;
    protected JTextPane logPane = null;
    protected JTextPane detailPane = null;
    private Document logDocument;
    private Document detailDocument;
    private SimpleAttributeSet logStyle;
    private SimpleAttributeSet detailStyle;
    /**
     * Level of the style last applied to logStyle. Since -1 matches no level, the first logAt with
     * a level from 0 to 3 sets the font and color.
     */
    private int logLevel = -1;
    private int detailLevel = -1;
    private JSplitPane splitPane;
    JButton runButton;
    JComboBox profileCombo;
    SurfSetDialog surfSetDialog = null;
    JButton okButton;
    JButton helpButton;
    private JProgressBar progressBar;
    private ProgressTimer elapsedTimer;
    /**
     * Null unless start2 opened the file named by the "log" setting; while set, text written to
     * both panes is copied into it.
     */
    private BufferedWriter logWriter;
    protected SurfSetSelector settings;
    /**
     * Run state: 0 idle, 1 while StartTask checks the inputs, 2 once a run has launched (isOpen),
     * 3 after OK is pressed during a run.
     */
    int state;

    public BaseFrame(String title) {
        super(title);
        new TextPopupMenu();
        this.logWriter = null;
        this.settings = new SurfSetSelector();
        this.state = 0;
        setIconImages(Icons.icons);
    }

    /**
     * Needs initComponents to have created runButton, profileCombo and helpButton first; otherwise
     * these calls throw NullPointerException.
     */
    public void addListeners() {
        addWindowListener(new WindowCloseListener(this));
        this.runButton.addActionListener(new RunListener(this));
        this.profileCombo.addActionListener(new ProfileSelectListener(this));
        this.helpButton.addActionListener(new HelpListener(this));
    }

    /**
     * Adds the control panel, split pane and progress bar, then sizes the frame from the screen
     * and its packed height. It then places the frame, restores the divider position and shows it.
     * Requires initComponents to have built the panes and progress bar.
     */
    final void packAndShow(JPanel panel) {
        JScrollPane logScroll;
        (logScroll = new JScrollPane(this.logPane)).setBorder(BorderFactory.createEmptyBorder());
        JScrollPane detailScroll;
        (detailScroll = new JScrollPane(this.detailPane)).setBorder(BorderFactory.createEmptyBorder());
        detailScroll.getViewport().setBackground(Color.WHITE);
        this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, logScroll, detailScroll);
        Container contentPane;
        (contentPane = getContentPane()).setLayout(new BorderLayout());
        contentPane.add(panel, BorderLayout.NORTH);
        contentPane.add(this.splitPane, BorderLayout.CENTER);
        contentPane.add(this.progressBar, BorderLayout.SOUTH);
        pack();
        WindowBounds bounds = this.settings.bounds;
        pack();
        int width;
        int height;
        try {
            DisplayMode displayMode;
            // The screen size comes from the display mode, else from the toolkit, and finally a
            // fixed 800 by 600 if both throw.
            width = (displayMode = getGraphicsConfiguration().getDevice().getDisplayMode()).getWidth();
            height = displayMode.getHeight();
        } catch (Throwable ignore) {
            try {
                Dimension screenSize;
                width = (screenSize = getToolkit().getScreenSize()).width;
                height = screenSize.height;
            } catch (Throwable ignore2) {
                width = 800;
                height = 600;
            }
        }
        // The frame may take at most 85% of each screen dimension, e.g. 918 pixels of a
        // 1080-pixel-high screen.
        int maxWidth = (int) (width * 0.85);
        int maxHeight = (int) (height * 0.85);
        getWidth();
        int frameHeight;
        if ((frameHeight = getHeight()) > maxHeight) {
            frameHeight = maxHeight;
        }
        // the frame width follows the screen's aspect ratio unless stored bounds override it
        double ratio;
        int frameWidth;
        // A 1920 by 1080 screen has a ratio of about 1.78, so a 500-pixel height gives a width of
        // 500 / 0.56 = 892. A portrait 1080 by 1920 screen (ratio 0.56) gives 500 / 1.4 = 357.
        if ((ratio = (double) width / height) < 0.75) {
            frameWidth = (int) (frameHeight / 1.4);
        } else if (ratio < 0.9) {
            frameWidth = (int) (frameHeight / 1.25);
        } else if (ratio < 1.2) {
            frameWidth = frameHeight;
        } else {
            frameWidth = (int) (frameHeight / 0.56);
        }
        if (frameWidth > maxWidth) {
            frameWidth = maxWidth;
        }
        // Integer.MIN_VALUE marks a stored bound as unset. Set values replace the computed size
        // without clamping, so they are not limited to 85% of the screen.
        if (bounds.width != Integer.MIN_VALUE) {
            frameWidth = bounds.width;
        }
        if (bounds.height != Integer.MIN_VALUE) {
            frameHeight = bounds.height;
        }
        setSize(frameWidth, frameHeight);
        try {
            // The frame is centred vertically and clamped at the top edge.
            int y;
            if ((y = height / 2 - frameHeight / 2) < 0) {
                y = 0;
            }
            // The frame sits 30 pixels from the left unless that would overrun the screen. Then it
            // is pushed flush to the right edge, or to 0 if it is wider than the screen. E.g.
            // screen 1920, frame 1900: x becomes 20.
            int x = 30;
            if (frameWidth + 30 > width && (x = width - frameWidth) < 0) {
                x = 0;
            }
            if (bounds.x != Integer.MIN_VALUE) {
                x = bounds.x;
            }
            if (bounds.y != Integer.MIN_VALUE) {
                y = bounds.y;
            }
            setLocation(x, y);
        } catch (Throwable ignore3) {
        }
        // settings.width holds the divider position saved by exit.
        this.splitPane.setDividerLocation(this.settings.width);
        setVisible(true);
    }

    /**
     * Shows a single-selection, directories-only open dialog starting in the parent of file, and
     * returns the chosen directory, or null on cancel. file must not be null, because
     * getParentFile is called on it outside the try.
     */
    protected final File chooseFile(File file, int messageId) {
        try {
            file.getCanonicalFile();
        } catch (Exception ignore) {
        }
        JFileChooser chooser;
        (chooser = new JFileChooser(file.getParentFile())).setDialogTitle(Messages.getMessage(messageId));
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    /**
     * Moves focus on before disabling so keyboard focus does not stay on a disabled control. Text
     * components also get white or TreeDialog.lightBackground to match the enabled state.
     */
    protected static void setControlEnabled(JComponent component, boolean enabled) {
        if (!enabled && component.hasFocus()) {
            component.transferFocus();
        }
        component.setEnabled(enabled);
        if (component instanceof JTextComponent) {
            component.setBackground(enabled ? Color.WHITE : TreeDialog.lightBackground);
        }
    }

    /**
     * Loads the saved settings first, then applies the argument map with loadSettings. The map is
     * kept as settings.settings for later lookups such as "log", "start" and "exit".
     */
    public final void applyArguments(PropertyMap arguments) {
        UtilityConfig utilityConfig = new UtilityConfig();
        SurfSetSelector settings = this.settings;
        utilityConfig.loadVersioned(UtilityConfig.utilityDir, "MM3-WebAssistant.convert", "MM3-WebAssistant Convert ", 1, settings);
        // When a run is requested with a target archive but no isTest flag, isTest defaults to
        // false before the arguments are applied.
        if (arguments.containsKey("start") && !arguments.containsKey("isTest") && arguments.containsKey("targetCacheArchive")) {
            arguments.put("isTest", Boolean.FALSE);
        }
        UtilityConfig.loadSettings(arguments, this.settings);
        this.settings.settings = arguments;
        this.settings.applySelection();
    }

    /**
     * Creates the shared widgets. Subclasses call this first and then add their own controls; it
     * must run before packAndShow, addListeners or any logging.
     */
    public void initComponents() {
        this.logPane = new JTextPane();
        this.logPane.setBorder(BorderFactory.createEmptyBorder());
        this.logPane.setText("");
        this.logDocument = this.logPane.getDocument();
        this.logStyle = new SimpleAttributeSet();
        this.detailPane = new NoWrapTextPane();
        this.detailPane.setBorder(BorderFactory.createEmptyBorder());
        this.detailPane.setText("");
        this.detailDocument = this.detailPane.getDocument();
        this.detailStyle = new SimpleAttributeSet();
        this.runButton = PlatformFlags.isMac ? new JButton() : new CompactButton();
        this.runButton.setRolloverEnabled(true);
        this.runButton.setIcon(Icons.getIcon(36));
        this.profileCombo = new JComboBox(SurfSetSelector.app.console);
        this.helpButton = new CompactButton(Icons.getIcon(60), (byte) 0);
        this.helpButton.setOpaque(false);
        this.helpButton.setToolTipText(Messages.getMessage(1006));
        this.helpButton.setRolloverEnabled(true);
        this.progressBar = new JProgressBar();
        this.progressBar.setString("");
        this.progressBar.setStringPainted(true);
    }

    protected abstract void populate();

    /**
     * Sets the progress range to 0..max and clears the bar text. A positive max also starts a
     * ProgressTimer thread that shows elapsed time; zero or a negative max starts none.
     */
    @Override
    public final void setLevel(int max) {
        this.progressBar.setMinimum(0);
        this.progressBar.setMaximum(max);
        this.progressBar.setString("");
        if (max > 0) {
            this.elapsedTimer = new ProgressTimer(this.progressBar);
            this.elapsedTimer.start();
        }
    }

    /**
     * True only while state is 2, the running state.
     */
    @Override
    public final boolean isOpen() {
        if (this.state == 2) {
            return true;
        }
        return false;
    }

    /**
     * Returns the controls to idle and stops the elapsed-time thread through its volatile flag; it
     * ends after its current sleep. It then empties the bar. With an "exit" argument the
     * application saves and quits, so a run started from the command line ends the program.
     */
    @Override
    public final void reset() {
        setRunState(0);
        if (this.elapsedTimer != null) {
            this.elapsedTimer.stopped = true;
            System.currentTimeMillis();
            this.elapsedTimer = null;
        }
        this.progressBar.setValue(0);
        this.progressBar.setString("");
        if (this.settings.settings.containsKey("exit")) {
            exit();
        }
    }

    /**
     * Writes the initial pane text through populate, then opens the optional log file. The message
     * is logged after the writer is assigned, so on success it is also the first text in the file.
     * On failure it appears in red and the writer stays null. A "start" argument clicks OK in
     * code, so okButton must already exist.
     */
    public final void start2() {
        populate();
        String logFile;
        if ((logFile = this.settings.settings.getString("log", null)) != null) {
            String logMessage = new StringBuilder(20).append("\n\nLogFile: ").append(logFile).toString();
            try {
                this.logWriter = new BufferedWriter(new FileWriter(logFile));
                logAt(1, logMessage);
            } catch (Exception e) {
                this.logWriter = null;
                logAt(0, logMessage);
                IoUtils.printError(logMessage, e);
            }
        }
        if (this.settings.settings.containsKey("start")) {
            this.okButton.doClick();
        }
    }

    /**
     * Closes the log file, stores the frame bounds and divider position in the settings, and saves
     * them. It then ends the JVM with status 130; both window closing and reset with "exit" end
     * here.
     */
    final void exit() {
        setVisible(false);
        dispose();
        if (this.logWriter != null) {
            try {
                this.logWriter.flush();
                this.logWriter.close();
            } catch (Exception ignore) {
            }
        }
        this.settings.bounds.setFromRectangle(getBounds());
        this.settings.width = this.splitPane.getDividerLocation();
        UtilityConfig utilityConfig = new UtilityConfig();
        SurfSetSelector settings = this.settings;
        utilityConfig.saveVersioned(UtilityConfig.utilityDir, "MM3-WebAssistant.convert", "MM3-WebAssistant Convert ", 1, settings);
        System.exit(130);
    }

    abstract String getLabel();

    abstract void setRunState(int state);

    @Override
    public final void setLimit(int value) {
        this.progressBar.setValue(value);
    }

    @Override
    public final void notifyListeners() {
        // surfSetDialog must be non-null here, i.e. the dialog RunListener created is still
        // referenced.
        this.runButton.setEnabled(true);
        // Keeps the closed surf-set dialog's bounds for reuse and lets the run button open a new
        // one.
        this.boundsStore.setFromRectangle(this.surfSetDialog.getBounds());
        this.surfSetDialog = null;
    }

    @Override
    public final SurfSetSelector getFormatter() {
        return this.settings;
    }

    /**
     * Ignores its argument; output reaches the panes only through logAt, logWithTag and logError.
     */
    @Override
    public final void log(Object message) {
    }

    /**
     * Appends a short exception name and the exception's message to message and logs the result in
     * red.
     */
    @Override
    public final void logError(String message, Throwable e) {
        StringBuilder builder;
        (builder = new StringBuilder(100)).append(message);
        String className;
        int start;
        // short exception name: simple class name without the "Exception"/"Error" suffix
        if ((start = (className = e.getClass().toString()).lastIndexOf(46) + 1) > 0) {
            int lastIndexOf;
            if ((lastIndexOf = className.lastIndexOf("Exception")) == -1) {
                lastIndexOf = className.lastIndexOf("Error");
            }
            if (start < lastIndexOf) {
                builder.append(className.substring(start, lastIndexOf)).append(": ").append(e.getMessage());
            }
        }
        logAt(0, builder.toString());
    }

    /**
     * Removes everything inserted through logAt and logWithTag and resets both offsets. Each pane
     * is cleared in its own try, so a failure on one still clears the other.
     */
    protected final void clearOutput() {
        try {
            this.logDocument.remove(0, this.logLength);
            this.logLength = 0;
        } catch (Exception ignore) {
        }
        try {
            this.detailDocument.remove(0, this.detailLength);
            this.detailLength = 0;
        } catch (Exception ignore) {
        }
    }

    /**
     * Appends message to the log pane in the level's color at 12 points: 0 red, 1 black, 2
     * COLOR_SUCCESS, 3 COLOR_INFO. The style is rebuilt only when the level changes. An unknown
     * level keeps the previous colors but is still recorded as current.
     */
    @Override
    public final void logAt(int level, String message) {
        if (this.logLevel != level) {
            switch (level) {
                case 0: {
                    StyleConstants.setFontSize(this.logStyle, 12);
                    StyleConstants.setForeground(this.logStyle, Color.RED);
                    break;
                }
                case 1: {
                    StyleConstants.setFontSize(this.logStyle, 12);
                    StyleConstants.setForeground(this.logStyle, Color.BLACK);
                    break;
                }
                case 2: {
                    StyleConstants.setFontSize(this.logStyle, 12);
                    StyleConstants.setForeground(this.logStyle, COLOR_SUCCESS);
                    break;
                }
                case 3: {
                    StyleConstants.setFontSize(this.logStyle, 12);
                    StyleConstants.setForeground(this.logStyle, COLOR_INFO);
                    break;
                }
            }
            this.logLevel = level;
        }
        try {
            // Inserts at the tracked end offset and copies the text to the log file if one is
            // open. It then advances the offset and moves the caret to the end; any exception
            // silently skips the remaining steps.
            this.logDocument.insertString(this.logLength, message, this.logStyle);
            if (this.logWriter != null) {
                this.logWriter.write(message);
            }
            this.logLength += message.length();
            this.logPane.setCaretPosition(this.logLength);
        } catch (Exception ignore) {
        }
    }

    /**
     * True when the last style applied to the detail pane was level 1.
     */
    @Override
    public final boolean isClosed() {
        if (this.detailLevel == 1) {
            return true;
        }
        return false;
    }

    /**
     * Works like logAt but on the detail pane, with its own style cache and offset; the text also
     * goes to the shared log file.
     */
    @Override
    public final void logWithTag(int level, String message) {
        if (this.detailLevel != level) {
            switch (level) {
                case 0: {
                    StyleConstants.setFontSize(this.detailStyle, 12);
                    StyleConstants.setForeground(this.detailStyle, Color.RED);
                    break;
                }
                case 1: {
                    StyleConstants.setFontSize(this.detailStyle, 12);
                    StyleConstants.setForeground(this.detailStyle, Color.BLACK);
                    break;
                }
                case 2: {
                    StyleConstants.setFontSize(this.detailStyle, 12);
                    StyleConstants.setForeground(this.detailStyle, COLOR_SUCCESS);
                    break;
                }
                case 3: {
                    StyleConstants.setFontSize(this.detailStyle, 12);
                    StyleConstants.setForeground(this.detailStyle, COLOR_INFO);
                    break;
                }
            }
            this.detailLevel = level;
        }
        try {
            this.detailDocument.insertString(this.detailLength, message, this.detailStyle);
            if (this.logWriter != null) {
                this.logWriter.write(message);
            }
            this.detailLength += message.length();
            this.detailPane.setCaretPosition(this.detailLength);
        } catch (Exception ignore) {
        }
    }

    /**
     * Hands out the surf-set dialog bounds saved by notifyListeners.
     */
    @Override
    public final WindowBounds getConfig() {
        return this.boundsStore;
    }

    static {
        // Touches TextFields.instance and the default NumberFormat so both are initialised when
        // BaseFrame loads, before any frame is built.
        TextFields instance = TextFields.instance;
        NumberFormat.getInstance();
    }
}
