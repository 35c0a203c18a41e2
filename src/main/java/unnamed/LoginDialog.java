/*
 * Builds and shows a modal dialog that asks for proxy credentials. The constructor first parses
 * the Proxy-Authenticate header for the scheme and realm and stops before building anything if the
 * scheme is not Basic. DialogDocumentListener and CheckBoxChangeListener call updateOkButton on
 * every edit so the Enter key triggers OK or Cancel. actionPerformed builds the credentials string
 * on OK and disposes the dialog either way.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Asks the user for proxy credentials by means of a login dialog. The dialog is
 * shown automatically upon instantiation. The caller should verify the
 * {@link #credentials} field after that. If it is not <code>null</code>, the
 * user clicked the OK button and provided credentials. In case it is
 * <code>null</code>, the user clicked the CANCEL button or closed the dialog.
 */
public final class LoginDialog extends JDialog implements ActionListener {

	/**
	 * On OK this holds the scheme, a space and the encoded "user:password" bytes.
	 */
	public String credentials = null;

	/**
	 * parseRealm leaves this non-null: a blank header or a failed parse yields "Basic".
	 */
	private String authenticationScheme;

	/**
	 * Header parameters keyed by trimmed name; stays null when the header is null or blank.
	 */
	private Map params;

	JTextField userField;

	JTextField passwordField;

	/**
	 * Added to the form only when actionLabelKey is 93; when selected it disables both text
	 * fields.
	 */
	public JCheckBox savePasswordBox;

	private JButton okButton;

	private JButton cancelButton;

	/** The document listener of the text fields */
	private DocumentListener documentListener = new DialogDocumentListener(this);

	static {
		// makes sure TextFields is initialized before the dialog is built
		TextFields helper = TextFields.instance;
	}

	/**
	 * The owner must be a JFrame or null, since it is cast before use.
	 */
	public LoginDialog(Window owner, String proxyAddress, String proxyAuthenticate, String userName, int actionLabelKey) {
		super((JFrame)owner, Messages.getMessage(94), true);

		String realm = parseRealm(proxyAuthenticate);

		// Compares case-insensitively; for another scheme the error is shown and the constructor
		// returns before any field exists, so the dialog is never displayed.
		if (! "basic".equals(authenticationScheme.toLowerCase())) {
			JOptionPane.showMessageDialog(this, Messages.formatMessage(84, authenticationScheme), Messages.getMessage(85), 0);
			return;
		}

		addWindowListener(new DialogCloseListener(this));

		okButton = TextFields.newButtonKey(1005, this);
		cancelButton = TextFields.newButtonKey(996, this);

		userField = TextFields.newTextField(documentListener);
		passwordField = new JPasswordField(10);
		passwordField.addMouseListener(new TextPopupMenu());
		passwordField.getDocument().addDocumentListener(documentListener);
		savePasswordBox = new JCheckBox(Messages.getMessage(86));
		savePasswordBox.addChangeListener(new CheckBoxChangeListener(this));
		savePasswordBox.setOpaque(false);

		// Pre-fills the fields from the stored entry for this proxy and user name.
		AuthEntry authEntry = new AuthEntry(0, proxyAddress, userName);
		userField.setText(authEntry.user);
		passwordField.setText(authEntry.password);

		CellConstraints cc = new CellConstraints();
		// For any key other than 93, rows 9 and 10 are 0px high, so the missing check box leaves
		// no gap; row 12 is meant for the buttons.
		FormLayout layout = new FormLayout(
		  "5dlu, r:p, 5dlu, p:g, 5dlu", // columns
		  "5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, " + (actionLabelKey == 93 ?
		  "5dlu, p" : "0px, 0px") + ", 5dlu, p");

		JPanel mainPanel = new GradientPanel(layout);
		mainPanel.add(new JLabel(Messages.getMessage(actionLabelKey)), cc.xy(2,2));
		mainPanel.add(new JLabel(proxyAddress), cc.xy(4,2));
		mainPanel.add(new JLabel(Messages.getMessage(89)), cc.xy(2,4));

		if (realm != null) {
			mainPanel.add(new JLabel(realm), cc.xy(4,4));
		}

		JLabel userLabel = new JLabel(Messages.getMessage(88));
		userLabel.addMouseListener(new FieldFocusListener(userField));
		mainPanel.add(userLabel, cc.xy(2,6));
		mainPanel.add(userField, cc.xy(4,6));

		JLabel passwordLabel = new JLabel(Messages.getMessage(87));
		passwordLabel.addMouseListener(new FieldFocusListener(passwordField));
		mainPanel.add(passwordLabel, cc.xy(2,8));
		mainPanel.add(passwordField, cc.xy(4,8));

		if (actionLabelKey == 93) {
			mainPanel.add(savePasswordBox, cc.xyw(2,10,4));
		}

		FormLayout buttonColumns = new FormLayout("20dlu, m, 20dlu, m, p:g", "2px, 3dlu, p, 2dlu");
		buttonColumns.setColumnGroups(new int[][] {{2, 4}});

		JPanel buttonPanel = new ResizeGripPanel(buttonColumns);
		buttonPanel.add(new JSeparator(), cc.xyw(1,1,5));
		buttonPanel.add(cancelButton, cc.xy(2,3));
		buttonPanel.add(okButton, cc.xy(4,3));

		mainPanel.add(buttonPanel, cc.xyw(1,12,5));

		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(BorderLayout.CENTER, mainPanel);
		// Adding buttonPanel here takes it out of mainPanel, as an AWT component has only one
		// parent, so the buttons end up in the south region and row 12 stays empty.
		c.add(BorderLayout.SOUTH, buttonPanel);

		// Chooses the initial default button from the pre-filled values before the window is sized
		// and shown.
		updateOkButton();
		pack();
		// Being modal, this call blocks until dispose is called from OK, Cancel or closing the
		// window.
		setVisible(true);
	}

