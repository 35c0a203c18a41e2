package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * <p>
 * Factory and configuration methods for gui components. All the labels and
 * buttons can optionally have html text, the html tags are stripped for the
 * accessible name and description.
 */
public final class TextFields
{
    protected final static AppConfig defaultCategory = AppConfig.instance;
    public final static TextFields instance = new TextFields();

    private static TextPopupMenu textFieldMouseListener = new TextPopupMenu();

    private HtmlParser htmlTextConverter = new HtmlParser();

    private TextFields() {}

    /**
     * Sets the parent of the accessible context of the component.
     *
     * @param label The component whose accessible parent is set.
     * @param parent The accessible parent.
     */
    public static void setAccessibleParent3(JComponent label, Accessible parent)
    {
        AccessibleContext bc = label.getAccessibleContext();
        bc.setAccessibleParent(parent);
    }

    // BEGIN --------------------------------------------- JLabel factory methods

    /**
     * Sets the text for a JLabel, looking up the i18n key.
     *
     * @param label The JLabel to set the text for
     * @param textKey The resource key of the text
     */
    public final void setLabelText(JLabel label, int textKey)
    {
        setLabelTextAndTip(label, Messages.getMessage(textKey), null);
    }

    public final void setLabelTextWithMnemonic(JLabel label, int textKey,
                                               int tipKey)
    {
        setLabelTextAndTipKey(label, Messages.getMessage(textKey), tipKey);
    }

    /**
     * Sets the texts for a JLabel and tooltip, looks up the tooltip using
     * the tipKey
     *
     * @param label The JLabel to set the text for
     * @param textKey The text
     * @param tipKey The resource key for the tooltip
     */
    public final void setLabelTextAndTipKey(JLabel label, String textKey,
                                            int tipKey)
    {
        String tip = Messages.getMessage(tipKey);
        setLabelTextAndTip(label, textKey, tip);
    }

    /**
     * Sets the texts for a JLabel and tooltip
     *
     * @param label The JLabel to set the text for
     * @param textKey The text
     * @param toolTip The tool tip, or null
     */
    public final void setLabelTextAndTip(JLabel label, String textKey,
                                         String toolTip)
    {
        label.setText(greyIfDisabled(label, textKey));

        if(toolTip != null)
            label.setToolTipText(toolTip);

        // A tooltip equal to the text would only repeat the accessible name, so the description is
        // left empty instead.
        if(toolTip == null || toolTip.equals(textKey))
            toolTip = null;

        setAccessibleNameAndDescription(label, textKey, toolTip);
    }

    private static String greyIfDisabled(JComponent component, String value)
    {
        // Only html text can be greyed this way; plain text relies on the look and feel's own
        // disabled colour.
        if(!component.isEnabled() && value.startsWith("<html>"))
        {
            // The extra 22 chars fit the inserted font tag exactly, so the builder never grows.
            StringBuilder buf = new StringBuilder(value.length() + 22);

            buf.append(value);
            // The html prefix is six characters long, so the font tag lands right after it and
            // greys the whole label. The opening tag is never closed, so it applies to the end of
            // the text.
            buf.insert(6, "<font color=\"#969696\">");

            return buf.toString();
        } else
            return value;
    }

    // END ----------------------------------------------- JLabel factory methods

    // BEGIN --------------------------------------- JTextComponent factory methods

    /**
     * Sets the text for a JTextComponent.
     *
     * @param component The JTextComponent to set the text for
     * @param textKey The resource key of the text
     */
    public final void setTextComponentKey(JTextComponent component,
                                          int textKey)
    {
        setTextComponentText(component, Messages.getMessage(textKey), null);
    }

    /**
     * Sets the text for a JTextComponent.
     *
     * @param component The JTextComponent to set the text for
     * @param textKey The text
     * @param toolTip The tooltip
     */
    public final void setTextComponentText(JTextComponent component,
                                           String textKey, String toolTip)
    {
        component.setText(greyIfDisabled(component, textKey));

        if(toolTip != null)
            component.setToolTipText(toolTip);
        Document document = component.getDocument();

        try
        {
            // The length is read after setText, so the caret is placed at the end of the new text.
            int offset = document.getLength();

            // Text containing a tag but lacking the html prefix is wrapped so htmlToPlainText
            // strips its tags for the accessible name. Only the local copy changes; the component
            // already got the unwrapped text.
            if(!textKey.startsWith("<html>") && textKey.indexOf('<') != -1)
            {
                textKey = new StringBuilder("<html>").append(textKey).toString();
            }

            setAccessibleNameAndDescription(component, textKey, toolTip);
            // Any failure while setting the accessible data or caret is swallowed, leaving the
            // text already set.
            component.setCaretPosition(offset);
        }
        catch(Exception e)
        {}
    }


