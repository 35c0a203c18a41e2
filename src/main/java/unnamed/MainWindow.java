/*
 * Builds and drives the application's main Swing window: a singleton frame whose top panel holds
 * surf-mode, reload-interval, surf-set, option, cache, mirror and filter controls, optional log
 * toggles with their text areas, and a status bar at the bottom. The window state is loaded from a
 * versioned configuration file when the singleton is constructed and written back by saveSettings
 * before the process exits. rebuildLayout must run before rebuildLayoutPanels, since the first
 * creates every control and the second only places them. After that, refreshControls pushes the
 * current profile into the controls and the system tray. The log-append methods add text to one of
 * three text areas, clearing an area once its message count passes 1000. Mouse and focus events on
 * any control rewrite the status label through updateStatus.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;

import de.mm3.webassistant.gui.TrayMenuMac;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Main application window.
 */
public final class MainWindow extends MessageLogger implements ActionListener,FocusListener,MouseListener,Logger {
	/** The main frame. */
	public JFrame mainFrame;
	/** The minimal frame width. */
	private int minWidth=100;
	/** The minimum frame height. */
	private int minHeight=50;
	/** The selected profile. */
	public Profile profile;
	/** The settings changed by the window. */
	public WindowState settings2=new WindowState(); 

	/** The surf mode action. */
	public Action surfToggleAction;

	/** The surf mode button. */
	public JToggleButton surfModeButton;

	/** The surf mode label. */
	private JLabel surfModeLabel;

	/** The secondary mode label. */
	private JLabel secondaryModeLabel;

	/** The primary mode action. */
	private Action primaryModeAction;

	/** The secondary mode action. */
	private Action secondaryModeAction;

	/** The primary mode combo. */
	public JComboBox primaryModeCombo;

	/** The secondary mode combo. */
	public JComboBox secondaryModeCombo;

	/** The no event const. */
	public static final ActionEvent NO_EVENT=new ActionEvent(new Object(),-1,null);

	/** The option action. */
	public Action optionAction;

	/** The option button. */
	private JButton optionButton;

	/** The selector. */
	public PreferencesFrame selectorDialog;

	/** The prefetch action. */
	public Action surfSetAction;

	/** The prefetch button. */
	private JButton surfSetButton;

	/** The surf set combo. */
	JComboBox surfSetCombo;

	/** The pending window. */
	SurfSetDialog surfSetDialog;

	/** The cache button. */
	private JButton cacheButton;

	/** The mirror action. */
	public Action mirrorAction;

	/** The mirror button. */
	private JButton mirrorButton;

	/** The progress dialog. */
	private MirrorConfigPanel progressDialog;

	/** The advertising filter button. */
	private JToggleButton advertisingFilterButton;

	/** The session filter button. */
	private JToggleButton sessionFilterButton;

	/** The lock action. */
	public Action lockAction;

	/** The lock button. */
	public JToggleButton lockButton;

	/** The lock text. */
	private String lockText=null;

	/** The clear log button. */
	private JButton clearLogButton;

	/** The request log toggle. */
	private JToggleButton requestLogToggle;

	/** The response log toggle. */
	private JToggleButton responseLogToggle;

	/** The error log toggle. */
	private JToggleButton errorLogToggle;

	/** The request log area. */
	JTextArea requestLogArea;

	/** The response log area. */
	JTextArea responseLogArea;

	/** The error log area. */
	JTextArea errorLogArea;

	/** The request log scroll. */
	private JScrollPane requestLogScroll;

	/** The response log scroll. */
	private JScrollPane responseLogScroll;

	/** The error log scroll. */
	private JScrollPane errorLogScroll;

	/** The request log count. */
	private int requestLogCount=0;

	/** The response log count. */
	private int responseLogCount=0;

	/** The error log count. */
	private int errorLogCount=0;

	/** The center panel. */
	private JPanel centerPanel;

	/** The status label. */
	private JLabel statusLabel;

	/** The status key. */
	String statusKey="";

	/** The bottom panel. */
	private JPanel bottomPanel;

	/** The top panel. */
	private JPanel topPanel;

	/** The protocol frame. */
	JFrame protocolFrame=null;

	/** The protocol area. */
	public JTextArea protocolArea;

	/** The content container. */
	private Container contentContainer;

	/** The system tray. */
	TrayControllerBase systemTray;

	/** The extension panel. */
	private JComponent extensionPanel;

	/** The refresh intervals. */
	public static final FlaggedKey refreshIntervals[]={
		new FlaggedKey(1L,1059),
		new FlaggedKey(0L,1057),
		null,
		new FlaggedKey(1*60*1000L,1055),
		new FlaggedKey(5*60*1000L,1054),
		new FlaggedKey(10*60*1000L,1053),
		new FlaggedKey(30*60*1000L,1052),
		new FlaggedKey(60*60*1000L,1051),
		new FlaggedKey(6L*60*60*1000L,1050),
		new FlaggedKey(12L*60*60*1000L+5*60*1000L,1049),    
		new FlaggedKey(24L*60*60*1000L,1048),    
		new FlaggedKey(7L*24*60*60*1000L,1047),    
		new FlaggedKey(4L*7*24*60*60*1000L,1046),    
		null,
		new FlaggedKey(120L*4*7*24*60*60*1000L,1044),    
	};    

	/** The Constant responseLogColor. */
	public static final Color responseLogColor=new Color(90, 115, 148);

	/** The Constant requestLogColor. */
	public static final Color requestLogColor=new Color(31, 181, 59);

	/** The Constant errorLogColor. */
	public static final Color errorLogColor=new Color(203, 3, 86);


	// Factory methods  * * * * * * * *  * * * * * * * * * * * * * * * * * * * * * * *  * * * * * * * * * *  *                    ==

	/**
	 * Returns the singleton instance.
	 *
	 * @return the single instance of MainWindow
	 */
	public static MainWindow getInstance() {
		// The instance is created lazily on the first call. The shared field is held by the
		// superclass with a wider type, which is why the result is cast back.
		if (instance==null)
			instance=new MainWindow();
		// Each later call returns the same object, so every caller shares one frame and one set of
		// controls.
		return (MainWindow)instance;
	}   

	// Ctor * * * *  * * * * * * * * * * * * * * * * * * * * * * * * * * * *  * * * ** * * * * * * * * * * * *       *      =    

