/*
 * Builds the update-settings form on top of SearchFrame and moves values between it and the
 * selected UpdateSettings entry. Validators registered on the path and interval fields rewrite
 * infoPane as the user types, and refreshHelp picks help text for the component passed in.
 * loadFormFromSettings fills the intervals and the custom-directory box, calls the superclass,
 * then rebuilds the directory labels; saveFormToSettings stores the validators' specs before
 * delegating. stop() resolves the target directory, may ask the user two questions, and hands off
 * to DialogLauncher. Field enabling combines the running flag, useDefaultDir and each interval
 * checkbox in updateFieldStates.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public final class UpdateConfigPanel extends SearchFrame {

	
	private JLabel dirTitleLabel;
	private JLabel customDirLabel;
	JLabel dirPathLabel;
	JCheckBox customDirCheckBox;
	JLabel basePathLabel;
	JTextField subPathField;

	private JLabel intervalLabel;
	private JCheckBox dailyCheckBox;
	private JCheckBox weeklyCheckBox;
	private JTextField dailyField;
	private JTextField weeklyField;
	IntervalFieldValidator dailyValidator;
	IntervalFieldValidator weeklyValidator;
	
	/**
	 * Shared by both interval validators to render a parsed moment in formatDisplay.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.GERMAN);
	private FieldValidator pathValidator;

	public UpdateConfigPanel(PropertyMap config) {
		super(PlatformFlags.isMac ? "MM3-Update" : "Update", "config/update/", ".update", Config.UPDATE, null, config);
	}
	
	@Override public final void buildUi(){
		startButton = createButton(174);
		super.buildUi();
	}
	
	/**
	 * Left empty, so the superclass's tab building does not run for this panel.
	 */
	@Override public final void buildTabs(){
	}

	@Override public final Component createFirstTab() {
		super.initComponents();
		
		JTextPane infoPaneA = createHtmlPane();
		infoPaneA.setText(Messages.getMessage(283));
		
		dirTitleLabel = new JLabel(Messages.getMessage(256));
		dirTitleLabel.addMouseListener(mouseHelper);		
		
		dirPathLabel = new JLabel(); 
		dirPathLabel.addMouseListener(mouseHelper);
		

		customDirCheckBox = new JCheckBox();
		customDirCheckBox.addMouseListener(mouseHelper);
		customDirCheckBox.addFocusListener(focusHelper);
		customDirCheckBox.setOpaque(false);
		customDirCheckBox.addActionListener(new CustomDirToggleListener(this));
		
		basePathLabel = new JLabel(); 
		
		subPathField = TextFields.newTextFieldDocument((Document) null, "", 0);
		subPathField.addMouseListener(mouseHelper);
		subPathField.addFocusListener(focusHelper);
		pathValidator = new PathFieldValidator(this, subPathField);
		// Registered as a document listener, so every edit of the pattern reaches the validator.
		subPathField.getDocument().addDocumentListener(pathValidator);

		
		customDirLabel = new JLabel(Messages.getMessage(254));
		customDirLabel.addMouseListener(new HoverListener(this, subPathField, customDirCheckBox));

		basePathLabel.addMouseListener(new HoverListener(this, subPathField, customDirCheckBox));

		// Lets a selection in the combo refresh the directory labels and entry name.
		surfSetCombo.addActionListener(new ComboSelectionListener(this));
		
		dailyCheckBox = new JCheckBox(Messages.getMessage(270));
		dailyCheckBox.setOpaque(false);
		dailyCheckBox.addMouseListener(mouseHelper);
		
		
		dailyField = TextFields.newTextFieldDocument(new DateFilter(), "", 15);
		dailyField.addMouseListener(mouseHelper);
		dailyField.addFocusListener(focusHelper);
		// 267 is the message key that formatDisplay fills with the parsed daily value.
		dailyValidator = new IntervalFieldValidator(this, dailyField, 2, 267);
		dailyField.getDocument().addDocumentListener(dailyValidator);

		RefreshListener2 refresher = new RefreshListener2(this);

		dailyCheckBox.addActionListener(refresher);
		
		// Setting the text after the listener is attached feeds this default through the
		// validator; loadFormFromSettings later replaces it with the stored interval.
		dailyField.setText("1d");

		intervalLabel = new JLabel(Messages.getMessage(271));
		intervalLabel.addMouseListener(mouseHelper);
		intervalLabel.addMouseListener(new HoverListener(this, dailyField, dailyCheckBox));
		
		
		weeklyCheckBox = new JCheckBox(Messages.getMessage(269));
		weeklyCheckBox.setOpaque(false);
		weeklyCheckBox.addMouseListener(mouseHelper);
		
		
		weeklyField = TextFields.newTextFieldDocument(new DateFilter(), "", 15);
		weeklyField.addMouseListener(mouseHelper);
		weeklyField.addFocusListener(focusHelper);
		weeklyValidator = new IntervalFieldValidator(this, weeklyField, 3, 266);
		weeklyField.getDocument().addDocumentListener(weeklyValidator);

		
		weeklyCheckBox.addActionListener(refresher);
		
		
		weeklyField.setText("1w");
		
		// Called only once both checkbox/field pairs exist, because updateFieldStates reads every
		// one of them.
		updateFieldStates(true);


		JScrollPane urlPane = new JScrollPane(urlArea);
		urlPane.getViewport().setBackground(Color.WHITE);
		urlPane.setOpaque(false);
		infoPane.setText(Messages.getMessage(283));


		CellConstraints cc = new CellConstraints();

		FormLayout fl = new FormLayout("p:g", "p");
		TitledPanel hintPanel = new TitledPanel(fl, "0px, p:g, 0px" , "min, 0px, p:g");
		hintPanel.add(infoPane, cc.xy(1,1));
		hintPanel.setTitle(212, -1);

		// Controls sit on rows 1, 2 and the even rows 4 to 18; the odd rows from 3 on are spacers.
		// Column 2 holds the right-aligned labels, column 4 the checkboxes and columns 6 to 8 the
		// fields.
		FormLayout l = new FormLayout(
				"3dlu, r:p, 2dlu, l:p, 2dlu, p, p:g, p, 3dlu"
				,
				  "p, f:p:g, 3dlu,"
				+ "m:n,3dlu,"
				+ "m:n,3dlu,"
				+ "m:n,3dlu,"
				+ "m:n,3dlu,"
				+ "m:n,3dlu,"
				+ "m:n,3dlu,"
				+ "m:n,8dlu,"
				+ "m:n,8dlu"

		);


		JPanel dirPanel = new JPanel(l);
		dirPanel.setOpaque(false);

		dirPanel.add(infoPaneA, cc.xyw(2,1,8));
		dirPanel.add(titleLabel, cc.xy(2,2, "r,t"));
		dirPanel.add(urlPane, cc.xyw(4,2,5));
		dirPanel.add(nameLabel,    cc.xy(2,4));
		dirPanel.add(browseButton, cc.xyw(3,4,2, "c,f"));
		dirPanel.add(surfSetCombo,   cc.xyw(6,4,3));
		
		dirPanel.add(dirTitleLabel, cc.xy(2,6));
		dirPanel.add(dirPathLabel,  cc.xyw(6,6,4));
		
		dirPanel.add(customDirLabel,  cc.xy(2,8));
		dirPanel.add(customDirCheckBox,  cc.xy(4,8));
		dirPanel.add(basePathLabel,  cc.xy(6,8));
		dirPanel.add(subPathField,  cc.xyw(7,8,2));

		
		FormLayout wls = new FormLayout("p, p:g, 10dlu, p, p:g", "p");
		JPanel weeklyPanel = new JPanel(wls);
		weeklyPanel.setOpaque(false);

		weeklyPanel.add(dailyCheckBox, cc.xy(1,1));
		weeklyPanel.add(dailyField, cc.xy(2,1));
		weeklyPanel.add(weeklyCheckBox, cc.xy(4,1));
		weeklyPanel.add(weeklyField, cc.xy(5,1));

		dirPanel.add(intervalLabel,   cc.xy(2, 10));
		dirPanel.add(weeklyPanel,   cc.xyw(4, 10, 5));

		
		FormLayout fls2 = new FormLayout("p, 5dlu, p:g, 10dlu, p, 10dlu, p:g, 5dlu, p", "p");
		JPanel authPanel = new JPanel(fls2);
		authPanel.setOpaque(false);
		
		authPanel.add(authCheckBox,  cc.xy(1,1));
		authPanel.add(loginField,    cc.xy(3,1));
		authPanel.add(passwordLabel, cc.xy(5,1));
		authPanel.add(passwordField, cc.xy(7,1));
		authPanel.add(domainLabel,   cc.xy(9,1));

		dirPanel.add(userLabel,  cc.xy(2, 12));
		dirPanel.add(authPanel,  cc.xyw(4,12,5));
		
		dirPanel.add(notesLabel,         cc.xy(2,14));
		dirPanel.add(cookieField,        cc.xyw(6,14,3));

		FormLayout cookies = new FormLayout("p, 10dlu, p", "p");
		JPanel cookiePanel = new JPanel(cookies);
		cookiePanel.setOpaque(false);

		cookiePanel.add(cookiesBox,  cc.xy(1, 1));
		cookiePanel.add(sessionBox,  cc.xy(3, 1));

		
		dirPanel.add(cookieLabel, cc.xy(2, 16));
		dirPanel.add(cookiePanel, cc.xyw(4, 16, 5));

		dirPanel.add(hintPanel, cc.xyw(2, 18, 8));
		dirPanel.setName("general");

		return dirPanel;
	}
	
	
	@Override
	public final void refreshHelp(Component c) {

		String infoMsg = null;
		// Components are matched by identity; anything unmatched passes null help text to
		// setHelpText.
		if(nameLabel == c || browseButton == c || surfSetCombo == c){
			infoMsg = Messages.getMessage(273);
		}
		else if(intervalLabel == c){
			infoMsg = Messages.getMessage(268);
		}
		else if(dailyField == c){
			infoMsg = dailyValidator.formatDisplay();
		}
		else if(weeklyField == c){
			infoMsg = weeklyValidator.formatDisplay();
		}
		else if(dailyCheckBox == c){
			infoMsg = formatSelectedInterval(265);
		}
		else if(weeklyCheckBox  == c){
			infoMsg = formatSelectedInterval(264);
		}
		else if(dirTitleLabel  == c ||dirPathLabel == c){
			infoMsg = Messages.getMessage(255);
		}
		else if(customDirCheckBox == c){
			infoMsg = Messages.getMessage(252);
		}
		else if(customDirLabel == c || basePathLabel == c || subPathField == c){
			// Shows the path validator's error when there is one, otherwise the resolved path it
			// stored as tooltip.
			infoMsg = Messages.formatMessage(253, pathValidator.errorText != null ? pathValidator.errorText : pathValidator.defaultTooltip);
		}
		super.setHelpText(c, infoMsg);
	}

	/**
	 * Looks up the selected profile's reload time, the HTML one for key 265 and the other one for
	 * any other key, among refreshIntervals indices 14 down to 0. The first entry with a matching
	 * key is formatted into the message; no match returns an empty string. This assumes
	 * refreshIntervals has at least 15 slots.
	 */
	private static String formatSelectedInterval(int msgkey) {
		Profile profile = (Profile)config.console.getSelectedItem();
		long value = msgkey == 265 ? profile.htmlReloadTime : profile.otherReloadTime;
		for(int i = 15; i-- > 0; ){
			FlaggedKey flKey = MainWindow.refreshIntervals[i];
			if(flKey != null){
				if(flKey.key == value){
					return Messages.formatMessage(msgkey, flKey);
				}
			}
		}
		return ""; 
	}


	@Override public final Component createSecondTab() {
		return createFollowingLinksPanel(197);
	}


	@Override public final void saveFormToSettings() {
		((UpdateSettings)selectedEntry).reuseHtml = dailyCheckBox.isSelected();
		// When the validator's spec is empty, the raw field text is stored instead, so unparsable
		// input is kept as typed.
		String dailyInput = dailyValidator.parsed.toSpec();
		((UpdateSettings)selectedEntry).htmlInterval = dailyInput.length() > 0 ? dailyInput : dailyField.getText();
		
		((UpdateSettings)selectedEntry).reuseOther = weeklyCheckBox.isSelected();
		String weeklyInput = weeklyValidator.parsed.toSpec();
		((UpdateSettings)selectedEntry).otherInterval = weeklyInput.length() > 0 ? weeklyInput : weeklyField.getText();
		
		((UpdateSettings)selectedEntry).cacheFile = new File(dirPathLabel.getText().trim());
		((UpdateSettings)selectedEntry).archiveSuffixPattern = subPathField.getText();

		super.saveFormToSettings();
	}


	@Override public final void loadFormFromSettings() {

		// The checkboxes must be set before updateFieldStates, which reads them to enable the
		// interval fields.
		dailyCheckBox.setSelected(((UpdateSettings)selectedEntry).reuseHtml); 
		dailyField.setText(((UpdateSettings)selectedEntry).htmlInterval);
		
		
		weeklyCheckBox.setSelected(((UpdateSettings)selectedEntry).reuseOther); 
		weeklyField.setText(((UpdateSettings)selectedEntry).otherInterval);

		customDirCheckBox.setSelected(!((UpdateSettings)selectedEntry).useDefaultDir);
		updateFieldStates(true);
		
		super.loadFormFromSettings();
		
		// Runs after the superclass load; it also reloads subPathField from the entry's
		// archiveSuffixPattern.
		updateDirectoryFields(config.settings);
	}
	
	/**
	 * Uses only the profile's first cache directory, canonical when possible and otherwise as
	 * given. Expects a non-empty path, since its last character is read directly.
	 */
	final void updateDirectoryFields(Profile profile) {
		File dir = profile.cacheDirs[0];
		String longPath;
		try {
			longPath = dir.getCanonicalPath();
		} catch (IOException ex) {
			longPath = dir.toString();
		}
		
		int n = longPath.length();
		// The leading space is only for display; every reader trims it off again.
		StringBuilder sb = new StringBuilder(n + 2).append(' ').append(longPath);
		char lc;
		// A trailing separator is added unless the path already ends with '/', '\\' or the
		// platform separator.
		if(((lc = longPath.charAt(n - 1)) != '/') && (lc != '\\') && (lc != File.separatorChar)){
			sb.append(File.separatorChar);
		}
		
		String fullPath = sb.toString();
		
		dirPathLabel.setText(fullPath);
		// Dropping the last character always removes the trailing separator: "/data/cache" gives "
		// /data/cache/" here and " /data/cache" as the base, so a custom pattern must supply its
		// own leading separator.
		basePathLabel.setText(fullPath.substring(0, fullPath.length() - 1));
		subPathField.setText(((UpdateSettings)selectedEntry).archiveSuffixPattern);

	}

	/* (non-Javadoc)
	 * @see unnamed.SearchFrame#stop()
	 */
	@Override public final void stop() {
		super.stop();
		// Passed to DialogLauncher as its force flag; it becomes true only when the user picks the
		// second option for a non-empty directory.
		boolean inline = false;
		((UpdateSettings)selectedEntry).updateFile = null;
		if(!((UpdateSettings)selectedEntry).useDefaultDir){
			((UpdateSettings)selectedEntry).updateFile = new File(basePathLabel.getText().trim() + expandDatePattern(((UpdateSettings)selectedEntry).archiveSuffixPattern));
			
			// If canonicalization fails, the uncanonical path is kept.
			try{
				((UpdateSettings)selectedEntry).updateFile = ((UpdateSettings)selectedEntry).updateFile.getCanonicalFile();
			}
			catch (Exception ignore){}
					
			String[] fileList;
			// A directory that exists and already has entries triggers a three-way question before
			// any update starts.
			if(((UpdateSettings)selectedEntry).updateFile.isDirectory() && (fileList = ((UpdateSettings)selectedEntry).updateFile.list()) != null && fileList.length > 0){
				inline = true;
				String dirTxt3 = Messages.getMessage(245);
				String dirTxt2 = Messages.getMessage(244);
				String dirTxt1 = Messages.getMessage(996);
			
				String[] options = new String[]{dirTxt3, dirTxt2, dirTxt1 };
				
				int answer = JOptionPane.showOptionDialog(this, Messages.getMessage(246), Messages.getMessage(247), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
				
				// Answer 0 continues with inline false and answer 1 with inline true; cancel (2)
				// or closing the dialog (-1) aborts without launching.
				if(0 == answer){
					inline = false;
				}
				else if(1 != answer){
					return;
				}
			}
			
			Profile profile = (Profile)config.console.getSelectedItem();
			// When HTML reuse is off and the profile's HTML reload time equals this constant, the
			// user must choose an interval, with index 14 preselected.
			if(!((UpdateSettings)selectedEntry).reuseHtml && profile.htmlReloadTime == 290304000000L){
				String question = Messages.getMessage(171);
				String title = Messages.getMessage(172);
				
				FlaggedKey defaultInterval = MainWindow.refreshIntervals[14];
				FlaggedKey response = (FlaggedKey)JOptionPane.showInputDialog(this, question, title, JOptionPane.QUESTION_MESSAGE, null, MainWindow.refreshIntervals, defaultInterval);
				// Cancelling the interval choice aborts the launch; a choice is written into the
				// profile before continuing.
				if(response == null){
					return;
				}
				profile.htmlReloadTime = response.key;
			}
		}
		
		// Deferred with invokeLater, so the worker window opens after this event finishes.
		SwingUtilities.invokeLater(new DialogLauncher(this, inline));
	}
	
	/**
	 * Replaces each bracketed SimpleDateFormat pattern with the current time formatted in the
	 * English locale, keeping the text around it. A null pattern yields an empty string, and an
	 * unclosed '[' stops the scan.
	 */
	static String expandDatePattern(String pattern) {
		if(pattern == null){
			return "";
		}
		int off = 0;
		int ms = 0;
		String expanded = "";
		// ms marks the start of text not yet copied and only moves on a successful replacement, so
		// for "a[q]b" the invalid format makes off step past the '[' and the whole string comes
		// back unchanged.
		while((off = pattern.indexOf('[', off)) != -1) {
			int me = pattern.indexOf(']', off);
			if(me == -1){
				break;
			}
			try {
				String dateFormat = pattern.substring(off+1, me);
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
				String datePart = sdf.format(new Date());
				expanded += pattern.substring(ms, off) + datePart;
				ms = off = me+1;
			} catch(Exception e) { off = off + 1; }
		}
		return expanded + pattern.substring(ms);
	}

	/* (non-Javadoc)
	 * @see unnamed.SearchFrame#updateEnabledState()
	 */
	@Override
	public final void updateEnabledState() {
		super.updateEnabledState();
		// A running entry locks the custom-directory checkbox and, through updateFieldStates,
		// every dependent field.
		boolean enabled = !((UpdateSettings)selectedEntry).running;
		setFieldEnabled(customDirCheckBox, enabled);
		updateFieldStates(enabled);
	}
	
	final void updateFieldStates(boolean flag) {
		// Passing true only permits enabling; fields stay disabled while the entry uses the
		// default directory.
		flag = flag && !((UpdateSettings)selectedEntry).useDefaultDir;
		setFieldEnabled(basePathLabel, flag);
		setFieldEnabled(subPathField, flag);
		
		setFieldEnabled(intervalLabel, flag);
		setFieldEnabled(dailyCheckBox, flag);
		// Each interval field is enabled only when its checkbox is also selected.
		setFieldEnabled(dailyField, flag && dailyCheckBox.isSelected());
		setFieldEnabled(weeklyCheckBox, flag);
		setFieldEnabled(weeklyField, flag && weeklyCheckBox.isSelected());
		
		setFieldEnabled(userLabel, flag);
		setFieldEnabled(authCheckBox, flag);
		// The credential fields get the same flag through the superclass helper.
		updateCredentialFields(flag);
		setFieldEnabled(notesLabel, flag);
		setFieldEnabled(cookieField, flag);
	}
	
	@Override public final SurfSetCodec getEntryFactory() {
		return new UpdateSetStore(profile.data);
	}

	@Override
	public final UiSettingsStore createProfile() {
		return new UiSettingsStore(folderName, "update");
	}

	/**
	 * A new entry starts with the selected profile's first cache directory and its name as
	 * defaultName.
	 */
	@Override public final SiteSet createEntry() {
		UpdateSettings tr2 = new UpdateSettings();
		Profile profile = (Profile)config.console.getSelectedItem();
		tr2.cacheFile = profile.cacheDirs[0];
		tr2.defaultName = profile.toString();
		return tr2;
	}
}