    public final void setTextFieldKeys(JTextField textField,
                                       int toolTipKey,
                                       int descriptionKey)
    {
        // A tooltip key of -1 means no tooltip; the description is then used as accessible name
        // with an empty description.
        if(toolTipKey == -1)
        {
            setTextFieldText(textField, Messages.getMessage(descriptionKey));

            return;
        }

        String tip = Messages.getMessage(toolTipKey);
        String text = Messages.getMessage(descriptionKey);

        applyTextField(textField, tip, text, null);
    }

    public final void setTextFieldAllKeys(JTextField textField,
                                          int toolTipKey,
                                          int descriptionKey,
                                          int textKey)

    {
        String tip = toolTipKey == -1 ? null
                     : Messages.getMessage(toolTipKey);
        String description = Messages.getMessage(descriptionKey);
        String text = Messages.getMessage(textKey);

        applyTextField(textField, tip, description, text);
    }

    public final void setTextFieldText(JTextField textField, String text)
    {
        applyTextField(textField, null, text, null);
    }

    public final void setTextFieldKey(JTextField comp, int key)
    {
        String text = Messages.getMessage(key);

        applyTextField(comp, text, text, null);
    }

    private void applyTextField(JTextField textField, String tip,
                                String description, String text)
    {
        if(tip != null)
            textField.setToolTipText(tip);

        // The description becomes the accessible name and text the accessible description; the
        // field's own text is never changed here.
        setAccessibleNameAndDescription(textField, description, text);

        textField.setCaretPosition(0);
    }

    public final void setAccessibleNameAndDescription(Component comp,
                                                      String description,
                                                      String text)
    {
        AccessibleContext bc = comp.getAccessibleContext();

        // The name argument must not be null; htmlToPlainText calls startsWith on it.
        bc.setAccessibleName(htmlToPlainText(description));
        // A null description is stored as an empty string rather than null.
        bc.setAccessibleDescription(text == null ? ""
                                    : htmlToPlainText(text));
    }

    /**
     * Converts text in html format to plain text by removing tags and
     * collapsing whitespace, for use as accessible name or description.
     * A trailing colon is removed.
     *
     * @return The html stripped of tags
     */
    private String htmlToPlainText(String text)
    {
        if(text.startsWith("<html>"))
        {
            try
            {
                // One parser instance is shared by all calls, so this method must not run on two
                // threads at once.
                HtmlParser htmlTextConverter = this.htmlTextConverter;

                htmlTextConverter.parse(text);
                text = htmlTextConverter.getText();
            }
            catch(Exception e)
            {
                // On a parse failure the raw html continues through whitespace collapsing, tags
                // and all.
                e.printStackTrace();
            }
        }

        int i = 0;
        int len = text.length();
        StringBuilder buf = new StringBuilder(len);
        boolean wasWhitespace = false;
        // Counts the line breaks since the last visible character; a CRLF pair counts as two but
        // is treated the same as one.
        int wasNewline = 0;

        for(; i < len; i++)
        {
            char ch;

            switch(ch = text.charAt(i))
            {
                case '\n':
                case '\r':
                    wasNewline++;

                    break;

                case ' ':
                case '\t':
                    wasWhitespace = true;

                    break;

                default:
                {
                    // Leading whitespace and breaks are dropped because nothing is emitted before
                    // the first visible character.
                    if(buf.length() > 0)
                    {
                        if(wasNewline > 0)
                        {
                            // A line break survives only before a digit, a dash or a colon, or
                            // after a full stop, so numbered or bulleted lines stay apart. Other
                            // breaks are dropped entirely, not turned into a space, e.g. "a\nb"
                            // gives "ab".
                            if(ch >= '0' && ch <= '9' || ch == '-'
                               || buf.charAt(buf.length() - 1) == '.'
                               || ch == ':')
                                buf.append("\r\n");
                        } else if(wasWhitespace)
                            buf.append(' ');
                    }

                    wasWhitespace = false;
                    wasNewline = 0;

                    buf.append(ch);

                    break;
                }
            }
        }

        // if ends with colon, get rid of it
        int index;

        // The check needs index > 0, so a lone ":" is kept; "Name:" becomes "Name".
        if((index = buf.length() - 1) > 0 && buf.charAt(index) == ':')
            buf.deleteCharAt(index);

        return buf.toString();
    }