	/**
	 * Instantiates a new main window.
	 */
	//@formatter:off
	private MainWindow() {
		//----Initialize main window etc.----
		this.mainFrame=new JFrame(new StringBuilder(30-1)
                    .append(PlatformFlags.isMac && AppFeatures.extendedUi 
                                    ?"MM3-WebAssistant "
                                    :"WebAssistant "
                    )
                    .append(AppFeatures.versionName)
            .toString()
		);
		// The profile reference is the same object that settings.settings holds, so the window
		// starts on whatever profile was current at construction time.
		this.profile=settings.settings;
		//----Load MM3-WebAssistant window settings (size, position etc)----
        MainMenuCodec codec=new MainMenuCodec();
        // A local alias for the field. The codec fills this object in place, so values such as x
        // and y are ready before rebuildLayout reads them.
        WindowState settings2=this.settings2;
        // Reads the saved window state from the config directory using format version 1.
        // saveSettings writes the same file name, header and version, so the two calls must stay
        // in step.
        codec.loadVersioned(MainMenuCodec.configDir,"MM3-WebAssistant.gui","MM3-WebAssistant Gui ",1,settings2);
        //----Add window listener----
        mainFrame.addWindowListener(new MainWindowAdapter(this));
        //----Add keyboard shortcuts----
		try {
        	// Both key bindings are placed on the content pane's WHEN_IN_FOCUSED_WINDOW map, so
        	// they fire whichever child has focus. Any failure here is swallowed, so building the
        	// window continues without the shortcuts.
        	JComponent rootPane=(JComponent)mainFrame.getContentPane();
        	// F1 with no modifiers is mapped to the "help" action key.
        	rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0),"help");
        	// Shift+Meta+Minus is mapped to the same "help" key, giving a second shortcut on
        	// keyboards where Meta is the command modifier.
        	rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,InputEvent.SHIFT_MASK|InputEvent.META_MASK),"help");
            // Both keystrokes resolve through the action map to a single StopAction bound to this
            // window.
            rootPane.getActionMap().put("help",new StopAction(this));
        }
        catch(Throwable t) {}
	}//@formatter:on

	// user interface handling  * * * * *  * * * * * * * *  * * * * * * * * * *  * * * * * * * * * * * * * * * * * *  * * * * * * * * * * * * * * * 

	/**
	* Saves all user settings and shuts down.
	*/
	public final void saveSettings() {
        //----Copy GUI position----
        if (selectorDialog!=null)
        	settings2.preferencesBounds.setFromRectangle(selectorDialog.getBounds());
        // Dialog bounds are copied only for dialogs that still exist. notifyListeners also saves
        // the surf set bounds at the moment that dialog is released.
        if (surfSetDialog!=null)
            settings2.surfSetBounds.setFromRectangle(surfSetDialog.getBounds());
        // This redeclaration shadows the field with the same object, so all of the writes below
        // still land in this.settings2.
        WindowState settings2=this.settings2;
        Point location;
		// The null check guards the assignment, so x and y keep their loaded values if no location
		// is returned.
		if ((location=mainFrame.getLocation())!=null) {
			settings2.x=location.x;
			settings2.y=location.y;
		}
        //----Save MM3-WebAssistant window settings (incl. position etc)----
        MainMenuCodec codec=new MainMenuCodec();
        // Reassigns the alias to the same field object before saving.
        settings2=this.settings2;
        // Writes the state under the same name, header and version 1 that the constructor loads,
        // so position and dialog bounds are restored on the next start.
        codec.saveVersioned(MainMenuCodec.configDir,"MM3-WebAssistant.gui","MM3-WebAssistant Gui ",1,settings2);
        // Control does not come back from here, because shutdown ends the process.
        shutdown();
	}
	
	/**
	 * Shuts down.
	 */
	public final void shutdown() {
        //----Flush loggers----
        try {
        // Both writers are flushed inside a single try block, so an IOException from the history
        // writer skips the flush of the log writer.
        if (settings.historyWriter!=null)
            settings.historyWriter.flush();
        // The flush happens before System.exit, because buffered writer contents are not written
        // out automatically at exit.
        if (settings.logWriter!=null)
            settings.logWriter.flush();
        }
        catch (IOException e) {}
        //----Dispose main window----
        mainFrame.dispose();
        //----Save surf set meta data----
        SurfSetMetaConfig surfSetMeta=new SurfSetMetaConfig();
        // Surf set metadata is saved under the name of the current profile taken from settings.
        surfSetMeta.saveMeta(new StringBuilder().append(settings.settings.name));        
        //----Uninstall tray icon----
        if (systemTray!=null)
            systemTray.uninstall();
        //----Exit----
        System.exit(130);
	}

	/**
	 * Handles the log and filter buttons.
	 *
	 * @param e the action event
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Sources are matched by identity against the button fields. Controls created by other
		// factories use their own listeners and never reach this method.
		Object source=e.getSource();
		// Nothing happens unless the extended UI is active. The cache and filter branches
		// additionally need the advanced UI.
		if (AppFeatures.extendedUi) {
	        // Each log toggle stores its state in settings first, then rebuilds the centre split
	        // pane from the three flags, then adjusts the frame size to fit the new content.
	        if (requestLogToggle==source) {
	            settings.logBrowser=requestLogToggle.isSelected();
	            updateSplitPane();
	            resizeWindow();
	        }
	        else if (responseLogToggle==source) {
	            settings.logPrefetch=responseLogToggle.isSelected();
	            updateSplitPane();
	            resizeWindow();
	        }
	        else if (errorLogToggle==source) {
	            settings.logErrors=errorLogToggle.isSelected();
	            updateSplitPane();
	            resizeWindow();
	        }
	        else if (clearLogButton==source) {
	            // Clears all three log areas and the protocol window's area, if that exists,
	            // without touching the log flags or the layout.
	            requestLogArea.setText("");
	            responseLogArea.setText("");
	            errorLogArea.setText("");
	            if (protocolArea!=null)
	                protocolArea.setText("");
	            // The counters are reset together with the text, so the 1000-message limit in the
	            // log methods counts again from zero.
	            requestLogCount=0;
	            responseLogCount=0;
	            errorLogCount=0;
	            // Also resets the shared Fetcher instance counter.
	            Fetcher.instanceCount=0;
	        }
	        else
		        if (AppFeatures.advancedUi) {
			        // The cache button resets activity state: the speed meter's tick count is set
			        // to 1 when that panel is in use, then the shared task queue and the
			        // connection tracker are emptied.
			        if (cacheButton==source) {
		                if (extensionPanel instanceof SpeedMeterPanel)
		                    ((SpeedMeterPanel)extensionPanel).tickCount=1;
		                // The queued tasks are cleared and the active count is zeroed directly on
		                // the shared TaskQueue instance.
		                TaskQueue queue=TaskQueue.INSTANCE;
		                queue.tasks.clear();
		                queue.activeCount=0;
		                // Zeroes the tracker's byte total and empties its set of active keys.
		                ConnectionTracker tracker=settings.connectionTracker;
		                tracker.totalBytes=0;
		                tracker.activeKeys.clear();
			        }
			        else 
				        if (advertisingFilterButton==source) {
				            // Filter toggles write straight into the current profile.
				            // refreshControls later reads the same fields to set the buttons back.
				            profile.setUseAdFilter(advertisingFilterButton.isSelected());
				        }
				        else if (sessionFilterButton==source) {
				            profile.setUseSessionFilter(sessionFilterButton.isSelected());
				        }
		        }
	    }
	}
	
	/// MessageLog methods ------------------------------------------------------------------------------------------------

    /**
     * Appends to the request log.
     *
     * @param msg the msg
     */
    @Override
    public final void logInfo(String msg) {
        // The check happens before the append. After 1001 messages the count is 1001, so the next
        // call clears the area and appends, leaving the count at 1. An area therefore holds at
        // most 1001 messages, counted by calls rather than by lines.
        if (requestLogCount>1000) {
            requestLogArea.setText("");
            requestLogCount=0;
        }
        // The message is appended as given, with no newline added.
        requestLogArea.append(msg);
        ++requestLogCount;
        // Moving the caret to the end is queued on the event thread, so it runs after the text
        // model has been updated.
        SwingUtilities.invokeLater(new EditorCaretToEndTask(this));
    }
    
    /**
     * Appends to the error log.
     *
     * @param msg the msg
     */
    @Override
    public final void logWarning(String msg) {
        // Same rule as the request log: the error area is cleared once its count exceeds 1000.
        if (errorLogCount>1000) {
            errorLogArea.setText("");
            errorLogCount=0;
        }
        errorLogArea.append(msg);
        ++errorLogCount;
        SwingUtilities.invokeLater(new LogCaretToEndTask(this));
    }
    
    /**
     * Appends to the response log.
     *
     * @param msg the msg
     */
    @Override
    public final synchronized void logError(String msg) {
        // This method writes into responseLogArea and is the only one of the three that is
        // synchronized on the window.
        if (responseLogCount>1000) {
            responseLogArea.setText("");
            responseLogCount=0;
        }
        responseLogArea.append(msg);
        ++responseLogCount;
        SwingUtilities.invokeLater(new OutputCaretToEndTask(this));
    }
    
	// GUI building  * * * * * * * * * * * ** * * * * * * ** * * * * * * ** * * * * * * ** * * * * * * ** * * * * * * * * * *    _

	private JToggleButton createToggleButton(int icon,boolean select,int tipKey) {
		// The icon id and the tooltip message key are passed together, so the icon carries the
		// message as its description.
		ImageIcon icn=Icons.getIconWithDescription(icon,tipKey);
		JToggleButton button;
		// Mac gets a plain JToggleButton, while other platforms get the BorderedToggleButton
		// subclass. rebuildLayout later replaces the UI of these buttons off Mac.
		if (PlatformFlags.isMac)
			button=new JToggleButton(icn,select);
		else 
			button=new BorderedToggleButton(icn,select);
	    // The accessible name is the same message text that is used for the icon description.
	    TextFields.instance.setAccessibleNameAndDescription((Component)button,Messages.getMessage(tipKey),(String)null);
	    button.addActionListener(this);
	    button.addMouseListener(this);
	    button.addFocusListener(this);
	    button.setOpaque(false);
	    button.setBorderPainted(PlatformFlags.isMac || !PlatformFlags.isMac);
		return button;
	}	
	/**
	 * Buttons made here have no Action, so their clicks arrive in actionPerformed and are matched
	 * there by identity.
	 */
	private JButton createIconButton(Icon icon) {
		JButton button;
		if (PlatformFlags.isMac)
			button=new JButton(icon);
		else 
			button=new CompactButton(icon,(byte)0);
		button.addActionListener(this);
		button.addMouseListener(this);
		button.addFocusListener(this);
		button.setRolloverEnabled(true);
		return button;
	}

	/**
	 * Clicks on these buttons are handled by the given Action, so this window is added only as a
	 * mouse and focus listener, for status-bar updates.
	 */
	private JButton createActionButton(Action action,int icon,int tipKey) {
		JButton button;
		if (PlatformFlags.isMac)
			button=new JButton(action);
		else 
			button=new CompactButton(action);
		// The icon is set after construction, so it replaces any icon the Action supplies.
		button.setIcon(Icons.getIconWithDescription(icon,tipKey));
		TextFields.instance.setAccessibleNameAndDescription((Component)button, Messages.getMessage(tipKey),(String)null);
		button.addMouseListener(this);
		button.addFocusListener(this);
		button.setRolloverEnabled(true);
		return button;
	}
	

    /**
     * Creates the window components.
     */
    public final void rebuildLayout() {
		//----Set main frame elements----
		mainFrame.setLocation(settings2.x,settings2.y);
		// The frame is placed at the position loaded by the constructor.
		mainFrame.setIconImages(Icons.icons);
		//----Create top panel elements----
        surfToggleAction=new ToggleDescriptionAction(this);
        // surfModeButton is typed as JToggleButton, so it can hold either checkbox variant.
        if (PlatformFlags.isMac)
        	surfModeButton=new JCheckBox(surfToggleAction);
        else 
        	surfModeButton=new RolloverCheckBox(surfToggleAction);
        // The unselected icon's description depends on whether the profile is online. The selected
        // icon always uses key 1065.
        int iconDescription=profile.online
        										?1065
        										:1064;
		// The icon is chosen once from profile.online at build time. refreshControls changes only
		// the selection, not this description.
		surfModeButton.setIcon(Icons.getIconWithDescription(33,iconDescription));
		// The selected icon always uses key 1065, whatever the profile state was at build time.
		surfModeButton.setSelectedIcon(Icons.getIconWithDescription(34,1065));
		surfModeButton.getAccessibleContext().setAccessibleDescription(Messages.getMessage(iconDescription));
        surfModeButton.setOpaque(false);
        surfModeButton.addMouseListener(this);
        surfModeButton.addFocusListener(this);

        // The labels get only a mouse listener, so hovering over them updates the status bar
        // through updateStatus.
        surfModeLabel=new JLabel(Icons.getIcon(16));
        surfModeLabel.addMouseListener(this);
        
        secondaryModeLabel=new JLabel(Icons.getIcon(35));
        secondaryModeLabel.addMouseListener(this);
        
        // Each combo gets its own selection action bound to this window.
        primaryModeAction=new ComboSelectionAction(this);
        secondaryModeAction=new SecondaryComboSelectionAction(this);
        
		// Both combos are built over the same refreshIntervals table. refreshControls selects an
		// entry by matching the profile's reload time against the FlaggedKey values. For example,
		// 12L*60*60*1000L+5*60*1000L evaluates to 43,200,000 + 300,000 = 43,500,000.
		primaryModeCombo=new JComboBox(new EntryComboModel(0,refreshIntervals));
		primaryModeCombo.setRenderer(new SeparatorAwareRenderer(primaryModeCombo.getRenderer()));
		// A limit of 15 rows equals the length of refreshIntervals, including its two null slots,
		// so the whole list fits in the popup without scrolling.
		primaryModeCombo.setMaximumRowCount(15);
		primaryModeCombo.addActionListener(primaryModeAction);
		// The hover listener is attached to the combo's first child component rather than to the
		// combo itself, so the hover status also applies when the pointer is over that part.
		primaryModeCombo.getComponent(0).addMouseListener(new ComboHoverListener(this,primaryModeCombo));
		primaryModeCombo.addFocusListener(this);
		secondaryModeCombo=new JComboBox(new EntryComboModel(0,refreshIntervals));
		secondaryModeCombo.setRenderer(new SeparatorAwareRenderer(secondaryModeCombo.getRenderer()));
		secondaryModeCombo.setMaximumRowCount(15);
		secondaryModeCombo.addActionListener(secondaryModeAction);
		secondaryModeCombo.getComponent(0).addMouseListener(new ComboHoverListener(this,secondaryModeCombo));
		secondaryModeCombo.addFocusListener(this);
		
		// The option and surf set buttons are both Action-backed. showOptions and notifyListeners
		// toggle the enabled state of these Actions.
		optionAction=new DeferredInvokeAction(this);
		optionButton=createActionButton(optionAction,50,1031);
		
		surfSetAction=new ShowWindowAction(this);
		surfSetButton=createActionButton(surfSetAction,36,993);

		// The combo is filled from settings.console.
		surfSetCombo=new JComboBox(settings.console);
		surfSetCombo.addActionListener(new SelectionActionListener(this));
		surfSetCombo.setMaximumRowCount(20);
		surfSetCombo.getComponent(0) .addMouseListener(new ComboHoverListener(this,surfSetCombo));
        surfSetCombo.addFocusListener(this);

        // The cache button's icon is an AccessibleIconOwner. refreshControls repaints this button
        // whenever the profile changes.
        cacheButton=createIconButton(new AccessibleIconOwner());

        mirrorAction=new UpdateAction(this);        
        mirrorButton=createActionButton(mirrorAction,38,285);
		
		// The initial selection of both filter toggles comes from the profile present at build
		// time.
		advertisingFilterButton=createToggleButton(48,profile.useAdFilter,0x368);
		sessionFilterButton=createToggleButton(49,profile.useSessionFilter,0x35f);
        
        //----Create top panel elements------
        lockAction=new ToolbarCommandAction(this);
        // The lock button is not placed in the layout here. refreshSurfSetButton swaps it into
        // cell (7,1) in place of surfSetButton while cache directories are pending.
        if (PlatformFlags.isMac)
        	lockButton=new JToggleButton(lockAction);
        else
        	lockButton=new BorderedToggleButton(lockAction);
        lockButton.setIcon(Icons.getIcon(56));
        lockButton.addMouseListener(this);
        lockButton.addFocusListener(this);
        lockButton.setBorderPainted(PlatformFlags.isMac || !PlatformFlags.isMac );        

        // The clear button is created through createIconButton, so its click reaches
        // actionPerformed.
        clearLogButton=createIconButton(Icons.getIconWithDescription(42,1030));

        // Each log toggle starts from its settings flag, and rebuildLayoutPanels sets the same
        // flags on it again.
        requestLogToggle=createToggleButton(39,settings.logBrowser,1029);
        // Each area is wrapped in a borderless scroll pane. updateSplitPane mounts the scroll
        // panes, not the areas.
        requestLogArea=new JTextArea(5,2);
        requestLogArea.setForeground(requestLogColor);
        requestLogArea.setAutoscrolls(true);
        requestLogArea.setBorder(BorderFactory.createEmptyBorder());
        requestLogArea.addMouseListener(this);
        requestLogScroll=new JScrollPane(requestLogArea);
        requestLogScroll.setBorder(BorderFactory.createEmptyBorder());
        
        responseLogToggle=createToggleButton(40,settings.logPrefetch,1028);
        responseLogArea=new JTextArea(5,2);
        responseLogArea.setForeground(responseLogColor);
        responseLogArea.setAutoscrolls(true);
        responseLogArea.setBorder(BorderFactory.createEmptyBorder());
        responseLogArea.addMouseListener(this);
        responseLogScroll=new JScrollPane(responseLogArea);
        responseLogScroll.setBorder(BorderFactory.createEmptyBorder());
        
        errorLogToggle=createToggleButton(41,settings.logErrors,1027);
        errorLogArea=new JTextArea(5,1);
        errorLogArea.setForeground(errorLogColor);
        errorLogArea.setAutoscrolls(true);
        errorLogArea.setBorder(BorderFactory.createEmptyBorder());
        errorLogArea.addMouseListener(this);
        errorLogScroll=new JScrollPane(errorLogArea);
        errorLogScroll.setBorder(BorderFactory.createEmptyBorder());

		//----Create bottom panel owners----
        JButton hiddenTriggerButton=new CompactButton(Icons.getIcon(60),0,(byte)0);
        // This button has its own listener and sets the next focusable component to
        // surfModeButton, so tabbing forward from the status bar leads back into the top row.
        hiddenTriggerButton.setToolTipText(Messages.getMessage(1006));
        hiddenTriggerButton.setRolloverEnabled(true);
        hiddenTriggerButton.addActionListener(new ButtonActionListener(this));
		hiddenTriggerButton.setNextFocusableComponent(surfModeButton);
        statusLabel=new JLabel("MM3-WebAssistant");
        statusLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        // The bottom panel is finished here, with a separator on top, the button on the left and
        // the status text in the centre. rebuildLayoutPanels only attaches it to the frame.
        bottomPanel=new ResizeGripPanel(new BorderLayout(5,0));
		bottomPanel.add("North",new JSeparator());
		bottomPanel.add("West",hiddenTriggerButton);
		bottomPanel.add("Center",statusLabel);


        // The speed meter exists only with the extended UI. Otherwise a plain empty panel takes
        // its place, so later code can always add or compare extensionPanel.
        if (AppFeatures.extendedUi) {
            extensionPanel=new SpeedMeterPanel();
            extensionPanel.addMouseListener(this);				        
        }
        else
            extensionPanel=new JPanel();
        // centerPanel stays empty until updateSplitPane fills it.
        centerPanel=new JPanel();
        
        //----Update controls from profile----
		refreshControls();

        //----Install tray icon----
        if(settings.trayEnabled && settings.showTrayIcon) try {
        	// On Mac, the shared tray menu gets this window as its controller. On Windows, a
        	// TrayController is installed. On any other platform no tray is set up and systemTray
        	// stays null.
        	if (PlatformFlags.isMac) {
        		TrayMenuMac.sharedInstance().controller=this;
	        }
        	else if (PlatformFlags.isWindows) { 
        		systemTray=new TrayController();
        		systemTray.install();
	        }
	    }
	    catch(Throwable t) {
	        // If installing the tray throws, all tray-related settings are switched off and
	        // systemTray is cleared, so the notifyTray and buildMenu calls skip it.
	        settings.trayEnabled=false;
	        settings.showTrayIcon=false;
	        settings.iconifyToTray=false;
	        systemTray=null;
        }
        // On Mac, this window is registered with the application handler and the About and
        // Preferences menu items are enabled. Failures there are ignored.
        if (PlatformFlags.isMac) try {
            MacAppHandler.getInstance(). mainWindow =this;
            MacAppHandler.application.addAboutMenuItem();
            MacAppHandler.application.setEnabledAboutMenu(true);
            MacAppHandler.application.addPreferencesMenuItem();
            MacAppHandler.application.setEnabledPreferencesMenu(true);
        }
        catch (Throwable t) {}
		else {
			// Off Mac, a single shared SelectColorToggleButtonUI instance is installed on all
			// seven toggle buttons.
			SelectColorToggleButtonUI ui=new SelectColorToggleButtonUI();
			lockButton.setUI(ui);
			advertisingFilterButton.setUI(ui);
			sessionFilterButton.setUI(ui);
			requestLogToggle.setUI(ui);
			responseLogToggle.setUI(ui);
			errorLogToggle.setUI(ui);
			surfModeButton.setUI(ui);
		}
        // Tooltips appear after 1000 ms and stay up for 20000 ms. These are global ToolTipManager
        // settings, so they affect every tooltip in the process.
        try{
        	ToolTipManager toolTipManager1;
        	(toolTipManager1=ToolTipManager.sharedInstance()).setInitialDelay(1000);
            (toolTipManager1).setDismissDelay(20000);
        }
        catch(Exception c) {}
    }


    /**
     * Pressing a mouse button is ignored. The window reacts only to enter and exit events.
     */
    @Override
    public final void mousePressed(MouseEvent e) {
    }

    	    
    /**
     * Build panels.
     */
	public final void rebuildLayoutPanels() {
		//----Build panels----
		refreshControls();
        CellConstraints constraints=new CellConstraints();
        // The content pane is emptied and given a new BorderLayout, so this method can run
        // repeatedly and rebuild from scratch each time.
        contentContainer=mainFrame.getContentPane();
		contentContainer.removeAll();
		contentContainer.setLayout(new BorderLayout());
        // The list collects the controls in the order that the focus policy at the end will visit
        // them.
        List list=new ArrayList<>(14);
        int col;
        // The alternate layout shows only three buttons. The group on columns 1, 3, 5 and 7 gives
        // the four gap columns equal widths, which spreads the buttons evenly across the row.
        if (AppFeatures.alternateLayout) {
    		surfModeButton.setSelectedIcon(Icons. getIcon(53));
    		surfModeButton.setIcon(Icons. getIcon(54));
    		// The seven column specs alternate growing gaps at least 2dlu wide with preferred-size
    		// columns 2, 4 and 6, where the buttons go.
    		FormLayout layout=new FormLayout(
    				"max(2dlu;p):g, p, max(2dlu;p):g, p, max(2dlu;p):g, p, max(2dlu;p):g",
    				"p"
    		);
    		// The four gap columns grow together in step, so the three buttons stay evenly spaced
    		// however wide the frame becomes.
    		layout.setColumnGroups(new int[][] {{1, 3, 5, 7}});
    		topPanel=new JPanel(layout);
            topPanel.add(surfModeButton,   constraints.xy (2, 1));
            topPanel.add(surfSetButton,     constraints.xy (4, 1));
            topPanel.add(optionButton,       constraints.xy (6, 1));

            contentContainer.add(topPanel, BorderLayout.NORTH);

            list.add(surfModeButton);
            list.add(surfSetButton);
            list.add(optionButton);
        }
    		else {
    	    	// The full layout has 11 columns: 1 for the surf button, 3 for the labels, 5 for
    	    	// the combos, 7 for the surf set or option buttons, and 8 to 11 for the surf set
    	    	// combo over the cache, mirror and filter buttons. The compact spec ends at column
    	    	// 7.
    	    	FormLayout layout1=new FormLayout(
    	                AppFeatures.compactLayout
    	                    ?"p,4dlu, p,2px,p, 3dlu,p"
    	                    :"p,4dlu, p,2px,p, 3dlu,p, p, p, p, p"
    	                , 
    	                "c:p, c:p, 1px"
    	        );

    	        // Rows 1 and 2 are grouped, so both control rows get the same height. Row 3 is a
    	        // fixed 1px strip.
    	        layout1.setRowGroups(new int[][] { {1, 2} });
    	        topPanel=new JPanel(layout1 );
    	        // The surf mode button spans both rows, with the label and combo pairs in rows 1
    	        // and 2 to its right.
    	        topPanel.add(surfModeButton,   constraints.xywh(1, 1, 1, 2));
    	        topPanel.add(surfModeLabel,    constraints.xy (3, 1));
    	        topPanel.add(secondaryModeLabel, constraints.xy (3, 2));
    	        topPanel.add(primaryModeCombo,     constraints.xy (5, 1));
    	        topPanel.add(secondaryModeCombo, constraints.xy (5, 2));
    	        topPanel.add(surfSetButton,     constraints.xy (7, 1));
    	        topPanel.add(optionButton,       constraints.xy (7, 2));
			        // col records the last used column, so any columns appended below are numbered
			        // after it.
			        col=11; 
			        // The surf set combo spans columns 8 to 11 on row 1, above the four small
			        // buttons.
			        topPanel.add(surfSetCombo,   constraints.xyw(8,1,4));
			        
			        topPanel.add(cacheButton, constraints.xy(8,2));
			        topPanel.add(mirrorButton, constraints.xy(9,2));
			        topPanel.add(advertisingFilterButton, constraints.xy(10,2));
			        topPanel.add(sessionFilterButton, constraints.xy(11,2));


	        			// Log toggles and their panes are placed only when displayProtocol is set.
	        			boolean logPanels=settings.displayProtocol;
			                list.add(surfModeButton);
			                list.add(primaryModeCombo);
			                list.add(secondaryModeCombo);
			                list.add(surfSetButton);
			                list.add(surfSetCombo);
			                list.add(optionButton);
			                list.add(cacheButton);
			                list.add(mirrorButton);
			                list.add(advertisingFilterButton);
			                list.add(sessionFilterButton);
			                
		                // With logs shown, two columns are appended and col becomes 13, which
		                // holds the request and response toggles. One more column makes col 14,
		                // which holds the error toggle and the clear button.
		                if (logPanels) {
	                        requestLogToggle.setSelected(settings.logBrowser);
	                        responseLogToggle.setSelected(settings.logPrefetch);
	                        errorLogToggle.setSelected(settings.logErrors);
	                       
	                        // Column 12 is a 3dlu gap and column 13 holds the first pair of
	                        // toggles.
	                        col+=2; layout1.appendColumn(ColumnSpec.decode("3dlu"));layout1.appendColumn(ColumnSpec.decode("p"));
	                        int row=1;
						        topPanel.add(requestLogToggle, constraints.xy(col,row));  
						        topPanel.add(responseLogToggle, constraints.xy(col,row+1)); 
					        // Column 14 takes the error toggle in row 1 and the clear button in
					        // row 2.
					        col++; layout1.appendColumn(ColumnSpec.decode("p"));
						        topPanel.add(errorLogToggle, constraints.xy(col,row));  
						        topPanel.add(clearLogButton, constraints.xy(col,++row)); 
						        
						        list.add(requestLogToggle);
						        list.add(errorLogToggle);
						        list.add(responseLogToggle);
						        list.add(clearLogButton);
		                }

		                // The statistic panel takes one more appended column spanning both rows:
		                // column 15 after the log columns, or 12 without them.
		                if (settings.displayStatistic) {
			                // Appending the column before adding the component keeps the
			                // constraint inside the layout's column count.
			                col++; layout1.appendColumn(ColumnSpec.decode("p"));
			                topPanel.add(
			                extensionPanel
			                		, constraints.xywh(col,1,1,2,"c, c"));		                
		                }


        				// In this branch the top panel is added only after all the appended
        				// columns are in place.
        				contentContainer.add(topPanel, BorderLayout.NORTH);

				// The centre log pane is mounted only when logs are displayed and at least one log
				// flag is on. Otherwise the centre stays empty.
				if (logPanels)
		                if (settings.logBrowser || settings.logPrefetch || settings.logErrors)
		                	updateSplitPane();

        		}
        
        // Both layout branches share the bottom panel and the final resize.
        contentContainer.add(bottomPanel,BorderLayout.SOUTH);
        resizeWindow();

        // Tab order inside the top panel follows the collected list rather than the visual grid.
        // The panel is made a focus cycle root so that tabbing wraps within it.
        topPanel.setFocusTraversalPolicy(new ComponentListFocusPolicy(list));
        topPanel.setFocusCycleRoot(true);
	}


    // Window Events  * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *  * * ** *  * 
	/**
	 * Resize window.
	 */
	private void resizeWindow() {
		// The method does nothing until the frame is visible, so size changes made during the
		// initial build are left to the first pack or the saved state.
		if (!mainFrame.isVisible())
			return;
		int w;
		int h;
        Dimension dim;
        // The current size raises the stored minimum. For example, with a 600x400 frame and
        // minimums of 100x50, the minimums become 600x400.
        w=(int)(dim=mainFrame.getSize()).getWidth(); h=(int)dim.getHeight();
        if (minWidth<w)
            minWidth=w;
        if (minHeight<h)
            minHeight=h;
        // pack shrinks the frame to its preferred size. The stored minimum then raises the result
        // again, so a pack to 500x300 gives w=600 and h=400.
        mainFrame.pack();
        w=(int)(dim=mainFrame.getSize()).getWidth(); h=(int)dim.getHeight();
        // The stored minimums only ever grow, because they are updated only when the size is
        // larger.
        if (minWidth>w)
            w=minWidth;
        if (minHeight>h)
            h=minHeight;
        // The computed size is applied only when a log pane is shown. Otherwise the frame keeps
        // the packed size.
        if (settings.displayProtocol &&(settings.logBrowser || settings.logPrefetch || settings.logErrors)) {
            mainFrame.setSize(w,h);
            minWidth=w;
            minHeight=h;
        }
	}
    
	/**
 * Sets enabled state safely, moving the focus away from a component being disabled.
 *
 * @param comp the comp
 * @param enable the enable
 */
    private static void setEnabledSafely(JComponent comp,boolean enable) {
        // Focus is moved only if the component is enabled and currently focused, so disabling the
        // control never leaves focus on it.
        if (!enable) {
        		if (comp.isEnabled() && comp.hasFocus())
        			comp.transferFocus();
        }
        // Enabling always applies, and it never moves focus.
        comp.setEnabled(enable);
    }
    
    /**
     * Update split pane.
     */
    private void updateSplitPane() {
        // All four pane flags are cleared first, so after any call they describe only the
        // combination chosen below.
        settings.useSplitPane=false;
        settings.requestPane=false;
        settings.responsePane=false;
        settings.errorPane=false;
        // Without the extended UI the flags stay cleared and the centre panel is not touched.
        if (!AppFeatures.extendedUi)
            return;
        //----Construct content component----
        JComponent content=null;
        // Three boolean flags give eight cases, and each case below handles exactly one of them.
        // When all three are off, content stays null and the centre is emptied.
        if (!settings.logBrowser && !settings.logPrefetch && !settings.logErrors) {
            ;
        }
        else
        if (settings.logBrowser && !settings.logPrefetch && !settings.logErrors) {
            settings.useSplitPane=true;
            settings.requestPane=true;
            content=requestLogScroll;
        }
        else
        if (!settings.logBrowser && settings.logPrefetch && !settings.logErrors) {
            settings.useSplitPane=true;
            settings.responsePane=true;
            content=responseLogScroll;
        }
        else 
        if (!settings.logBrowser && !settings.logPrefetch && settings.logErrors) {
            // In the error-only case errorPane is set but useSplitPane is left false, unlike the
            // other single-pane cases.
            settings.errorPane=true;
            content=errorLogScroll;
        }
        else
        if (settings.logBrowser && settings.logPrefetch && !settings.logErrors) {
            settings.useSplitPane=true;
            settings.requestPane=true;
            settings.responsePane=true;
            // Two logs share a vertical split with a 7px divider that can be collapsed with one
            // click.
            JSplitPane pane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,requestLogScroll,responseLogScroll);
            content=pane;
            pane.setBorder(BorderFactory.createEmptyBorder());
            pane.setDividerSize(7);
            pane.setOneTouchExpandable(true);
        }
        else
        if (settings.logBrowser && !settings.logPrefetch && settings.logErrors) {
            settings.useSplitPane=true;
            settings.requestPane=true;
            settings.errorPane=true;
            JSplitPane pane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,requestLogScroll,errorLogScroll);
            content=pane;
            pane.setBorder(BorderFactory.createEmptyBorder());
            pane.setDividerSize(7);
            pane.setOneTouchExpandable(true);
        }
        else
        if (!settings.logBrowser && settings.logPrefetch && settings.logErrors) {
            settings.useSplitPane=true;
            settings.responsePane=true;
            settings.errorPane=true;
            JSplitPane pane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,responseLogScroll,errorLogScroll);
            content=pane;
            pane.setBorder(BorderFactory.createEmptyBorder());
            pane.setDividerSize(7);
            pane.setOneTouchExpandable(true);
        }
        else
        if (settings.logBrowser && settings.logPrefetch && settings.logErrors) {
            settings.useSplitPane=true;
            settings.requestPane=true;
            settings.responsePane=true;
            settings.errorPane=true;
            // With all three logs on, request and response are split first, and that pair becomes
            // the upper half of an outer split with the error log below.
            JSplitPane top=new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,requestLogScroll,responseLogScroll);
            top.setBorder(BorderFactory.createEmptyBorder());
            top.setDividerSize(7);
            top.setOneTouchExpandable(true);
            // The outer split repeats the same border, divider size and one-touch settings as the
            // inner split.
            JSplitPane pane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,top,errorLogScroll);
            content=pane;
            pane.setBorder(BorderFactory.createEmptyBorder());
            pane.setDividerSize(7);
            pane.setOneTouchExpandable(true);
        }
        
        //----Set content component----
		centerPanel.removeAll();
		centerPanel.setLayout(new BorderLayout());
        // When content is null the centre panel remains as an empty container.
        if (content !=null) {
        		centerPanel.add(content);
        }
        centerPanel.invalidate();
        centerPanel.validate();
        // Adding to CENTER again replaces whatever component the BorderLayout held there.
        contentContainer.add(centerPanel,BorderLayout.CENTER);
    }
    
    // selection handling  * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *  * * * * * * * * * * * 
    
	/**
	 * Sets the surf set.
	 *
	 * @param surfSet the new surf set
	 */
	public final void setSurfSet(Profile surfSet) {
        // The repaint makes the combo show the new selection.
        surfSetCombo.setSelectedItem(surfSet);
        surfSetCombo.repaint();
	}
  
	/**
	 * Makes the given profile the current one.
	 *
	 * @param newProfile the new profile
	 */
	@Override
 	public final void addRecord(Profile newProfile) {
        // A null profile is ignored, leaving the current profile in place.
        if (newProfile==null)
            return;
        // The global settings and this window's field are both switched to the same profile before
        // the controls are refreshed from it.
        settings.settings=newProfile;
        profile=newProfile;
  		refreshControls();
	}
    
    /**
     * Refresh controls.
     */
    final void refreshControls() {
        // The profile's online flag drives the surf button and the enabled state of the labels and
        // combos next to it.
        boolean surfMode=profile.online;
        surfModeButton.setSelected(surfMode);
		updateStatus(surfModeButton);
        if (AppFeatures.extendedUi) {
			// Before the combos are disabled while offline, focus is moved from either combo to
			// the surf button.
			if (!surfMode)
	            if (primaryModeCombo. hasFocus() || secondaryModeCombo.hasFocus())
	                surfModeButton.grabFocus();
	        setEnabledSafely(surfModeLabel,surfMode);
	        // The model's indexOf finds the entry that matches the profile's reload time, and the
	        // combo selects it. The same lookup is used for the second combo with otherReloadTime.
	        primaryModeCombo.setSelectedIndex(((EntryComboModel)primaryModeCombo.getModel()).indexOf(new FlaggedKey(profile.htmlReloadTime,0)));
	        setEnabledSafely(primaryModeCombo,surfMode);
	        setEnabledSafely(secondaryModeLabel,surfMode);
	        secondaryModeCombo.setSelectedIndex(((EntryComboModel)secondaryModeCombo.getModel()).indexOf(new FlaggedKey(profile.otherReloadTime,0)));
	        setEnabledSafely(secondaryModeCombo,surfMode);
	        if (AppFeatures.advancedUi) {
		        refreshSurfSetButton();
		
		        // The session filter button stays enabled only while the profile has session
		        // filter names.
		        sessionFilterButton.setSelected(profile.useSessionFilter);
		        setEnabledSafely(sessionFilterButton,profile.sessionFilterNames!=null);
		        // The button is enabled first, so setEnabledSafely sees it enabled and moves focus
		        // away if it is about to be disabled while focused.
		        advertisingFilterButton.setEnabled(true);
		        advertisingFilterButton.setSelected(profile.useAdFilter);
		        setEnabledSafely(advertisingFilterButton,profile.adFilterNames!=null);
		        
		        cacheButton.repaint();
		    			
		        surfSetCombo.repaint();
	        }
        }
        // This runs on every path through the method, so the tray always reflects the refreshed
        // state.
        notifyTray();	        
	}
  
    /**
     * Refresh surf set button.
     */
    final void refreshSurfSetButton() {
        // A non-null list of pending cache directories is what shows the lock button and disables
        // the surf set combo and the mirror action.
        boolean pending=profile.pendingCacheDirs!=null;

        // During rebuildLayout the top panel does not exist yet, so only the mirror and tray
        // updates below run.
        if (topPanel!=null) {
        	// Both buttons are removed first, so cell (7,1) holds exactly one of them after the
        	// swap.
        	topPanel.remove(surfSetButton);
        	topPanel.remove(lockButton);
        	CellConstraints constraints=new CellConstraints();
	        if (pending) {
	            lockButton.setSelected(true);
	            lockButton.setToolTipText(Messages.getMessage(137));
	            // The lock text reads the first pending directory, so a non-null pendingCacheDirs
	            // must hold at least one entry. updateStatus shows this text when the pointer is
	            // over the lock button.
	            lockText=Messages.getMessage(254)+' '+profile.pendingCacheDirs[0];
	            setEnabledSafely(surfSetCombo,false);
	            
	        	// The lock button takes the surf set button's cell in row 1, column 7.
	        	topPanel.add(lockButton, constraints.xy(7,1));
	
	            lockButton.repaint();
	        }
	        else {
		        setEnabledSafely(surfSetCombo,true);
	        	topPanel.add(surfSetButton, constraints.xy(7,1));
	        }
	        topPanel.invalidate();
	        topPanel.validate();
	        topPanel.repaint();
        }        
        // Mirroring stays disabled while the progress dialog is open, and also while cache
        // directories are pending.
        mirrorAction.setEnabled(progressDialog==null && !pending);
        // The tray menu is rebuilt, because the enabled state of the actions may have changed.
        if (systemTray!=null)
            systemTray.buildMenu();
    }


    
    /// ChangeListener functions -------------------------------------------------------------------------------------------------------
     
 	/**
 	 * Shows the help page later, on the event thread.
 	 */
 	final void showHelpLater() {
 		// The help page is shown later on the event thread through a task bound to this window.
 		SwingUtilities.invokeLater(new ShowHelpTask(this));
 	}


	 
    // minimize/maximize/close handling  * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *  * * * * * * * * * * * * * * * * * 
    
    /**
     * Sets the window visible.
     *
     * @param state the new window visible
     */
    public final void setWindowVisible(boolean state) {
		// The window is restored from the iconified state before it is shown and brought to the
		// front, so it comes up as a normal window.
		if (state) {
	        // Setting the NORMAL state first undoes any earlier iconification before the frame is
	        // made visible.
	        mainFrame.setState(Frame.NORMAL);
	        mainFrame.setVisible(true);
	        mainFrame.toFront();
		}
		else
	        mainFrame.setVisible(false); 
		// The tray is notified on both paths so its menu follows the visibility change.
		notifyTray();
	}
    
       
    // windows providers    * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *    
    
    /**
     * Update protocol window.
     */
    public final void updateProtocolWindow() {
        // The protocol frame exists only with the extended UI.
        if (!AppFeatures.extendedUi)
            return;
        // The frame is created or disposed to match showProtocolFrame. Calling this again with no
        // change does nothing.
        if (settings.showProtocolFrame && protocolFrame==null) {
            protocolFrame=new JFrame("Browser Server Protocol");
            protocolFrame.setSize(400,800);
            protocolFrame.setLocation(0,0);
            protocolFrame.addWindowListener(new WindowCloseHandler(this));
            Container pane=protocolFrame.getContentPane();
            pane.setLayout(new BorderLayout());
            protocolArea=new JTextArea(1,1);
            pane.add("Center",new JScrollPane(protocolArea));
            protocolFrame.setVisible(true);
            protocolFrame.setIconImages(Icons.icons);
        }
        else
        if (!settings.showProtocolFrame && protocolFrame!=null) {
            // After disposal protocolArea still refers to the old area, which is why the clear-log
            // branch checks only that it is non-null.
            protocolFrame.dispose();
            protocolFrame=null;
        }
    }
    
    /**
     * Show progress dialog.
     */
    public final void showProgressDialog() {
        // The enabled state of the mirror action acts as the guard, so at most one progress dialog
        // is opened until rotate re-enables it.
        if (!mirrorAction.isEnabled())
        	return;
        mirrorAction.setEnabled(false);
        notifyTray();
        // The dialog is given this window, which receives the rotate call when the dialog closes.
        progressDialog=new MirrorConfigPanel(this,new ListPropertyMap(0));
        progressDialog.toFront();
    }  
    
    /**
     * Called when the progress dialog is closed.
     */
    @Override
    public final void rotate() {
        // rotate undoes showProgressDialog by re-enabling mirroring, notifying the tray and
        // dropping the dialog reference.
        mirrorAction.setEnabled(true);
        notifyTray();
        progressDialog=null;
    }

    /**
     * Shows the options dialog at the given category.
     *
     * @param startCategory the start category
     * @return the object
     */
    public final Object showOptions(int startCategory) {
    		// The option action is disabled while the options dialog is in use.
    		optionAction.setEnabled(false);
        notifyTray();        
    		// The dialog is created once with the saved preference bounds and reused on later
    		// calls.
    		if (selectorDialog==null)
    		    selectorDialog=new PreferencesFrame(mainFrame,settings2.preferencesBounds);
    		selectorDialog.toFront();
    		// The result of selecting the start category node is passed back to the caller.
    		return selectorDialog.selectNode(startCategory);
    }
    

    /**
     * Refreshes the controls if the given object is the current profile.
     *
     * @param selection the changed object
     */
    @Override
    public final void log(Object selection) {
        // Only the profile object that is currently shown triggers a refresh. An equal but
        // different profile does not, because the comparison is by identity.
        if (profile==selection)
           refreshControls();
    }

    /**
     * Notify tray.
     */
    public final void notifyTray() {
        // Every control change funnels through here, so the tray icon stays in step whenever one
        // exists.
        if (systemTray!=null)
            systemTray.refresh();
    }
    

	/**
	 * Start.
	 */
	@Override
	public final void start3() {
		// The reconnect task is queued on the event thread rather than run on the caller's thread.
		SwingUtilities.invokeLater(new ReconnectTask(this));
	}

    /**
     * Notify listeners.
     */
    @Override
    public final void notifyListeners() {
        // Re-enables the surf set action, rebuilds the tray menu and passes the notification on to
        // an open progress dialog.
        surfSetAction.setEnabled(true);
        if (systemTray!=null)
            systemTray.buildMenu();
        if (progressDialog!=null) 
            progressDialog.notifyListeners();
        // The surf set dialog's bounds are saved before its reference is dropped, so the next open
        // starts from them. getConfig returns that same bounds object.
        if (surfSetDialog!=null) {
            settings2.surfSetBounds.setFromRectangle(surfSetDialog.getBounds());
            surfSetDialog=null;
        }
    }

    // MouseListener  * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

	@Override
	public final void mouseClicked(MouseEvent e) {
	}
    
    @Override
    public final void mouseReleased(MouseEvent e) {
	}

    /**
     * Entering any listened component shows that component's status text.
     */
    @Override
    public final void mouseEntered(MouseEvent e) {
        updateStatus(e.getComponent());
    }

    /**
     * Update status.
     *
     * @param source the source
     */
    final void updateStatus(Component source) {
        // status holds direct text, while id holds a message key that is resolved at the end. An
        // id of -1 means the text was already built.
        String status=null;
        int id=-1;
		// Components are matched by identity. The profile's online flag chooses between keys 1065
		// and 1064, the same pair used for the surf button's icon description.
		if (surfModeButton==source) {
            id=profile.online?1065:1064;
			statusKey="surfMode";
		}
		else if (surfModeLabel==source || primaryModeCombo==source) {
			status=new StringBuilder(30)
			    .append(Messages.getMessage(1063))
			    .append(primaryModeCombo.getSelectedItem())
			.toString(); 
			statusKey="surfMode";
		}
		else if (secondaryModeLabel==source || secondaryModeCombo==source) {
			status=new StringBuilder(30)
			    .append(Messages.getMessage(1061))
			    .append(secondaryModeCombo.getSelectedItem())
			.toString(); 
			statusKey="surfMode";
		}
		else if (surfSetButton==source) {
            id=993;
            statusKey="surfSet"; 
		}
		else if (surfSetCombo==source) {
        	status=Messages.getMessage(992);
        	if (AppFeatures.advancedUi) 
        		status=new StringBuilder(30)
                    .append(status)
                    .append(": ")
                    .append(surfSetCombo.getSelectedItem())
                .toString();
        	statusKey="surfSet";
		}
		else if (optionButton==source) {
			id=1031;
			statusKey="option";
		}
		else if (cacheButton==source) {
			// The prefetch depth picks the suffix: one fixed message for 0, another for 1, and for
			// any other value the depth is inserted into message 1034, so a depth of 3 appends
			// that message with "3".
			StringBuilder builder=new StringBuilder(100).append(Messages.getMessage(1042));
			int prefetchDepth=profile.prefetchDepth;
			if (prefetchDepth==0)
				builder.append(Messages.getMessage(1038));
			else if (prefetchDepth==1)
				builder.append(Messages.getMessage(1036));
			else
				Messages.appendMessage(builder,1034,Integer.toString(prefetchDepth));
			status=builder.toString();
			statusKey="prefetch"; 
		}
		else if (mirrorButton==source) {
			id=285; 
			statusKey="mirror";
		}
		else if (lockButton==source) {
			// The lock button shows the text built by refreshSurfSetButton and leaves statusKey
			// unchanged.
			status=lockText;
		}
		else if (advertisingFilterButton==source) {
			id=872; 
			statusKey="advertisingFilter";
		}
		else if (sessionFilterButton==source) {
			id=863; 
			statusKey="sessionFilter";
		}
		else if (requestLogToggle==source || requestLogArea==source) {
			id=1029; 
			statusKey="log";
		}
		else if (responseLogToggle==source || responseLogArea==source) {
			id=1028; 
			statusKey="log";
		}
		else if (errorLogToggle==source || errorLogArea==source) {
			id=1027; 
			statusKey="log";
		}
		else if (clearLogButton==source) {
			id=1030; 
			statusKey="log";
		}
		else if (extensionPanel==source) {
			id=1026; 
			statusKey="log";
		}
		else {
			// An unknown component clears statusKey but leaves the label's text as it was.
			statusKey=null;
			return;
		}
        // The message key is resolved only when a branch set one.
        if (id!=-1)
            status=Messages.getMessage(id);
        // A null status, for example lockText before any lock, sets the label text to null.
        statusLabel.setText(status);
    }

	@Override
	public final void mouseExited(MouseEvent e) {
        // When the pointer leaves, the status text falls back to whatever the focused control
        // shows. If nothing is focused, the null falls into the unknown branch of updateStatus.
        updateStatus(mainFrame.getFocusOwner());    
	}
    // focus listener  * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *	

	@Override
	public final void focusGained(FocusEvent e) {
		// Focus and hover share the same status logic, so keyboard users see the same hints.
		updateStatus(e.getComponent());
	}

	@Override
	public final void focusLost(FocusEvent arg0) {	}
    
    
	/**
	 * Gets the config.
	 *
	 * @return the config
	 */
	public final WindowBounds getConfig() {
		// Returns the surf set bounds object held inside settings2 itself, the same object that
		// saveSettings and notifyListeners write into.
		return settings2.surfSetBounds;		
	}
}