	/**
	 * Cancel is the default while the box is unchecked and either trimmed field is empty; for
	 * example user "bob" with a blank password makes Enter cancel, while a checked box makes OK
	 * the default.
	 */
	protected final void updateOkButton() {
		getRootPane().setDefaultButton(
				!savePasswordBox.isSelected() &&
				(userField.getText().trim().length() <= 0 ||
		    passwordField.getText().trim().length() <= 0) ?
		    cancelButton : okButton);
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (okButton == source) {
			try {
				// For user "bob" and password "pw" the encoded bytes are those of "bob:pw";
				// characters outside ISO-8859-1 are not kept as typed.
				credentials = authenticationScheme + " " + new String(
					Base64Bytes.encode((getUserName() + ":" + getPassword()).getBytes("ISO-8859-1")), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				credentials = null;
			}
		}

		dispose();
	}

	public final String getUserName() {
		return userField.getText().trim();
	}

	public final String getPassword() {
		// Leading and trailing spaces of the password are dropped.
		return passwordField.getText().trim();
	}

	/**
	 * The scheme is the first run of characters above space; the rest is read as key=value pairs.
	 * For Basic realm="Proxy" the scheme is "Basic", the key " realm" trims to "realm", and
	 * "Proxy" is returned.
	 */
	private String parseRealm(String proxyAuthenticate) {
		String value;

		// A null or blank header returns null, leaves params unset and assumes the Basic scheme.
		if (proxyAuthenticate != null && !(value = proxyAuthenticate.trim()).isEmpty()) {
			params = new HashMap();

			try {
				char c = ' ';
				int pos = 0;
				int len = value.length();

				// c starts as a space so a value with no characters left still takes the unquoted
				// branch.
				while (pos < len && (c = value.charAt(pos)) > ' ') {
					pos++;
				}

				authenticationScheme = value.substring(0, pos);

				while (pos < len) {
					int keyStart = pos;

					while (pos < len && (c = value.charAt(pos)) != '=') {
						pos++;
					}

					String key = value.substring(keyStart, pos);
					// Skips the '='; when none was found pos passes len and the loop ends after
					// storing the key.
					pos++;

					while (pos < len && (c = value.charAt(pos)) <= ' ') {
						pos++;
					}

					char firstChar = c;
					String val;

					// A value opened by " or ' runs to the same quote, or to the end of the header
					// if it is never closed.
					if (c == '"' || firstChar == '\'') {
						pos++;
						int valStart = pos;

						while (pos < len && (c = value.charAt(pos)) != firstChar) {
							pos++;
						}

						val = value.substring(valStart, pos);
						pos++;
					} else {
						int valStart = pos;

						// An unquoted value ends at the next whitespace; nothing left after '='
						// stores an empty string.
						if (pos < len) {
							while (pos < len && (c = value.charAt(pos)) > ' ') {
								pos++;
							}

							val = value.substring(valStart, pos);
						} else {
							val = "";
						}
					}

					key = key.trim();
					params.put(key, val.trim());
				}
			} catch (Exception e) {}

			// A parse exception can leave the scheme unset, so Basic is assumed then too.
			if (authenticationScheme == null) {
				authenticationScheme = "Basic";
			}

			return (String)params.get("realm");
		}

		// Without a challenge Basic is assumed, as the server asked for no other scheme.
		authenticationScheme = "Basic";
		return null;
	}

	/**
	 * Enables or disables a credential field and sets its background to match.
	 */
	protected static void setFieldEnabled(JTextComponent field, boolean flag) {
		if (!flag && field.isEnabled() && field.hasFocus()) {
			// Focus moves on before disabling, so a disabled field never keeps the keyboard focus.
			field.transferFocus();
		}

		field.setEnabled(flag);
		field.setBackground(flag ? Color.WHITE : TreeDialog.lightBackground);
	}
}