    // END ----------------------------------------- JTextComponent factory methods

    // BEGIN --------------------------------------- JButton factory methods

    public final void setButtonKey(AbstractButton object, int buttonKey)
    {
        setButtonText(object, Messages.getMessage(buttonKey));
    }

    public final void setButtonText(AbstractButton object, String buttonKey)
    {
        // The button text doubles as its accessible name, with no tooltip or description.
        setButtonFull(object, buttonKey, null, buttonKey, null);
    }

    public final void setButtonFull(AbstractButton component, String buttonKey,
                                    String toolTipKey, String descriptionKey,
                                    String textKey)
    {
        if(buttonKey != null)
            component.setText(greyIfDisabled(component, buttonKey));

        if(toolTipKey != null)
            component.setToolTipText(toolTipKey);

        setAccessibleNameAndDescription(component, descriptionKey, textKey);
    }

    public final void setButtonKeys(AbstractButton component, int buttonKey,
                                    int toolTipKey)
    {
        String toolTip = Messages.getMessage(toolTipKey);

        // A button key of -1 leaves the button text untouched and uses the tooltip as the
        // accessible name.
        if(buttonKey == -1)
            setButtonFull(component, null, toolTip, toolTip, null);
        else
            setButtonTextAndTip(component, Messages.getMessage(buttonKey),
                                toolTip);
    }

    public final void setButtonTextAndTip(AbstractButton object,
                                          String buttonKey, String toolTip)
    {
        setButtonFull(object, buttonKey, toolTip, buttonKey, toolTip);
    }

    public final void setButtonAllKeys(AbstractButton component,
            int textKey, int toolTipKey, int descriptionKey)
    {
        setButtonFull(component, (textKey == -1 ? null
                                  : Messages.getMessage(textKey)),
                      Messages.getMessage(toolTipKey),
                      Messages.getMessage(descriptionKey),
                      Messages.getMessage(-1));
    }

    public final void setButtonKeyAndTip(AbstractButton object,
                                         int buttonKey, int toolTipKey)
    {
        setButtonFull(object, Messages.getMessage(buttonKey), null,
                      Messages.getMessage(toolTipKey), null);
    }

    public final Object showOptionsByKey(Component parent,
                                         int dialogTitleKey,
                                         int dialogMessageKey,
                                         String[] options, int defaultOptionIndex)
    {
        String message = Messages.getMessage(dialogMessageKey);

        return showDialog(parent, dialogTitleKey, message,
                          JOptionPane.QUESTION_MESSAGE,
                          JOptionPane.OK_CANCEL_OPTION,
                          options, defaultOptionIndex);
    }

    /**
     * Shows a question dialog with options set to <code>options</code>, the
     * first option being the initial one.
     *
     * @see #showDialog
     */
    public final Object showOptionDialog(Component parent,
                                         int titleKey,
                                         String dialogMessage,
                                         String[] options)
    {
        return showDialog(parent, titleKey, dialogMessage,
                          JOptionPane.QUESTION_MESSAGE,
                          JOptionPane.OK_CANCEL_OPTION, options, 0);
    }

    /**
     * Shows a modal dialog. Only the title is looked up by key, the message
     * and the options are used as given.
     *
     * @param parent The parent used to own the modal dialog.
     * @param titleKey The resource key of the title
     * @param message The message for the dialog, html is supported.
     * @param messageType The message type
     * @param optionType The option types see {@linkplain JOptionPane}
     * @param options The options, or null
     * @param defaultOptionIndex The index of the initial option
     *
     * @see #showOptionDialog
     * @return The Object value selected by user
     */
    public final Object showDialog(Component parent, int titleKey,
                                   String message, int messageType,
                                   int optionType, String[] options,
                                   int defaultOptionIndex)
    {
        JOptionPane pane = new JOptionPane();

        pane.setMessage(message);
        pane.setMessageType(messageType);
        pane.setOptionType(optionType);

        if(options != null)
        {
            pane.setOptions(options);
            // defaultOptionIndex must be a valid index into options or this throws before the
            // dialog is created.
            pane.setInitialValue(options[defaultOptionIndex]);
        }

        JDialog dialog = pane.createDialog(parent, Messages.getMessage(titleKey));

        try
        {
            // Relies on the option pane's internal layout: child 0 is the message panel and child
            // 1 the buttons panel. Any mismatch throws and is caught below, and the dialog is
            // still shown.
            JPanel main = (JPanel) pane.getComponent(0); // the main panel
            JLabel description = findLabelContaining(main, message);

            if(description != null)
            {
                setAccessibleNameAndDescription(description, message, null);

                /* get the buttons panel */
                main = (JPanel) pane.getComponent(1);

                // Assumes at least two buttons; with fewer the exception skips the rest of the
                // accessibility setup.
                attachAccessibleParent((JButton) main.getComponent(0),
                                       description);
                attachAccessibleParent((JButton) main.getComponent(1),
                                       description);
            }
        }
        catch (Exception ex)
        {
            // the option pane's layout differs from the expected one
            ex.printStackTrace();
        }

        // The dialog is modal, so this blocks until the user closes it and the value is then read.
        dialog.setVisible(true);

        return pane.getValue();
    }

