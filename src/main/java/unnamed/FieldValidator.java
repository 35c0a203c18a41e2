package unnamed;

import java.awt.Color;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Checks a field of a set editor on every change of its text. A field with an error is shown in
 * the error colour with the error as its tooltip, and sets its bit in the owner's lockState, which
 * keeps the start button (and for bit 0 the add button) off until every field is valid.
 */
abstract class FieldValidator implements DocumentListener {

	protected final SearchFrame owner;
	protected final JTextComponent field;
	private final int lockBit;

	/** The error of the current text, null if it is valid. */
	String errorText;

	/** The tooltip shown while the text is valid. */
	String defaultTooltip;

	FieldValidator(SearchFrame owner, JTextComponent field, int bit) {
		this.owner = owner;
		this.field = field;
		// Stored as a mask: bit 2 gives 4, so each field sets or clears only its own bit.
		this.lockBit = 1 << bit;
	}

	/** Checks the field's text and sets errorText and defaultTooltip, then calls updateValidity. */
	public abstract void validate();

	/** Shows the result of validate on the field and updates the owner's lock and start button. */
	protected final void updateValidity() {
		if (errorText == null) {
			owner.lockState &= ~lockBit;
			// A disabled field keeps its disabled look; only its lock bit and tooltip change.
			if (field.isEnabled()) field.setBackground(Color.WHITE);
			field.setToolTipText(defaultTooltip);
		} else {
			owner.lockState |= lockBit;
			if (field.isEnabled()) field.setBackground(SearchFrame.errorColor);
			field.setToolTipText(errorText);
		}
		// The start button may not exist yet, and a set must be selected. It stays off while any
		// lock bit is set or while the set is running.
		if (owner.startButton != null && owner.selectedEntry != null) {
			SearchFrame.setFieldEnabled(owner.startButton, owner.lockState == 0 && !owner.selectedEntry.running);
		}
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		// Every kind of document change revalidates the whole text.
		validate();
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		validate();
	}

	@Override
	public final void changedUpdate(DocumentEvent e) {
		validate();
	}
}