    /** Sets the accessible parent of the component. */
    private static void attachAccessibleParent(JComponent component, Accessible parent)
    {
        AccessibleContext accessibleContext = component.getAccessibleContext();

        accessibleContext.setAccessibleParent(parent);
    }

    /**
     * Finds a JLabel in a JPanel exhaustively whose text is contained in <code>textKey</code>.
     * <p>
     * This is called only when creating a dialog using JOptionPane, because it's
     * constructor doesn't allow access to the JLabels as easily as we'd like.
     *
     * @param parent The component to search for a label, it is exhausted deeply
     * @param textKey The text searched for on the labels
     * @return The {@linkplain JLabel} whose text is contained in textKey or null if none found.
     */
    private JLabel findLabelContaining(JPanel parent, String textKey)
    {
        int i = parent.getComponentCount();

        // Children are searched last to first, depth first, and the first label whose text occurs
        // anywhere within textKey wins.
        while(i-- > 0)
        {
            Component component = parent.getComponent(i);

            Block0:
            {
                if(component instanceof JLabel)
                {
                    JLabel label = (JLabel) component;
                    String text;

                    if((text = label.getText()) != null
                       && textKey.indexOf(text) != -1)
                        return label;
                    else
                        break Block0;
                }
                if(component instanceof JPanel)
                {
                    JLabel label = findLabelContaining((JPanel) component,
                                                       textKey);

                    if(label != null)
                        return label;


                }
            }
        }

        return null;
    }

    public static String wrapHtml(String plainText)
    {
        int len = plainText.length();
        StringBuilder buf = new StringBuilder(len + 100);

        buf.append("<html>");
        // Empty lines vanish because the tokenizer skips consecutive newlines, and every remaining
        // line, the last included, gets a trailing break.
        for(StringTokenizer st = new StringTokenizer(plainText, "\n"); st.hasMoreTokens( );)
            buf.append(st.nextToken()).append("<br>");

        return buf.toString();
    }

    // BEGIN -------------------------------------- non factory button methods

    public static JCheckBox newCheckBox(ActionListener al)
    {
        JCheckBox box = new JCheckBox( );

        box.addActionListener(al);
        box.setOpaque(false);

        return box;
    }

    public static JButton newButton(ActionListener al)
    {
        JButton b = new JButton( );

        b.addActionListener(al);
        b.setOpaque(false);

        return b;
    }

    public static JButton newButtonKey(int key, ActionListener listener)
    {
        JButton b = new JButton(Messages.getMessage(key));

        b.addActionListener(listener);
        b.setOpaque(false);

        return b;
    }

    public static JButton newButtonAction(Action action)
    {
        JButton b = new JButton(action);

        b.setOpaque(false);

        return b;
    }

    /** Creates a Button group of <code>size</code> {@linkplain JRadioButton}'s. */
    public static JRadioButton[] newRadioButtons(int size, ActionListener listener)
    {
        JRadioButton[] buttons = new JRadioButton[size];

        ButtonGroup group = new ButtonGroup( );

        // Buttons are filled from the end; a size of 0 yields an empty array and a group with no
        // buttons.
        while(size-- > 0)
        {
            JRadioButton rb = new JRadioButton( );

            rb.setOpaque(false);
            rb.addActionListener(listener);

            group.add(rb);

            buttons[size] = rb;
        }

        return buttons;
    }

    // END ---------------------------------------- non factory button methods

    // BEGIN --------------------------------------- JTextField factory methods

    /** Creates a 10 column text field and adds the listener to its document. */
    public static JTextField newTextField(final DocumentListener listener)
    {
        JTextField field = newTextFieldDocument(null, null, 10);

        field.getDocument( ).addDocumentListener(listener);

        return field;
    }

    /**
     * Creates a text field and adds the listener to its document.
     *
     * @param columns The number of columns in this text field
     */
    public static JTextField newTextFieldWithListener(final Document document,
            final String text,
            final int columns,
            final DocumentListener listener)
    {
        JTextField field = newTextFieldDocument(document, text, columns);

        field.getDocument( ).addDocumentListener(listener);

        return field;
    }

    /** Creates and returns a {@linkplain JTextField} correctly configured. */
    public static JTextField newTextFieldDocument(final Document document,
            final String text,
            final int columns)
    {
        JTextField field = new JTextField(document, text, columns);

        field.addMouseListener(textFieldMouseListener);
        field.setDragEnabled(true);

        return field;
    }

    /**
     * Creates a text field that is intended to be focused, it selects all it's
     * text.
     */
    public static JTextField newSelectedTextField(final Document document, final String text)
    {
        JTextField field = newTextFieldDocument(document, text, 10);

        field.setSelectionStart(0);
        field.setSelectionEnd(field.getText( ).length( ));

        return field;
    }

    // END ----------------------------------------- JTextField factory methods

    // BEGIN -------------------------------------------------- Utility methods

    /**
     * Shows an option dialog to the user allowing him to choose one of the options.
     * <p>
     * The first option is always the default.
     *
     * @param dialogTitleKey The Dialog title's i18n key
     * @param gamePrompt The message, used as given
     * @param optionNames The options of this dialog the first one is default
     * @return True if the first (default) option is chosen
     */
    public static boolean isOptionChosen(Component parent,
                                         int dialogTitleKey,
                                         Object gamePrompt,
                                         String[] optionNames)
    {
        // Compares by identity, which works because the pane returns the very option string
        // chosen. A closed dialog gives a non-string value, so it counts as not chosen.
        if(optionNames[0] == showChoiceDialog(parent, dialogTitleKey, gamePrompt, optionNames))
            return true;
        else
            return false;
    }

    /**
     * Shows a choice dialog to the user and returns that choice's String value.
     * <p>
     * The first option is always the default.
     *
     * @param dialogTitleKey The Dialog title's i18n key
     * @param gamePrompt The message, used as given
     * @param optionNames The options of this dialog the first one is default
     * @return The String value of the chosen option
     */
    private static String showChoiceDialog(Component parent,
                                           int dialogTitleKey,
                                           Object gamePrompt,
                                           String[] optionNames)
    {
        JOptionPane pane = new JOptionPane();

        pane.setMessage(gamePrompt);
        pane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
        pane.setOptions(optionNames);

        JDialog dialog = pane.createDialog(parent, Messages.getMessage(dialogTitleKey));

        try
        {
            JPanel main = (JPanel) pane.getComponent(1); // the buttons panel of dialog
            JButton okButton = (JButton) main.getComponent(0);

            // Makes Enter pick the first option; if the layout differs the dialog is shown without
            // a default button.
            pane.getRootPane().setDefaultButton(okButton);
        }
        catch (Exception ex)
        {}

        dialog.setVisible(true);

        // When the dialog is closed without a choice the value is not a String and null is
        // returned.
        return pane.getValue() instanceof String ? (String) pane.getValue() : null;
    }

    /** Creates a non editable, transparent text pane showing html text. */
    public static JTextPane newHtmlPane()
    {
        JTextPane htmlPane = new JTextPane();

        htmlPane.setContentType("text/html");
        htmlPane.setEditable(false);
        htmlPane.setOpaque(false);

        int vPadding = 10, hPadding = 0;

        htmlPane.setBorder(BorderFactory.createEmptyBorder(vPadding, hPadding, vPadding, hPadding));
        applyHtmlStyles(htmlPane);

        return htmlPane;
    }

    /**
     * Sets up the styles for HTML formatting using the Verdana font.
     * <p>
     * Styled tags are : <code>ol,ul,h1,li,body</code>.
     *
     * @param editorPane the {@linkplain JEditorPane} which will contain html
     * formatted text.
     */
    public static void applyHtmlStyles(JEditorPane editorPane)
    {
        try
        {
            // set the styles of each tag used
            StyleSheet styles = ((HTMLEditorKit) editorPane.getEditorKit()).getStyleSheet();
            final String def = "font-family:Verdana;font-size:12pt;";
            // All rules are loaded in one call; any failure is swallowed and the pane keeps its
            // default styles.
            String one = "font-size:14.399999999999999pt;margin:0px;padding-top:12pt;padding-bottom:0px;";
            String two = "margin:0px; padding:0px 0px 0px 15px;", three = "margin:0px; padding:0px 0px 0px 10px;";
            String builtInheadingTags = "body{" + def + "}h1{" + one + "}";
            String listTagsAndLiInLiveRules = "ol{" + two + "}ul{" + three + "}li{margin:0px; padding:5px 0px 0px  0px;}";

            styles.loadRules(new StringReader(builtInheadingTags + listTagsAndLiInLiveRules), null);
        }
        catch (Exception ex)
        {}
    }

    /**
     * Construct and configure a new non editable JEditorPane showing html.
     *
     * @param plain True for a plain editor pane, false for one whose preferred
     * width follows the enclosing viewport.
     * @param topPadding The empty space above the text.
     * @param bottomPadding The empty space below the text.
     */
    public static JEditorPane newEditorPane(boolean plain, int topPadding, int bottomPadding)
    {
        JEditorPane editorPane;

        editorPane = plain ? new JEditorPane()
                     : new FittingEditorPane();

        editorPane.setOpaque(false);
        editorPane.setContentType("text/html");
        editorPane.setBorder(BorderFactory.createEmptyBorder(topPadding, 0, bottomPadding, 0));
        editorPane.setEditable(false);
        applyHtmlStyles(editorPane);
        editorPane.addHyperlinkListener(new HyperlinkOpener());

        return editorPane;
    }

    /** Returns the selected index from buttons or 0 of none selected. */
    public static int selectedIndex(AbstractButton[] buttons)
    {
        int index = buttons.length;

        // Scans from the end, so if several are selected the highest index is returned; none
        // selected gives 0, indistinguishable from the first button.
        while(index-- > 0)
            if(buttons[index].isSelected())
                return index;

        return 0; // default answer
    }

    /**
     * Gets the value in the IntegerDocument, bypasses all checking by casting to and IntegerDocument.
     */
    public static int getDocumentInt(JTextComponent field, int defaultInt)
    {
        return ((IntegerDocument) field.getDocument()).getIntValueOr(defaultInt);
    }

    public static void setDocumentValue(JTextComponent field, int value)
    {
        ((IntegerDocument) field.getDocument()).setIntValue(value);
    }

    public static String getTrimmedText(JTextComponent component)
    {
        return component.getText().trim();
    }

    public static String getNonEmptyText(JTextComponent component)
    {
        String text;

        // Whitespace-only text counts as empty and yields null.
        if((text = component.getText().trim()).isEmpty())
            return null;
        else
            return text;
    }

    /** Enables/disables a component and changes the background color of JTextComponents accordingly. */
    public static void setComponentEnabled(JComponent component, boolean set)
    {
        // Focus is moved away first because a disabled component that keeps focus leaves the
        // keyboard stuck on it.
        if(!set && component.isEnabled() && component.hasFocus())
            component.transferFocus();

        component.setEnabled(set);

        if(component instanceof JTextComponent)
            component.setBackground(set ?
                                    Color.WHITE : TreeDialog.lightBackground);
    }

    /**
     * Sets the text for a JLabel followed by a colon, and the tooltip with the
     * resource key 507.
     *
     * @param label The JLabel to set the text for
     * @param textKey The resource key of the text
     */
    public final void setLabelKeyWithColon(JLabel label, int textKey)
    {
        String text = new StringBuilder(Messages.getMessage(textKey)).append(':').toString();
        setLabelTextAndTipKey(label, text, 507);
    }

    public static JLabel newColonLabel(int keyName)
    {
        String text = Messages.getMessage(keyName) + ':';

        return new JLabel(text);
    }

    // END ------------------------------------------------ Utility methods

    // BEGIN --------------------------------------------- JComboBox factory methods

    public final void setComboBoxKeys(JComboBox component,
                                      int textKey, int tipKey)
    {
        String text = Messages.getMessage(textKey);
        String tip = tipKey == -1 ? null
                     : Messages.getMessage(tipKey);

        setAccessibleNameAndDescription(component, text, tip);
    }

    // END ----------------------------------------------- JComboBox factory methods
}
